/*
 * Hands out one shared cached thread pool, created on the first getExecutorService call and
 * returned again by later calls; the pool adds threads on demand and reuses idle ones.
 */
package com.fendaza.baidu.common.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池辅助类，返回ExecutorService单对象。
 */
public class ExecutorHelper {
	
	private ExecutorService executorService = null;
	private static ExecutorHelper instance;
	private Object lock = new Object();

	
	private ExecutorHelper() {
		if (executorService == null) {
			executorService = Executors.newCachedThreadPool();
		}
	}
	
	public static ExecutorService getExecutorService() {
		if(instance == null) {
			instance = new ExecutorHelper();
		}
		return instance.executorService;
	}
}
