/*
 * Converts between organizer-applicant database records and the `LinkOrganizer` result type, and
 * saves applicants and organizers. Reads go through `LocalizeOrganizeApplicantAccessor` and add
 * the account from `UserCommonLogic` and a Base64 user image. Writes map a `LinkOrganizer` back
 * and merge it. A new accessor is created on every call. The account and image fields are filled
 * in only on the way out, not written back.
 */
package org.elteren.logic.entry;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.elteren.entity.result.LinkUser;
import org.elteren.entity.result.entry.LinkOrganizer;
import org.elteren.logic.user.UserCommonLogic;
import org.elteren.logic.user.UserLogic;
import org.elteren.service.accessor.db.LocalizeOrganizeApplicantAccessor;
import org.elteren.service.accessor.db.LocalizeOrganizerAccessor;
import org.elteren.service.entity.db.LocalizeOrganizeApplicant;
import org.elteren.service.entity.db.LocalizeOrganizer;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.ApplicantStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EntryLogic
{
    private static final Logger LOGGER = Logger.getLogger(EntryLogic.class);
    
    @Autowired
    private UserCommonLogic userCommonLogic;
    
    /**
     * Returns null when no applicant record exists for the user id.
     */
    public LinkOrganizer findByUserId(long userId)
    {
        LocalizeOrganizeApplicantAccessor applicantAccessor = new LocalizeOrganizeApplicantAccessor();
        LocalizeOrganizeApplicant applicant = applicantAccessor.findByUserId(userId);
        
        LinkOrganizer linkEntry = null;
        if(applicant != null)
            linkEntry = getLinkEntryByLocalizeApplicant(applicant);
        
        return linkEntry;
    }
    
    // 获取申请者列表
    public List<LinkOrganizer> getApplicantListByStatus(ApplicantStatus status, Index index)
    {
        LocalizeOrganizeApplicantAccessor applicantAccessor = new LocalizeOrganizeApplicantAccessor();
        // Each record is converted separately, so every applicant costs one user lookup and one
        // image load. An empty result gives an empty list, and the order follows the accessor's
        // list.
        List<LocalizeOrganizeApplicant> applicantList = applicantAccessor.getApplicantListByStatus(status, index);
        
        List<LinkOrganizer> list = new ArrayList<>();
        for(LocalizeOrganizeApplicant applicant : applicantList)
        {
            list.add(getLinkEntryByLocalizeApplicant(applicant));
        }
        return list;
    }
    
    // 保存申请者
    public void saveApplicant(LinkOrganizer linkOrganizer)
    {
        // A null organizer is ignored, so the caller gets no sign that nothing was saved.
        if(linkOrganizer == null) return;
        LocalizeOrganizeApplicant applicant = getLocalizeApplicantByLinkEntry(linkOrganizer);
        saveApplicantEntry(applicant);
    }
    
    /**
     * Only the user id and language code are copied into the organizer record. Every other field
     * keeps the value of a freshly constructed `LocalizeOrganizer`.
     */
    public void saveOrganizer(LinkOrganizer linkOrganizer)
    {
        if(linkOrganizer == null) return;
        LocalizeOrganizer organizer = new LocalizeOrganizer();
        organizer.setUserId(linkOrganizer.getUserId());
        organizer.setLangCode(linkOrganizer.getLangCode());
        
        LocalizeOrganizerAccessor accessor = new LocalizeOrganizerAccessor();
        accessor.merge(organizer);
    }
    
    /**
     * The account and image do not come from the applicant record. They are fetched for each
     * conversion from the user data and the user image.
     */
    private LinkOrganizer getLinkEntryByLocalizeApplicant(LocalizeOrganizeApplicant applicant)
    {
        LinkOrganizer linkOrganizer = new LinkOrganizer();
        linkOrganizer.setUserId(applicant.getUserId());
        linkOrganizer.setName(applicant.getName());
        linkOrganizer.setAccount(getAccountByUserId(applicant.getUserId()));
        linkOrganizer.setEmail(applicant.getEmail());
        linkOrganizer.setImage(UserLogic.getUserImageBase64WithTypeFlagByUserId(applicant.getUserId()));

        linkOrganizer.setWebsite(applicant.getWebsite());
        linkOrganizer.setProfession(applicant.getProfession());
        linkOrganizer.setTelephone(applicant.getPhone());
        linkOrganizer.setLangCode(applicant.getLangCode());
        linkOrganizer.setCountry(applicant.getCountry());
        linkOrganizer.setEnglishLevel(applicant.getEnglishLevel());
        linkOrganizer.setComment(applicant.getComment());
        linkOrganizer.setAdminComment(applicant.getAdminComment());
        linkOrganizer.setStatus(applicant.getStatus());
        
        return linkOrganizer;
    }

    private String getAccountByUserId(long userId)
    {
        LinkUser linkUser = userCommonLogic.getUserByUserId(userId);
        // For a user that is not available, the account is left null instead of taking a stale
        // value.
        if(linkUser.isAvailable())
            return linkUser.getAccount();
        
        return null;
    }

    /**
     * Reverse of `getLinkEntryByLocalizeApplicant`, except that the account and image are dropped
     * and telephone is mapped to the phone field.
     */
    private LocalizeOrganizeApplicant getLocalizeApplicantByLinkEntry(LinkOrganizer linkEntry)
    {
        LocalizeOrganizeApplicant applicant = new LocalizeOrganizeApplicant();
        applicant.setUserId(linkEntry.getUserId());
        applicant.setName(linkEntry.getName());
        applicant.setEmail(linkEntry.getEmail());
        
        applicant.setWebsite(linkEntry.getWebsite());
        applicant.setProfession(linkEntry.getProfession());
        applicant.setPhone(linkEntry.getTelephone());
        applicant.setLangCode(linkEntry.getLangCode());
        applicant.setCountry(linkEntry.getCountry());
        applicant.setEnglishLevel(linkEntry.getEnglishLevel());
        applicant.setComment(linkEntry.getComment());
        applicant.setAdminComment(linkEntry.getAdminComment());
        applicant.setStatus(linkEntry.getStatus());
        
        return applicant;
    }
    

    private void saveApplicantEntry(LocalizeOrganizeApplicant applicant)
    {
        // The merge writes the full applicant built from the `LinkOrganizer`, so any field left
        // null there is passed as null.
        LocalizeOrganizeApplicantAccessor applicantAccessor = new LocalizeOrganizeApplicantAccessor();
        applicantAccessor.merge(applicant);
    }

}
