/*
 * Holds the client configuration that arrives as JSON, with each field bound to its JSON key
 * through Gson's SerializedName. Most switches are strings, and their boolean getters treat
 * exactly "1" as on, so "0", null, "true" or any other value reads as off; a few getters return
 * the raw string instead. The constructor fills the email list, the agreement and privacy URLs and
 * two switches from the context and Host. In this document SDKConfigTask fills an instance from
 * cached or fetched JSON, stores it in GameModel.sdkConfig and passes it to Host.updateHost.
 */
package com.gs.android.base.config;

import android.content.Context;

import com.gs.android.base.bussnessUtils.LanguageUtils;
import com.gs.android.base.model.CountryCode;
import com.gs.android.base.net.Host;
import com.gs.android.base.utils.ResourceUtil;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SDKConfig {
    /**
     * Starts as "" rather than null; SDKConfigTask passes it to AiHelp as the country code.
     */
    @SerializedName("current_region_code")
    private String currentRegionCode = "";


    /**
     * Version number paired with the configCrules text; stays 0 until it is set.
     */
    @SerializedName("crule_ver")
    private int configCrulesVersion;

    public int getConfigCrulesVersion() {
        return configCrulesVersion;
    }

    public void setConfigCrulesVersion(int configCrulesVersion) {
        this.configCrulesVersion = configCrulesVersion;
    }

    /**
     * The class stores this text as is; nothing here parses it.
     */
    @SerializedName("crule")
    private String configCrules;

    public String getConfigCrules() {
        return configCrules;
    }

    public void setConfigCrules(String configCrules) {
        this.configCrules = configCrules;
    }

    /**
     * Fields with no initializer, like this one, stay null until a setter or deserialization fills
     * them, and their getters return that raw value.
     */
    @SerializedName("config_login_ios_https")
    private String configLoginIosHttps;
    @SerializedName("config_register_ios_https")
    private String configRegisterIosHttps;
    /**
     * Defaults to "1", so getConfigHttps is true until a different value is set.
     */
    @SerializedName("config_https")
    private String configHttps = "1";
    @SerializedName("config_login_http")
    private String configLoginHttp;
    @SerializedName("config_login_https")
    private String configLoginHttps;
    @SerializedName("config_login_android_https")
    private String configLoginAndroidHttps = "1";
    /**
     * Unlike the login switch above, getConfigRegisterAndroidHttps returns this as a raw string,
     * so callers must compare it to "1" themselves.
     */
    @SerializedName("config_register_android_https")
    private String configRegisterAndroidHttps = "1";
    @SerializedName("config_register_http")
    private String configRegisterHttp;
    @SerializedName("config_register_https")
    private String configRegisterHttps;
    @SerializedName("config_pay_report")
    private String configPayReport = "1";
    /**
     * The constructor overwrites this "0" with the game_sdk_visitor_cache_enable resource string,
     * so a constructed instance holds the resource value instead.
     */
    @SerializedName("config_tourist_save_switch")
    private String configTouristSaveSwitch = "0";
    /**
     * Overwritten in the constructor by the game_sdk_account_revoke_enable resource string, the
     * same way as the tourist save switch.
     */
    @SerializedName("config_account_revoke_switch")
    private String configAccountRevokeSwitch = "0";
    /**
     * A single string holding the host list; its format is not interpreted in this class.
     */
    @SerializedName("http_list")
    private String httpList;
    @SerializedName("https_list")
    private String httpsList;
    @SerializedName("config_pay_http_url")
    private String configPayHttpUrl;
    @SerializedName("config_pay_https_url")
    private String configPayHttpsUrl;
    /**
     * No default value; getConfigCommonApiUrl returns null until this is set.
     */
    @SerializedName("config_common_api_url")
    private String configCommonApiUrl;

    /**
     * HTTP and HTTPS URLs are stored as separate strings; choosing between them is left to
     * callers, for example through getConfigGameinfocAndroidHttpsSwitch.
     */
    @SerializedName("config_gameinfoc_http_url")
    private String configGameinfocHttpUrl;
    @SerializedName("config_gameinfoc_https_url")
    private String configGameinfocHttpsUrl;
    @SerializedName("config_gameinfoc_android_https_switch")
    private String configGameinfocAndroidHttpsSwitch;
    @SerializedName("config_gameinfoc_ios_https")
    private String configGameinfocIosHttps;

    /**
     * A nested object rather than a string; it stays null until it is set.
     */
    @SerializedName("config_default_country")
    private CountryCode configDefaultCountry;

    @SerializedName("config_customer_service_center_url")
    private String configCustomerServiceCenterUrl;
    /**
     * Starts as Host.defaultUserAgreementUrl from the constructor, so it is not null after
     * construction unless that default is null.
     */
    @SerializedName("config_user_agreement_url")
    private String configUserAgreementUrl;
    @SerializedName("config_user_privacy_url")
    private String configUserPrivacyUrl;

    /**
     * Filled in the constructor, and filled again lazily by getConfigEmailList whenever it is
     * null.
     */
    @SerializedName("config_email_list")
    private List<String> configEmailList;

    @SerializedName("config_ios_https")
    private String configIosHttps;
    /**
     * Read only through getConfigEnablePaymentVerification. It has no initializer and no setter,
     * so it is null, and the check is false, unless deserialization supplies a value.
     */
    @SerializedName("config_payment_verification_google")
    private String configPaymentVerificationGoogle;
    /**
     * Defaults to "1". The three Twitter share switches have raw-string getters, not boolean ones.
     */
    @SerializedName("config_enable_twitter_share")
    private String configEnableTwitterShare = "1";
    @SerializedName("config_enable_twitter_web_share")
    private String configEnableTwitterWebShare = "1";
    @SerializedName("config_enable_twitter_client_share")
    private String configEnableTwitterClientShare = "1";
    /**
     * Defaults to "1", so getConfigLoginSwitch is true until a different value is set.
     */
    @SerializedName("config_login_switch")
    private String configLoginSwitch = "1";
    @SerializedName("config_cache_login_switch")
    private String configCacheLoginSwitch = "1";
    /**
     * Defaults to "0", so tourist login is off until the value becomes exactly "1".
     */
    @SerializedName("config_tourist_login_switch")
    private String configTouristLoginSwitch = "0";
    @SerializedName("config_enable_google_login")
    private String configEnableGoogleLogin = "1";
    @SerializedName("config_enable_apple_login")
    private String configEnableAppleLogin = "0";
    @SerializedName("config_pay_android_https_switch")
    private String configPayAndroidHttpsSwitch = "1";
    @SerializedName("config_pay_ios_https_switch")
    private String configPayIosHttpsSwitch = "1";
    /**
     * Defaults to "1"; isConfigSmsLoginSwitchOpen also treats null as open.
     */
    @SerializedName("config_sms_login_switch")
    private String configSmsLoginSwitch = "1";
    @SerializedName("config_enable_facebook_login")
    private String configEnableFacebookLogin = "0";
    @SerializedName("config_enable_twitter_login")
    private String configEnableTwitterLogin = "0";
    @SerializedName("config_enable_sms_bind")
    private String configEnableSmsBind = "1";
    @SerializedName("config_enable_facebook_bind")
    private String configEnableFacebookBind = "0";
    @SerializedName("config_enable_twitter_bind")
    private String configEnableTwitterBind = "0";
    @SerializedName("config_enable_google_bind")
    private String configEnableGoogleBind = "0";
    @SerializedName("config_enable_apple_bind")
    private String configEnableAppleBind = "0";
    /**
     * Defaults to "0"; it is read by isConfigEnableUserMessageOpen, whose name differs from the
     * field's.
     */
    @SerializedName("config_enable_message_view")
    private String configEnableMessageView = "0";
    /**
     * Defaults to "" and has a getter but no setter, so nothing in this class changes it after
     * construction.
     */
    @SerializedName("config_platform_terms_of_service")
    private String configPlatformTermsOfService = "";
    @SerializedName("config_platform_privacy")
    private String configPlatformPrivacy = "";
    /**
     * Public and without accessors, so callers read the raw string directly.
     */
    @SerializedName("config_bind_info_show_interval")
    public String configBindInfoShowInterval;

    /**
     * Field initializers run before this body, so the values set here replace them. For example,
     * if game_sdk_visitor_cache_enable holds "1", getConfigTouristSaveSwitch returns true even
     * though the field started as "0".
     */
    public SDKConfig(Context context) {
        this.configEmailList = LanguageUtils.getDefaultEmailList(context);
        this.configUserAgreementUrl = Host.defaultUserAgreementUrl;
        this.configUserPrivacyUrl = Host.defaultUserPrivacyUrl;
        this.configTouristSaveSwitch = ResourceUtil.getString(context, "game_sdk_visitor_cache_enable");
        this.configAccountRevokeSwitch = ResourceUtil.getString(context, "game_sdk_account_revoke_enable");
    }

    public String getConfigCommonApiUrl() {
        return configCommonApiUrl;
    }

    public void setConfigCommonApiUrl(String configCommonApiUrl) {
        this.configCommonApiUrl = configCommonApiUrl;
    }

    /**
     * Exact match on "1": "1" gives true, while "0", null or "true" give false. Every boolean
     * getter below follows this rule except the two SMS ones.
     */
    public boolean getConfigHttps() {
        return "1".equals(configHttps);
    }

    public void setConfigHttps(String configHttps) {
        this.configHttps = configHttps;
    }

    public String getConfigLoginHttp() {
        return configLoginHttp;
    }

    public void setConfigLoginHttp(String configLoginHttp) {
        this.configLoginHttp = configLoginHttp;
    }

    public String getConfigLoginHttps() {
        return configLoginHttps;
    }

    public void setConfigLoginHttps(String configLoginHttps) {
        this.configLoginHttps = configLoginHttps;
    }

    /**
     * Default "1" means true; a server value of "0" turns HTTPS login off.
     */
    public boolean getConfigLoginAndroidHttps() {
        return "1".equals(configLoginAndroidHttps);
    }

    public void setConfigLoginAndroidHttps(String configLoginAndroidHttps) {
        this.configLoginAndroidHttps = configLoginAndroidHttps;
    }

    /**
     * Returns the raw string, default "1", whereas getConfigLoginAndroidHttps converts its value
     * to a boolean.
     */
    public String getConfigRegisterAndroidHttps() {
        return configRegisterAndroidHttps;
    }

    public void setConfigRegisterAndroidHttps(String configRegisterAndroidHttps) {
        this.configRegisterAndroidHttps = configRegisterAndroidHttps;
    }

    public String getConfigRegisterHttp() {
        return configRegisterHttp;
    }

    public void setConfigRegisterHttp(String configRegisterHttp) {
        this.configRegisterHttp = configRegisterHttp;
    }

    public String getConfigRegisterHttps() {
        return configRegisterHttps;
    }

    public void setConfigRegisterHttps(String configRegisterHttps) {
        this.configRegisterHttps = configRegisterHttps;
    }

    /**
     * True by default, because the field starts as "1".
     */
    public boolean getConfigPayReport() {
        return "1".equals(configPayReport);
    }

    public void setConfigPayReport(String configPayReport) {
        this.configPayReport = configPayReport;
    }

    /**
     * Reflects the resource value set in the constructor unless a setter changed it later.
     */
    public boolean getConfigTouristSaveSwitch() {
        return "1".equals(configTouristSaveSwitch);
    }

    public void setConfigTouristSaveSwitch(String configTouristSaveSwitch) {
        this.configTouristSaveSwitch = configTouristSaveSwitch;
    }

    public boolean getConfigAccountRevokeSwitch() {
        return "1".equals(configAccountRevokeSwitch);
    }

    public void setConfigAccountRevokeSwitch(String configAccountRevokeSwitch) {
        this.configAccountRevokeSwitch = configAccountRevokeSwitch;
    }

    public String getHttpList() {
        return httpList;
    }

    public void setHttpList(String httpList) {
        this.httpList = httpList;
    }

    public String getHttpsList() {
        return httpsList;
    }

    public void setHttpsList(String httpsList) {
        this.httpsList = httpsList;
    }

    public String getConfigPayHttpUrl() {
        return configPayHttpUrl;
    }

    public void setConfigPayHttpUrl(String configPayHttpUrl) {
        this.configPayHttpUrl = configPayHttpUrl;
    }

    public String getConfigPayHttpsUrl() {
        return configPayHttpsUrl;
    }

    public void setConfigPayHttpsUrl(String configPayHttpsUrl) {
        this.configPayHttpsUrl = configPayHttpsUrl;
    }

    public CountryCode getConfigDefaultCountry() {
        return configDefaultCountry;
    }

    public void setConfigDefaultCountry(CountryCode configDefaultCountry) {
        this.configDefaultCountry = configDefaultCountry;
    }

    public String getCurrentRegionCode() {
        return currentRegionCode;
    }

    public void setCurrentRegionCode(String currentRegionCode) {
        this.currentRegionCode = currentRegionCode;
    }

    public String getConfigCustomerServiceCenterUrl() {
        return configCustomerServiceCenterUrl;
    }

    public void setConfigCustomerServiceCenterUrl(String configCustomerServiceCenterUrl) {
        this.configCustomerServiceCenterUrl = configCustomerServiceCenterUrl;
    }

    /**
     * When a setter or deserialization has left the list null, this refills it from LanguageUtils
     * using GameModel's application context. The call can therefore write to the field.
     */
    public List<String> getConfigEmailList() {
        if (this.configEmailList == null) {
            this.configEmailList = LanguageUtils.getDefaultEmailList(GameModel.getApplicationContext());
        }

        return configEmailList;
    }

    public void setConfigEmailList(List<String> configEmailList) {
        this.configEmailList = configEmailList;
    }

    public String getConfigUserAgreementUrl() {
        return configUserAgreementUrl;
    }

    public void setConfigUserAgreementUrl(String configUserAgreementUrl) {
        this.configUserAgreementUrl = configUserAgreementUrl;
    }

    public String getConfigUserPrivacyUrl() {
        return configUserPrivacyUrl;
    }

    public void setConfigUserPrivacyUrl(String configUserPrivacyUrl) {
        this.configUserPrivacyUrl = configUserPrivacyUrl;
    }

    public String getConfigIosHttps() {
        return configIosHttps;
    }

    public void setConfigIosHttps(String configIosHttps) {
        this.configIosHttps = configIosHttps;
    }

    public String getConfigLoginIosHttps() {
        return configLoginIosHttps;
    }

    public void setConfigLoginIosHttps(String configLoginIosHttps) {
        this.configLoginIosHttps = configLoginIosHttps;
    }

    public String getConfigRegisterIosHttps() {
        return configRegisterIosHttps;
    }

    public void setConfigRegisterIosHttps(String configRegisterIosHttps) {
        this.configRegisterIosHttps = configRegisterIosHttps;
    }

    public String getConfigGameinfocHttpUrl() {
        return configGameinfocHttpUrl;
    }

    public void setConfigGameinfocHttpUrl(String configGameinfocHttpUrl) {
        this.configGameinfocHttpUrl = configGameinfocHttpUrl;
    }

    public String getConfigGameinfocHttpsUrl() {
        return configGameinfocHttpsUrl;
    }

    public void setConfigGameinfocHttpsUrl(String configGameinfocHttpsUrl) {
        this.configGameinfocHttpsUrl = configGameinfocHttpsUrl;
    }

    /**
     * The field has no default, so this is false until a value of "1" is set.
     */
    public boolean getConfigGameinfocAndroidHttpsSwitch() {
        return "1".equals(configGameinfocAndroidHttpsSwitch);
    }

    public void setConfigGameinfocAndroidHttpsSwitch(String configGameinfocAndroidHttpsSwitch) {
        this.configGameinfocAndroidHttpsSwitch = configGameinfocAndroidHttpsSwitch;
    }

    public String getConfigGameinfocIosHttps() {
        return configGameinfocIosHttps;
    }

    public void setConfigGameinfocIosHttps(String configGameinfocIosHttps) {
        this.configGameinfocIosHttps = configGameinfocIosHttps;
    }

    /**
     * Reads the config_payment_verification_google value; SDKConfigTask runs the license precheck
     * only when this returns true.
     */
    public boolean getConfigEnablePaymentVerification() {
        return "1".equals(configPaymentVerificationGoogle);
    }

    public String getConfigEnableTwitterShare() {
        return configEnableTwitterShare;
    }

    public void setConfigEnableTwitterShare(String configEnableTwitterShare) {
        this.configEnableTwitterShare = configEnableTwitterShare;
    }

    public String getConfigEnableTwitterWebShare() {
        return configEnableTwitterWebShare;
    }

    public void setConfigEnableTwitterWebShare(String configEnableTwitterWebShare) {
        this.configEnableTwitterWebShare = configEnableTwitterWebShare;
    }

    public String getConfigEnableTwitterClientShare() {
        return configEnableTwitterClientShare;
    }

    public void setConfigEnableTwitterClientShare(String configEnableTwitterClientShare) {
        this.configEnableTwitterClientShare = configEnableTwitterClientShare;
    }

    /**
     * Default "1" makes this true for a freshly constructed instance.
     */
    public boolean getConfigLoginSwitch() {
        return "1".equals(configLoginSwitch);
    }

    public void setConfigLoginSwitch(String configLoginSwitch) {
        this.configLoginSwitch = configLoginSwitch;
    }

    public boolean getConfigCacheLoginSwitch() {
        return "1".equals(configCacheLoginSwitch);
    }

    public void setConfigCacheLoginSwitch(String configCacheLoginSwitch) {
        this.configCacheLoginSwitch = configCacheLoginSwitch;
    }

    public boolean getConfigTouristLoginSwitch() {
        return "1".equals(configTouristLoginSwitch);
    }

    public void setConfigTouristLoginSwitch(String configTouristLoginSwitch) {
        this.configTouristLoginSwitch = configTouristLoginSwitch;
    }

    /**
     * Default "1" keeps Google login on, while Apple login below defaults to "0".
     */
    public boolean getConfigEnableGoogleLogin() {
        return "1".equals(configEnableGoogleLogin);
    }

    public void setConfigEnableGoogleLogin(String configEnableGoogleLogin) {
        this.configEnableGoogleLogin = configEnableGoogleLogin;
    }

    public boolean getConfigEnableAppleLogin() {
        return "1".equals(configEnableAppleLogin);
    }

    public void setConfigEnableAppleLogin(String configEnableAppleLogin) {
        this.configEnableAppleLogin = configEnableAppleLogin;
    }

    public boolean getConfigPayAndroidHttpsSwitch() {
        return "1".equals(configPayAndroidHttpsSwitch);
    }

    public void setConfigPayAndroidHttpsSwitch(String configPayAndroidHttpsSwitch) {
        this.configPayAndroidHttpsSwitch = configPayAndroidHttpsSwitch;
    }

    /**
     * Raw string, default "1"; the Android pay switch above returns a boolean instead.
     */
    public String getConfigPayIosHttpsSwitch() {
        return configPayIosHttpsSwitch;
    }

    public void setConfigPayIosHttpsSwitch(String configPayIosHttpsSwitch) {
        this.configPayIosHttpsSwitch = configPayIosHttpsSwitch;
    }

    /**
     * The boxed result is never null, because both branches produce a primitive that is autoboxed.
     * Here null counts as open, whereas the other Boolean getters below give false for null.
     */
    public Boolean isConfigSmsLoginSwitchOpen() {
        if (configSmsLoginSwitch == null) {
            return true;
        } else {
            return "1".equals(configSmsLoginSwitch);
        }
    }

    /**
     * Boxed result of an exact "1" match; null and the default "0" both give false.
     */
    public Boolean isConfigEnableFacebookLoginOpen() {
        return "1".equals(configEnableFacebookLogin);
    }

    public Boolean isConfigEnableTwitterLoginOpen() {
        return "1".equals(configEnableTwitterLogin);
    }

    /**
     * Follows the same null-means-open rule as isConfigSmsLoginSwitchOpen.
     */
    public Boolean isConfigEnableSmsBindOpen() {
        if (configEnableSmsBind == null) {
            return true;
        } else {
            return "1".equals(configEnableSmsBind);
        }
    }

    public Boolean isConfigEnableFacebookBindOpen() {
        return "1".equals(configEnableFacebookBind);
    }

    public Boolean isConfigEnableTwitterBindOpen() {
        return "1".equals(configEnableTwitterBind);
    }

    public Boolean isConfigEnableGoogleBindOpen() {
        return "1".equals(configEnableGoogleBind);
    }

    public Boolean isConfigEnableAppleBindOpen() {
        return "1".equals(configEnableAppleBind);
    }

    /**
     * Reads configEnableMessageView; the default "0" gives false.
     */
    public Boolean isConfigEnableUserMessageOpen() {
        return "1".equals(configEnableMessageView);
    }

    /**
     * Returns "" rather than null when nothing has changed the field.
     */
    public String getConfigPlatformTermsOfService() {
        return configPlatformTermsOfService;
    }

    public String getConfigPlatformPrivacy() {
        return configPlatformPrivacy;
    }
}
