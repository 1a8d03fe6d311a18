/*
 * Builds dotted event names and sends page-view, click and API tracking events to TrackDataApi
 * under the ParamsDefine.PRODUCT category. Every overload ends in one of three four-argument
 * methods, which merge getCommonParam's fields into the caller's map before sending. The login A/B
 * field is attached only when TRACK_FROM.LOG_IN is passed, directly or through the
 * WithLogin/WhitLogin shortcuts. Helpers build maps from string pairs and turn numeric login types
 * into ParamsDefine codes.
 */
package com.gs.android.base.trackdata;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 简化打点调用接口
 *
 */
public class OperationsTrackDataApi {

	/**
	 * Chooses which shared fields getCommonParam adds; LOG_IN is the only value that can yield
	 * any, and null yields none.
	 */
	public enum TRACK_FROM {LOG_IN}

	public static void pageViewEvent (String page_name, String event_id)
	{
		pageViewEvent(page_name, event_id, null, null);
	}

	public static void pageViewEvent (String page_name, String event_id, Map<String, String> params)
	{
		pageViewEvent(page_name, event_id, params, null);
	}

	/**
	 * Common fields are copied into the caller's own map, so a non-empty map passed in is changed
	 * and any shared key is overwritten; a null or empty map is replaced by the common map, and
	 * with no common fields params passes on as is, possibly null. Example: page "login_select",
	 * event "method_list" gives "login_select.method_list.view".
	 */
	public static void pageViewEvent (String page_name, String event_id, Map<String, String> params, TRACK_FROM param_from)
	{
		HashMap<String,String> addon_params = getCommonParam(param_from);
		if (!addon_params.isEmpty()) {
			if (params != null && params.size() != 0) {
				params.putAll(addon_params);
			} else {
				params = addon_params;
			}
		}
		TrackDataApi.pageViewEvent(ParamsDefine.PRODUCT, String.format("%s.%s.%s", page_name, event_id, ParamsDefine.VIEW), params);
	}

	public static void pageViewEventWithLogin (String page_name, String event_id)
	{
		pageViewEvent(page_name, event_id, null, TRACK_FROM.LOG_IN);
	}

	public static void clickEvent (String page_name, String event_id)
	{
		clickEvent(page_name, event_id, null, null);
	}

	public static void clickEvent (String page_name, String event_id, Map<String, String> params)
	{
		clickEvent(page_name, event_id, params, null);
	}

	public static void clickEvent (String page_name, String event_id, Map<String, String> params, TRACK_FROM param_from)
	{
		HashMap<String,String> addon_params = getCommonParam(param_from);
		if (!addon_params.isEmpty()) {
			if (params != null && params.size() != 0) {
				params.putAll(addon_params);
			} else {
				params = addon_params;
			}
		}
		// Same merge as pageViewEvent, but the name ends in ".click" and goes to
		// TrackDataApi.clickEvent.
		TrackDataApi.clickEvent(ParamsDefine.PRODUCT, String.format("%s.%s.%s", page_name, event_id, ParamsDefine.CLICK), params);
	}

	public static void clickEventWithLogin (String page_name, String event_id)
	{
		clickEvent(page_name, event_id, null, TRACK_FROM.LOG_IN);
	}

	public static void clickEventWithLogin (String page_name, String event_id, Map<String, String> params)
	{
		clickEvent(page_name, event_id, params, TRACK_FROM.LOG_IN);
	}

	public static void apiEvent (String page_name, String event_id)
	{
		apiEvent(page_name, event_id, null, null);
	}

	public static void apiEvent (String page_name, String event_id, Map<String, String> params)
	{
		apiEvent(page_name, event_id, params, null);
	}

	public static void apiEvent (String page_name, String event_id, Map<String, String> params, TRACK_FROM param_from)
	{
		HashMap<String,String> addon_params = getCommonParam(param_from);
		if (!addon_params.isEmpty()) {
			if (params != null && params.size() != 0) {
				params.putAll(addon_params);
			} else {
				params = addon_params;
			}
		}
		// API events go through TrackDataApi.pageViewEvent; only the ".api" suffix sets them apart
		// from page views.
		TrackDataApi.pageViewEvent(ParamsDefine.PRODUCT, String.format("%s.%s.%s", page_name, event_id, ParamsDefine.API), params);
	}

	public static void apiEventWhitLogin (String page_name, String event_id)
	{
		apiEvent(page_name, event_id, null, TRACK_FROM.LOG_IN);
	}

	/**
	 * 快速创建 HashMap<String,String> 打点参数。
	 * @param kvs 键-值对组合的字符串数组，比如：
	 *    createStringHashMap("a", "b", "c", "d")
	 * @return HashMap<String,String> 实例；参数个数为奇数时返回空的实例。
	 */
	public static HashMap<String, String> createStringHashMap (String... kvs)
	{
		// An odd count leaves the last key without a value, e.g. ("a","b","c") has length 3, so an
		// empty map is returned rather than a partial one.
		if (0 != kvs.length % 2) {
			LogUtils.e("The number of arguments must be even.");
			return new HashMap<String, String>();
		}

		HashMap<String, String> map = new HashMap<String, String>();
		// Steps by two so kvs[i] is a key and kvs[i + 1] its value; a repeated key keeps the later
		// value.
		for (int i = 0; i < kvs.length; i += 2) {
			map.put(kvs[i], kvs[i + 1]);
		}
		return map;
	}

	private static HashMap<String,String> getCommonParam (TRACK_FROM param_from)
	{
		HashMap<String, String> out_params = new HashMap<>();
		// The field is added only for LOG_IN when both the login config and its abTestInfo are
		// non-null; otherwise the empty map tells callers there is nothing to merge.
		if (TRACK_FROM.LOG_IN == param_from &&
				GameModel.getLoginABConfigData() != null &&
				GameModel.getLoginABConfigData().abTestInfo != null) {
			out_params.put("AB_one", GameModel.getLoginABConfigData().abTestInfo.toString());
		}
		return out_params;
	}

	public static void chooseAccountType (String accountType)
	{
		Map<String, String> params = new HashMap<>();
		params.put(ParamsDefine.METHOD, accountType);
		// Sends "login_select.method_list.click" with method set to the given type, plus the A/B
		// field when present.
		OperationsTrackDataApi.clickEvent(ParamsDefine.LOGIN_SELECT, ParamsDefine.METHOD_LIST, params, OperationsTrackDataApi.TRACK_FROM.LOG_IN);
	}


	/**
	 * 获取运营打点登录方式
	 *
	 * @param loginType 登录方式type
	 * @return 运营打点登录方式type
	 */
	public static String getOperationLoginType(int loginType)
	{
		String type;
		switch (loginType)
		{
			case 3:
				//游客
				type = ParamsDefine.OPERATION_LOGIN_TOURIST;
				break;
			case 1:
				//google
				type = ParamsDefine.OPERATION_LOGIN_GOOGLE;
				break;
			case 2:
				//facebook
				type = ParamsDefine.OPERATION_LOGIN_FACEBOOK;
				break;
			case 5:
				//apple
				type = ParamsDefine.OPERATION_LOGIN_APPLE;
				break;
			case 0:
				type = ParamsDefine.OPERATION_LOGIN_EMAIL;
				//用户名
				break;
			case 4:
				//Twitter
				type = ParamsDefine.OPERATION_LOGIN_TWITTER;
				break;
			case 6:
				//phone
				type = ParamsDefine.OPERATION_LOGIN_TEL;
				break;
			// Types outside 0 to 6 report "-1", e.g. 5 returns OPERATION_LOGIN_APPLE and 0 returns
			// OPERATION_LOGIN_EMAIL.
			default:
				type = "-1";
		}
		return type;
	}
}
