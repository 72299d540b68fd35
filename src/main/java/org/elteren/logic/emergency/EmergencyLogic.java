/*
 * Starts, stops and refreshes the emergency download of a work's external-URL files, and mails a
 * work's collaborators when a custom provider's data source fails. Activation builds an
 * EmergencyWorkInfoContainor holding the collaborators plus a work name for each collaborator's
 * language. It also builds one EmergencyWorkFileInfoContainor per external file, registers both
 * with the EmergencyDataAccessor singleton and starts the download timer. Disabling removes the
 * work and stops the timer once no emergency resources remain. The update methods only touch works
 * already registered, and both registration and mailing depend on the collaborator lookup in
 * getMailUserList.
 */
package org.elteren.logic.emergency;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.common.logic.mail.MailLogic;
import org.elteren.emergency.data.util.EmergencyDataAccessor;
import org.elteren.emergency.data.util.EmergencyWorkFileInfoContainor;
import org.elteren.emergency.data.util.EmergencyWorkInfoContainor;
import org.elteren.emergency.parallel.EmergencyDataUpdateScheduledExecutorService;
import org.elteren.entity.result.common.LinkDataMailUser;
import org.elteren.entity.support.velocity.LinkVelocity;
import org.elteren.logic.FileLogic;
import org.elteren.logic.WorkCollaboratorLogic;
import org.elteren.logic.WorkLogic;
import org.elteren.logic.WorkNameLogic;
import org.elteren.logic.user.UserLogic;
import org.elteren.logic.user.UserNameLogic;
import org.elteren.service.entity.db.FileResource;
import org.elteren.service.entity.db.User;
import org.elteren.service.entity.db.Work;
import org.elteren.service.entity.db.WorkName;
import org.elteren.service.entity.param.mail.MailMessage;
import org.elteren.service.entity.type.MailContentType;
import org.elteren.util.VelocityUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EmergencyLogic {
    @Autowired
    private FileLogic fileLogic;
    
    @Autowired
    private WorkLogic workLogic;
    
    @Autowired
    private WorkNameLogic workNameLogic;
    
    @Autowired
    private UserNameLogic userNameLogic;
    
    @Autowired
    private MailLogic mailLogic;
    
    @Autowired
    private WorkCollaboratorLogic workCollaboratorLogic;
    
    private static final Logger LOGGER = Logger.getLogger(EmergencyLogic.class);

    /**
     * Nothing is registered and the timer is not started unless the work has at least one
     * collaborator with a user record and at least one external-URL file.
     */
    public void activateEmergencyWorkFileDownloader(long workId) {
    	EmergencyWorkInfoContainor emergencyWorkInfoContainor = getEmergencyWorkInfoContainor(workId);
		if (emergencyWorkInfoContainor != null) {
			List<EmergencyWorkFileInfoContainor> emeregencyWorkFileInfoList = getEmeregencyFileInfoContainorList(workId);
			if (emeregencyWorkFileInfoList != null && emeregencyWorkFileInfoList.size() > 0) {
				EmergencyDataAccessor.getInstance().addShortTimingFileResource(emergencyWorkInfoContainor, emeregencyWorkFileInfoList);
				LOGGER.info("Activating emergency for work id " + workId);
				// The timer starts only after the resources are added, so its runs can find this
				// work's files.
				EmergencyDataUpdateScheduledExecutorService.getInstance().startEmergencyDownloadTimer();
			}
		}
    }
    
    public void disableEmergencyWorkFileDownloader(long workId) {
        EmergencyDataAccessor.getInstance().removeEmergencyDataFileResources(workId);
		LOGGER.info("Removing emergency for work id " + workId);
        // The timer stops only when no work has resources left, so disabling one work leaves
        // others downloading.
        if (!EmergencyDataAccessor.getInstance().moreEmeregencyFileResorcesExists()) {
        	LOGGER.info("Trying to stop the timer since no emergency data available");
            EmergencyDataUpdateScheduledExecutorService.getInstance().stopEmergencyDownloadTimer();
        }
    }
    
    public void updateEmergncyWorkFileRelatedInfo(long workId) {
    	
    	// Works not yet registered are ignored, so this method never starts an emergency.
    	if (EmergencyDataAccessor.getInstance().isWorkIdExists(workId)) {
    		List<EmergencyWorkFileInfoContainor> emergencyWorkInfoList = getEmeregencyFileInfoContainorList(workId);
				if (emergencyWorkInfoList == null || emergencyWorkInfoList.size() == 0) {
					// Now we need to check if the work id still exists!
					Work work = workLogic.getWorkById(workId);
					// An empty file list combined with a missing work means the work was deleted,
					// so it is unregistered and the timer may stop.
					if (work == null) {
						LOGGER.info("Deleted work id " + workId + " found among emergency data.");
						disableEmergencyWorkFileDownloader(workId);
					} else {
						// The work still exists, so the accessor gets the null or empty list as
						// is.
						EmergencyDataAccessor.getInstance().updateEmergencyFileResourceList(workId, emergencyWorkInfoList);
					}
				}
				else {
					EmergencyDataAccessor.getInstance().updateEmergencyFileResourceList(workId, emergencyWorkInfoList);
				}
		}
    }
    
    public void updateEmergencyWorkInfoContainor(long workId) {
    	if (EmergencyDataAccessor.getInstance().isWorkIdExists(workId)) {
    		EmergencyWorkInfoContainor emergencyWorkInfoContainor = getEmergencyWorkInfoContainor(workId);
        	// The container is null when the work has no collaborators; the stored one is then
        	// left unchanged.
        	if (emergencyWorkInfoContainor != null) {
        		EmergencyDataAccessor.getInstance().updateEmergencyWorkInfoContainor(emergencyWorkInfoContainor);
        	}
    	}
    }

    public void sendMailForCustomEmergencyDataProviderDataSourceFaliour(String exceptionName, String dateSourceLocation, String errorMessage, long workId, Map<String, String> mailSubjects) {
		List<LinkDataMailUser> mailuserList = getMailUserList(workId);
		if (mailuserList != null && mailuserList.size() > 0) {
		    // One mail per collaborator, each rendered through Velocity in that user's language
		    // with the user's name in the text.
		    for (LinkDataMailUser mailUser : mailuserList) {
				MailMessage mailMessage = new MailMessage();
				LinkVelocity linkVelocity = VelocityUtil.getCustomEmergencyDataProviderDataSourceAccessErrorMessageContext(exceptionName, dateSourceLocation, mailUser.getName(), errorMessage, mailUser.getLangCode());
				mailMessage.setText(linkVelocity.getText());
				mailMessage.setSentDate(new Date());
				mailMessage.setReceiverList(MailLogic.getReceiverList(mailUser.getName(), mailUser.getEmail()));
				// The subject is looked up by the user's language code and stays null for a blank
				// code or a missing entry.
				mailMessage.setSubject(getErrorMailSubject(mailSubjects, mailUser.getLangCode()));
				mailLogic.send(mailMessage, MailContentType.TEXT_PLAIN);
		    }
		}
    }
    
    private List<LinkDataMailUser> getMailUserList(long workId){
    	List<LinkDataMailUser> mailUsers = null;
    	// Returns null when the work has no collaborators, and an empty list when none of their
    	// user records is found.
    	List<Long> collaboratorUserids = workCollaboratorLogic.getCollaboratorIdListByWotkId(workId);
    	if (collaboratorUserids != null && collaboratorUserids.size() > 0) {
    		mailUsers = new ArrayList<LinkDataMailUser> ();
    		for (Long userId : collaboratorUserids) {
    			User user = UserLogic.getUserById(userId);
    			// Collaborators whose user record is missing are skipped rather than failing the
    			// whole list.
    			if (user != null) {
    				String userName = userNameLogic.getUserName(userId, user.getLangCode());
    				mailUsers.add(new LinkDataMailUser(userId, userName, user.getMail(), user.getLangCode()));
    			}
    		}
    	}
    	return mailUsers;
    }

    private EmergencyWorkInfoContainor getEmergencyWorkInfoContainor(long workId) {
		EmergencyWorkInfoContainor emeregencyWorkInfoContainor = null;
		List<LinkDataMailUser> mailUsers = getMailUserList(workId);
		if (mailUsers != null && mailUsers.size() > 0) {
		    emeregencyWorkInfoContainor = new EmergencyWorkInfoContainor();
	    	emeregencyWorkInfoContainor.setMailUsers(mailUsers);
	    	emeregencyWorkInfoContainor.setWorkId(workId);
	    	List<WorkName> workNames = workNameLogic.getWorkNamesById(workId);
			for (LinkDataMailUser mailUser : mailUsers) {
				// Work names are keyed by user id, so two collaborators with different languages
				// each get the name in their own language.
				String workName = workNameLogic.getWorkName(workNames, mailUser.getLangCode());
				emeregencyWorkInfoContainor.addWorkName(mailUser.getUserId(), workName);
			}
		}
		return emeregencyWorkInfoContainor;
    }

	private List<EmergencyWorkFileInfoContainor> getEmeregencyFileInfoContainorList(long workId) {
		List<EmergencyWorkFileInfoContainor> emergencyDataContainors = null;
		// Only the work's external-URL files are wrapped; each container gets just its
		// FileResource.
		List<FileResource> extFileList = fileLogic.getExternalURLFileList(workId);
		if (extFileList != null && extFileList.size() > 0) {
			emergencyDataContainors = new ArrayList<EmergencyWorkFileInfoContainor>();
			for (FileResource fileResource : extFileList) {
				EmergencyWorkFileInfoContainor dataContainor = new EmergencyWorkFileInfoContainor();
				dataContainor.setFileResource(fileResource);
				emergencyDataContainors.add(dataContainor);
			}
		}
		return emergencyDataContainors;
	}
	
    /**
     * A null or empty map, or a blank language code, gives a null subject without a lookup; with a
     * map holding only "en", the code "fr" also gives null.
     */
    private String getErrorMailSubject(Map<String,String> errMailSubjects, String langCode) {
    	String msg = null;
    	if (errMailSubjects != null && errMailSubjects.size() > 0 && StringUtils.isNotBlank(langCode)) {
    		msg = errMailSubjects.get(langCode);
    	}
    	return msg;
    }

}
