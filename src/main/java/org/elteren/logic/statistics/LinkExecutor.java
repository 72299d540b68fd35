/*
 * Runs a Callable on a fixed pool of thredCount threads shared by every instance. The task is
 * submitted in the constructor, so it starts at once; get() blocks for its result.
 */
package org.elteren.logic.statistics;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.elteren.exception.LinkException;

public final class LinkExecutor<T> {
	private static int thredCount = 10;
	private static ExecutorService executor = Executors.newFixedThreadPool(thredCount);
	private Future<T> future;
	
	public LinkExecutor(Callable<T> task) {
		future = executor.submit(task);
	}

	public T get() throws LinkException {
		try {
			return future.get();
		} catch (InterruptedException e) {
			// future.get clears the interrupt flag when it throws, so it is set again here for
			// callers further up the stack.
			Thread.currentThread().interrupt();
			throw new LinkException(e);
		} catch (ExecutionException e) {
			// Task failures surface as LinkException wrapping the ExecutionException, not the
			// task's own exception.
			throw new LinkException(e);
		}
	}
}
