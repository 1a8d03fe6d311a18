package com.gs.backend;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the backend stand-in (StandInServer): the endpoints the SDK calls while it starts, and
 * their state. Each setting below is a live map that a test may change before the SDK asks.
 * <ul>
 * <li>/gapi/client/config: the SDK config (SDKConfig's keys; switches are "1"/"0")</li>
 * <li>/sdk/overseas/config: the shared config (push and bind prompt intervals)</li>
 * <li>/sdk/login/ui/abTest: the login UI test (is_new_ui, ab_test_info)</li>
 * <li>/sdk-hot-deploy/featureFlag/client/config: the feature flags, as data.dataMap</li>
 * <li>/gapi/client/passport/country.list: phone countries (default_country, country_list)</li>
 * <li>/gapi/client/activate: records the device (udid, install_id)</li>
 * <li>/sdk/overseas/collection/log: keeps each collection log entry</li>
 * <li>/sdk/overseas/notice/list: notices for display_timing LOGIN_BEFORE, or LOGIN_AFTER with a
 * live access_key; request_id beside data</li>
 * <li>/apm/track/config, /apm/track/report: the tracker's upload settings and its uploads</li>
 * <li>/gapi/client/rsa, /gapi/client/rsa_public: rsa_key and a fresh hash (see RsaKeys)</li>
 * <li>/sdk/api/location: the country of the config's current_region_code</li>
 * <li>/gapi/client/sync_agreement_status: keeps each agreement_data sent</li>
 * <li>/netcheck/config/safe: the network probe's targets (this server), AES/CBC under the probe's key,
 * the 16-byte IV first, in Base64</li>
 * </ul>
 */
public class InitEndpoints {

    public static final String LOGIN_BEFORE = "LOGIN_BEFORE";
    public static final String LOGIN_AFTER = "LOGIN_AFTER";

    private final StandInServer server;
    private final Map<String, Object> sdkConfig = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    private final Map<String, Object> commonConfig = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    private final Map<String, Object> abTest = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    private final Map<String, String> featureFlags = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private final Map<String, Object> trackConfig = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    private final List<Map<String, Object>> countries = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    private final Map<String, Long> activations = Collections.synchronizedMap(new LinkedHashMap<String, Long>());
    private final List<Map<String, String>> collectionLogs = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Object> trackReports = Collections.synchronizedList(new ArrayList<Object>());
    private final List<String> agreementSyncs = Collections.synchronizedList(new ArrayList<String>());
    private final List<Map<String, Object>> notices = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    private volatile int defaultCountryId = 1;
    private volatile int showLimitNum = 3;
    private int nextNoticeId = 1;

    InitEndpoints(StandInServer server) {
        this.server = server;
        addCountry(1, 1, "United States");
        addCountry(2, 44, "United Kingdom");
        addCountry(3, 81, "Japan");
        addCountry(4, 82, "Korea");
        addCountry(5, 852, "Hong Kong");
        addCountry(6, 886, "Taiwan");
        addCountry(7, 65, "Singapore");
        addCountry(8, 49, "Germany");

        sdkConfig.put("current_region_code", "US");
        sdkConfig.put("crule_ver", 1);
        sdkConfig.put("crule", "");
        sdkConfig.put("config_https", "1");
        sdkConfig.put("config_login_android_https", "1");
        sdkConfig.put("config_register_android_https", "1");
        sdkConfig.put("config_pay_report", "1");
        sdkConfig.put("config_pay_android_https_switch", "1");
        sdkConfig.put("config_tourist_save_switch", "1");
        sdkConfig.put("config_account_revoke_switch", "1");
        sdkConfig.put("config_customer_service_center_url", "");
        sdkConfig.put("config_email_list", Arrays.asList("@gmail.com", "@yahoo.com", "@outlook.com", "@hotmail.com", "@icloud.com"));
        sdkConfig.put("config_payment_verification_google", "1");
        sdkConfig.put("config_enable_twitter_share", "1");
        sdkConfig.put("config_enable_twitter_web_share", "1");
        sdkConfig.put("config_enable_twitter_client_share", "1");
        sdkConfig.put("config_login_switch", "1");
        sdkConfig.put("config_cache_login_switch", "1");
        sdkConfig.put("config_tourist_login_switch", "1");
        sdkConfig.put("config_sms_login_switch", "1");
        sdkConfig.put("config_enable_google_login", "1");
        sdkConfig.put("config_enable_apple_login", "1");
        sdkConfig.put("config_enable_facebook_login", "1");
        sdkConfig.put("config_enable_twitter_login", "1");
        sdkConfig.put("config_enable_sms_bind", "1");
        sdkConfig.put("config_enable_facebook_bind", "1");
        sdkConfig.put("config_enable_twitter_bind", "1");
        sdkConfig.put("config_enable_google_bind", "1");
        sdkConfig.put("config_enable_apple_bind", "1");
        sdkConfig.put("config_enable_message_view", "1");
        sdkConfig.put("config_platform_terms_of_service", "");
        sdkConfig.put("config_platform_privacy", "");
        sdkConfig.put("config_bind_info_show_interval", "7");

        commonConfig.put("notification_push_interval", "1");
        commonConfig.put("notification_push_count", "3");
        for (String type : Arrays.asList("facebook", "email", "google", "tel", "tourist", "twitter", "apple")) {
            commonConfig.put("account_binding_prompt_interval_" + type, "7");
        }

        abTest.put("is_new_ui", false);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("experiment", "login_ui");
        info.put("group", "A");
        abTest.put("ab_test_info", info);

        trackConfig.put("batchCount", "20");
        trackConfig.put("interval", "15");
        trackConfig.put("localMaxCount", "1000");
    }

    void register() {
        server.handle("/gapi/client/config", call -> {
            Map<String, Object> data = copy(sdkConfig);
            String base = server.baseUrl();
            data.put("config_user_agreement_url", base + "/userAgreement.html?type=3");
            data.put("config_user_privacy_url", base + "/userAgreement.html?type=4");
            data.put("config_platform_terms_of_service", base + "/userAgreement.html?type=3");
            data.put("config_platform_privacy", base + "/userAgreement.html?type=4");
            data.put("config_default_country", country(defaultCountryId));
            return data;
        });
        server.handle("/sdk/overseas/config", call -> copy(commonConfig));
        server.handle("/sdk/login/ui/abTest", call -> copy(abTest));
        server.handle("/sdk-hot-deploy/featureFlag/client/config", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            synchronized (featureFlags) {
                data.put("dataMap", new LinkedHashMap<>(featureFlags));
            }
            return data;
        });
        server.handle("/gapi/client/passport/country.list", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("default_country", country(defaultCountryId));
            synchronized (countries) {
                data.put("country_list", new ArrayList<>(countries));
            }
            return data;
        });
        server.handle("/gapi/client/activate", call -> {
            String udid = call.required("udid");
            Long first;
            long time = System.currentTimeMillis();
            synchronized (activations) {
                first = activations.get(udid);
                if (first == null) {
                    activations.put(udid, time);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("udid", udid);
            data.put("first_activation", first == null);
            data.put("activate_time", first == null ? time : first);
            return data;
        });
        server.handle("/sdk/overseas/collection/log", call -> {
            call.required("actionname");
            collectionLogs.add(new LinkedHashMap<>(call.params));
            return null;
        });
        server.handle("/sdk/overseas/notice/list", call -> {
            String timing = call.required("display_timing");
            if (LOGIN_AFTER.equals(timing)) {
                server.accounts().check(call.param("access_key"));
            } else if (!LOGIN_BEFORE.equals(timing)) {
                throw new StandInServer.Failure(StandInServer.CODE_BAD_PARAMS, "unknown display_timing " + timing);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (notices) {
                for (Map<String, Object> notice : notices) {
                    if (timing.equals(notice.get("display_timing"))) {
                        list.add(new LinkedHashMap<>(notice));
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("show_limit_num", showLimitNum);
            data.put("notices", list);
            call.top.put("request_id", UUID.randomUUID().toString());
            return data;
        });
        server.handle("/apm/track/config", call -> copy(trackConfig));
        server.handle("/apm/track/report", call -> {
            try {
                trackReports.add(StandInServer.GSON.fromJson(call.body, Object.class));
            } catch (RuntimeException e) {
                throw new StandInServer.Failure(StandInServer.CODE_BAD_PARAMS, "body is not JSON");
            }
            return null;
        });
        StandInServer.Endpoint rsa = call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("rsa_key", server.rsa().publicKey());
            data.put("hash", server.rsa().newHash());
            return data;
        };
        server.handle("/sdk/api/location", call -> {
            call.required("sign");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("app_id", call.required("app_id"));
            data.put("country", sdkConfig.get("current_region_code"));
            return data;
        });
        server.handle("/gapi/client/sync_agreement_status", call -> {
            agreementSyncs.add(call.required("agreement_data"));
            return null;
        });
        server.handle("/netcheck/config/safe", call -> {
            Map<String, Object> target = new LinkedHashMap<>();
            target.put("host", server.baseUrl() + "/gapi/client/config");
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("configs", Collections.singletonList(target));
            return probeEncrypt(StandInServer.GSON.toJson(config));
        });
        server.handle("/gapi/client/rsa", rsa);
        server.handle("/gapi/client/rsa_public", rsa);
    }

    /** SDK config values by key (SDKConfig's JSON keys). */
    public Map<String, Object> sdkConfig() {
        return sdkConfig;
    }

    /** Each agreement_data that the SDK synced, oldest first. */
    public List<String> agreementSyncs() {
        return agreementSyncs;
    }

    private static String probeEncrypt(String plain) throws StandInServer.Failure {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("gsc_netcheck_key".getBytes(StandardCharsets.UTF_8),
                    "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] all = Arrays.copyOf(iv, 16 + body.length);
            System.arraycopy(body, 0, all, 16, body.length);
            return Base64.getEncoder().encodeToString(all);
        } catch (Exception e) {
            throw new StandInServer.Failure(StandInServer.CODE_SERVER_ERROR, e.toString());
        }
    }

    /** Shared config values by key (CommonSdkConfig's JSON keys). */
    public Map<String, Object> commonConfig() {
        return commonConfig;
    }

    /** is_new_ui (boolean) and ab_test_info (object). */
    public Map<String, Object> abTest() {
        return abTest;
    }

    /** Feature flags by key; empty at start, so the SDK keeps its own defaults. */
    public Map<String, String> featureFlags() {
        return featureFlags;
    }

    /** The tracker's upload settings (batchCount, interval, localMaxCount). */
    public Map<String, Object> trackConfig() {
        return trackConfig;
    }

    /**
     * Adds a phone country (country_id, country_code, country_name).
     */
    public void addCountry(int countryId, int countryCode, String name) {
        Map<String, Object> country = new LinkedHashMap<>();
        country.put("country_id", countryId);
        country.put("country_code", countryCode);
        country.put("country_name", name);
        countries.add(country);
    }

    public void setDefaultCountry(int countryId) {
        defaultCountryId = countryId;
    }

    public void setShowLimitNum(int showLimitNum) {
        this.showLimitNum = showLimitNum;
    }

    /**
     * Adds a notice shown at displayTiming (LOGIN_BEFORE or LOGIN_AFTER) and returns its
     * notice_id. templateCode "web" shows the page at url, any other the title and content.
     */
    public synchronized String addNotice(String displayTiming, int showRule, String title, String templateCode,
                                         String content, String url) {
        Map<String, Object> notice = new LinkedHashMap<>();
        String id = String.valueOf(nextNoticeId++);
        notice.put("notice_id", id);
        notice.put("display_timing", displayTiming);
        notice.put("show_rule", showRule);
        notice.put("title", title);
        notice.put("template_code", templateCode);
        notice.put("content", content);
        notice.put("url", url);
        notices.add(notice);
        return id;
    }

    /** Devices activated so far: udid -> time of the first activation (ms). */
    public Map<String, Long> activations() {
        synchronized (activations) {
            return new LinkedHashMap<>(activations);
        }
    }

    /** The collection log entries received, oldest first. */
    public List<Map<String, String>> collectionLogs() {
        synchronized (collectionLogs) {
            return new ArrayList<>(collectionLogs);
        }
    }

    /** The tracker's uploads received (parsed JSON), oldest first. */
    public List<Object> trackReports() {
        synchronized (trackReports) {
            return new ArrayList<>(trackReports);
        }
    }

    private Map<String, Object> country(int countryId) {
        synchronized (countries) {
            for (Map<String, Object> country : countries) {
                if (country.get("country_id").equals(countryId)) {
                    return new LinkedHashMap<>(country);
                }
            }
        }
        return null;
    }

    private static <V> Map<String, Object> copy(Map<String, V> map) {
        synchronized (map) {
            return new LinkedHashMap<String, Object>(map);
        }
    }
}
