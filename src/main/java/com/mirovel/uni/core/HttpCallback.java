/*
 * Lets callers supply both the background request and the main-thread handling of its result.
 */
package com.mirovel.uni.core;

import android.content.Context;

import java.util.Map;

public interface HttpCallback {
	/**
	 * 服务端调用
	 * */
	String onExecute(Context context, String url,Map<String, String> params);
	/**
	 * 客户端在执行完服务端调用后调用
	 * */
	void onExecuteResult(Context context, String result);
}
