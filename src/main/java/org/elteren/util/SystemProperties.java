package org.elteren.util;

import java.util.List;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.common.entity.type.LoginProviderType;
import org.elteren.common.logic.login.LoginProviderLogic;

public final class SystemProperties extends AbstractProperties {

    private static final Logger LOGGER = Logger.getLogger(SystemProperties.class);
    /**
     * Created eagerly when the class loads, so configuration is read once, before any caller can
     * reach getInstance.
     */
    private static final SystemProperties INSTANCE = new SystemProperties();

    /**
     * Every URL rewritten by getDomainUpdatedUrl uses this scheme, whatever scheme the configured
     * URL had.
     */
    public static final String PROTOCOL = "http://";

    // Properties
    private String systemDomain;
    private String systemUrl;
    private String fileSystemPath;
    private String fileSystemResourcePath;
    private String fileSystemPropertyPath;
    private String fileSystemTempFolderPath;
    private boolean accesslog;
    private String velocitylog;
    private String velocitylogFormat;
    private Integer userErrorMessageCount;

    private String captureShellscriptPath;
    private String captureShellscriptFile;
    private String captureImageExtension;
    private Integer captureRetryCount;

    private String externalHost;
    private String apiUri;
    private String secretKey;
    private String mailUser;

    private String mailUserAddress;
    private String mailSupportSenderAddress;

    private Boolean useLocalProperty;

    private String captchaKeyPublic;

    private String captchaKeyPrivate;
    private List<String> organizeLanguageList;

    private String appLinkdataSystemUrl;
    private String citydataSystemUrl;

    private String genoconWorkId;
    private String genoconTemplateFile;

    private String facebookCommunityConsumerKey;
    private String facebookCommunityConsumerSecret;
    private Integer communityItemPerPage;
    private Integer facebookServiceProviderId;

    private String skyDriveClientId;

    private String skyDriveClientSecret;

    private String skyDriveTemplateCallbackUrl;

    private String skyDriveAppRefreshToken;

    private String googleDriveClientId;
    private String googleDriveClientSecret;
    private String googleDriveTemplateCallbackUrl;
    private String googleDriveAppRefreshToken;
    private String googleContactCallback;
    private String googleShareCallback;
    private String googleConvertCallback;
    private Integer googleContactMaxSize;
    private String linkdataRssFeedUrl;
    private String communityProtocol;
    private String httpCredentialUsername;
    private String httpCredentialPassword;
    private String userLinkDataUrl;
    private String tempFilePath;
    /**
     * Constructor
     */
    private SystemProperties() {
        // A ConfigurationException is logged and swallowed. The instance is still created, but the
        // steps after the failing call in init() never run, so login providers may be unregistered
        // and accesslog stays false.
        try {
            init();
        } catch (ConfigurationException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * get SystemProperties Instance
     *
     * @return Instance
     */
    public static SystemProperties getInstance() {
        return INSTANCE;
    }

    /**
     * Initialize the SystemProperties
     *
     * @throws ConfigurationException
     *             ConfigurationException
     */
    private void init() throws ConfigurationException {
        // Both files are loaded before provider setup and the access log flag, because those read
        // keys through this configuration.
        init(getConfigPath());
        init(getCommonConfigPath());
        initLoginProviders();
        // Set Access Log Flag
        this.accesslog = getBoolean("linkdata.accesslog");
    }

    /**
     *
     * Initialize the Login Providers
     */
    private void initLoginProviders() {
        // The callback URL is handed over before any provider is registered.
        LoginProviderLogic.setCallbackUrl(getCallbakURL());
        // Each entry is a prefix for that provider's keys, e.g. "facebook" is read as
        // "facebook.serviceProvider.id", "facebook.serviceProvider.type" and so on.
        List<String> providerNames = getServiceProviderNameList();
        for (String name : providerNames) {
            // The id is read outside the try, so any exception from this lookup is not caught by
            // the handlers below and ends the whole loop.
            int id = getServiceProviderId(name);
            try {
                // Enum.valueOf throws IllegalArgumentException for an unknown name and
                // NullPointerException for a missing one. Both are caught below, so a bad type
                // skips only this provider.
                LoginProviderType type = LoginProviderType.valueOf(getServiceProviderType(name));
                switch (type) {
                    // OpenID providers need only the discovery URL besides id and name.
                    case OPENID:
                        final String discoveryURL = getDiscoveryURL(name);
                        LoginProviderLogic.addOpenIdProvider(
                                id,
                                name,
                                discoveryURL);
                        break;
                    // OAuth providers need all four endpoint URLs plus the consumer key and
                    // secret, read under the same prefix.
                    case OAUTH:
                    	final String baseURL = getServiceProviderBaseURL(name);
                        final String requestTokenURL = getServiceProviderRequestTokenURL(name);
                        final String userAuthorizationURL = getServiceProviderUserAuthorizationURL(name);
                        final String userAccessTokenURL = getServiceProviderUserAccessTokenURL(name);
                        final String consumerKey = getConsumerKey(name);
                        final String consumerSecret = getConsumerSecret(name);
                        LoginProviderLogic.addOAuthProvider(
                                id,
                                name,
                                baseURL,
                                requestTokenURL,
                                userAuthorizationURL,
                                userAccessTokenURL,
                                consumerKey,
                                consumerSecret);
                        break;
                    // Reached only for LoginProviderType constants other than OPENID and OAUTH;
                    // such a provider is logged and not registered.
                    default:
                        LOGGER.error("Undefined Auth Type :" + type.toString());
                }
            } catch (IllegalArgumentException e) {
                LOGGER.error(e.getMessage(), e);
            } catch (NullPointerException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
    }

    /**
     * get Common Config File Path
     *
     * @return CommonConfigFilePath
     */
    private String getCommonConfigPath() {
    	return "/WEB-INF/config/properties/system.common.properties";
    }
    /**
     * get Config File Path
     *
     * @return ConfigFilePath
     */
    private String getConfigPath() {
        return CommonUtils.getConfigFilePath("/WEB-INF/config/properties", "system", "properties");
    }

    private String getDomainUpdatedUrl(String domain, String url) {// NOPMD
        String updatedUrl = url;
        if (StringUtils.isNotBlank(domain) && !domain.equals(this.getSystemDomain())) {
            String suffixPath = url.replace(this.getSystemUrl(), "");
            updatedUrl = PROTOCOL + domain + "/" + suffixPath;
        }
        return updatedUrl;
    }

    /**
     * The instance returned by getInstance is this same object. Net effect: a non-blank domain
     * comes back as given, and a blank or null one falls back to the configured system domain.
     */
    public String getSystemDomain(String domain) {
        return StringUtils.isNotBlank(domain) && !domain.equals(SystemProperties.getInstance().getSystemDomain()) ? domain : this
                .getSystemDomain();
    }

    /**
     * getDomain
     *
     * @return domain
     */
    public String getSystemDomain() {
        return this.getString(this.systemDomain, "linkdata.system.domain");
    }

    /**
     * get System Url
     *
     * @return SystemUrl
     */
    public String getSystemUrl(String domain) {
        // Same host rewrite as getDomainUpdatedUrl, applied to the system URL.
        return getDomainUpdatedUrl(domain, this.getSystemUrl());
    }

    public String getSystemUrl() {
        return this.getString(this.systemUrl, "linkdata.system.url");
    }
    /**
     * getFileSystemPath
     *
     * @return FileSystemPath
     */
    public String getFileSystemPath() {
        return this.getString(this.fileSystemPath, "linkdata.filesystem.path");
    }

    /**
     * getFileSystemResourcePath
     *
     * @return FileSystemResourcePath
     */
    public String getFileSystemResourcePath() {
        return this.getString(this.fileSystemResourcePath, "filesystem.resource.path");
    }

    /**
     * getFileSystemPropertyPath
     *
     * @return FileSystemPropertyPath
     */
    public String getFileSystemPropertyPath() {
        return this.getString(this.fileSystemPropertyPath, "filesystem.property.path");
    }

    /**
     * getFileSystemTempFolderPath
     *
     * @return FileSystemTempFolderPath
     */
    public String getFileSystemTempFolderPath() {
        return this.getString(this.fileSystemTempFolderPath, "filesystem.tmp.folder.path");
    }

    /**
     * Gets the user error message count.
     *
     * @return the user error message count
     */
    public int getUserErrorMessageCount() {
        return this.getInt(this.userErrorMessageCount, "user.error.message.count");
    }

    /**
     * getCaptureShellscriptPath
     *
     * @return CaptureShellscriptPath
     */
    public String getCaptureShellscriptPath() {
        return this.getString(this.captureShellscriptPath, "linkdatacapture.capture.shellscript.path");
    }

    /**
     * getCaptureShellscriptFile
     *
     * @return CaptureShellscriptFile
     */
    public String getCaptureShellscriptFile() {
        return this.getString(this.captureShellscriptFile, "linkdatacapture.capture.shellscript.file");
    }

    /**
     * getCaptureImageExtension
     *
     * @return CaptureImageExtension
     */
    public String getCaptureImageExtension() {
        return this.getString(this.captureImageExtension, "linkdatacapture.capture.image.extension");
    }

    /**
     * getExternalHost
     *
     * @return ExternalHost
     */
    public String getExternalHost() {
        return this.getString(this.externalHost, "external.host");
    }

    /**
     * getApiUri
     *
     * @return ApiUri
     *
     */
    public String getApiUri(String domain) {
        // Same host rewrite as getDomainUpdatedUrl, applied to the API URI.
        return getDomainUpdatedUrl(domain, this.getApiUri());
    }

    public String getApiUri() {
        return this.getString(this.apiUri, "linkdata.api.uri");
    }

    /**
     * getSecretKey
     *
     * @return SecretKey
     *
     */
    public String getSecretKey() {
        return this.getString(this.secretKey, "secret.key");
    }

    /**
     * getCaptureRetryCount
     *
     * @return CaptureRetryCount
     */
    public int getCaptureRetryCount() {
        return this.getInt(this.captureRetryCount, "linkdatacapture.capture.retry.count");
    }

    /**
     * getMailUser
     *
     * @return MailUser
     *
     */
    public String getMailUser() {
        return this.getString(this.mailUser, "mail.user");
    }

    /**
     * getMailUserAddress
     *
     * @return MailUserAddress
     *
     */
    public String getMailUserAddress() {
        return this.getString(this.mailUserAddress, "mail.user.address");
    }

    /**
     * getMailSupportSenderAddress
     *
     * @return MailSupportSenderAddress
     */
    public String getMailSupportSenderAddress() {
        return this.getString(this.mailSupportSenderAddress, "mail.support.sender.address");
    }

    /**
     * isAccesslog
     *
     * @return Accesslog
     */
    public boolean isAccesslog() {
        // Read once during init(), so later changes to the property are not seen here.
        return this.accesslog;
    }

    /**
     * getVelocitylog
     *
     * @return Velocitylog
     */
    public String getVelocitylog() {
        return this.getString(this.velocitylog, "linkdata.velocity.log");
    }

    /**
     * getVelocitylogFormat
     *
     * @return VelocitylogFormat
     */
    public String getVelocitylogFormat() {
        return this.getString(this.velocitylogFormat, "linkdata.velocity.log.format");
    }

    /**
     * isUseLocalProperty
     * @return UseLocalProperty
     */
    public boolean isUseLocalProperty() {
        return this.getBoolean(this.useLocalProperty, "linkdata.use.local.property");
    }

    /**
    * getCaptchaKeyPublic
    * @return captchaKeyPublic
    */
    public String getCaptchaKeyPublic() {
        return this.getString(this.captchaKeyPublic, "captcha.key.public");
    }

    /**
     * getCaptchaKeyPrivate
     * @return CaptchaKeyPrivate
     */
    public String getCaptchaKeyPrivate() {
        return this.getString(this.captchaKeyPrivate, "captcha.key.private");
    }

    /**
     * Returns the organize language list.
     *
     * @return
     */
    public List<String> getOrganizeLanguageList() {
        return this.getList(this.organizeLanguageList, "organize.language");
    }

    public String getAppLinkdataSystemUrl() {
        return this.getString(this.appLinkdataSystemUrl, "app.linkdata.system.url");
    }

    /**
     * Returns the idea linkdata system URL.
     * @return
     */
    public String getIdeaLinkdataSystemUrl() {
        return this.getString(this.appLinkdataSystemUrl, "idea.linkdata.system.url");
    }

    /**
     * Returns the Citydata system url.
     * @return
     */
    public String getCitydataSystemUrl() {
        return this.getString(this.citydataSystemUrl, "citydata.system.url");
    }

    /**
     * Returns the work ID for Genocon.
     *
     * @return
     */
    public String getGenoconWorkId() {
        return this.getString(this.genoconWorkId, "genocon.work.id");
    }

    /**
     * Returns the template file name for Genocon.
     *
     * @return
     */
    public String getGenoconTemplateFile() {
        return this.getString(this.genoconTemplateFile, "genocon.template.file");
    }

    /**
     * Returns the community consumer key for facebook.
     *
     * @return
     */
    public String getFacebookCommunityConsumerKey() {
        return this.getString(this.facebookCommunityConsumerKey, "facebook.community.consumerKey");
    }

    /**
     * Returns community consumer secret key for facebook.
     *
     * @return
     */
    public String getFacebookCommunityConsumerSecret() {
        return this.getString(this.facebookCommunityConsumerSecret, "facebook.community.consumerSecret");
    }

    /**
     * Returns item per page for community list.
     *
     * @return
     */
    public Integer getCommunityItemPerPage() {
        return this.getInt(this.communityItemPerPage, "community.item.per.page", 0);
    }

    /**
     * Returns the service provider id for facebook from property file.
     * @return
     */
    public Integer getFacebookServiceProviderId() {
        return this.getInt(this.facebookServiceProviderId, "facebook.serviceProvider.id", 0);
    }

    public String getSkyDriveClientId() {
        return this.getString(this.skyDriveClientId, "skydrive.client.id");
    }

    public String getSkyDriveClientSecret() {
        return this.getString(this.skyDriveClientSecret, "skydrive.client.secret");
    }

    public String getSkyDriveTemplateCallbackUrl(String domain) {
        // Same host rewrite as getDomainUpdatedUrl, applied to the SkyDrive template callback URL.
        return getDomainUpdatedUrl(domain, this.getSkyDriveTemplateCallbackUrl());
    }

    public String getSkyDriveTemplateCallbackUrl() {
        return this.getString(this.skyDriveTemplateCallbackUrl, "skydrive.template.callback.url");
    }

    public String getSkyDriveAppRefreshToken() {
        return this.getString(this.skyDriveAppRefreshToken, "skydrive.app.refresh.token");
    }

    /**
     * Returns google drive client id.
     *
     * @return
     */
    public String getGoogleDriveClientId() {
        return this.getString(this.googleDriveClientId, "googledrive.client.id");
    }

    /**
     * Returns google drive client secret.
     *
     * @return
     */
    public String getGoogleDriveClientSecret() {
        return this.getString(this.googleDriveClientSecret, "googledrive.client.secret");
    }

    /**
     * Returns the google drive template callback url.
     *
     * @return
     */
    public String getGoogleDriveTemplateCallbackUrl() {
        return this.getString(this.googleDriveTemplateCallbackUrl, "googledrive.template.callback.url");
    }

    /**
     * Returns the app refresh token for google drive.
     *
     * @return
     */
    public String getGoogleDriveAppRefreshToken() {
        return this.getString(this.googleDriveAppRefreshToken, "googledrive.app.refresh.token");
    }

    public String getGoogleContactCallback() {
        return this.getString(this.googleContactCallback, "google.contact.callback.url");
    }

    public String getGoogleShareCallback() {
        return this.getString(this.googleShareCallback, "google.share.callback.url");
    }

    public String getGoogleConvertCallback() {
        return this.getString(this.googleConvertCallback, "google.convert.callback.url");
    }

    public int getGoogleContactMaxSize() {
        return this.getInt(this.googleContactMaxSize, "google.contact.max.size");
    }

    /**
     *
     * Get the Service Provider Name List
     *
     * @return the Service Provider Name List
     * return List<String>
     */
    public List<String> getServiceProviderNameList() {
        return this.getList("serviceProvider.names");
    }

    /**
     *
     * getServiceProviderId from Service Provider Prefix
     *
     * @param prefix
     *              - Service Provider Prefix
     * @return the Service Provider Id
     * return int
     */
    public int getServiceProviderId(String prefix) {
        // Key is prefix plus ".serviceProvider.id", e.g. "facebook" reads
        // "facebook.serviceProvider.id".
        return this.getInt(prefix + ".serviceProvider.id");
    }

    /**
     *
     * getServiceProviderType from provider prefix
     *
     * @param prefix
     *              - provider prefix
     * @return the Service Provider Type
     * return String
     */
    public String getServiceProviderType(String prefix) {
        return this.getString(prefix + ".serviceProvider.type");
    }

    /**
     * getDiscoveryURL from service provider prefix
     *
     * @param prefix
     *             - service provider prefix
     * @return the Discovery URL
     * return String
     */
    public String getDiscoveryURL(String prefix) {
        return this.getString(prefix + ".discoveryURL");
    }

    /**
     * get Callbak Url
     *
     * @return the Callbak url
     * return String
     */
    public String getCallbakURL() {
        // The property file must use this exact key spelling, "callbak.URL".
        return this.getString("callbak.URL");
    }

    /**
     * getServiceProviderBaseURL from service provide prefix
     *
     * @param prefix
     *             - service provider prefix
     * @return the Service Provider Base URL
     * return String
     */
    public String getServiceProviderBaseURL(String prefix) {
        return this.getString(prefix + ".serviceProvider.baseURL");
    }

    /**
     * getServiceProviderRequestTokenURL from service provider prefix
     *
     * @param prefix
     *              - service provider prefix
     * @return the Service Provider Request Token URL
     * return String
     */
    public String getServiceProviderRequestTokenURL(String prefix) {
        return this.getString(prefix + ".serviceProvider.requestTokenURL");
    }

    /**
     * getServiceProviderUserAuthorizationURL from service provider prefix
     *
     * @param prefix
     *              - service provider prefix
     * @return the Service Provider User Authorization URL
     * return String
     */
    public String getServiceProviderUserAuthorizationURL(String prefix) {
        return this.getString(prefix + ".serviceProvider.userAuthorizationURL");
    }

    /**
     * getServiceProviderUserAccessTokenURL from service provider prefix
     *
     * @param prefix
     *              - service provider prefix
     * @return the ServiceProviderUserAccessTokenURL
     * return String
     */
    public String getServiceProviderUserAccessTokenURL(String prefix) {
        return this.getString(prefix + ".serviceProvider.accessTokenURL");
    }

    /**
     * getConsumerKey from service provider prefix
     *
     * @param prefix
     *           - service provider prefix
     * @return the Consumer Key
     * return String
     */
    public String getConsumerKey(String prefix) {
        return this.getString(prefix + ".consumerKey");
    }

    /**
     * getConsumerSecret from service provider prefix
     * @param prefix
     *          - service provider prefix
     * @return the consumer secret
     * return String
     */
    public String getConsumerSecret(String prefix) {
        return this.getString(prefix + ".consumerSecret");
    }

    public String getNewsFeedSystemUrl() {
        return this.getString(this.linkdataRssFeedUrl, "news.feedsystem.url");
    }

    public String getCommunityProtocol() {
        return this.getString(this.communityProtocol, "linkdata.system.community.protocol");
    }

    public String getHttpCredentialUsername() {
        return this.getString(this.httpCredentialUsername, "http.credential.username");
    }

    public String getHttpCredentialPassword() {
        return this.getString(this.httpCredentialPassword, "http.credential.password");
    }

    public String getUserLinKDataSystemUrl() {
        return getString(this.userLinkDataUrl, "user.linkdata.system.url");
    }

    public String getTempFilePath() {
        return this.getString(tempFilePath, "temp.file.path");
    }

    public String getSuginamiEmergencyCheckUrl() {
    	// These read this.config directly rather than through the field-and-key helpers used
    	// above.
    	return this.config.getString("suginami.emergency.check.url");
    }

    public int getSuginamuEmergencyCheckXmlModeValue() {
    	return this.config.getInt("suginami.emergency.check.xml.mode.value");
    }

    public String getSuginamiEmergencyDataWorkId() {
    	return this.config.getString("suginami.emergency.data.work.id");
    }

    public int getEmergencyTimerInterval() {
    	// Value is in minutes, as the key name states.
    	return this.config.getInt("emergency.timer.interval.minutes");
    }

}
