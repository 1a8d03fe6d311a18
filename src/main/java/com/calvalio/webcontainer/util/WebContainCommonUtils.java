/*
 * Holds static state shared by the web container: the Application, the host app's current top
 * Activity, the caller's entry Activity and a flag for a failed agreement. The Activities are held
 * through weak references so that this class does not keep a finished Activity alive. Their
 * getters return null both before any set call and after the Activity has been collected.
 */
package com.calvalio.webcontainer.util;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

/**
 * 一些公用的方法
 */
public class WebContainCommonUtils {

	public static boolean isAgreementFailed;//用户协议同意失败的标志
	private static Application application;
	private static WeakReference<Activity> currentActivity;//主程序当前的栈顶Activity
	private static WeakReference<Activity> hostActivity;//使用方的入口Activity

	public static Application getApplication() {
		return application;
	}

	public static void setApplication(Application application) {
		WebContainCommonUtils.application = application;
	}

	/**
	 * 获取当前主程序的栈顶Activity
	 */
	public static Activity getCurrentActivity() {
		if (currentActivity == null) {
			return null;
		} else {
			return currentActivity.get();
		}
	}

	/**
	 * 记录当前的栈顶Activity
	 */
	public static void setCurrentActivity(Activity activity) {
		currentActivity = new WeakReference<>(activity);
	}

	/**
	 * 获取外部使用方的主界面Activity
	 */
	public static Activity getHostActivity() {
		if (hostActivity == null) {
			return null;
		} else {
			return hostActivity.get();
		}
	}

	/**
	 * 初始化外部使用方的主界面Activity
	 */
	public static void setHostActivity(Activity activity) {
		WebContainCommonUtils.hostActivity = new WeakReference<>(activity);
	}
}
