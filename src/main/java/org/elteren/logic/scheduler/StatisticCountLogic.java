/*
 * Runs the scheduled statistic counts for users, works and ideas, in that order. Each count goes
 * through a static method of its statistics manager and is wrapped in start and end log lines.
 */
package org.elteren.logic.scheduler;

import org.apache.log4j.Logger;
import org.elteren.statistic.service.multithread.manager.IdeaStatisticManager;
import org.elteren.statistic.service.multithread.manager.UserStatisticManager;
import org.elteren.statistic.service.multithread.manager.WorkStatisticManager;
import org.springframework.stereotype.Component;

@Component
public class StatisticCountLogic {
    private static final Logger LOGGER = Logger.getLogger(StatisticCountLogic.class);

    /**
     * The three steps are called one after another with no exception handling. If one throws, its
     * END log line and the later steps are skipped.
     */
    public void countAll() {
        this.updateUserStatistics();
                
        // WORK統計
        this.updateWorkStatistics();
                
        // アイデア
        this.updateIdeaStatistics();
    }

    /**
     * ユーザ統計情報更新
     */
    private void updateUserStatistics() {
        LOGGER.info("Statistic Schduler -> START : UpdateUserStatistics");
        
        // 一般ユーザ統計情報更新「全国会員数統計」
        UserStatisticManager.countUsers();
        
        LOGGER.info("Statistic Schduler -> END : UpdateUserStatistics");
    }

    /**
     * WORK統計
     */
    private void updateWorkStatistics() {
        LOGGER.info("Statistic Schduler -> START : UpdateWorkStatistics");
        
        WorkStatisticManager.countWorks();
        
        LOGGER.info("Statistic Schduler -> END : UpdateWorkStatistics");
    }

    // アイデア統計
    private void updateIdeaStatistics() {
        LOGGER.info("Statistic Schduler -> START : UpdateIdeaStatistics");
        
        IdeaStatisticManager.countIdeas();
        
        LOGGER.info("Statistic Schduler -> END : UpdateIdeaStatistics");
    }
}
