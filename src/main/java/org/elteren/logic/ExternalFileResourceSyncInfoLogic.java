package org.elteren.logic;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.riken.database.linkdata.validator.logicalObject.ValidityReport;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.elteren.common.logic.mail.MailLogic;
import org.elteren.emergency.data.util.EmergencyDataAccessor;
import org.elteren.entity.param.WorkId;
import org.elteren.entity.result.LinkExternalFileSyncFaliourInfo;
import org.elteren.entity.result.common.LinkDataMailUser;
import org.elteren.entity.support.velocity.LinkVelocity;
import org.elteren.entity.type.UserMessageType;
import org.elteren.logic.common.UserMessageLogic;
import org.elteren.logic.user.UserLogic;
import org.elteren.logic.user.UserNameLogic;
import org.elteren.service.accessor.db.ExternalFileResourceSyncInfoAccessor;
import org.elteren.service.entity.db.ExternalFileResourceSyncInfo;
import org.elteren.service.entity.db.FileResource;
import org.elteren.service.entity.db.User;
import org.elteren.service.entity.db.Work;
import org.elteren.service.entity.db.WorkName;
import org.elteren.service.entity.file.UserFile;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.param.mail.MailMessage;
import org.elteren.service.entity.type.Language;
import org.elteren.service.entity.type.MailContentType;
import org.elteren.service.entity.type.SyncStatus;
import org.elteren.util.CommonUtils;
import org.elteren.util.StrutsActionPropertyFilesAccessUtil;
import org.elteren.util.VelocityUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ExternalFileResourceSyncInfoLogic {
    private static final Logger LOGGER = Logger.getLogger(ExternalFileResourceSyncInfoLogic.class);

    @Autowired
    private WorkLogic workLogic;

    @Autowired
    private FileLogic fileLogic;

    @Autowired
    private WorkCollaboratorLogic workCollaboratorLogic;

    @Autowired
    private LanguageLogic languageLogic;

    @Autowired
    private MailLogic mailLogic;

    @Autowired
    private UserNameLogic userNameLogic;

    @Autowired
    private WorkNameLogic workNameLogic;

    /**
     * This Logic method saves external file sync information (Errors/Warnings)
     * to table external_file_sync_info
     *
     * @param fileName, file name
     * @param workId, work id
     * @param syncStatus, SyncStatus(WARN, ERROR)
     * @param syncInfoList, list of file sync information
     */
    public void saveExtFileSyncInfo(String fileName, long workId, SyncStatus syncStatus, List<ValidityReport.Report> syncInfoList) {

        // Initialise resource accessor
        ExternalFileResourceSyncInfoAccessor accessor = new ExternalFileResourceSyncInfoAccessor();

        // Loop through the syncInfo and save to db
        for(ValidityReport.Report report: syncInfoList) {
            ExternalFileResourceSyncInfo extFile = new ExternalFileResourceSyncInfo();
            JsonObject jsonObj = new JsonObject();
            jsonObj.addProperty("errcode", report.getCode());
            jsonObj.addProperty("colno", report.getColumnNumber());
            jsonObj.addProperty("lineno", report.getLineNumber());

            extFile.setErrInfo(jsonObj.toString());
            extFile.setFileName(fileName);
            extFile.setSyncStatus(syncStatus);
            extFile.setUpdateDate(new Date());
            extFile.setWorkId(workId);

            accessor.merge(extFile);
        }
    }

    /**
     * This Logic method returns the sync status of file for the given work
     *
     * @param fileName, file name
     * @param workId, work id
     * @return SyncStatus, current sync status for the file(WARN/ERROR/RUN)
     */
    public SyncStatus getSyncStatus(String fileName, long workId) {

      // Retrieve sync information for the file
      List<ExternalFileResourceSyncInfo> extFiles = getFileSyncInfo(fileName, workId);

      // If sync information exists, get the status from the first record
      if(extFiles != null && extFiles.size() > 0) {
        SyncStatus status = extFiles.get(0).getSyncStatus();
        return status;
      }

      return SyncStatus.RUN;
    }

    /**
     * This Logic method returns the file sync info
     *
     * @param fileName, file name
     * @param workId, work id
     * @return List<ExternalFileResourceSyncInfo>, sync information records for the file
     */
    public List<ExternalFileResourceSyncInfo> getFileSyncInfo(String fileName, long workId) {

      // Initialise resource accessor
      ExternalFileResourceSyncInfoAccessor accessor = new ExternalFileResourceSyncInfoAccessor();

      // Sync information list for the file
      List<ExternalFileResourceSyncInfo> extFiles = accessor.findExternalFileResources(fileName, workId, new Index());

      return extFiles;
    }

    /**
     * This Logic method deletes the sync info for the file
     *
     * @param fileName, file name
     * @param workId, work id
     * @param syncStatus, SyncStatus(Warning/Error)
     */
    public boolean deleteFileSyncInfo(String fileName, long workId, SyncStatus syncStatus) {

      // Initialise resource accessor
      ExternalFileResourceSyncInfoAccessor accessor = new ExternalFileResourceSyncInfoAccessor();
      return accessor.delete(fileName, workId, syncStatus);
    }

    /**
     * This Logic method synchronize the external file with its url
     *
     * @param file, file from whichvalidation report to be generated
     */
    public ValidityReport syncFileWithURL(File file) throws MalformedURLException, IOException  {

      FileInputStream fis = new FileInputStream(file);

      ValidityReport report = workLogic.validateUploadFile(file.getName(), fis);

      return report;
    }

    /**
     * This Logic method download file from the external URL
     *
     * @param fileName, file name
     * @param url, file url
     * @throws MalformedURLException
     * @throws IOException
     */
    private File getExternalURLFile(String fileName, String url) throws MalformedURLException, IOException {

      // Create temporary file with the url, so that its data can be stored to the LinkData file system
      String tmpDirPath = FileUtils.getTempDirectoryPath();
      File tmpFile = new File(tmpDirPath + File.separator + fileName);

      // Download the file to the temporary location
      FileUtils.copyURLToFile(new URL(url), tmpFile);

      return tmpFile;
    }


    /**
     * This Logic method synchronize the external file with its url
     *
     * @param mailSubjects, Map<String, String> mail subject based on mail language
     */
    public void syncExternalFileResources(Map<String, String> mailSubjects) throws MalformedURLException {

      LOGGER.info("START -> syncExternalFileResources");

      // Retrieve file list which are not in emergency
      List<FileResource> extFileList = fileLogic.getExternalURLFileList();

      extFileList = EmergencyDataAccessor.getInstance().removeEmeregencyFileResourcesFromAllList(extFileList);

      syncValidateAndSaveExternalFileList(extFileList,false, true, mailSubjects);

      LOGGER.info("END -> syncExternalFileResources");
    }


    /**
     * This Logic method synchronize the external file with its url in emergency case
     *
     * @param fileResource, file resource for which sync is performed
     * @param syncWhenWarning, if set to true then synchronization will perform when sync status id warning
     * @param sendErrorEmail, if set to true then faliour email will be send to the user
     * @param mailSubjects, Map<String, String> mail subject based on mail language
     */
    public ValidityReport syncExternalFileResourcesInEmergencyCase(FileResource fileResource, boolean syncWhenWarning, boolean sendErrorEmail, Map<String, String> mailSubjects) throws MalformedURLException, IOException {

      return syncAndValidateAndSaveExternalFile(fileResource, syncWhenWarning, sendErrorEmail, mailSubjects);
    }

    /**
     * This Logic method synchronize the external file with its url for the given list
     *
     * @param extFileList, list of FileResource object which contains file info
     * @param syncWhenWarning, if set to true then synchronization will perform when sync status id warning
     * @param sendErrorEmail, if set to true then faliour email will be send to the user
     * @param mailSubjects, Map<String, String> mail subject based on mail language
     */
    private ValidityReport syncValidateAndSaveExternalFileList(List<FileResource> extFileList, boolean syncWhenWarning, boolean sendErrorEmail, Map<String, String> mailSubjects) {

      ValidityReport report = null;

      if(extFileList != null && extFileList.size() > 0) {
        for(FileResource fileResource: extFileList) {

          try {

            // Util method for Validate and save external file
            report = syncAndValidateAndSaveExternalFile(fileResource, syncWhenWarning, sendErrorEmail, mailSubjects);
          }
          catch (IOException e) {

            LOGGER.error(e.getMessage(), e);

            // Make own custom messages
            if(sendErrorEmail) {

              // Prepare error mail content
              prepareExternalFileAccessErrorMailAndSend(fileResource, fileResource.getFileName(), mailSubjects);
            }
          }
        }
      }

      return report;
    }


    /**
     * This Logic method synchronize the external file with its url
     *
     * @param fileResource, file resource for which sync is performed
     * @param syncWhenWarning, if set to true then synchronization will perform when sync status id warning
     * @param sendErrorEmail, if set to true then faliour email will be send to the user
     * @param mailSubjects, Map<String, String> mail subject based on mail language
     */
    private ValidityReport syncAndValidateAndSaveExternalFile(FileResource fileResource, boolean syncWhenWarning, boolean sendErrorEmail, Map<String, String> mailSubjects) throws MalformedURLException, IOException {

      ValidityReport report = null;
      LOGGER.info("syncExternalFileResources -> WORKID : "+fileResource.getWorkId()+", FILENAME : "+fileResource.getFileName());

      // Delete previous sync information for file
      // First get previous sync info
      SyncStatus status = getSyncStatus(fileResource.getFileName(), fileResource.getWorkId());

      // Delete previous error records from external_file_sync_info before sync
      if(status == SyncStatus.RUN || status == SyncStatus.ERROR || (status == SyncStatus.WARN && syncWhenWarning)) {

        deleteFileSyncInfo(fileResource.getFileName(), fileResource.getWorkId(), SyncStatus.ERROR);

        // If syncWhenWarning is set to true then older warning information from external_file_sync_info will be deleted before sync
        if(status == SyncStatus.WARN && syncWhenWarning) {
          deleteFileSyncInfo(fileResource.getFileName(), fileResource.getWorkId(), SyncStatus.WARN);
        }

        // Sync external file
        report = syncFile(fileResource.getWorkId(), fileResource.getFileName(), fileResource.getUrl(),
                            fileResource.getLicense(), fileResource.getCreatorId(), false);

        if(report != null && !report.isValid() && report.getReportList().size() > 0) {

          // Save sync(WARN/ERROR) information to external_file_sync_info
          saveFileWarnOrErrInfo(fileResource.getFileName(), fileResource.getWorkId(), report.isValid(), report.getReportList());

          // Add user messages for work related users
          saveWarnOrErrInfoToUserMessages(fileResource.getWorkId(), fileResource.getFileName());

          // Send error mail to work collaborators
          if(sendErrorEmail) {
            prepareExternalFileSyncErrorMailAndSend(fileResource, report, mailSubjects);
          }
        }
      }

      return report;
    }

    /**
     * This Logic method prepare both english and japenese mail for sending errors while the validation of external files
     *
     * @param fileResource, which file resource for which sync is made
     * @param validityReport, validation report
     * @param mailSubjects, Map<String, String> mail subject based on mail language
     */
    private void prepareExternalFileSyncErrorMailAndSend(FileResource fileResource, ValidityReport validityReport, Map<String, String> mailSubjects) {

      if(fileResource != null) {

          // Get mail user list
          List<LinkDataMailUser> mailUsers = getMailUserList(fileResource.getWorkId());

          // Send email
          if(mailUsers != null && mailUsers.size() > 0) {

              // Get work names
              List<WorkName> workNames = workNameLogic.getWorkNamesById(fileResource.getWorkId());

              // Get work name and mail subject and validation information for current language
              for(LinkDataMailUser mailUser: mailUsers) {

                  String workName = workNameLogic.getWorkName(workNames, mailUser.getLangCode());
                  String mailSubject = "";

                  if(mailSubjects != null && mailSubjects.size() > 0) {
                      mailSubject = mailSubjects.get(mailUser.getLangCode());
                  }

                  // Check whether validation details are present
                  List<LinkExternalFileSyncFaliourInfo> validationDetails = getLinkExternalFileSyncFaliourList(validityReport, mailUser.getLangCode(), mailUser.getUserId());
                  if(validationDetails != null && validationDetails.size() > 0) {

                      String workUrl = CommonUtils.getLinkDataWorkUrl(fileResource.getWorkId());
                      sendMail(fileResource.getFileName(), fileResource.getUrl(), mailUser.getName(), mailUser.getEmail(), mailUser.getLangCode(), workName, workUrl, mailSubject, validationDetails);
                  }
              }
          }
      }
    }

    /**
     * This Logic method prepare both english and japenese mail for sending errors while the file could not be synchronized
     *
     * @param fileResource, which file resource for which sync is made
     * @param fileName, file name
     * @param mailSubjects, Map<String, String> mail subject based on mail language
     */
    private void prepareExternalFileAccessErrorMailAndSend(FileResource fileResource, String fileName, Map<String, String> mailSubjects) {

        if(fileResource != null) {

            // Get mail user list
            List<LinkDataMailUser> mailUsers = getMailUserList(fileResource.getWorkId());

            // Send email
            if(mailUsers != null && mailUsers.size() > 0) {

                // Get work names
                List<WorkName> workNames = workNameLogic.getWorkNamesById(fileResource.getWorkId());

                // Get error message for current language
                Map<String, String> messages = StrutsActionPropertyFilesAccessUtil.getStrutsPropertyValues("external.file.sync.error.msg");

                for(LinkDataMailUser mailUser: mailUsers) {

                    String workName = workNameLogic.getWorkName(workNames, mailUser.getLangCode());
                    String mailSubject = StrutsActionPropertyFilesAccessUtil.getMessage(mailSubjects, mailUser.getLangCode());
                    String message = StrutsActionPropertyFilesAccessUtil.getMessage(messages, mailUser.getLangCode());

                    List<LinkExternalFileSyncFaliourInfo> validationDetails = getLinkExternalFileSyncFaliourList(message, fileName, mailUser.getLangCode(), mailUser.getUserId());

                    // Construct work url
                    String workUrl = CommonUtils.getLinkDataWorkUrl(fileResource.getWorkId());
                    sendMail(fileResource.getFileName(), fileResource.getUrl(), mailUser.getName(), mailUser.getEmail(), mailUser.getLangCode(), workName, workUrl, mailSubject, validationDetails);
                }
            }
        }
    }

    /**
     * This Logic method returns the list of work collaborator to whom mail had to be send
     *
     * @param workId, work id
     * @return List<LinkDataMailUser>, list of work collaborator
     */
    private List<LinkDataMailUser> getMailUserList(long workId) {

        List<LinkDataMailUser> mailUsers = null;

      // Retrieve collaborator user id list
        List<Long> collaboratorUserids = workCollaboratorLogic.getCollaboratorIdListByWotkId(workId);

        if(collaboratorUserids != null && collaboratorUserids.size() > 0) {

            mailUsers = new ArrayList<LinkDataMailUser>();

            for(Long userId : collaboratorUserids) {

                // Get user information
                User user = UserLogic.getUserById(userId);

                if(user != null) {

                    String userName  = userNameLogic.getUserName(userId, user.getLangCode());

                    mailUsers.add(new LinkDataMailUser(user.getId(), userName, user.getMail(), user.getLangCode()));
                }
            }
        }

        return mailUsers;
    }

    /**
     * This Logic method send mail to user by its user language
     *
     * @param fileName, file name
     * @param url, external file url
     * @param receiverName, receiver name
     * @param email, receiver mail address
     * @param langCode, language code
     * @param workName, work name
     * @param workUrl, work url
     * @param mailSubject, mail subject
     * @param validationDetails, sync failure details
     */
    public void sendMail(String fileName, String url, String receiverName, String email, String langCode, String workName, String workUrl, String mailSubject, List<LinkExternalFileSyncFaliourInfo> validationDetails ) {

        MailMessage mailMessage = new MailMessage();

        // Prepare email content
        LinkVelocity linkVelocity = VelocityUtil.getExternalWorkFileSyncMessageContext(fileName, url, receiverName, validationDetails, langCode, workName, workUrl);

        mailMessage.setText(linkVelocity.getText());
        // Set email details
        mailMessage.setSentDate(new Date());
        mailMessage.setReceiverList(MailLogic.getReceiverList(receiverName, email));
        mailMessage.setSubject(mailSubject);

        // Sending email to the user
        mailLogic.send(mailMessage, MailContentType.TEXT_HTML);
    }

    /**
     * This Logic method fills the emergency information from velidation report
     *
     * @param validityReport, validation report
     * @param langCode, language code
     * @param userId, user id
     * @return List<LinkExternalFileSyncFaliourInfo>
     */
    public List<LinkExternalFileSyncFaliourInfo> getLinkExternalFileSyncFaliourList(ValidityReport validityReport, String langCode, long userId) {

        List<LinkExternalFileSyncFaliourInfo> emergencyValidatorList = null;

        if(validityReport != null && !validityReport.isValid() && validityReport.getReportList().size() > 0) {

            // Get validation report from validity report object
            List<ValidityReport.Report> reports = validityReport.getReportList();

            emergencyValidatorList = new ArrayList<LinkExternalFileSyncFaliourInfo>();

            for(ValidityReport.Report report: reports) {

                // Instantiate LinkExternalFileSyncFaliourInfo object
                LinkExternalFileSyncFaliourInfo fileValidationInfo = new LinkExternalFileSyncFaliourInfo();

                // Set values to attributes
                fileValidationInfo.setCode(report.getCode());
                fileValidationInfo.setColumnNo(report.getColumnNumber());
                fileValidationInfo.setFileName(report.getFileName());
                fileValidationInfo.setLineNo(report.getLineNumber());
                fileValidationInfo.setLangCode(langCode);
                fileValidationInfo.setUserId(userId);

                emergencyValidatorList.add(fileValidationInfo);
            }

        }

        return emergencyValidatorList;
    }


    /**
     * This Logic method fills the emergency information
     *
     * @param message, custom failure message
     * @param fileName, file name
     * @param langCode, language code
     * @param userId, user id
     * @return List<LinkExternalFileSyncFaliourInfo>
     */
    public List<LinkExternalFileSyncFaliourInfo> getLinkExternalFileSyncFaliourList(String message, String fileName, String langCode, long userId) {

        List<LinkExternalFileSyncFaliourInfo> emergencyValidatorList = new ArrayList<LinkExternalFileSyncFaliourInfo>();

        LinkExternalFileSyncFaliourInfo faliourInfo = new LinkExternalFileSyncFaliourInfo();

        faliourInfo.setCode(111);
        faliourInfo.setFileName(fileName);
        faliourInfo.setCustomMessage(message);
        faliourInfo.setUserId(userId);

        emergencyValidatorList.add(faliourInfo);

        return emergencyValidatorList;
    }

    /**
     * This Logic method does the warning file synchronization
     *
     * @param fileName, file name
     * @param workId, work id
     * @return SyncStatus
     */
    public SyncStatus syncExternalFileResourcesWithWarnings(String fileName, long workId) throws MalformedURLException, IOException {

      SyncStatus syncStatus = null;

      // Sync external file
      ValidityReport report = null;

      // Delete existing warnings for the file
      deleteFileSyncInfo(fileName, workId, SyncStatus.WARN);

      // Collect file resource object from database
      FileResource fileResource = fileLogic.getExternalFileResource(fileName, workId);

      report = syncFile(workId, fileResource.getFileName(), fileResource.getUrl(),
                        fileResource.getLicense(), fileResource.getCreatorId(), true);

      if(report.getReportList().size() > 0 && !report.isValid()) {

        // Save sync information to external_file_sync_info
        syncStatus = saveFileWarnOrErrInfo(fileResource.getFileName(), fileResource.getWorkId(), report.isValid(), report.getReportList());
      }

      return syncStatus;
    }

    /**
     * This Logic method saves both the warnings and errors to external_file_sync_info
     *
     * @param fileName, file name
     * @param workId, work id
     * @param isReportValid, validity of report
     * @param infoList, information list
     * @return SyncStatus
     */
    private SyncStatus saveFileWarnOrErrInfo(String fileName, long workId, boolean isReportValid, List<ValidityReport.Report> infoList) {

      SyncStatus syncStatus = null;

      // Save sync warning and error information to external_file_sync_info
      // Save Errors
      if(!isReportValid) {
        syncStatus = SyncStatus.ERROR;
      }
      else {
        syncStatus = SyncStatus.WARN;
      }

      // Save status to external_file_sync_info
      saveExtFileSyncInfo(fileName, workId, syncStatus, infoList);

      return syncStatus;
    }


  /**
   * This Logic method will check validation and create file if validation is successful
   *
   * @param workId, work id
   * @param fileName, file name
   * @param url, external file url
   * @param license, file license
   * @param creatorId, creator user id
   * @param isForceSync, force synchronization flag if its true then update work with warnings
   * @throws MalformedURLException
   * @throws IOException
   */
  private ValidityReport syncFile(long workId, String fileName, String url, String license, long creatorId, boolean isForceSync) throws MalformedURLException, IOException {

    // Create temporary file with the url, so that its data can be stored to the LinkData file system
    File tmpFile = getExternalURLFile(fileName, url);

    // Get validation report of the file
    ValidityReport report = syncFileWithURL(tmpFile);

    // Create files in the LinkData repository only when there is no report, or when forced and the report is valid
    if(report.getReportList().size() == 0  || (isForceSync && report.isValid())) {

      UserFile sourceFile = fileLogic.createNewUserFile(creatorId, fileName, tmpFile);

      // Call synchronization logic
      WorkId objWorkId = new WorkId(workId);
      workLogic.syncWorkExternalFiles(objWorkId, fileName, license, sourceFile);

    }

    return report;
  }

    /**
     * This Logic method saves warning and errors to UserMessages
     *
     * @param workId, work id
     * @param fileName, file name
     */
    private void saveWarnOrErrInfoToUserMessages(long workId, String fileName) {

      Work work = workLogic.getWorkById(workId);

      // Get Work related collaboraters
      List<Long> userids = getWorkRelatedUserids(work);

      // Prepare arguments
      List<String> paras = new ArrayList<String>();

      Language language = Language.getLanguage("en");

      paras.add(fileName);
      paras.add(languageLogic.getWorkNameByWorkId(workId, language));
      paras.add(CommonUtils.getDateStringByDate(new Date()));

      // Adding messages to UserMessages object
      UserMessageLogic.addUserMessagesForSyncFaliours(UserMessageType.EXTFILE_SYNC_FAILURE, userids , paras);
    }

  /**
   * This Logic method returns the involved user ids in the work
   *
   * @param work, Work object
   */
  private List<Long> getWorkRelatedUserids(Work work) {

    List<Long> userIds = new ArrayList<Long>();

    // Retrieve collaborator user id list
    List<Long> collaboratorUserids = workCollaboratorLogic.getCollaboratorIdListByWotkId(work.getId());

    Set<Long> nonDuplicateUSerIds = new HashSet<Long>();

    nonDuplicateUSerIds.addAll(collaboratorUserids);

    // Add creator id to the user list
    nonDuplicateUSerIds.add(work.getCreatorId());

    // Converting to list
    Iterator<Long> it = nonDuplicateUSerIds.iterator();
    while(it.hasNext()) {
        userIds.add(it.next());
    }
    return userIds;
  }

}
