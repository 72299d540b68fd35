/*
 * Builds API-facing LinkWork views of works for the consumer endpoints, using the helpers
 * inherited from WorkLogic. Each public method first finds work ids or Work rows through an
 * accessor or another logic bean. The query used depends on who is asking: an anonymous viewer,
 * another user or the owner. The rows then go to getLinkWorkListByWorkListWithOutUserInfo, which
 * converts each one through getLinkWorkByWorkWithOutUserInfo and drops entries not marked
 * available. The requestEntityParts list decides which optional parts are loaded per work (names,
 * descriptions, preferences, collaborators, file formats), and several id-based lookups add tags
 * afterwards with setWorksTags.
 */
package org.elteren.logic.consumer.api;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.elteren.common.consumer.api.helper.ConsumerRequestEntityPart;
import org.elteren.entity.param.WorkId;
import org.elteren.entity.result.LinkCollaborator;
import org.elteren.entity.result.LinkUser;
import org.elteren.entity.result.LinkWork;
import org.elteren.entity.result.LinkWorkDomain;
import org.elteren.entity.result.LinkWorkFile;
import org.elteren.entity.support.domain.LinkDomain;
import org.elteren.logic.WorkLogic;
import org.elteren.service.accessor.db.ApplicationWorkFileAccessor;
import org.elteren.service.accessor.db.UserFollowAccessor;
import org.elteren.service.accessor.db.WorkAccessor;
import org.elteren.service.accessor.db.WorkDomainAccessor;
import org.elteren.service.accessor.db.WorkPreferenceAccessor;
import org.elteren.service.accessor.db.WorkUserAccessor;
import org.elteren.service.entity.db.Work;
import org.elteren.service.entity.db.WorkDomain;
import org.elteren.service.entity.db.WorkPreference;
import org.elteren.service.entity.db.WorkTag;
import org.elteren.service.entity.db.WorkUser;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.FileType;
import org.elteren.service.entity.type.PreferenceType;
import org.elteren.service.entity.type.SecurityLevel;
import org.elteren.service.entity.type.SortOrder;
import org.elteren.service.entity.type.WorkDomainStatus;
import org.elteren.util.CommonUtilAccessor;
import org.elteren.util.DomainUtils;
import org.springframework.stereotype.Component;

/**
 * This class implements the business logic layer methods for the API
 * to retrieve works data from the database
 *
 */
@Component
public class WorkConsumerApiLogic extends WorkLogic {

  /**
   * Returns null, not an empty list, when workIds is null or empty, so callers must null-check.
   * Otherwise the accessor filters the ids by security level, domain, sort and paging. The rows
   * become LinkWork objects, and each work's tags are attached in a second pass.
   */
  public List<LinkWork> getWorkListByItsIds(List<Long> workIds, SecurityLevel sequrityLevel,
      List<ConsumerRequestEntityPart> requestEntityParts, String sortField,
      SortOrder sortOrder, String domainId, Index index) {
    List<LinkWork> linkWorkList = null;
    if (workIds != null && workIds.size() > 0) {
      List<Work> workList = getWorkAccessor().findWorkListByworkIdList(workIds, sequrityLevel,
                                                                       sortField, sortOrder, index, domainId);
      linkWorkList = getLinkWorkListByWorkListWithOutUserInfo(workList, domainId, requestEntityParts);
      linkWorkList = setWorksTags(linkWorkList);
    }
    return linkWorkList;
  }

  /**
   * Same flow as the overload above, but no security-level filter is passed to the accessor. It
   * also returns null for a null or empty id list.
   */
  public List<LinkWork> getWorkListByItsIds(List<Long> workIds, List<ConsumerRequestEntityPart> requestEntityParts,
      String sortField, SortOrder sortOrder,
      String domainId, Index index) {
    List<LinkWork> linkWorkList = null;
    if (workIds != null && workIds.size() > 0) {
      List<Work> workList = getWorkAccessor().findWorkListByworkIdList(workIds, sortField, sortOrder, index, domainId);
      linkWorkList = getLinkWorkListByWorkListWithOutUserInfo(workList, domainId, requestEntityParts);
      linkWorkList = setWorksTags(linkWorkList);
    }
    return linkWorkList;
  }
  
  public List<LinkWork> getLinkWorkListByCityId(long cityId, SecurityLevel sequrityLevel,
      List<ConsumerRequestEntityPart> requestEntityParts, String sortField,
      SortOrder order, String domainId, Index index) {
    // City tags are read with a fresh default Index, so every tag for the city is gathered. The
    // caller's index pages only the final work query.
    List<WorkTag> workTags = workTagLogic.getWorkTagListByCityTagId(cityId, SortOrder.ASCENDING, new Index());
    if (workTags != null && workTags.size() > 0) {
      List<Long> workIds = new ArrayList<Long>();
      for (WorkTag workTag : workTags) {
        workIds.add(workTag.getWorkId());
      }
      List<Work> workList = getWorkAccessor().findWorkListByworkIdList(workIds, sequrityLevel,
                                                                       sortField, order, index, domainId);
      List<LinkWork> linkWorkList = getLinkWorkListByWorkListWithOutUserInfo(workList, domainId, requestEntityParts);
      linkWorkList = setWorksTags(linkWorkList);
      return linkWorkList;
    }
    // A city with no tags yields null rather than an empty list.
    return null;
  }
  
  /**
   * The accessor query checks the creator against the login user. Unlike the id-based lookups,
   * this method attaches no tags to the result.
   */
  public List<LinkWork> getCreatedWorkListByUserId(Long creatorId, Long loginUserId,
      List<ConsumerRequestEntityPart> requestEntityParts,
      String sortField, SortOrder sortOrder, Index index, String domainId) {
    WorkAccessor workAccessor=getWorkAccessor();
    List<Work> workList=workAccessor.getAuthorizedWorkListByUser(
        creatorId, loginUserId, sortField, sortOrder, index, domainId);
    return getLinkWorkListByWorkListWithOutUserInfo(workList, domainId, requestEntityParts);
  }
  
  public List<LinkWork> getCollaboratedWorkList(long userId, long loginUserId, String domainId,
      List<ConsumerRequestEntityPart> requestEntityParts) {
    List<LinkWork> list = new ArrayList<LinkWork>();
    List<WorkUser> workUserList = workCollaboratorLogic.getWorkListByUserId(userId);
    // Each collaboration row triggers a separate lookup of its work within the domain. Rows whose
    // work is not found are skipped, and so are works the user created. Only works the user joined
    // as a collaborator remain.
    for(WorkUser workUser: workUserList) {
      Work work = getWorkById(workUser.getWork().getId(), domainId);
      if(work != null && work.getCreatorId() != userId) {
        LinkWork linkWork = getLinkWorkByWorkWithOutUserInfo(work, domainId, requestEntityParts);
        // A user viewing their own profile sees every collaborated work. Anyone else sees only the
        // works whose converted LinkWork reports public.
        if(loginUserId == userId) {
          list.add(linkWork);
        } else {
          if(linkWork.isPublic())
            list.add(linkWork);
        }
      }
    }
    return list;
  }
  
  public List<LinkWork> getPreferWorkLikeList(long userId, long loginUserId, SecurityLevel securityLevel, 
      List<ConsumerRequestEntityPart> requestEntityParts, String sortOption, SortOrder sortOrder,
      Index index, String domainId) {
    
    List<Work> workList = null;
        
    // Three cases choose the accessor overload. An anonymous viewer (id 0) gets only public works
    // with an accepted domain status. Another logged-in user gets the same filters plus their own
    // id. The owner gets the query without those filters.
    if(loginUserId == 0) {
      workList = getWorkAccessor().getUserPreferredWorkList(userId, SecurityLevel.PUBLIC, 
          sortOption, sortOrder, index,domainId, WorkDomainStatus.ACCEPT);
    } else if(userId != loginUserId) {
      workList = getWorkAccessor().getUserPreferredWorkList(userId, loginUserId, SecurityLevel.PUBLIC, 
          sortOption, sortOrder, index,domainId, WorkDomainStatus.ACCEPT);
    } else {
      workList = getWorkAccessor().getUserPreferredWorkList(userId, sortOption, sortOrder, index,domainId);
    }
    List<LinkWork> linkWorkList = getLinkWorkListByWorkListWithOutUserInfo(workList, domainId, 
        requestEntityParts);
    return linkWorkList;
  }
  
  /**
   * Count counterpart of getPreferWorkLikeList, with the same three viewer cases, so a page total
   * matches the listed works.
   */
  public int getUserPreferredWorksCount(long userId, long loginUserId, SecurityLevel securityLevel, String domainId) {
    
    if(loginUserId == 0) {
      return getWorkAccessor().getUserPreferredWorkListCount(userId, SecurityLevel.PUBLIC, 
          domainId, WorkDomainStatus.ACCEPT);
    } else if(userId != loginUserId) {
      return getWorkAccessor().getUserPreferredWorkListCount(userId, loginUserId, 
          SecurityLevel.PUBLIC, domainId, WorkDomainStatus.ACCEPT);
    } else {
      return getWorkAccessor().getUserPreferredWorkListCount(userId, domainId);
    }
    
  }
  
  public List<LinkWork> getCreatedCollaboratedWorkList(Long creatorId, Long loginUserId,
      List<ConsumerRequestEntityPart> requestEntityParts,
      String sortField, SortOrder sortOrder, Index index, String domainId) {

    List<Work> workList = null;
    // The null check must run before the comparison with 0, because unboxing a null Long throws.
    // longValue() is used below because != on two Long objects compares references: two separately
    // boxed values of 1000 would count as different under !=.
    if (loginUserId == null || loginUserId == 0) {
      workList = getWorkAccessor().getCollaboratedAndCreatedWorkList(
          creatorId, SecurityLevel.PUBLIC, sortField, sortOrder, index, domainId, WorkDomainStatus.ACCEPT);
    } else if (creatorId.longValue() != loginUserId.longValue()) {
      workList = getWorkAccessor().getCollaboratedAndCreatedWorkList(
          creatorId, loginUserId, SecurityLevel.PUBLIC, sortField, sortOrder, index, domainId, WorkDomainStatus.ACCEPT);
    } else {
      workList = getWorkAccessor().getCollaboratedAndCreatedWorkList(creatorId, sortField, sortOrder, index, domainId);
    }
    return getLinkWorkListByWorkListWithOutUserInfo(workList, domainId, requestEntityParts);
  }
  
  /**
   * Uses the same viewer cases as getCreatedCollaboratedWorkList, so this count matches that list.
   */
  public int getCreatedCollaboratedWorkListCount(Long creatorId, Long loginUserId, String domainId) {
    if(loginUserId == null || loginUserId == 0) {
      return getWorkAccessor().getCollaboratedAndCreatedWorkListCount(
          creatorId, SecurityLevel.PUBLIC, domainId, WorkDomainStatus.ACCEPT);
    } else if (creatorId.longValue() != loginUserId.longValue()) {
      return getWorkAccessor().getCollaboratedAndCreatedWorkListCount(
          creatorId, loginUserId, SecurityLevel.PUBLIC, domainId, WorkDomainStatus.ACCEPT);
    } else {
      return getWorkAccessor().getCollaboratedAndCreatedWorkListCount(creatorId, domainId);
    }
  }
  
  public List<LinkWork> getFollowingUsersWorkList(long userId, List<ConsumerRequestEntityPart> requestEntityParts,
      String sortField, SortOrder sortOrder,
      Index index, String domainId) {
    // These accessors are created fresh on each call instead of coming from the inherited getters.
    UserFollowAccessor userFollowAccessor = new UserFollowAccessor();
    WorkPreferenceAccessor workPreferenceAccessor = new WorkPreferenceAccessor();
    WorkAccessor workAccessor = new WorkAccessor();
    WorkUserAccessor workUserAccessor = new WorkUserAccessor();
    
    //get the following user ids
    List<Long> followingUserList = 
        userFollowAccessor.findFollowingIdsByFollowerUserId(userId, new Index());
    // The three id queries run only if the user follows at least one person.
    if(followingUserList.size() > 0) {
      //get all the preferred work ids of these users 
      Set<Long> workIdList = new HashSet<Long>();
      // A HashSet merges the three id sources. For example, work 7 reached through two followers,
      // once as a liked work and once as a collaboration, is fetched only once.
      workIdList.addAll(workPreferenceAccessor.findWorkIdListByUserId(followingUserList, new Index()));
      
      //get all the public works of these users 
      workIdList.addAll(workAccessor.findWorkIdListByUserId(followingUserList, SecurityLevel.PUBLIC, 
                                                            new Index(), domainId));
      
      //get all the work ids that these users collaborated on 
      workIdList.addAll(workUserAccessor.findByUserId(followingUserList));
      
      //get the work list
      List<Work> workList = workAccessor.findWorkListByworkIdList(new ArrayList<Long>(workIdList), 
                                                                  SecurityLevel.PUBLIC, sortField, sortOrder, index, domainId);
      // The preference and collaborator id queries take no level or domain. The work fetch just
      // above applies PUBLIC and the domain to every gathered id, so non-public or out-of-domain
      // works drop out there.
      return getLinkWorkListByWorkListWithOutUserInfo(workList, domainId, requestEntityParts);
    }
    
    // Returns null when the user follows nobody.
    return null;
  }
  
  /**
   * Set the files to LinkWork object.
   * 
   * @param linkWork       the linked work for files will add to
   * @param requestEntityParts the configuration for part of the linked entity 
   * @return               a linked work with the file information
   */
  private LinkWork setWorksFiles(LinkWork linkWork, List<ConsumerRequestEntityPart> requestEntityParts) {
    // A null linkWork is returned unchanged. Otherwise the numeric id is read back from the formal
    // id string set by the converter. Each requested format is then appended in a fixed order:
    // HTML, KML, RDF JSON, RDF XML, Turtle.
    if (linkWork != null) {
      long workId = WorkId.createWorkId(linkWork.getWorkId()).getId();
      List<LinkWorkFile> allFiles = new ArrayList<LinkWorkFile>();
      
      if (requestEntityParts.contains(ConsumerRequestEntityPart.WORK_FILES_HTML)) {
        List<LinkWorkFile> fileList = getTripleFiles(workId, FileType.HTML);
        if(fileList != null && fileList.size() > 0) 
          allFiles.addAll(fileList);
      }
      
      if (requestEntityParts.contains(ConsumerRequestEntityPart.WORK_FILES_KML)) {
        List<LinkWorkFile> fileList = getTripleFiles(workId, FileType.KML);
        if(fileList != null && fileList.size() > 0) 
          allFiles.addAll(fileList);
      }
      
      if (requestEntityParts.contains(ConsumerRequestEntityPart.WORK_FILES_RDF_JSON)) {
        List<LinkWorkFile> fileList = getTripleFiles(workId, FileType.JSON);
        if(fileList != null && fileList.size() > 0) 
          allFiles.addAll(fileList);
      }
      
      if (requestEntityParts.contains(ConsumerRequestEntityPart.WORK_FILES_RDF_XML)) {
        List<LinkWorkFile> fileList = getTripleFiles(workId, FileType.XML);
        if(fileList != null && fileList.size() > 0) 
          allFiles.addAll(fileList);
      }
      
      if (requestEntityParts.contains(ConsumerRequestEntityPart.WORK_FILES_TURTLE)) {
        List<LinkWorkFile> fileList = getTripleFiles(workId, FileType.TURTLE);
        if(fileList != null && fileList.size() > 0) 
          allFiles.addAll(fileList);
      }
      
      // The list is set even when it is empty, so a work with no requested formats carries an
      // empty file list.
      linkWork.setFileList(allFiles);
    }
    
    return linkWork;
  }
  
  public List<LinkWork> getLinkWorkListByAppIds(List<Long> appIds, 
      List<ConsumerRequestEntityPart> requestEntityParts, String sortField,
      SortOrder sortOrder,
      String domain, Index index) {
    
    // The caller's index pages this app-to-work id lookup and is passed again to the work query
    // below.
    List<Long> workIds = getApplicationWorkFileAccessor().getWorkIdListByAppIds(appIds, index);
    
    if(workIds != null && workIds.size() > 0) {
      List<LinkWork> linkWorkList = getWorkListByItsIds(workIds, requestEntityParts, sortField, sortOrder,
          domain, index);
      
      return linkWorkList;
    }
    
    // Returns null when no work is linked to the given apps.
    return null;
  }
  
  /*
   * get all the tags of each work based on its ID and add them to the work
   */
  private List<LinkWork> setWorksTags(List<LinkWork> linkWorkList) {
    // Changes each LinkWork in place and returns the same list. Null or empty input passes through
    // untouched. One tag query runs per work.
    if (linkWorkList != null && linkWorkList.size() > 0) {
      for (LinkWork linkWork : linkWorkList) {
        long workId = WorkId.createWorkId(linkWork.getWorkId()).getId();
        linkWork.setTagList(tagLogic.getDetailedJsonLinkTagListByWorkId(workId));
      }
    }
    return linkWorkList;
  }
  
  /**
   * The input list must be non-null. Placeholders built for a null row never get the available
   * flag, so they are filtered out here. Every real row is marked available by the converter and
   * kept.
   */
  private List<LinkWork> getLinkWorkListByWorkListWithOutUserInfo(List<Work> workList, String domainId,
      List<ConsumerRequestEntityPart> requestEntityParts) {
    List<LinkWork> result = new ArrayList<LinkWork>();
    for (Work work : workList) {
      LinkWork linkWork = getLinkWorkByWorkWithOutUserInfo(work, domainId, requestEntityParts);
      if(linkWork.isAvailable()) {
        result.add(linkWork);
      }
    }
    return result;
  }
  
  /**
   * Builds a user reference that holds only the id, with no profile lookup.
   */
  private LinkUser getLinkUserWithUserId(long userId) {
    LinkUser linkUser = new LinkUser();
    linkUser.setUserId(userId);
    return linkUser;
  }
  
  /**
   * get the linked work from work data
   * 
   * @param work                the work from database
   * @param domainId            the domain Id
   * @param requestEntityParts  the configuration for part of the linked entity 
   * @return                    a linked work
   */
  private LinkWork getLinkWorkByWorkWithOutUserInfo(Work work, String domainId,
      List<ConsumerRequestEntityPart> requestEntityParts) {
    
    LinkWork linkWork = new LinkWork();

    WorkId workId = null;
    // A null work yields a placeholder with id 0. If someone is logged in, that user is fetched as
    // the creator. When a domain is given, one private domain entry is attached. This path returns
    // before the available flag is set.
    if (work == null) {
      workId = new WorkId(0l);
      linkWork.setWorkId(workId.getFormalId());
      if (CommonUtilAccessor.getLinkDataLoginLogic().isUserLogin()) {
        LinkUser linkUser = userCommonLogic.getUserByUserId(
            CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser().getId());  
        linkWork.setCreator(linkUser);
      }
      
      if(StringUtils.isNotBlank(domainId)) {
        LinkDomain linkDomain  = DomainUtils.getLinkDomainById(domainId);
        LinkWorkDomain linkWorkDomain = new LinkWorkDomain();
        linkWorkDomain.setLinkDomain(linkDomain);
        linkWorkDomain.setLevel(SecurityLevel.PRIVATE);
        linkWorkDomain.setDomain(linkDomain.getId());
        linkWorkDomain.setPriority(linkDomain.getPriority());
        List<LinkWorkDomain> linkWorkDomainList = new ArrayList<LinkWorkDomain>();
        linkWorkDomainList.add(linkWorkDomain);
        linkWork.setDomainList(linkWorkDomainList);
      }
      
      return linkWork;
    } else {
      workId = new WorkId(work.getId());
      linkWork.setWorkId(workId.getFormalId());
    }

    // Optional parts load only when requested in requestEntityParts. Names and descriptions come
    // as language lists, and the stored value is passed along to that lookup.
    if (requestEntityParts.contains(ConsumerRequestEntityPart.WORK_NAME)) {
      linkWork.setNameList(
          languageLogic.getWorkNameListByWorkId(workId.getId(), work.getName()));
    }

    if (requestEntityParts.contains(ConsumerRequestEntityPart.WORK_DESCRIPTION)) {
      linkWork.setDescriptionList(
          languageLogic.getWorkDescriptionListByWorkId(workId.getId(), work.getDescription()));
    }

    linkWork.setLicenseId(work.getLicenseId());
    
    linkWork.setDownloadCount(work.getDownloadCount());
    
    linkWork.setInstanceCount(work.getInstanceCount());
    
    linkWork.setLinkCount(work.getInstanceCount());
    
    linkWork.setAppCount(work.getAppCount());
    
    linkWork.setIdeaCount(work.getIdeaCount());
    
    linkWork.setLikeCount(work.getLikeCount());
    
    // The login user's like and unlike flags both come from one preference lookup for this work.
    if(requestEntityParts.contains(ConsumerRequestEntityPart.WORK_USER_PREFERENCE)) {
      WorkPreference workPreference = getWorkPreference(workId);
      linkWork.setUserLike(getLoginUserPreferenceToWork(
          workPreference, PreferenceType.LIKE));
      linkWork.setUserUnlike(getLoginUserPreferenceToWork(
          workPreference, PreferenceType.UNLIKE));
    }
    
    linkWork.setUnlikeCount(work.getUnlikeCount());
    
    linkWork.setPopularity(work.getPopularity());
    
    linkWork.setLod(work.isLod());
        
    // Security level and domain details are set only when a domain id is given and the work has a
    // row for that domain; otherwise they stay unset.
    if(StringUtils.isNotBlank(domainId)) {
      WorkDomainAccessor workDomainAccessor = new WorkDomainAccessor();
      WorkDomain workDomain = workDomainAccessor.findByWorkIdAndDomain(workId.getId(), domainId);
      if(workDomain != null) {
        linkWork.setSecurityLevel(workDomain.getSecurityLevel());
        linkWork.setDomain(workDomainLogic.getLinkWorkDomainByWorkDomain(workId.getId(), workDomain));
      }
    }
    
    // The creator and updater are id-only users, in line with this path leaving out user details.
    linkWork.setCreator(this.getLinkUserWithUserId(work.getCreatorId()));

    linkWork.setCreateDate(work.getCreateDate());
    
    if(work.getCreatorId() == work.getUpdaterId()) {
      linkWork.setUpdater(this.getLinkUserWithUserId(work.getCreatorId()));
    } else {
      linkWork.setUpdater(this.getLinkUserWithUserId(work.getUpdaterId()));
    }
    
    // Collaborators are added as ids only, and only when requested.
    if (requestEntityParts.contains(ConsumerRequestEntityPart.WORK_COLLABORATORS)) {
      setWorkCollaboratorIdsOnly(linkWork);
    }

    linkWork.setUpdateDate(work.getUpdateDate());
    
    linkWork.setDeleteFlag(work.getDeleteFlag());
    
    // Only this path sets available. getLinkWorkListByWorkListWithOutUserInfo relies on that flag
    // to tell real works from placeholders.
    linkWork.setAvailable(true);
    
    //get files for the work
    setWorksFiles(linkWork, requestEntityParts);

    return linkWork;
  }
  
  /** 
   * get the collaborators for the work
   * 
   * @param linkWork        the work to add the collaborators
   */
  private void setWorkCollaboratorIdsOnly(LinkWork linkWork) {
    // Reads the numeric id back from the formal id. The collaborator list is left unset when the
    // work has no collaborators.
    if (linkWork != null) {
      WorkId workId = WorkId.createWorkId(linkWork.getWorkId());
      List<WorkUser> workUserList = workCollaboratorLogic.getWorkUserListByWorkId(workId.getId());
      if(workUserList != null && workUserList.size() > 0) {
        List<LinkCollaborator> collaboratorList = new ArrayList<LinkCollaborator>();
        for(WorkUser workUser: workUserList) {
          LinkCollaborator linkCollaborator = new LinkCollaborator();
          linkCollaborator.setId(workUser.getUser().getId());
          collaboratorList.add(linkCollaborator);
        }
        linkWork.setCollaboratorList(collaboratorList);
      }
    }
  }
  
  /**
   * Returns a new accessor on each call.
   */
  private ApplicationWorkFileAccessor getApplicationWorkFileAccessor() {
    return new ApplicationWorkFileAccessor();
  }
  
}
