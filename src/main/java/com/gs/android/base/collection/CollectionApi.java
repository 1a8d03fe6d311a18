/*
 * Reports client events (the AI help config result, heartbeats, login, registration, binding, role
 * creation, purchases on several store channels, ad-platform events and errors) by building one
 * flat string map per event and sending it through up to two channels. Every event map starts from
 * getParams, which stamps the request time and, when a context and user exist, the uid and mid.
 * Each method then adds an actionname, a res flag where it takes a success flag, and its own
 * fields. All uploads through NetworkUtil.executeForLog except heartbeat attach an error callback
 * that hands the same map to the shared pool, where saveLog appends it to a local JSON cache file.
 * Most methods also pass that map to TrackDataApi as a page view or pay log, while payLicense only
 * tracks and errorLog, newIntervalTime and the six-argument simpleLogWithAction only upload.
 */
package com.gs.android.base.collection;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.FileUtils;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.LogUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;

public class CollectionApi {

    /**
     * Log tag for the save-success and save-failure messages that saveLog writes.
     */
    private static String TAG = "CollectionApi";

    /**
     * Shared pool of three threads that runs saveLog after failed uploads, so file I/O happens
     * away from the thread delivering the HTTP error; saveLog is synchronized, so these threads
     * take turns on the cache file instead of writing it in parallel.
     */
    public static ExecutorService executorService = Executors.newFixedThreadPool(3);

	/**
	 * Month-day-hour.minute.second.millisecond stamp with no year; SimpleDateFormat keeps mutable
	 * state, so every use is wrapped in a lock on this instance.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd-HH.mm.ss.SSS");


    /**
     * Builds a fresh HashMap for each event, so each report gets its own map and callers may add
     * keys to it freely.
     */
    private static Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		// The lock is needed because this static formatter is reached from whatever thread reports
		// an event.
		synchronized (DATE_FORMAT) {
			params.put("log_request_time", DATE_FORMAT.format(new Date(System.currentTimeMillis())));
		}
		// uid and mid are added only when an application context is set and UserModel returns a
		// user; otherwise the map holds just the timestamp, so receivers must tolerate missing
		// user keys.
		if(GameModel.getApplicationContext()!=null) {
			User user = UserModel.getInstance().getUser();
			if(user!=null) {
				params.put("uid", user.getUid());
				params.put("mid", user.getMid());
			}
		}
		return params;
	}


	/**
	 * Reports the AI help configuration result; res is "0" on success and "1" on failure, and
	 * every res field in this class uses that same encoding.
	 */
	public static void getAIhelpConfig(boolean isSuccess, int errcode, String errmsg) {
		Map<String, String> params = getParams();
		params.put("actionname", "aiHelpConfig");
		if (isSuccess) {
			params.put("res", "0");
		} else {
			params.put("res", "1");
		}
		params.put("code", String.valueOf(errcode));
		params.put("message", errmsg);
		// The map is cached only from onError, so an upload that succeeds leaves no local copy.
		NetworkUtil.executeForLog(params, new StringCallback() {

			@Override
			public void onError(Request request, HttpException e) {
				super.onError(request,e);
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						saveLog(params);
					}
				});
			}
		});

		// The same map instance also goes to tracking, and this call runs right after the upload
		// starts, whether or not that upload later fails.
		TrackDataApi.pageViewEvent("aiHelpConfig", "aiHelpConfig", params);
	}



	/**
	 * Reports a heartbeat; unlike every other sender here, its callback is a plain StringCallback,
	 * so a failed heartbeat upload is not saved to the cache.
	 */
	public static void heartbeat(boolean isSuccess, boolean isConfig, int errcode, String errmsg) {
		Map<String, String> params = getParams();
		params.put("actionname", "heartbeat");
		if (isSuccess) {
			params.put("res", "0");
		} else {
			params.put("res", "1");
		}

        // heartbeat_config follows the res encoding: "0" when isConfig is true, "1" when false.
        if(isConfig) {
            params.put("heartbeat_config", "0");
        }else{
            params.put("heartbeat_config", "1");
        }

        params.put("code", String.valueOf(errcode));
		params.put("message", errmsg);
		// A bare callback means an error goes only to StringCallback's own onError handling.
		NetworkUtil.executeForLog(params, new StringCallback());

		TrackDataApi.pageViewEvent("heartbeat", "heartbeat", params);
	}

	/**
	 * Reports a login attempt with its type and cache flag; cache is "0" when true, so a
	 * successful login with cache set yields res=0 and cache=0.
	 */
	public static void login(boolean isSuccess, int loginType, boolean cache, int errcode, String errmsg) {
		Map<String, String> params = getParams();
		params.put("actionname", "login");
		if (isSuccess) {
			params.put("res", "0");
		} else {
			params.put("res", "1");
		}

		if(cache) {
            params.put("cache", "0");
        }else{
            params.put("cache", "1");
        }

        // login_type and the int codes travel as decimal text; for example, loginType 3 becomes
        // "3".
        params.put("login_type", String.valueOf(loginType));
		params.put("code", String.valueOf(errcode));
		params.put("message", errmsg);
		NetworkUtil.executeForLog(params, new StringCallback() {
			@Override
			public void onError(Request request, HttpException e) {
				super.onError(request,e);
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						saveLog(params);
					}
				});
			}
		});

		// Tracked with page "login" but event "login_infor"; reg and bind likewise pair a page
		// name with an _infor event name.
		TrackDataApi.pageViewEvent("login", "login_infor", params);
	}

	/**
	 * Registration counterpart of login without the cache flag; res is put before actionname here,
	 * which makes no difference because HashMap keeps no insertion order.
	 */
	public static void reg(boolean isSuccess, int loginType, int errcode, String errmsg) {
		Map<String, String> params = getParams();
		if (isSuccess) {
			params.put("res", "0");
		} else {
			params.put("res", "1");
		}
		params.put("actionname", "reg");
		params.put("login_type", String.valueOf(loginType));
		params.put("code", String.valueOf(errcode));
		params.put("message", errmsg);
		NetworkUtil.executeForLog(params, new StringCallback() {
			@Override
			public void onError(Request request, HttpException e) {
				super.onError(request,e);
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						saveLog(params);
					}
				});
			}
		});

		TrackDataApi.pageViewEvent("register", "register_infor", params);
	}

	public static void bind(boolean isSuccess, int loginType, int errcode, String errmsg) {
		Map<String, String> params = getParams();
		if (isSuccess) {
			params.put("res", "0");
		} else {
			params.put("res", "1");
		}
		params.put("actionname", "bind");
		params.put("login_type", String.valueOf(loginType));
		params.put("code", String.valueOf(errcode));
		params.put("message", errmsg);
		NetworkUtil.executeForLog(params, new StringCallback() {
			@Override
			public void onError(Request request, HttpException e) {
				super.onError(request,e);
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						saveLog(params);
					}
				});
			}
		});

		// The bind result is tracked under page "guest", not under "bind".
		TrackDataApi.pageViewEvent("guest", "bind_infor", params);
	}

	/**
	 * 上报支付许可结果（仅上报埋点）
	 */
	public static void payLicense(boolean isSuccess, int errcode, String errmsg) {
		// Only the tracking channel receives this map; nothing is posted through NetworkUtil, so
		// no cache entry can ever come from this method.
		Map<String, String> params = getParams();
		if (isSuccess) {
			params.put("res", "0");
		} else {
			params.put("res", "1");
		}
		params.put("actionname", "pay_license");
        params.put("code", String.valueOf(errcode));
        params.put("message", errmsg);
		TrackDataApi.pageViewEvent("pay", "pay_license", params);
	}

    /**
     * 上报支付过程数据
     * @param message 日志内容
     */
	public static void payLicenseLog(String message) {
		// Uploads free-form progress text with no res or code, and tracks it under the same page
		// and event names as payLicense, so both land in one tracking bucket.
		Map<String, String> params = getParams();
		params.put("actionname", "pay_license_log");
		params.put("message", message);
		NetworkUtil.executeForLog(params, new StringCallback() {
			@Override
			public void onError(Request request, HttpException e) {
				super.onError(request,e);
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						saveLog(params);
					}
				});
			}
		});

		TrackDataApi.pageViewEvent("pay", "pay_license", params);
	}


	/**
	 * String.valueOf on a null role_id or role_name stores the four-character text "null", whereas
	 * a null errmsg is put into the map as null.
	 */
	public static void createRole(boolean isSuccess, String role_id, String role_name, int errcode, String errmsg) {
		Map<String, String> params = getParams();
		if (isSuccess) {
			params.put("res", "0");
		} else {
			params.put("res", "1");
		}
		params.put("actionname", "create_role");
		params.put("role_id", String.valueOf(role_id));
		params.put("role_name", String.valueOf(role_name));

		params.put("code", String.valueOf(errcode));
		params.put("message", errmsg);
		NetworkUtil.executeForLog(params, new StringCallback() {
			@Override
			public void onError(Request request, HttpException e) {
				super.onError(request,e);
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						saveLog(params);
					}
				});
			}
		});
		TrackDataApi.pageViewEvent("create_role", "create_role", params);
	}


	/**
	 * Uploads an error location and its text; no tracking event is sent for this action.
	 */
	public static void errorLog(String location,String errorLog) {
		Map<String, String> params = getParams();
		params.put("actionname", "error_log");
		params.put("location", location);
		params.put("error_log",errorLog);
		NetworkUtil.executeForLog(params, new StringCallback() {
			@Override
			public void onError(Request request, HttpException e) {
				super.onError(request,e);
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						saveLog(params);
					}
				});
			}
		});
	}


	/**
	 * Records a host timing as actionname host_cost_time; interval is stringified as given, so 350
	 * becomes "350" with no unit conversion.
	 */
	public static void newIntervalTime(boolean isSuccess,String url, long interval) {
		Map<String, String> params = getParams();
		if (isSuccess) {
			params.put("res", "0");
		} else {
			params.put("res", "1");
		}

		params.put("actionname", "host_cost_time");
		params.put("url", url);
		params.put("interval", String.valueOf(interval));
		NetworkUtil.executeForLog(params, new StringCallback() {
			@Override
			public void onError(Request request, HttpException e) {
				super.onError(request,e);
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						saveLog(params);
					}
				});
			}
		});
	}

	/**
	 * 收藏支付(google play支付)日志
	 * @param productId     商品id
	 * @param outTradeNo    out_trade_no订单号
	 * @param bsOrderNo     bs_order_no订单号
	 * @param googleOrderNo google play支付订单号
	 * @param errcode       错误码
	 * @param errmsg        错误信息
	 * @param oriErrcode    接口错误码
	 * @param oriErrmsg     接口错误信息
	 */
	public static void gPay(String productId, String outTradeNo,
							String bsOrderNo, String googleOrderNo,
							int errcode, String errmsg,
							int oriErrcode, String oriErrmsg) {
		// Purchase log for the google channel: the store order number goes under google_order_no,
		// and tracking receives the map through payLog with the fixed code "101".
		Map<String, String> params = getParams();
		params.put("actionname", "pay");
		params.put("product_id", productId);
		params.put("out_trade_no", outTradeNo);
		params.put("bs_order_no", bsOrderNo);
		params.put("google_order_no", googleOrderNo);
		params.put("code", String.valueOf(errcode));
		params.put("message", errmsg);
		params.put("origin_code", String.valueOf(oriErrcode));
		params.put("origin_message", oriErrmsg);
		params.put("pay_type", "google");
		NetworkUtil.executeForLog(params, new StringCallback() {
			@Override
			public void onError(Request request, HttpException e) {
				super.onError(request,e);
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						saveLog(params);
					}
				});
			}
		});

		// Only the tracking call carries the channel code; the upload identifies the channel
		// through pay_type alone.
		TrackDataApi.payLog("101", params);
	}

	/**
	 * 收藏支付(google play支付)管理订阅日志
	 * @param productId     商品id
	 * @param errcode       错误码
	 * @param errmsg        错误信息
	 * @param oriErrcode    接口错误码
	 * @param oriErrmsg     接口错误信息
	 */
	public static void gManageSub(String productId,
							int errcode, String errmsg,
							int oriErrcode, String oriErrmsg) {
		// Subscription-management log with no order numbers; payLog receives the text code
		// "manage_sub" rather than a numeric one.
		Map<String, String> params = getParams();
		params.put("actionname", "manage_sub");
		params.put("product_id", productId);
		params.put("code", String.valueOf(errcode));
		params.put("message", errmsg);
		params.put("origin_code", String.valueOf(oriErrcode));
		params.put("origin_message", oriErrmsg);
		params.put("pay_type", "google");
		NetworkUtil.executeForLog(params, new StringCallback() {
			@Override
			public void onError(Request request, HttpException e) {
				super.onError(request,e);
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						saveLog(params);
					}
				});
			}
		});

		TrackDataApi.payLog("manage_sub", params);
	}

	/**
	 * 收藏支付(google play支付)消耗日志
	 * @param productId     商品id
	 * @param outTradeNo    out_trade_no订单号
	 * @param bsOrderNo     bs_order_no订单号
	 * @param googleOrderNo google play支付订单号
	 * @param errcode       错误码
	 * @param errmsg        错误信息
	 * @param oriErrcode    接口错误码
	 * @param oriErrmsg     接口错误信息
	 */
	public static void receive(String productId, String outTradeNo,
							String bsOrderNo, String googleOrderNo,
							int errcode, String errmsg,
							int oriErrcode, String oriErrmsg) {
		// Same fields and pay_type as gPay, but actionname and payLog code are both "receive", so
		// the two events can be told apart only by those values.
		Map<String, String> params = getParams();
		params.put("actionname", "receive");
		params.put("product_id", productId);
		params.put("out_trade_no", outTradeNo);
		params.put("bs_order_no", bsOrderNo);
		params.put("google_order_no", googleOrderNo);
		params.put("code", String.valueOf(errcode));
		params.put("message", errmsg);
		params.put("origin_code", String.valueOf(oriErrcode));
		params.put("origin_message", oriErrmsg);
		params.put("pay_type", "google");
		NetworkUtil.executeForLog(params, new StringCallback() {
			@Override
			public void onError(Request request, HttpException e) {
				super.onError(request,e);
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						saveLog(params);
					}
				});
			}
		});

		TrackDataApi.payLog("receive", params);
	}

    /**
     * 收藏支付(google play支付)查询订单日志
     * @param isSuccess     是否成功
     * @param errcode       错误码
     * @param errmsg        错误信息
     * @param beginTime     查询起始时间
	 * @param endTime       查询结束时间
     * @param pageSize      每次请求数量
	 * @param nextPageToken 上次请求最后一个的pageToken
     */
	public static void queryOrders(boolean isSuccess,
                                   int errcode, String errmsg,
								   final long beginTime, final long endTime,
								   final int pageSize,final String nextPageToken) {

		// Logs an order query with its time window and page size as decimal strings, for example
		// pageSize 20 becomes "20".
		Map<String, String> params = getParams();

        if(isSuccess) {
            params.put("res", "0");
        }else{
            params.put("res", "1");
        }

		params.put("actionname", "query_orders");
		params.put("start_time", String.valueOf(beginTime));
		params.put("end_time", String.valueOf(endTime));
		params.put("page_size", String.valueOf(pageSize));
		params.put("code", String.valueOf(errcode));
		params.put("message", errmsg);
		NetworkUtil.executeForLog(params, new StringCallback() {
			@Override
			public void onError(Request request, HttpException e) {
				super.onError(request,e);
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						saveLog(params);
					}
				});
			}
		});

		TrackDataApi.payLog("query_orders", params);
	}

	/**
	 * 收藏支付(onestore支付)日志
	 * @param productId     商品id
	 * @param outTradeNo    out_trade_no订单号
	 * @param bsOrderNo     bs_order_no订单号
	 * @param onestoreOrderNo onestore支付订单号
	 * @param errcode       错误码
	 * @param errmsg        错误信息
	 * @param oriErrcode    接口错误码
	 * @param oriErrmsg     接口错误信息
	 */
	public static void oPay(String productId, String outTradeNo,
							String bsOrderNo, String onestoreOrderNo,
							int errcode, String errmsg,
							int oriErrcode, String oriErrmsg) {
		// Channel variant with the order number under onestore_order_no, pay_type "onestore" and
		// payLog code "102".
		Map<String, String> params = getParams();
		params.put("actionname", "pay");
		params.put("product_id", productId);
		params.put("out_trade_no", outTradeNo);
		params.put("bs_order_no", bsOrderNo);
		params.put("onestore_order_no", onestoreOrderNo);
		params.put("code", String.valueOf(errcode));
		params.put("message", errmsg);
		params.put("origin_code", String.valueOf(oriErrcode));
		params.put("origin_message", oriErrmsg);
		params.put("pay_type", "onestore");
		NetworkUtil.executeForLog(params, new StringCallback() {
			@Override
			public void onError(Request request, HttpException e) {
				super.onError(request,e);
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						saveLog(params);
					}
				});
			}
		});

		TrackDataApi.payLog("102", params);
	}

	/**
	 * 收藏支付(huawei支付)日志
	 * @param productId     商品id
	 * @param outTradeNo    out_trade_no订单号
	 * @param bsOrderNo     bs_order_no订单号
	 * @param huaweiOrderNo huawei支付订单号
	 * @param errcode       错误码
	 * @param errmsg        错误信息
	 * @param oriErrcode    接口错误码
	 * @param oriErrmsg     接口错误信息
	 */
	public static void hPay(String productId, String outTradeNo,
                            String bsOrderNo, String huaweiOrderNo,
                            int errcode, String errmsg,
                            int oriErrcode, String oriErrmsg) {
		// Channel variant with the order number under hua_wei_order_no, pay_type "hua_wei" and
		// payLog code "104".
		Map<String, String> params = getParams();
		params.put("actionname", "pay");
		params.put("product_id", productId);
		params.put("out_trade_no", outTradeNo);
		params.put("bs_order_no", bsOrderNo);
		params.put("hua_wei_order_no", huaweiOrderNo);
		params.put("code", String.valueOf(errcode));
		params.put("message", errmsg);
		params.put("origin_code", String.valueOf(oriErrcode));
		params.put("origin_message", oriErrmsg);
		params.put("pay_type", "hua_wei");
		NetworkUtil.executeForLog(params, new StringCallback() {
			@Override
			public void onError(Request request, HttpException e) {
				super.onError(request,e);
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						saveLog(params);
					}
				});
			}
		});

		TrackDataApi.payLog("104", params);
	}

	/**
	 * 收藏支付(my_card支付)日志
	 * @param productId     商品id
	 * @param outTradeNo    out_trade_no订单号
	 * @param bsOrderNo     bs_order_no订单号
	 * @param thirdOrderNo  第三方支付订单号
	 * @param errcode       错误码
	 * @param errmsg        错误信息
	 * @param oriErrcode    接口错误码
	 * @param oriErrmsg     接口错误信息
	 */
	public static void mPay(String productId, String outTradeNo,
                            String bsOrderNo, String thirdOrderNo,
                            int errcode, String errmsg,
                            int oriErrcode, String oriErrmsg) {
		// Delegates the map building, upload and cache-on-error to commonPay, then tracks the
		// returned map with "103"; cPay and qPay follow the same pattern with "105" and "106".
		TrackDataApi.payLog("103", commonPay("my_card",productId,outTradeNo,bsOrderNo,thirdOrderNo,errcode,errmsg,oriErrcode,oriErrmsg));
	}

	/**
	 * 收藏支付(cashier支付)日志
	 * @param productId     商品id
	 * @param outTradeNo    out_trade_no订单号
	 * @param bsOrderNo     bs_order_no订单号
	 * @param thirdOrderNo  第三方支付订单号
	 * @param errcode       错误码
	 * @param errmsg        错误信息
	 * @param oriErrcode    接口错误码
	 * @param oriErrmsg     接口错误信息
	 */
	public static void cPay(String productId, String outTradeNo,
                            String bsOrderNo, String thirdOrderNo,
                            int errcode, String errmsg,
                            int oriErrcode, String oriErrmsg) {
		// pay_type "cashier"; everything except that value and the tracking code matches mPay.
		TrackDataApi.payLog("105", commonPay("cashier",productId,outTradeNo,bsOrderNo,thirdOrderNo,errcode,errmsg,oriErrcode,oriErrmsg));
	}

	/**
	 * 收藏支付(qoo_app支付)日志
	 * @param productId     商品id
	 * @param outTradeNo    out_trade_no订单号
	 * @param bsOrderNo     bs_order_no订单号
	 * @param thirdOrderNo  第三方支付订单号
	 * @param errcode       错误码
	 * @param errmsg        错误信息
	 * @param oriErrcode    接口错误码
	 * @param oriErrmsg     接口错误信息
	 */
	public static void qPay(String productId, String outTradeNo,
                            String bsOrderNo, String thirdOrderNo,
                            int errcode, String errmsg,
                            int oriErrcode, String oriErrmsg) {
		// pay_type "qoo_app"; everything except that value and the tracking code matches mPay.
		TrackDataApi.payLog("106", commonPay("qoo_app",productId,outTradeNo,bsOrderNo,thirdOrderNo,errcode,errmsg,oriErrcode,oriErrmsg));
	}

	/**
	 * Shared builder for third-party channels: it puts the order number under the generic key
	 * third_order_no, starts the upload, and returns the same map so the caller can also hand it
	 * to payLog.
	 */
	public static Map<String,String> commonPay(String payType,String productId, String outTradeNo,
											   String bsOrderNo, String thirdOrderNo,
											   int errcode, String errmsg,
											   int oriErrcode, String oriErrmsg) {
		Map<String, String> params = getParams();
		params.put("actionname", "pay");
		params.put("product_id", productId);
		params.put("out_trade_no", outTradeNo);
		params.put("bs_order_no", bsOrderNo);
		params.put("third_order_no", thirdOrderNo);
		params.put("code", String.valueOf(errcode));
		params.put("message", errmsg);
		params.put("origin_code", String.valueOf(oriErrcode));
		params.put("origin_message", oriErrmsg);
		params.put("pay_type", payType);
		NetworkUtil.executeForLog(params, new StringCallback() {
			@Override
			public void onError(Request request, HttpException e) {
				super.onError(request,e);
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						saveLog(params);
					}
				});
			}
		});

		// The upload has already been started by the time the caller receives this map.
		return params;
	}


	/**
	 * 添加外部数据
	 * @param map                 上报参数
	 * @param advertisingPlatform 广告平台
	 */
	public static void addExternalData(Map<String, String> map,String advertisingPlatform){
		// A null map is ignored, so callers need not check before calling.
		if(map==null){
			return;
		}

		// Platform names are compared exactly with the literal as receiver, so a null, differently
		// cased or unknown platform adds no key and throws nothing.
		if("appsflyer".equals(advertisingPlatform)){
			map.put("appsflyer_id", GameModel.getAppsFlyerUID());
		}else if("firebase".equals(advertisingPlatform)){
			map.put("app_instance_id", GameModel.getFirebaseInstanceId());
		}
	}


	/**
	 * track event
	 */
	public static void trackEvent(String advertisingPlatform, String eventToken, Map<String,String> eventParams){
		Map<String, String> params = getParams();
		params.put("actionname", "track_event");
		params.put("advertising_platform", advertisingPlatform);
		params.put("event_type", eventToken);
		// Adds the ID that GameModel returns for the appsflyer or firebase platform, so events for
		// those platforms carry it next to the event fields.
		addExternalData(params,advertisingPlatform);
		// The caller's map is flattened into a single string with toString (for a HashMap holding
		// a=1 that is "{a=1}"); a null map yields an empty string rather than null.
		params.put("event_params", eventParams!=null?eventParams.toString():"");

		NetworkUtil.executeForLog(params, new StringCallback() {
			@Override
			public void onError(Request request, HttpException e) {
				super.onError(request,e);
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						saveLog(params);
					}
				});
			}
		});

		// Tracked with "track_event" as both page and event name, carrying the same map that was
		// uploaded.
		TrackDataApi.pageViewEvent("track_event", "track_event", params);
	}

	/**
	 * track revenue
	 */
	public static void trackRevenue(String advertisingPlatform, String eventToken, String revenue, String currency, String orderId){
		// Revenue and currency arrive as strings and are stored without parsing, so the caller is
		// responsible for formatting them.
		Map<String, String> params = getParams();
		params.put("actionname", "track_revenue");
		params.put("advertising_platform", advertisingPlatform);
		params.put("event_type", eventToken);
		params.put("revenue", revenue);
		params.put("currency", currency);
		params.put("order_id", orderId);
		addExternalData(params,advertisingPlatform);

		NetworkUtil.executeForLog(params, new StringCallback() {
			@Override
			public void onError(Request request, HttpException e) {
				super.onError(request,e);
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						saveLog(params);
					}
				});
			}
		});

		TrackDataApi.pageViewEvent("track_revenue", "track_revenue", params);
	}

	/**
	 * 简单的信息统计，主要为action名称不同
	 * @param actionName action名称
	 * @param isSuccess  是否成功
	 * @param errcode    错误码
	 * @param errmsg     错误信息
	 */
	public static void simpleLogWithAction(String actionName,boolean isSuccess,int errcode,String errmsg){
		// Generic reporter for actions that need no extra fields; actionName is used as the
		// actionname value and as both the page and event name for tracking.
		Map<String, String> params = getParams();
		if (isSuccess) {
			params.put("res", "0");
		} else {
			params.put("res", "1");
		}
		params.put("actionname",actionName);
		params.put("code", String.valueOf(errcode));
		params.put("message", errmsg);
		NetworkUtil.executeForLog(params, new StringCallback() {
			@Override
			public void onError(Request request, HttpException e) {
				super.onError(request,e);
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						saveLog(params);
					}
				});
			}
		});
		// For example, actionName "logout" is tracked as page "logout", event "logout".
		TrackDataApi.pageViewEvent(actionName, actionName, params);
	}
	
	/**
	 * 简单的信息统计，主要为action名称不同
	 * @param actionName action名称
	 * @param isSuccess  是否成功
	 * @param errcode    错误码
	 * @param errmsg     错误信息
	 * @param orderID    google play支付订单号
	 * @param productID  商品id
	 */
	public static void simpleLogWithAction(String actionName,boolean isSuccess,int errcode,String errmsg,String orderID,String productID){
		// Adds product_id and google_order_no to the basic fields, but unlike the four-argument
		// form it sends nothing to TrackDataApi.
		Map<String, String> params = getParams();
		if (isSuccess) {
			params.put("res", "0");
		} else {
			params.put("res", "1");
		}
		params.put("actionname",actionName);
		params.put("code", String.valueOf(errcode));
		params.put("message", errmsg);
		params.put("product_id", productID);
		params.put("google_order_no", orderID);
		NetworkUtil.executeForLog(params, new StringCallback() {
			@Override
			public void onError(Request request, HttpException e) {
				super.onError(request,e);
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						saveLog(params);
					}
				});
			}
		});
	}

	/**
	 * Appends one event map to the JSON array stored in collectApi_cache; being static
	 * synchronized, concurrent pool threads and direct callers run the read-modify-write one at a
	 * time, so no append is lost to an overlapping write.
	 */
	public static synchronized void saveLog(final Map<String, String> params) {
		// Null or empty maps return before any file access.
		if (params == null || params.size() == 0)
			return;
		final String FILE_NAME = "collectApi_cache";
		// Reads the whole cache; the name read here must match FILE_NAME below, or entries would
		// be written to one file and read from another.
		LinkedList<Map<String, String>> maps = JsonUtils.fromJson(
				FileUtils.readFileData(GameModel.getApplicationContext(), "collectApi_cache"), LinkedList.class);
		// A null from fromJson (no file or no parsable content) starts a new list, so the first
		// save creates the array.
		if (maps == null) {
			maps = new LinkedList<Map<String, String>>();
		}
		try {
			// New entries go to the tail, so the head always holds the oldest saved event.
			maps.add(params);
			String string = JsonUtils.toJson(maps);

			// drop the oldest entries until the cache fits in storage
			while (!FileUtils.isEnoughToStore(GameModel.getApplicationContext(), string)) {
				// Trims from the head and retests: if five entries do not fit, the first is
				// dropped and the other four are reserialized; if every entry is removed and space
				// is still short, removeFirst throws NoSuchElementException, the catch below logs
				// it, and the file is left unwritten.
				maps.removeFirst();
				string = JsonUtils.toJson(maps);
			}
			// Overwrites the whole file with the trimmed array rather than appending.
			FileUtils.writeFileData(GameModel.getApplicationContext(), FILE_NAME, string);
			LogUtils.d(TAG, "log save success");
		} catch (Throwable e) {
			LogUtils.d(TAG, "log save exception");
			e.printStackTrace();
		}

	}

}
