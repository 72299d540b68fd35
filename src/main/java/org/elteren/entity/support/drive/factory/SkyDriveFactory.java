/*
 * Builds SkyDrive clients from OAuth tokens using settings read once from SystemProperties. Unlike
 * GoogleFactory the callback is not passed in: it is the template callback URL of the root domain,
 * URL-encoded as UTF-8 in the constructor and reused by every authorizer call. getDriveByCode
 * exchanges a user's code for tokens, getDriveByRefreshToken renews the stored token, and each
 * wraps only the access token in a SkyDrive.
 */
package org.elteren.entity.support.drive.factory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.log4j.Logger;
import org.elteren.service.entity.drive.common.LinkDrive;
import org.elteren.service.entity.drive.sky.SkyAuthorizer;
import org.elteren.service.entity.drive.sky.SkyDrive;
import org.elteren.service.entity.drive.sky.SkyToken;
import org.elteren.service.exception.LinkDriveException;
import org.elteren.service.exception.SkyDriveException;
import org.elteren.util.DomainUtils;
import org.elteren.util.SystemProperties;

/**
 * Factory for SkyDrive.
 */
public class SkyDriveFactory implements DriveFactory {

    /**
     * Logger.
     */
    private static final Logger LOGGER = Logger.getLogger(SkyDriveFactory.class);

    private final String clientId;
    private final String clientSecret;
    private final String callback;
    private final String refreshToken;
    private SkyAuthorizer authorizer;

    /**
     * Constructor.
     */
    public SkyDriveFactory() {
        this.clientId = SystemProperties.getInstance().getSkyDriveClientId();
        this.clientSecret = SystemProperties.getInstance().getSkyDriveClientSecret();
        this.callback = getEncodedCallback();
        this.refreshToken = SystemProperties.getInstance().getSkyDriveAppRefreshToken();
        this.authorizer = new SkyAuthorizer(clientId, clientSecret);
    }

    @Override
    public LinkDrive getDriveByCode(String code) throws SkyDriveException {
        SkyToken sToken = authorizer.getTokenByCode(code, callback);
        // Logs only whether a refresh token was returned; just the access token is handed on to
        // SkyDrive.
        LOGGER.info("Sky Drive Refresh Token issued : " + (sToken.getRefreshToken() != null));
        String accessToken = sToken.getAccessToken();
        return new SkyDrive(accessToken);
    }

    @Override
    public LinkDrive getDriveByRefreshToken() throws LinkDriveException {
        // Argument order here is callback then token, the reverse of getTokenByCode, which takes
        // code then callback.
        SkyToken sToken = authorizer.getToken(callback, refreshToken);
        return new SkyDrive(sToken.getAccessToken());
    }

    @Override
    public String getAuthorizeUrl() {
        return authorizer.getAuthorizeUrl(callback);
    }

    /**
     * Get encoded callback.
     *
     * @return encoded callback.
     */
    private String getEncodedCallback() {
        String callback = null;
        // Java always supports UTF-8, so the catch branch is not reached in practice; if it were,
        // the callback would stay null.
        try {
            callback = URLEncoder.encode(SystemProperties.getInstance().getSkyDriveTemplateCallbackUrl(DomainUtils.getRootDomain().getName()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOGGER.error(e);
        }
        return callback;
    }
}
