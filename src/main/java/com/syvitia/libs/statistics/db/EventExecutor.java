/*
 * Shares one scheduled thread pool across the statistics code, with thin static wrappers for
 * immediate, delayed and repeating tasks and for removing queued ones.
 */
package com.syvitia.libs.statistics.db;

import com.syvitia.common.MLog;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EventExecutor {
	/**
	 * Core size is 30; a ScheduledThreadPoolExecutor queues without bound, so extra tasks wait
	 * rather than adding threads.
	 */
	public static final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(30);
	static {
		executor.setKeepAliveTime(60, TimeUnit.SECONDS);
		// Rejection happens once the pool is shut down; such tasks are only logged and dropped
		// instead of throwing.
		executor.setRejectedExecutionHandler(new RejectedExecutionHandler(){
			@Override
			public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
				MLog.logDebug("execute rejected");
			}
		});
	}
	
	public static ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
		return executor.scheduleWithFixedDelay(command, initialDelay, delay, unit);
	}
	
	public static void remove(Runnable command) {
		executor.remove(command);
	}
	
	public static void execute(Runnable command) {
		executor.execute(command);
	}
	
	public static ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
		return executor.schedule(command, delay, unit);
	}
}
