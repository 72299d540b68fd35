package org.elteren.statistic.service.multithread.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;

/**
 * The thread of the statistics tasks. One thread runs them in the order they come, so two counts
 * never write the same rows at once.
 */
public final class StatsExecutor {

	private static final Logger LOGGER = Logger.getLogger(StatsExecutor.class);

	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	private StatsExecutor() {
	}

	/**
	 * Queues a task; its failure is logged.
	 *
	 * @param task the task
	 * @return its future
	 */
	public static Future<?> submit(final Runnable task) {
		return EXECUTOR.submit(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} catch (RuntimeException e) {
					LOGGER.error(e.getMessage(), e);
					throw e;
				}
			}
		});
	}

	/**
	 * Stops the thread, dropping the queued tasks (the web application stops).
	 */
	public static void shutdownNow() {
		EXECUTOR.shutdownNow();
	}
}
