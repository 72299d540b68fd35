/*
 * Recomputes stored popularity for works, users, applications, city tags, communities and ideas,
 * one kind after another in the order reCount calls them. Each update method creates its accessor,
 * fetches a first page with a default Index, passes every row to PopularityStatisticsLogic, and
 * then requests the next page until one comes back empty. No state is shared between the steps,
 * and each step walks its whole list on its own.
 */
package org.elteren.logic.scheduler;

import java.util.List;

import org.apache.log4j.Logger;
import org.elteren.common.entity.type.SortOption;
import org.elteren.logic.statistics.PopularityStatisticsLogic;
import org.elteren.service.accessor.db.ApplicationAccessor;
import org.elteren.service.accessor.db.CommunityAccessor;
import org.elteren.service.accessor.db.TagAccessor;
import org.elteren.service.accessor.db.UserAccessor;
import org.elteren.service.accessor.db.WorkAccessor;
import org.elteren.service.accessor.db.idea.IdeaAccessor;
import org.elteren.service.entity.db.Application;
import org.elteren.service.entity.db.Community;
import org.elteren.service.entity.db.Tag;
import org.elteren.service.entity.db.User;
import org.elteren.service.entity.db.Work;
import org.elteren.service.entity.db.idea.Idea;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SortOrder;
import org.springframework.stereotype.Component;

@Component
public class PopularityReCountLogic {
    private static final Logger LOGGER = Logger.getLogger(PopularityReCountLogic.class);

    /**
     * The six updates are called in sequence with no exception handling, so a failure in one skips
     * the ones after it and the END log line.
     */
    public void reCount() {
        LOGGER.info("START - PopularityReCountLogic > reCount");

        this.updateWorkPopularity();

        this.updateUserPopularity();

        this.updateApplicationPopularity();

        this.updateCityPopularity();

        this.updateCommunityPopularity();

        this.updateIdeaPopularity(); // アイデア

        LOGGER.info("END - PopularityReCountLogic > reCount");
    }

    private void updateWorkPopularity() {
        WorkAccessor se = new WorkAccessor();

        Index index = new Index();

        List<Work> workList = se.getWorkList(index);
        // Paging ends only on an empty page, so a non-empty table always costs one extra query
        // after the last filled page.
        while (workList.size() != 0) {
            for (Work work : workList) {
                PopularityStatisticsLogic.updateAndGetPopularity(work);
            }

            // The next page starts at the previous page's end index and keeps the same page size.
            // For example, a page ending at 100 is followed by one starting at 100.
            int startIndex = index.getEndIndex();
            int maxItem = index.getMaxItems();
            index = new Index(startIndex, maxItem);

            workList = se.getWorkList(index);
        }
    }
    
    private void updateUserPopularity() {
        UserAccessor se = new UserAccessor();
        
        Index index = new Index();
        
        List<User> list = se.getUserList(index);
        
        while (list.size() != 0) {
            for (User obj : list) {
                PopularityStatisticsLogic.updateAndGetPopularity(obj);
            }
            
            // The paging here is the same as for works: the next start is the old end index, and
            // the page size is kept.
            int startIndex = index.getEndIndex();
            int maxItem = index.getMaxItems();
            index = new Index(startIndex, maxItem);
            
            list = se.getUserList(index);
        }
    }
    
    private void updateApplicationPopularity() {
        ApplicationAccessor se = new ApplicationAccessor();
        
        Index index = new Index();
        
        List<Application> list = se.getApplicationList(index);
        
        while (list.size() != 0) {
            for (Application obj : list) {
                PopularityStatisticsLogic.updateAndGetPopularity(obj);
            }
            
            int startIndex = index.getEndIndex();
            int maxItem = index.getMaxItems();
            index = new Index(startIndex, maxItem);
            
            list = se.getApplicationList(index);
        }
    }
    
    /**
     * Pages through the list from getCityTagList and passes each tag to the tag-based city update
     * rather than the generic one.
     */
    private void updateCityPopularity() {
        TagAccessor se = new TagAccessor();
        
        Index index = new Index();
        
        List<Tag> list = se.getCityTagList(index);
        
        while (list.size() != 0) {
            for (Tag tagObj : list) {
                PopularityStatisticsLogic.updateAndGetCityPopularityByTag(tagObj);
            }
            
            int startIndex = index.getEndIndex();
            int maxItem = index.getMaxItems();
            index = new Index(startIndex, maxItem);
            
            list = se.getCityTagList(index);
        }
    }
    
    private void updateCommunityPopularity() {
        CommunityAccessor se = new CommunityAccessor();
        
        Index index = new Index();
        
        List<Community> list = se.getAllList(index);
        
        while (list.size() != 0) {
            for (Community obj : list) {
                PopularityStatisticsLogic.updateAndGetPopularity(obj);
            }
            
            int startIndex = index.getEndIndex();
            int maxItem = index.getMaxItems();
            index = new Index(startIndex, maxItem);
            
            list = se.getAllList(index);
        }
    }
    
    private void updateIdeaPopularity() {
        IdeaAccessor se = new IdeaAccessor();

        Index index = new Index();

        // Ideas are paged in descending date order. Only each idea's id is passed on, unlike the
        // other updates, which pass the whole entity.
        List<Idea> ideaList = se.findAllIdeas(SortOption.DATE.getOption(), SortOrder.DESCENDING, index);
        while (ideaList.size() != 0) {

            for (Idea idea : ideaList) {
                PopularityStatisticsLogic.updateIdeaPopularity(idea.getId());
            }
            // The sort arguments must match those of the first query so that consecutive pages
            // come from the same ordering.
            int startIndex = index.getEndIndex();
            int maxItem = index.getMaxItems();
            index = new Index(startIndex, maxItem);
            ideaList = se.findAllIdeas(SortOption.DATE.getOption(), SortOrder.DESCENDING, index);

        }
    }
}
