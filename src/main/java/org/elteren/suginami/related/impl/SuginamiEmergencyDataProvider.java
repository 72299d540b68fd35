/*
 * Decides whether the configured work is in an emergency by reading a "mode" element from a remote
 * XML document. While the emergency lasts, it syncs that work's short-timing file resources.
 * syncExternalFiles drives the flow: it calls getEmergencyStatus, then either
 * syncEmeregncyWorkRemoteFiles for the matching work or disables the emergency downloader.
 * Validation and access failures are mailed to the work's users, and each file container remembers
 * which errors were already sent. XML source failures are deduplicated separately through
 * lastExceptionMessage.
 */
package org.elteren.suginami.related.impl;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jp.riken.database.linkdata.validator.logicalObject.ValidityReport;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.log4j.Logger;
import org.elteren.emergency.data.util.EmergencyDataAccessor;
import org.elteren.emergency.data.util.EmergencyWorkFileInfoContainor;
import org.elteren.emergency.data.util.EmergencyWorkInfoContainor;
import org.elteren.entity.param.WorkId;
import org.elteren.entity.result.LinkExternalFileSyncFaliourInfo;
import org.elteren.entity.result.common.LinkDataMailUser;
import org.elteren.logic.ExternalFileResourceSyncInfoLogic;
import org.elteren.logic.emergency.AbstractEmergencyCustomDataProvider;
import org.elteren.util.CommonUtils;
import org.elteren.util.StrutsActionPropertyFilesAccessUtil;
import org.elteren.util.SystemProperties;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

@Component
public class SuginamiEmergencyDataProvider extends AbstractEmergencyCustomDataProvider {
	
	private static final Logger LOGGER = Logger.getLogger(SuginamiEmergencyDataProvider.class) ;
	
	/**
	 * Filled lazily by getWorkId from a system property and then cached for the life of the bean.
	 */
	private WorkId workId = null ;
	
	@Autowired
	private ExternalFileResourceSyncInfoLogic fileResourceSyncInfoLogic ;
	
	/**
	 * Holds the class name of the last XML-source exception that was mailed. It is cleared after
	 * any successful parse, so a run of identical failures produces one mail.
	 */
	private String lastExceptionMessage = null ;

	@Override
	public WorkId getWorkId() {
		// The work id is resolved only on the first call; later changes to the property are not
		// picked up.
		if (workId == null) {
			String workId = SystemProperties.getInstance().getSuginamiEmergencyDataWorkId() ;
			this.workId = WorkId.createWorkId(workId) ;
		}
		return workId ;
	}
	
	@Override
	public EmergencyStatus getEmergencyStatus() {
		// Stays null when the check URL is blank, and the method then returns null.
		// syncExternalFiles then neither continues nor disables the emergency.
		EmergencyStatus emergencyStatus = null ;
		String emergencyCheckUrl = SystemProperties.getInstance().getSuginamiEmergencyCheckUrl() ;
		if (StringUtils.isNotBlank(emergencyCheckUrl)) {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	        DocumentBuilder dBuilder;
	  	     try {
	  	         // the XML comes from a remote source, so external entities and DTDs are not resolved
	  	         dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	  	         dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	  	         dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	  	         dbFactory.setXIncludeAware(false);
	  	         dbFactory.setExpandEntityReferences(false);
	  	         dBuilder = dbFactory.newDocumentBuilder();
	  	         
	  	         LOGGER.info("------------------------------------------------------------------------------") ;
	  	         LOGGER.info("Checking XML data source at " + emergencyCheckUrl) ;
	  	         // parse(String) treats the string as a URI and fetches the document from it.
	  	         Document doc = dBuilder.parse(emergencyCheckUrl);
	  	         NodeList modeNode = doc.getElementsByTagName("mode");
	  	         
	  	         // Exactly one "mode" element is required; zero or several give
	  	         // ERROR_XML_RECEIVED.
	  	         if (modeNode != null && modeNode.getLength() == 1) {
	  	        	 String mode = modeNode.item(0).getTextContent();
	  	        	 LOGGER.info("Found mode - " + mode);
	  	        	 int equalVal = SystemProperties.getInstance().getSuginamuEmergencyCheckXmlModeValue();
	  	        	 
	  	        	 // The comparison is between strings. With a configured value of 1, the text "
	  	        	 // 1 " trims to "1" and means EMERGENCY, while "01" means NO_EMERGENCY.
	  	        	 if (StringUtils.isNotBlank(mode) && mode.trim().equals(String.valueOf(equalVal))) {
	  	        		 emergencyStatus = EmergencyStatus.EMERGENCY;
	  	        		 LOGGER.info("Emergency situation found. Activating emergency status");
	  	        	 } else {
	  	        		emergencyStatus = EmergencyStatus.NO_EMERGENCY ;
	  	        		LOGGER.info("No Emergency situation found");
	  	        	 }
	  	         } else {
	  	        	emergencyStatus = EmergencyStatus.ERROR_XML_RECEIVED ;
	  	        	LOGGER.info("Error Xml received. No changes are applying to the current situation") ;
	  	         }
	  	         LOGGER.info("Finished processing of XML data source") ;
	  	         // Any well-formed response, even ERROR_XML_RECEIVED, resets the dedup marker, so
	  	         // the next fetch failure is mailed again.
	  	         lastExceptionMessage = null ;
	  	         
	  	     } catch (ParserConfigurationException | SAXException | IOException e) {
	  	        // A failure to fetch or parse keeps the current state instead of switching it.
	  	        emergencyStatus = EmergencyStatus.KEEP_PREVIOUS ;
	            LOGGER.error("Error occurred while trying to parse the XML file", e) ;
	            LOGGER.info("Finished processing of XML data source with errors") ;
	            sendMailForXMLDataSourceAccessError(e) ;
		     }
		}
		return emergencyStatus ;
	}

	@Override
	public String getUniqueProviderId() {
		return "suginami-provider" ;
	}

	/**
	 * Builds the provider directly, outside the Spring container, and runs one status check.
	 */
	public static void main(String[] args) {
		SuginamiEmergencyDataProvider provider = new SuginamiEmergencyDataProvider() ;
		provider.getEmergencyStatus() ;
	}


	@Override
	public void syncExternalFiles() {
		
		// This id is compared against each key of the short-timing map to find this provider's
		// work.
		long workd = getWorkId().getId() ;
		
		EmergencyStatus emergencyStatus = getEmergencyStatus()  ;
		// Emergency, a malformed XML reply and a fetch failure all keep the emergency downloads
		// running. Only an explicit NO_EMERGENCY disables them.
		if (emergencyStatus == EmergencyStatus.EMERGENCY
				||
				emergencyStatus == EmergencyStatus.ERROR_XML_RECEIVED
				||
				emergencyStatus == EmergencyStatus.KEEP_PREVIOUS) {
			
			LOGGER.info("Continuing emergency status for the work id " + getWorkId().getFormalId()) ;
			
			// Only the entry whose work id matches this provider is synced, and the loop stops at
			// the first match.
			Map<EmergencyWorkInfoContainor, List<EmergencyWorkFileInfoContainor>> workFileResources = 
					EmergencyDataAccessor.getInstance().getShortTimingFileResources() ;
			if (workFileResources != null && workFileResources.size() > 0) {
				Iterator<EmergencyWorkInfoContainor> it = workFileResources.keySet().iterator() ;
				while (it.hasNext()) {
					EmergencyWorkInfoContainor workInfoKey = it.next() ;
					List<EmergencyWorkFileInfoContainor> workFilesInfo = workFileResources.get(workInfoKey) ;
					if (workInfoKey.getWorkId() == workd) {
						syncEmeregncyWorkRemoteFiles(workFilesInfo, workInfoKey) ;
						break ;
					}
				}
			}
			
		} else {
			// A null status, from a blank check URL, falls through here and changes nothing.
			if (emergencyStatus == EmergencyStatus.NO_EMERGENCY) {
				emergencyLogic.disableEmergencyWorkFileDownloader(getWorkId().getId()); 
				LOGGER.info("Emergency status deactivated for the work id "
						+ getWorkId().getFormalId()) ;
			}
		}
	}
	
	
	/**
	 * Syncs and validates each file of the work independently, so an IO error on one file does not
	 * stop the rest. The return value is the failure list built for the last mail user of the last
	 * file with errors, or null; syncExternalFiles does not use it.
	 */
	private List<LinkExternalFileSyncFaliourInfo> syncEmeregncyWorkRemoteFiles(
			List<EmergencyWorkFileInfoContainor> dataContainorList,
			EmergencyWorkInfoContainor emergencyWorkInfoContainor) {
		List<LinkExternalFileSyncFaliourInfo> emergencyFileValidationInfoList = null;
		if (dataContainorList != null && dataContainorList.size() > 0) {
			for (EmergencyWorkFileInfoContainor emergencyDataContainor : dataContainorList) {
				try {
					LOGGER.info("Processing file " + emergencyDataContainor.getFileResource().getFileName()) ;
					Map<String, String> mailSubjects = emergencyWorkExternalFileSynchronizer.getWorkFileSyncErrorMailSubjects() ;
					ValidityReport report  = fileResourceSyncInfoLogic.syncExternalFileResourcesInEmergencyCase(emergencyDataContainor.getFileResource(),
							true, false, mailSubjects) ;
					// Mail is sent only for an invalid report with at least one entry. A null or
					// valid report goes to the else branch instead.
					if (report != null && !report.isValid() && report.getReportList().size() > 0) {
						LOGGER.warn("Validation errors found for the file "
								+ emergencyDataContainor.getFileResource().getFileName()) ;
						List<LinkDataMailUser> mailUserList = emergencyWorkInfoContainor.getMailUsers() ;
						String workUrl = CommonUtils.getLinkDataWorkUrl(emergencyWorkInfoContainor.getWorkId()) ;
						
						if (mailUserList != null && mailUserList.size() > 0) {
							for (LinkDataMailUser mailUser : mailUserList) {
								// The failure list is built per user because its content depends
								// on the user's language and id.
								emergencyFileValidationInfoList = fileResourceSyncInfoLogic.getLinkExternalFileSyncFaliourList(report, mailUser.getLangCode(), mailUser.getUserId()) ;
								if (emergencyFileValidationInfoList != null) {
									// Mail is sent only when these failures differ from the ones
									// already recorded on the container. Recording them after
									// sending stops the next run from resending identical errors.
									if (!emergencyDataContainor.isValidationReportsAreSameAsPrevious(emergencyFileValidationInfoList )) {
										LOGGER.info("Sending an email to the user '" + mailUser.getName() + "'") ;
										String workName = emergencyWorkInfoContainor.getWorkName(mailUser.getUserId());
										String subject = StrutsActionPropertyFilesAccessUtil.getMessage(mailSubjects, mailUser.getLangCode()) ;
										fileResourceSyncInfoLogic.sendMail(
												emergencyDataContainor.getFileResource().getFileName(),
												emergencyDataContainor.getFileResource().getUrl(),
												mailUser.getName(), mailUser.getEmail(), mailUser.getLangCode(),
												workName, workUrl, subject,
												emergencyFileValidationInfoList) ;
										emergencyDataContainor.addValidationErrors(emergencyFileValidationInfoList);
									} else {
										LOGGER.warn("Already informed about this error to the user '" + mailUser.getName() + "'. Not re-sending an email") ;
									}
								}
							}
						}
					} else {
						// Clearing the recorded reports on success means the same error is mailed
						// again if it returns later.
						emergencyDataContainor.removeValidationReportsByFileName(emergencyDataContainor.getFileResource().getFileName());
						LOGGER.info("Processed file " + emergencyDataContainor.getFileResource().getFileName() + " successfully.") ;
					}
					
				} catch (MalformedURLException e) {
					LOGGER.error("Error occurred while accessing the file "
							+ emergencyDataContainor.getFileResource().getFileName() + " on the URL " + emergencyDataContainor.getFileResource().getUrl() + ". The error details are") ;
					LOGGER.error(e.getMessage(), e) ;
					sendExtrenalUrlAccessFaliourMail(e.getMessage(), emergencyDataContainor, emergencyWorkInfoContainor) ;
				} catch (IOException e) {
					LOGGER.error("Error occurred while accessing the file "
							+ emergencyDataContainor.getFileResource().getFileName() + " on the URL " + emergencyDataContainor.getFileResource().getUrl() + ". The error details are") ;
					LOGGER.error(e.getMessage(), e) ;
					sendExtrenalUrlAccessFaliourMail(e.getMessage(), emergencyDataContainor, emergencyWorkInfoContainor) ;
				}
			}
		}
		return  emergencyFileValidationInfoList ;
	}
	
	/**
	 * Mails each user of the work a per-language external-URL access error for one file. It uses
	 * the same per-container dedup as validation errors, and does nothing when the work info is
	 * null or has no mail users.
	 */
	public void sendExtrenalUrlAccessFaliourMail(String errorMessage,
			EmergencyWorkFileInfoContainor emergencyDataContainor,
			EmergencyWorkInfoContainor emergencyWorkInfoContainor) {
		if (emergencyWorkInfoContainor != null) {
			List<LinkDataMailUser> mailuserList = emergencyWorkInfoContainor.getMailUsers() ;
			Map<String, String> mailSubjects = emergencyWorkExternalFileSynchronizer.getWorkFileSyncErrorMailSubjects() ;
			if (mailuserList != null && mailuserList.size() > 0) {
				String workUrl = CommonUtils.getLinkDataWorkUrl(emergencyWorkInfoContainor.getWorkId()) ;
				for (LinkDataMailUser mailUser : mailuserList) {
					// The message text is chosen by the user's language code from the
					// synchronizer's configured access-error messages.
					String message = StrutsActionPropertyFilesAccessUtil.getMessage(emergencyWorkExternalFileSynchronizer.getWorkFileExternalUrlAccessErrorMessage(), mailUser.getLangCode());
					List<LinkExternalFileSyncFaliourInfo> emergencyFileValidationInfoList = fileResourceSyncInfoLogic.getLinkExternalFileSyncFaliourList(message,
							emergencyDataContainor.getFileResource().getFileName(), mailUser.getLangCode(), mailUser.getUserId()) ;
					if (!emergencyDataContainor.isValidationReportsAreSameAsPrevious(emergencyFileValidationInfoList)) {
						LOGGER.info("Sending an email about the recent external file access error to the user '" + mailUser.getName() + "'") ;
						String workName = emergencyWorkInfoContainor.getWorkName(mailUser.getUserId());
						String subject = StrutsActionPropertyFilesAccessUtil.getMessage(mailSubjects, mailUser.getLangCode()) ;
						fileResourceSyncInfoLogic.sendMail(
								emergencyDataContainor.getFileResource().getFileName(),
								emergencyDataContainor.getFileResource().getUrl(),
								mailUser.getName(), mailUser.getEmail(), mailUser.getLangCode(),
								workName, workUrl, subject,
								emergencyFileValidationInfoList) ;
						emergencyDataContainor.addValidationErrors(emergencyFileValidationInfoList);
					} else {
						LOGGER.warn("Already informed about the recent external file access error to the user '" + mailUser.getName() + "'. Not re-sending an email") ;
					}

				}
			}
		}
	}
	
	public void sendMailForXMLDataSourceAccessError(Exception e) {
		// Exceptions are deduplicated by class name, ignoring case. For example, two IOExceptions
		// in a row send one mail, and a following SAXException sends another because the names
		// differ.
		if (!StringUtils.isBlank(lastExceptionMessage) && lastExceptionMessage.equalsIgnoreCase(e.getClass().getName())) {
			LOGGER.info("Already informed about this XML data source access error. Not re-sending an email") ;
		} else {
			LOGGER.info("Sending an email about the XML data source access error") ;
			String exceptionName = e.getClass().getName() ;
			// The full stack trace becomes the mail body, and the exception class name is passed
			// separately.
			String message = ExceptionUtils.getStackTrace(e) ;
			String dataSourceUrl = SystemProperties.getInstance().getSuginamiEmergencyCheckUrl() ;
			Map<String, String> mailSubjects = StrutsActionPropertyFilesAccessUtil.getStrutsPropertyValues("file.sync.io.error.msg") ;
			emergencyLogic.sendMailForCustomEmergencyDataProviderDataSourceFaliour(exceptionName,
					dataSourceUrl, message, getWorkId().getId(), mailSubjects) ;
			// The class name is recorded only after the send call returns, so if sending throws,
			// the next failure tries again.
			lastExceptionMessage = e.getClass().getName() ;
		}
	}
}
