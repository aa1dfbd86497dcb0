/*
 * Keeps one process-wide fixed pool, reached through getInstance, that runs plain tasks through
 * addTask and Boolean-returning tasks through addTaskCallback.
 */
package com.github.lzyzsd.jsbridge.cache;

import com.cyvanix.appbasicframework.common.Utility;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class ThreadPoolManager {

    /**
     * Created eagerly and never shut down here; while 100 tasks are running, further tasks wait in
     * the pool's queue.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(100);
	
	private static final ThreadPoolManager instance = new ThreadPoolManager();
	
	public static ThreadPoolManager getInstance(){
		return instance;
	}
	
	/**
	 * 添加任务
     */
	public void addTask(Runnable runnable){
		if(runnable != null){
			// Null tasks are ignored, and failures from execute, such as rejection, are only
			// logged through Utility.outPutLog.
			try {
				threadPool.execute(runnable);
			} catch (Exception e) {
				Utility.outPutLog(e.getMessage());
			}
		}
	}
	
	/**
	 * 添加带回调的任务
     */
	FutureTask<Boolean> addTaskCallback(Callable<Boolean> callable){
		// Returns null for a null callable; otherwise the FutureTask itself is submitted, so the
		// caller can call get on it to wait for the Boolean.
		FutureTask<Boolean> futureTask = null;
		if(callable != null){
			futureTask = new FutureTask<Boolean>(callable);
			threadPool.submit(futureTask);
		}
		return futureTask;
	}

}
