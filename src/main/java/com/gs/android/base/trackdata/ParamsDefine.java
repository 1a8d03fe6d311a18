/*
 * Holds the string constants used as tracking field keys, event name parts and coded values.
 * OperationsTrackDataApi builds event names from PRODUCT, VIEW, CLICK and API and maps login types
 * to the OPERATION_LOGIN_* codes; the remaining constants have no logic or state of their own.
 * Several names share one string, and several groups reuse the same digit strings, so a value only
 * means something together with the key or event it is sent under.
 */
package com.gs.android.base.trackdata;

/**
 * 埋点字段定义
 *
 */
public class ParamsDefine {
    //可以使用的公共字段
    //btn_name        String   按钮名称
    public static final String BTN_NAME = "btn_name";
    //status          String   操作状态 1:同意 2:忽略 3:拒绝
    public static final String STATUS = "status";
    //result          String   操作结果 1:成功 2:失败
    public static final String RESULT = "result";
    /**
     * SUCCESS and FAIL are the values for the RESULT key, matching the codes listed in the comment
     * above it.
     */
    public static final String SUCCESS = "1";
    public static final String FAIL = "2";
    //dma             String   设备国家码
    public static final String DMA = "dma";

    //Event Id 定义
    public static final String EVENT_ID_LOGIN = "login";
    /**
     * The EVENT_ID_* values equal LOGIN, REGISTER, PWD, SHARE, GREET and LOGIN_ACCOUNT below, so
     * either name produces the same event text.
     */
    public static final String EVENT_ID_REGISTER = "register";
    public static final String EVENT_ID_PWD = "pwd";
    public static final String EVENT_ID_SHARE = "share";
    public static final String EVENT_ID_GREET = "greet";
    public static final String EVENT_ID_LOGIN_ACCOUNT = "login_account";

    //默认的MESSAGE ID
    public static final String DEFAULT_MESSAGE_ID = "default_message_id";

    //click
    public static final String ACCOUNT_AGREEMENT = "account_agreement";
    public static final String ACTION_COUNTRY_CONFIG = "country_config";
    /**
     * AGREE here and IGNORE and REFUSE further down carry the STATUS codes 1, 2 and 3; they sit in
     * this list by name rather than beside STATUS.
     */
    public static final String AGREE = "1";
    public static final String AGREEMENT = "agreement";
    public static final String ALREADY_HAVE = "already_have";
    /**
     * API, CLICK and VIEW form the last part of each event name OperationsTrackDataApi builds,
     * e.g. "login_select.method_list.click".
     */
    public static final String API = "api";
    public static final String AGREEMENT_ID = "agreement_id";
    public static final String APPLE_LOGIN = "apple_login";
    public static final String AUTO_LOGIN = "auto_login";
    public static final String BIND = "bind";
    public static final String BIND_FACEBOOK = "bind_facebook";
    public static final String BIND_GOOGLE = "bind_google";
    public static final String BIND_APPLE = "bind_apple";
    public static final String BIND_MAIL = "bind_mail";
    public static final String BIND_MAIL_UC = "bind_mail_uc";
    public static final String BIND_TEL = "bind_tel";
    public static final String BIND_TWITTER = "bind_twitter";
    public static final String BIND_FROM = "bindfrom";
    /**
     * BIND_INFOR and BIND_INFO are different strings, so swapping one for the other changes the
     * reported name.
     */
    public static final String BIND_INFOR = "bind_infor";
    public static final String BIND_INFO = "bind_info";
    public static final String BIND_RESULT = "bind_result";
    public static final String BIND_RESULT_PAGE = "bind_result_page";
    public static final String BIND_INFO_PAGE = "bind_info_page";
    public static final String BTN = "btn";
    public static final String BUTTON = "button";
    /**
     * CACHE_LOGIN ("cache_login") differs from CACHE_LOG_IN ("cachelogin") in the login group
     * below; the two are not interchangeable.
     */
    public static final String CACHE_LOGIN = "cache_login";
    public static final String CANCEL = "cancel";
    public static final String CAPTCHA = "captcha";
    public static final String CAPTCHA_SEND = "captcha_send";
    public static final String CHANGE_ACCOUNT = "change_account";
    public static final String CHANGE_ACCOUNT_TIP = "change_account_tip";
    public static final String CHANGE_BIND_EMAIL = "change_bind_email";
    public static final String CHANGE_BIND_TEL = "change_bind_tel";
    public static final String CHANGE_MAIL = "change_mail";
    public static final String CHANGE_TEL = "change_tel";
    public static final String CHANGE_VERIFY_EMAIL = "change_verify_email";
    public static final String CHANGE_VERIFY_TEL = "change_verify_tel";
    public static final String CHECKED_AGREEMENT = "checked_agreement";
    public static final String CHECKED_SAVE = "checked_save";
    public static final String CHOICE_BIND = "choice_bind";
    public static final String CHOOSE_ACCOUNT_TYPE = "choose_account_type";
    public static final String CHOOSE_PAY_TYPE = "choose_pay_type";
    public static final String CLASSIC_LOGIN = "classic_login";
    public static final String CLICK = "click";
    public static final String CLOSE = "close";
    public static final String CODE = "code";
    public static final String COPY_CODE = "copy_code";
    public static final String CREATE_ORDER = "create_order";
    public static final String CREATE_ORDER_RESULT = "create_order_result";
    public static final String CS = "cs";
    public static final String CUSTOMER_SERVICE = "customer_service";
    public static final String DETAIL = "detail";
    public static final String EMAIL_PWD = "email_pwd";
    public static final String EMAIL_RETRIEVE = "email_retrieve";
    public static final String FACEBOOK_LOGIN = "facebook_login";
    public static final String FILE_SELECT = "file_select";
    public static final String FINISH = "finish";
    public static final String FORGET_PWD = "forget_pwd";
    public static final String FROM = "from";
    public static final String GOOGLE_LOGIN = "google_login";
    public static final String GREET = "greet";
    public static final String GUEST = "guest";
    public static final String GUEST_LOGIN = "guest_login";
    public static final String GUEST_BIND = "guest_bind";
    public static final String GUEST_UPGRADE = "guest_upgrade";
    public static final String GUEST_UPGRADE_RESULT = "guest_upgrade_result";
    public static final String ITEM = "item";
    public static final String JUMP_URL = "jump_url";
    public static final String LAST_LOGIN_TYPE = "last_login_type";
    /**
     * LOG_IN_TEL holds "login_tel", while LOGIN_TEL in the login_tripartite group holds a digit
     * method code; the names differ only by an underscore.
     */
    public static final String LOG_IN_TEL = "login_tel";
    public static final String LOGIN = "login";
    public static final String LOGIN_ACCOUNT = "login_account";
    public static final String LOGIN_BAR = "login_bar";
    public static final String LOGIN_INFOR = "login_infor";
    public static final String LOGIN_RESULT = "login_result";
    public static final String LOGIN_SELECT = "login_select";
    public static final String LOGOUT = "logout";
    public static final String MAIL = "mail";
    public static final String MESSAGE = "message";
    public static final String MESSAGE_CONTENT = "message_content";
    public static final String MESSAGE_ID = "message_id";
    /**
     * METHOD is the key, and LOGIN_SELECT with METHOD_LIST the page and event, that
     * chooseAccountType reports; the value is the caller's account type.
     */
    public static final String METHOD = "method";
    public static final String METHOD_LIST = "method_list";
    public static final String MODIFY_PWD = "modify_pwd";
    public static final String MY_MESSAGE = "my_message";
    public static final String NEXT = "next";
    public static final String NO_BIND = "no_bind";
    public static final String NO_LONGER = "no_longer";
    public static final String NOTICE = "notice";
    public static final String ORIGIN_CODE = "origin_code";
    public static final String ORIGIN_MESSAGE = "origin_message";
    public static final String PAY = "pay";
    public static final String PLATFORM_SEED = "platform_seed";
    public static final String POLICY = "policy";
    public static final String PWD = "pwd";
    public static final String QUICK_LOGIN = "quick_login";
    public static final String READ_ALL = "read_all";
    public static final String REA_DOT = "rea_dot";
    public static final String REASON = "reason";
    public static final String REFUSE = "3";
    public static final String REGISTER = "register";
    public static final String REGISTER_ACCOUNT_UPDATE = "register_account_update";
    public static final String REGISTER_INFOR = "register_infor";
    public static final String GSO_PUSH = "gso_push";
    public static final String REGISTER_RESULT = "register_result";
    public static final String RESENT_MAIL = "resent_mail";
    public static final String RETRIEVE_PWD = "retrieve_pwd";
    public static final String RETRIEVE_PWD_V2 = "retrieve_pwd_v2";
    public static final String RETURN = "return";
    public static final String SEND = "send";
    public static final String SET_NEW = "set_new";
    public static final String SET_PWD = "set_pwd";
    public static final String SHARE = "share";
    public static final String SHARE_EVENT = "share_event";
    public static final String SHARE_RESULT = "share_result";
    public static final String SHOW = "show";
    public static final String SIGN_OUT = "sign_out";
    public static final String SKIP = "skip";
    public static final String START = "start";
    public static final String START_LOAD = "start_load";
    public static final String SWITCH = "switch";
    public static final String SWITCH_TEL = "switch_tel";
    public static final String TEL = "tel";
    public static final String TEL_LOGIN = "tel_login";
    public static final String TOAST = "toast";
    public static final String TRIGGER = "trigger";
    public static final String TRIGGER_BIND = "trigger_bind";
    public static final String TRIGGER_LOGIN = "trigger_login";
    public static final String TWITTER_LOGIN = "twitter_login";
    public static final String UNDERAGE = "underage";
    public static final String URL = "url";
    public static final String USER_CENTER = "user_center";
    public static final String IGNORE = "2";
    public static final String VERIFICATION_CODE = "verification_code";
    public static final String VERIFY = "verify";
    public static final String VERIFY_EMAIL = "verify_email";
    public static final String VERIFY_PARENT = "verify_parent";
    public static final String VERIFY_RESULT = "verify_result";
    public static final String VERIFY_TEL = "verify_tel";

    //分享类型
    public static final String FACEBOOK_CONTENT = "7";
    /**
     * Each share type has two codes: the _V1 names hold "1" to "4" while the matching plain names
     * hold "7" to "10".
     */
    public static final String FACEBOOK_CONTENT_V1 = "1";
    public static final String FACEBOOK_IMAGE = "8";
    public static final String FACEBOOK_IMAGE_V1 = "2";
    public static final String TWITTER_CONTENT = "9";
    public static final String TWITTER_CONTENT_V1 = "3";
    public static final String TWITTER_IMAGE = "10";
    public static final String TWITTER_IMAGE_V1 = "4";

    //login_tripartite 的method
    public static final String LOGIN_EMAIL = "6";
    /**
     * LOGIN_TRIPARTITE is the event name; the rest of this group are its method codes, and they
     * differ from the OPERATION_LOGIN_* codes below for the same login way, e.g. Facebook is "9"
     * here but "6" there.
     */
    public static final String LOGIN_FACEBOOK = "9";
    public static final String LOGIN_TRIPARTITE = "login_tripartite";
    public static final String LOGIN_GOOGLE = "7";
    public static final String LOGIN_TEL = "8";
    public static final String LOGIN_TOURIST = "1";
    public static final String LOGIN_TWITTER = "10";
    public static final String LOGIN_APPLE = "4";

    //运营打点登录方式
    public static final String OPERATION_LOGIN_APPLE = "1";
    /**
     * getOperationLoginType returns these for types 0 to 6: 0 gives EMAIL "3", 1 GOOGLE "2", 2
     * FACEBOOK "6", 3 TOURIST "4", 4 TWITTER "7", 5 APPLE "1", 6 TEL "5".
     */
    public static final String OPERATION_LOGIN_EMAIL = "3";
    public static final String OPERATION_LOGIN_FACEBOOK = "6";
    public static final String OPERATION_LOGIN_GOOGLE = "2";
    /**
     * That switch never returns OPERATION_LOGIN_REGISTER, and its fallback "-1" has no constant
     * here.
     */
    public static final String OPERATION_LOGIN_REGISTER = "0";
    public static final String OPERATION_LOGIN_TEL = "5";
    public static final String OPERATION_LOGIN_TOURIST = "4";
    public static final String OPERATION_LOGIN_TWITTER = "7";

    //login_module
    public static final String LOGIN_MODULE = "login_module";
    public static final String AGREEMENT_POLICY = "agreement_policy";
    public static final String RULE_VALUE = "rule_value";

    //email_verify_result
    public static final String EMAIL_VERIFY_RESULT = "email_verify_result";

    //页面进入
    public static final String PRODUCT = "product";
    /**
     * PRODUCT is the category passed to TrackDataApi for every event OperationsTrackDataApi sends,
     * and VIEW ends page-view names.
     */
    public static final String VIEW = "view";

    //bs上报交易码
    public static final String BS_TRADE_NO = "bs_trade_no";
    //第三方上报交易码
    public static final String OUT_TRADE_NO = "out_trade_no";

    public static final String CP_SERVER_ID = "cp_server_id";

    public static final String ROLE_ID = "role_id";
    public static final String ROLE_NAME = "role_name";

    public static final String INIT_SDK = "init_sdk";

    public static final String AGE_VALUE = "age_value";
    public static final String VERIFICATION = "verification";
    public static final String SKIP_QUICK_LOGIN = "skip_quick_login";
    public static final String SYS_ALERT = "sys_alert";

    //消息个数
    public static final String INIT ="init";
    public static final String READ_MESSAGE_COUNT = "read_message_count";
    public static final String UNREAD_MESSAGE_COUNT = "unread_message_count";

    public static final String MAIL_SERVICE = "mail_service";
    public static final String NETWORK_TEST = "network_test";
    public static final String EMAIL_RETRIEVE_RESULT = "email_retrieve_result";
    public static final String TEL_RETRIEVE_RESULT = "tel_retrieve_result";
    public static final String TEL_VERIFY_RESULT = "tel_verify_result";
    public static final String PROMPT = "prompt";
    public static final String OTHER_METHOD = "other_method";
    public static final String TYPE = "type";
    public static final String SELECT = "select";
    public static final String CONFIRM = "confirm";
    public static final String REGION_CODE = "region_code";
    public static final String SMS_CODE_SEND = "sms_code_send";
    public static final String CONFIG = "config";
    public static final String NATIVE_OPEN_THIRD_RESULT = "native_open_third_result";

    public static final String QUERY_BIND_INFO = "query_bind_info";

    public static final String ACCESS = "access";
    public static final String ACCESS_RESULT = "access_result";

    public static final String GP_WARNING = "GP_warning";
    public static final String CONTENT = "content";

    //登录的打点参数
    public static final String LOGIN_V2 = "login_v2";
    /**
     * The exact spelling is what gets reported: CACHE_LOG_IN has no underscore, unlike
     * CACHE_LOGIN, and the two _REGISTRATION values below end in a capital R.
     */
    public static final String CACHE_LOG_IN = "cachelogin";
    //注册的打点参数
    public static final String REGISTER_V_2 = "register_v2";
    public static final String REGISTER_V_1 = "register_v1";
    public static final String REGISTER_V_1_REGISTRATION = "register_v1_Registration";
    public static final String REGISTER_V_2_REGISTRATION = "register_v2_Registration";

    //type
    public static final String ZERO = "0";
    /**
     * ZERO to SIX are plain digit strings for type values and equal several codes above, e.g. ONE
     * equals SUCCESS, AGREE and LOGIN_TOURIST.
     */
    public static final String ONE = "1";
    public static final String TWO = "2";
    public static final String THREE = "3";
    public static final String FOUR = "4";
    public static final String FIVE = "5";
    public static final String SIX = "6";
//绑定后登录的打点参数
    public static final String AFTER_LOGIN_BIND_GUIDE_DATA = "after_login_bind_guide_data";
    public static final String AFTER_LOGIN_BIND = "after_login_bind";
//登录结果返回

    public static final String PRE_LOGIN_CONT_REFUSE = "pre_login_cont_refuse";
    public static final String PRE_LOGIN_CONT_ERROR = "pre_login_cont_error";

    //支付 各个第三方支付的打点参数
    public static final String PAY_CASHIER = "105";
    /**
     * The payment channel codes run from "101" to "106", while PAY_INFOR, PAY_RESULT and
     * QUICKPAY_WECHATH5 in the same group are names, not codes.
     */
    public static final String PAY_GOOGLE = "101";
    public static final String PAY_HUAWEI = "104";
    public static final String PAY_INFOR = "pay_infor";
    public static final String PAY_MYCARD = "103";
    public static final String PAY_ONESTORE = "102";
    public static final String PAY_QOO_APP = "106";
    public static final String PAY_RESULT = "pay_result";
    public static final String QUICKPAY_WECHATH5 = "quickpay_wechath5";

    //登录跳转tel账号相关 start
    public static final String SEND_RESULT = "send_result";
    public static final String SEND_CODE = "send_code";

    //登录跳转tel账号相关 end

    public static final String ACCOUNT_UPGRADE = "account_upgrade";
    public static final String UPGRADE_APPLE = "1";
    public static final String UPGRADE_GOOGLE = "2";
    public static final String UPGRADE_PLATFORM = "3";


    //注销start
    public static final String DESTROY_ACCOUNT_AGREEMENT = "destroy_account_agreement";
    /**
     * SETTING_ALERT_RESULT adds "_result" to SETTING_ALERT, in the same way as the other *_RESULT
     * names.
     */
    public static final String DESTROY_ACCOUNT_WITHDRAW = "destroy_account_withdraw";
    public static final String SETTING_ALERT = "setting_alert";
    public static final String SETTING_ALERT_RESULT = "setting_alert_result";

    /**
     * IS_CACHE_LOGIN is a third cache-related string, distinct from both "cache_login" and
     * "cachelogin".
     */
    public static final String IS_CACHE_LOGIN = "is_cache_login";


}
