/*
 * Builds Google-backed drive and contact clients from OAuth credentials. The constructor reads the
 * client id, secret and app refresh token from SystemProperties once and wraps id and secret in
 * one GoogleAuthorizer, and every method passes the callback given to the constructor. A user is
 * sent to getAuthorizeUrl, and the code that comes back is exchanged by getDriveByCode or
 * getContactByCode; getDriveByRefreshToken needs no user step and uses the stored token.
 */
package org.elteren.entity.support.drive.factory;

import com.google.api.client.auth.oauth2.Credential;

import org.apache.log4j.Logger;
import org.elteren.service.entity.contact.google.GoogleContact;
import org.elteren.service.entity.drive.common.LinkDrive;
import org.elteren.service.entity.drive.google.GoogleAuthorizer;
import org.elteren.service.entity.drive.google.GoogleDrive;
import org.elteren.service.exception.GoogleException;
import org.elteren.service.exception.LinkDriveException;
import org.elteren.util.SystemProperties;

public class GoogleFactory implements DriveFactory {

    /**
     * Logger.
     */
    private static final Logger LOGGER = Logger.getLogger(GoogleFactory.class);

    private final String clientId;
    private final String clientSecret;
    private final String callback;
    private final String refreshToken;
    private GoogleAuthorizer authorizer;

    /**
     * Constructor.
     *
     * @param callback Google callback url.
     */
    public GoogleFactory(String callback) {
        this.callback = callback;
        this.clientId = SystemProperties.getInstance().getGoogleDriveClientId();
        this.clientSecret = SystemProperties.getInstance().getGoogleDriveClientSecret();
        this.refreshToken = SystemProperties.getInstance().getGoogleDriveAppRefreshToken();
        this.authorizer = new GoogleAuthorizer(clientId, clientSecret);
    }

    @Override
    public LinkDrive getDriveByCode(String code) throws LinkDriveException {
        // The same callback as getAuthorizeUrl is passed, since OAuth requires the code exchange
        // to name the redirect the code was issued for.
        Credential credential = authorizer.getCredentialByCode(code, callback);
        // Logs only whether a refresh token came back, never the token itself.
        LOGGER.info("Google Drive Refresh Token issued : " + (credential.getRefreshToken() != null));
        return new GoogleDrive(credential);
    }

    @Override
    public LinkDrive getDriveByRefreshToken() throws LinkDriveException {
        // Uses the token read from configuration, so no authorization code or user redirect is
        // involved.
        Credential credential = authorizer.getCredentialByRefreshToken(refreshToken, callback);
        return new GoogleDrive(credential);
    }

    @Override
    public String getAuthorizeUrl() {
        return authorizer.getAuthorizeUrl(callback);
    }

    /**
     * Generate google contact instance by authorization code.
     *
     * @param code Authorization code
     * @return instance of GoogleContact
     */
    public GoogleContact getContactByCode(String code) throws GoogleException {
        Credential credential = authorizer.getCredentialByCode(code, callback);
        return new GoogleContact(credential);
    }
}
