/*
 * Checks each external file of a work while it is in an emergency state and mails the work's users
 * when a file fails. `syncEmeregncyWorkRemoteFiles` hands each file container to
 * `ExternalFileResourceSyncInfoLogic`. An invalid report becomes a failure list for each user. A
 * `MalformedURLException` or `IOException` goes to `sendExtrenalUrlAccessFaliourMail`, which
 * builds a one-entry list from a localized access-error message. Both paths compare the new list
 * with the reports already held on the file container, mail only when they differ, and then store
 * the list, so later runs stay quiet until the outcome changes. Subjects and messages come from
 * Struts property maps that are read by language code.
 */
package org.elteren.logic.emergency;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;

import jp.riken.database.linkdata.validator.logicalObject.ValidityReport;

import org.apache.log4j.Logger;
import org.elteren.emergency.data.util.EmergencyWorkFileInfoContainor;
import org.elteren.emergency.data.util.EmergencyWorkInfoContainor;
import org.elteren.entity.result.LinkExternalFileSyncFaliourInfo;
import org.elteren.entity.result.common.LinkDataMailUser;
import org.elteren.logic.ExternalFileResourceSyncInfoLogic;
import org.elteren.util.CommonUtils;
import org.elteren.util.StrutsActionPropertyFilesAccessUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EmergencyWorkExternalFileSynchronizer
{
    private static final Logger LOGGER = Logger.getLogger(EmergencyWorkExternalFileSynchronizer.class);
    
    @Autowired
    private ExternalFileResourceSyncInfoLogic fileResourceSyncInfoLogic;
    
    /**
     * Syncs each external file of the work and mails the work's users when a file fails validation
     * or cannot be accessed.
     *
     * @return the last validation failure list built, or null if none was built
     */
    public List<LinkExternalFileSyncFaliourInfo> syncEmeregncyWorkRemoteFiles(List<EmergencyWorkFileInfoContainor> dataContainorList, EmergencyWorkInfoContainor emergencyWorkInfoContainor)
    {
        // This stays null when the input list is empty, every report is valid, or there are no
        // mail users. It is overwritten for each user and file, and a later valid file does not
        // reset it.
        List<LinkExternalFileSyncFaliourInfo> emergencyFileValidationInfoList = null;
        
        if(dataContainorList != null && dataContainorList.size() > 0)
        {
            for(EmergencyWorkFileInfoContainor emergencyDataContainor : dataContainorList)
            {
                try
                {
                    // The subjects map is read again for each file and passed into the sync call.
                    // It is separate from the map used for the mail subject below.
                    Map<String, String> mailSubjects = StrutsActionPropertyFilesAccessUtil.getStrutsPropertyValues("emergency.state.file.validation.error.mail.subject");
                    // A null report is treated like a valid one and goes to the else branch.
                    ValidityReport report = fileResourceSyncInfoLogic.syncExternalFileResourcesInEmergencyCase(emergencyDataContainor.getFileResource(), true, false, mailSubjects);
                    
                    // Mail goes out only for a report that is invalid and has at least one entry.
                    // An invalid report with an empty list clears the stored reports, just as a
                    // valid report does.
                    if(report != null && !report.isValid() && report.getReportList().size() > 0)
                    {
                        // The work URL is built once per failing file and shared by every user's
                        // mail.
                        String workUrl = CommonUtils.getLinkDataWorkUrl(emergencyWorkInfoContainor.getWorkId());
                        List<LinkDataMailUser> mailUserList = emergencyWorkInfoContainor.getMailUsers();
                        
                        if(mailUserList != null && mailUserList.size() > 0)
                        {
                            for(LinkDataMailUser mailUser : mailUserList)
                            {
                               // The list is built in each user's language, so the duplicate check
                               // and the stored errors are per user and per language.
                               emergencyFileValidationInfoList = fileResourceSyncInfoLogic.getLinkExternalFileSyncFaliourList(report, mailUser.getLangCode(), mailUser.getUserId());
                                    
                               //if report is same that previous one then do not send email
                               if(!emergencyDataContainor.isValidationReportsAreSameAsPrevious(emergencyFileValidationInfoList))
                               {
                                   // The work name is looked up by user id, so each recipient may
                                   // see a different name.
                                   String workName = emergencyWorkInfoContainor.getWorkName(mailUser.getUserId());
                                   String subject = StrutsActionPropertyFilesAccessUtil.getMessage(getWorkFileSyncErrorMailSubjects(), mailUser.getLangCode());
                                   fileResourceSyncInfoLogic.sendMail(emergencyDataContainor.getFileResource().getFileName(), emergencyDataContainor.getFileResource().getUrl(),  mailUser.getName(),  mailUser.getEmail(), mailUser.getLangCode(), workName, workUrl, subject, emergencyFileValidationInfoList);
                                   
                                   //add errors to error list
                                   emergencyDataContainor.addValidationErrors(emergencyFileValidationInfoList);
                               }
                            }
                        }
                    }
                    else
                    {
                        // Clearing the stored reports for this file name means a later failure is
                        // mailed again, even if it matches one sent before the file recovered.
                        emergencyDataContainor.removeValidationReportsByFileName(emergencyDataContainor.getFileResource().getFileName());
                    }
                }
                catch(MalformedURLException e)
                {
                    // After logging, the loop moves on to the next file, so one unreachable file
                    // does not stop the rest.
                    LOGGER.error(e.getMessage(), e);
                    sendExtrenalUrlAccessFaliourMail(emergencyDataContainor, emergencyWorkInfoContainor);
                }
                catch(IOException e)
                {
                    LOGGER.error(e.getMessage(), e);
                    sendExtrenalUrlAccessFaliourMail(emergencyDataContainor, emergencyWorkInfoContainor);
                }
            }
        }
        
        return emergencyFileValidationInfoList;
    }
    
    /**
     * Does nothing when the work container is null or has no mail users. Each user gets a
     * one-entry failure list built from the localized access-error message, and no mail is sent
     * when it matches the previous report. The list is stored on the file container when mailed.
     */
    public void sendExtrenalUrlAccessFaliourMail(EmergencyWorkFileInfoContainor emergencyDataContainor, EmergencyWorkInfoContainor emergencyWorkInfoContainor)
    {
        // With a null work container, nothing is sent and nothing is recorded on the file
        // container.
        if(emergencyWorkInfoContainor != null)
        {
            List<LinkDataMailUser> mailuserList = emergencyWorkInfoContainor.getMailUsers();
            
            if(mailuserList != null && mailuserList.size() > 0)
            {
                // The work URL is built once, outside the loop, because it does not depend on the
                // user.
                String workUrl = CommonUtils.getLinkDataWorkUrl(emergencyWorkInfoContainor.getWorkId());
                
                for(LinkDataMailUser mailUser : mailuserList)
                {
                    String errorMessage = StrutsActionPropertyFilesAccessUtil.getMessage(getWorkFileExternalUrlAccessErrorMessage(), mailUser.getLangCode());

                    // This overload turns a single message and a file name into a failure list
                    // instead of reading a `ValidityReport`.
                    List<LinkExternalFileSyncFaliourInfo> emergencyFileValidationInfoList = fileResourceSyncInfoLogic.getLinkExternalFileSyncFaliourList(errorMessage, emergencyDataContainor.getFileResource().getFileName(), mailUser.getLangCode(), mailUser.getUserId());
                    
                    //if report is same that previous one then do not send email
                    if(!emergencyDataContainor.isValidationReportsAreSameAsPrevious(emergencyFileValidationInfoList))
                    {
                        String workName = emergencyWorkInfoContainor.getWorkName(mailUser.getUserId());
                        String subject = StrutsActionPropertyFilesAccessUtil.getMessage(getWorkFileSyncErrorMailSubjects(), mailUser.getLangCode());
                        fileResourceSyncInfoLogic.sendMail(emergencyDataContainor.getFileResource().getFileName(), emergencyDataContainor.getFileResource().getUrl(),  mailUser.getName(),  mailUser.getEmail(), mailUser.getLangCode(), workName, workUrl, subject, emergencyFileValidationInfoList);
                        
                        //add errors to error list
                        emergencyDataContainor.addValidationErrors(emergencyFileValidationInfoList);
                    }
                }
            }
        }
    }
    
    /**
     * Sends the same `validationDetails` to every user without checking previous reports and
     * without storing anything. A user missing from `workNames` gets a null work name, and an
     * empty or null user list sends nothing.
     */
    public void sendEmergencyExternalFileSyncErrorEmail(String fileName ,String url, List<LinkDataMailUser> mailUserList, Map<Long, String> workNames, String workUrl, Map<String, String> mailSubjects, List<LinkExternalFileSyncFaliourInfo> validationDetails)
    {
        if(mailUserList != null && mailUserList.size() > 0)
        {
            for(LinkDataMailUser mailUser : mailUserList)
            {
                String workName = workNames.get(mailUser.getUserId());
                String subject = StrutsActionPropertyFilesAccessUtil.getMessage(mailSubjects, mailUser.getLangCode());
                fileResourceSyncInfoLogic.sendMail(fileName, url,  mailUser.getName(),  mailUser.getEmail(), mailUser.getLangCode(), workName, workUrl, subject, validationDetails);
            }
        }
    }
    
    /**
     * The returned map is looked up by language code through `getMessage`. It is read from the
     * properties on each call.
     */
    public Map<String, String> getWorkFileSyncErrorMailSubjects()
    {
        Map<String, String> mailSubjects = StrutsActionPropertyFilesAccessUtil.getStrutsPropertyValues("emergency.state.file.validation.error.mail.subject");
        
        return mailSubjects;
    }
    
    /**
     * The map holds access-error message text per language rather than mail subjects, despite the
     * local variable's name.
     */
    public Map<String, String> getWorkFileExternalUrlAccessErrorMessage()
    {
        Map<String, String> mailSubjects = StrutsActionPropertyFilesAccessUtil.getStrutsPropertyValues("external.file.sync.error.msg");
        
        return mailSubjects;
    }
}
