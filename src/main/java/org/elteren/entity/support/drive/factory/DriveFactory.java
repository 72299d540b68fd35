package org.elteren.entity.support.drive.factory;

import org.elteren.service.entity.drive.common.LinkDrive;
import org.elteren.service.exception.LinkDriveException;

/**
 * Factory of Link Drive.
 */
public interface DriveFactory {

    /**
     * Return LinkDrive service initialized with authorization code.
     *
     * @param code Authorization code
     * @return Instance of LinkDrive
     * @throws LinkDriveException
     */
    public LinkDrive getDriveByCode(String code) throws LinkDriveException;

    /**
     * Return LinkDrive service initialized by refresh token.
     *
     * @return Instance of LinkDrive
     * @throws LinkDriveException
     */
    public LinkDrive getDriveByRefreshToken() throws LinkDriveException;

    /**
     * Return URL of authorization.
     *
     * @return URL of authorization.
     */
    public String getAuthorizeUrl();
}
