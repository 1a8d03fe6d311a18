package com.gs.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Part of the backend stand-in (StandInServer): the endpoints of login, registration, password
 * recovery and the game terms, over the server's Accounts and RsaKeys. A login answers the user
 * (uid, access_key, u_name, mid, login_time in Unix seconds, expires, is_new_user, is_tourist,
 * id_token). Errors: CODE_WRONG_PASSWORD for an unknown account or a wrong password,
 * CODE_WRONG_CAPTCHA, CODE_WRONG_CODE (SMS code), CODE_MAIL_NOT_OPENED (the link of the mail was
 * not followed yet), CODE_EMAIL_TAKEN, CODE_NO_ACCOUNT, -101 for a dead access key, and 800011 with
 * uid, access_key and id_token (all strings) for a deleted account that restore.account brings
 * back.
 * <ul>
 * <li>/gapi/client/login: user_id, pwd, user_id_type ("0" email, "1" phone with country_id;
 * absent: email)</li>
 * <li>/gapi/client/cache.login: access_key (a live access key, or a guest's tourist key)</li>
 * <li>/gapi/client/tourist.login, /gapi/client/passport/quick.login (factors: one guest per
 * device)</li>
 * <li>/gapi/client/restore.account: access_key and uid of an 800011 answer</li>
 * <li>/gapi/client/passport/captcha/init, /gapi/client/img/captcha: an image captcha (its text
 * is read by {@link #captchaCode}); /gapi/client/captcha.png?token= stands for its image (no picture;
 * asking for it shows the text to {@link #lastCaptchaCode})</li>
 * <li>/gapi/client/passport/sms.send, sms.check, sms.reset.pwd: codes of Accounts.sendCode to
 * "countryId-number"</li>
 * <li>/gapi/client/{gb,gk,blank}/mail.send and /gapi/client/mail.check: email_type 0 registration,
 * 1 password recovery, 2 guest upgrade, 3 guardian consent (authorization_state 1 when the
 * guardian followed the link, 2 when {@link #guardianDecline declined}; not yet answered, like an
 * unopened mail, is CODE_MAIL_NOT_OPENED)</li>
 * <li>/gapi/client/reset.email: the new password of a recovery mail</li>
 * <li>/gapi/client/agreement_config: the game terms ({@link #contracts}, "{base}" stands for the
 * server's address) with auth_info, the guardian answer for sdk_install_id</li>
 * </ul>
 */
public class LoginEndpoints {

    public static final int CODE_WRONG_PASSWORD = -629;
    public static final int CODE_NO_ACCOUNT = -626;
    public static final int CODE_WRONG_CAPTCHA = -105;
    public static final int CODE_WRONG_CODE = -106;
    public static final int CODE_MAIL_NOT_OPENED = -107;
    public static final int CODE_EMAIL_TAKEN = -108;
    public static final int CODE_RESTORABLE = 800011;

    private static final Map<StandInServer, LoginEndpoints> ALL = Collections.synchronizedMap(
            new WeakHashMap<StandInServer, LoginEndpoints>());

    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> captchas = new HashMap<>();
    /** the captcha whose image was asked for last */
    private String shownCaptchaToken;
    /** access key of an 800011 answer -> uid */
    private final Map<String, String> restoreKeys = new HashMap<>();
    /** quick login factors -> uid */
    private final Map<String, String> devices = new HashMap<>();
    /** mail ticket -> what the mail was sent for (email, pwd, uid, install id) */
    private final Map<String, Map<String, String>> mails = new HashMap<>();
    private final Set<String> declinedGuardians = new HashSet<>();
    /** install id -> auth_info (status, time) */
    private final Map<String, Map<String, Object>> guardianAnswers = new HashMap<>();
    private final Map<String, Object> contracts = Collections.synchronizedMap(new LinkedHashMap<String, Object>());

    /**
     * Registers the endpoints on the server (StandInServer's constructor calls this).
     */
    public static void register(StandInServer server) {
        LoginEndpoints endpoints = new LoginEndpoints(server);
        endpoints.registerHandlers();
        ALL.put(server, endpoints);
    }

    /**
     * The login endpoints of a server, for tests.
     */
    public static LoginEndpoints of(StandInServer server) {
        return ALL.get(server);
    }

    private LoginEndpoints(StandInServer server) {
        this.server = server;
        contracts.put("forbidden_age_confirm_count_limit", 3);
        contracts.put("default_birth_year", "2000");
        contracts.put("under_age_switch", true);
        contracts.put("agreement_acceptance_mode", 1);
        contracts.put("current", map("region_code", "US", "region_group_id", 1, "version", "1"));
        contracts.put("availability_region", Arrays.asList(
                map("region_code", "US", "region_group_id", 1, "name", "United States", "under_age", 18,
                        "under_age_limited", 13, "age_verification_type", 0, "auth_strategy", 1),
                map("region_code", "JP", "region_group_id", 2, "name", "Japan", "under_age", 0,
                        "under_age_limited", 0, "age_verification_type", 0, "auth_strategy", 1)));
        contracts.put("agreement_config", Arrays.asList(
                map("region_group_id", 1, "version", "1", "data", Arrays.asList(
                        term(3, 1, "I agree to the Terms of Service", "{base}/userAgreement.html?type=3", 1, null),
                        term(4, 1, "I agree to the Privacy Policy", "{base}/userAgreement.html?type=4", 2, null),
                        term(6, 0, "Send me notices at night", "", 3, "Notices may come between 9 pm and 8 am."))),
                map("region_group_id", 2, "version", "1", "data", Arrays.asList(
                        term(3, 1, "I agree to the Terms of Service", "{base}/userAgreement.html?type=3", 1, null)))));
    }

    private void registerHandlers() {
        server.handle("/gapi/client/login", call -> {
            String userId = call.required("user_id");
            String pwd = server.rsa().decrypt(call.required("pwd"));
            Accounts.Account account = "1".equals(call.param("user_id_type"))
                    ? server.accounts().byTel(call.param("country_id"), userId)
                    : server.accounts().byEmail(userId);
            if (account == null || account.password == null || !account.password.equals(pwd)) {
                throw new StandInServer.Failure(CODE_WRONG_PASSWORD, "Wrong account or password");
            }
            return login(account, false);
        });
        // the access key stops working; a tourist keeps the tourist key to come back with
        server.handle("/gapi/client/logout", call -> {
            server.accounts().revokeAccessKey(call.param("access_key"));
            return null;
        });
        server.handle("/gapi/client/cache.login", call -> {
            String key = call.required("access_key");
            Accounts.Account account = server.accounts().byAccessKey(key);
            if (account == null) {
                account = server.accounts().byTouristKey(key);
            }
            if (account == null) {
                throw new StandInServer.Failure(StandInServer.CODE_ACCESS_KEY_INVALID, "Your login has expired, please log in again");
            }
            return login(account, false);
        });
        server.handle("/gapi/client/tourist.login", call -> {
            Accounts.Account account = server.accounts().createTourist();
            return server.accounts().user(account, account.touristKey, true);
        });
        server.handle("/gapi/client/passport/quick.login", call -> {
            String factors = call.required("factors");
            call.required("ts");
            call.required("nonceId");
            Accounts.Account account;
            synchronized (this) {
                account = server.accounts().byUid(devices.get(factors));
                if (account == null) {
                    account = server.accounts().createTourist();
                    devices.put(factors, account.uid);
                    return server.accounts().user(account, account.touristKey, true);
                }
            }
            return login(account, false);
        });
        server.handle("/gapi/client/restore.account", call -> {
            String key = call.required("access_key");
            String uid = call.required("uid");
            Accounts.Account account;
            synchronized (this) {
                account = uid.equals(restoreKeys.remove(key)) ? server.accounts().byUid(uid) : null;
            }
            if (account == null) {
                throw new StandInServer.Failure(StandInServer.CODE_ACCESS_KEY_INVALID, "access key is invalid");
            }
            account.deleted = false;
            return server.accounts().user(account, key, false);
        });
        server.handle("/gapi/client/passport/captcha/init", call -> {
            String token = newCaptcha();
            return map("captcha_url", server.baseUrl() + "/gapi/client/captcha.png?token=" + token, "captcha_token", token);
        });
        server.handle("/gapi/client/img/captcha", call -> {
            String token = newCaptcha();
            return map("img_url", server.baseUrl() + "/gapi/client/captcha.png?token=" + token, "img_token", token);
        });
        server.handle("/gapi/client/captcha.png", call -> {
            synchronized (this) {
                shownCaptchaToken = call.param("token");
                System.out.println("(backend) captcha shown: " + captchaCode(shownCaptchaToken));
            }
            return null;
        });
        server.handle("/gapi/client/passport/sms.send", call -> {
            checkCaptcha(call.param("captcha_token"), call.param("captcha_code"));
            String countryId = call.required("country_id");
            String tel = server.rsa().decrypt(call.required("tel"));
            if (tel == null) {
                throw new StandInServer.Failure(StandInServer.CODE_BAD_PARAMS, "tel is not encrypted with the key");
            }
            if ("8".equals(call.param("sms_type")) && server.accounts().byTel(countryId, tel) == null) {
                throw new StandInServer.Failure(CODE_NO_ACCOUNT, "No account uses this phone number");
            }
            return map("sms_ticket", server.accounts().sendCode(countryId + "-" + tel));
        });
        server.handle("/gapi/client/passport/sms.check", call -> {
            smsTarget(server, call);
            return null;
        });
        server.handle("/gapi/client/passport/sms.reset.pwd", call -> {
            String[] target = smsTarget(server, call).split("-", 2);
            Accounts.Account account = server.accounts().byTel(target[0], target[1]);
            if (account == null) {
                throw new StandInServer.Failure(CODE_NO_ACCOUNT, "No account uses this phone number");
            }
            account.password = password(server, call.required("pwd"));
            return null;
        });
        StandInServer.Endpoint mailSend = this::mailSend;
        server.handle("/gapi/client/gb/mail.send", mailSend);
        server.handle("/gapi/client/gk/mail.send", mailSend);
        server.handle("/gapi/client/blank/mail.send", mailSend);
        server.handle("/gapi/client/mail.check", this::mailCheck);
        server.handle("/gapi/client/reset.email", call -> {
            String email = server.accounts().confirmedTarget(call.required("email_ticket"));
            if (email == null) {
                throw new StandInServer.Failure(CODE_MAIL_NOT_OPENED, "Please open the link in the mail first");
            }
            String pwd = password(server, call.required("pwd"));
            if (!pwd.equals(password(server, call.required("re_pwd")))) {
                throw new StandInServer.Failure(StandInServer.CODE_BAD_PARAMS, "The two passwords differ");
            }
            Accounts.Account account = server.accounts().byEmail(email);
            if (account == null) {
                throw new StandInServer.Failure(CODE_NO_ACCOUNT, "No account uses this email");
            }
            account.password = pwd;
            return null;
        });
        server.handle("/gapi/client/agreement_config", call -> {
            String json = StandInServer.GSON.toJson(contracts).replace("{base}", server.baseUrl());
            JsonObject answer = JsonParser.parseString(json).getAsJsonObject();
            synchronized (this) {
                Map<String, Object> auth = guardianAnswers.get(call.param("sdk_install_id"));
                if (auth != null) {
                    answer.add("auth_info", StandInServer.GSON.toJsonTree(auth));
                }
            }
            return answer;
        });
    }

    private Object mailSend(StandInServer.Call call) throws StandInServer.Failure {
        String email = call.required("email");
        String type = call.required("email_type");
        Map<String, String> mail = new HashMap<>();
        mail.put("email", email);
        mail.put("type", type);
        if ("0".equals(type) || "2".equals(type)) {
            if (server.accounts().byEmail(email) != null) {
                throw new StandInServer.Failure(CODE_EMAIL_TAKEN, "This email is already registered");
            }
            mail.put("pwd", password(server, call.required("pwd")));
            if ("2".equals(type)) {
                mail.put("uid", server.accounts().check(call.param("access_key")).uid);
            }
        } else if ("1".equals(type)) {
            checkCaptcha(call.param("img_token"), call.param("captcha"));
            if (server.accounts().byEmail(email) == null) {
                throw new StandInServer.Failure(CODE_NO_ACCOUNT, "No account uses this email");
            }
        } else if ("3".equals(type)) {
            mail.put("install", call.required("sdk_install_id"));
        } else {
            throw new StandInServer.Failure(StandInServer.CODE_BAD_PARAMS, "unknown email_type " + type);
        }
        String ticket = server.accounts().sendCode(email);
        synchronized (this) {
            mails.put(ticket, mail);
        }
        return map("email_ticket", ticket);
    }

    private Object mailCheck(StandInServer.Call call) throws StandInServer.Failure {
        String ticket = call.required("email_ticket");
        Map<String, String> mail;
        synchronized (this) {
            mail = mails.get(ticket);
        }
        if (mail == null || !mail.get("email").equalsIgnoreCase(call.param("email"))) {
            throw new StandInServer.Failure(StandInServer.CODE_BAD_PARAMS, "unknown email_ticket");
        }
        boolean opened = server.accounts().confirmedTarget(ticket) != null;
        String type = mail.get("type");
        if ("3".equals(type)) {
            int state;
            synchronized (this) {
                state = declinedGuardians.contains(mail.get("email").toLowerCase()) ? 2 : opened ? 1 : 0;
                if (state == 0) {
                    throw new StandInServer.Failure(CODE_MAIL_NOT_OPENED, "The guardian has not answered yet");
                }
                guardianAnswers.put(mail.get("install"),
                        map("status", state == 1 ? "AUTHORIZED" : "DENIED", "time", System.currentTimeMillis()));
            }
            return map("authorization_state", state);
        }
        if (!opened) {
            throw new StandInServer.Failure(CODE_MAIL_NOT_OPENED, "Please open the link in the mail first");
        }
        if ("1".equals(type)) {
            return null;
        }
        Accounts.Account account;
        if ("0".equals(type)) {
            if (server.accounts().byEmail(mail.get("email")) != null) {
                throw new StandInServer.Failure(CODE_EMAIL_TAKEN, "This email is already registered");
            }
            account = server.accounts().create();
            account.name = mail.get("email");
        } else {
            account = server.accounts().byUid(mail.get("uid"));
            account.tourist = false;
        }
        account.email = mail.get("email");
        account.password = mail.get("pwd");
        synchronized (this) {
            mails.remove(ticket);
        }
        return login(account, "0".equals(type));
    }

    /**
     * A new access key and the user; 800011 for a deleted account.
     */
    private Map<String, Object> login(Accounts.Account account, boolean isNew) throws StandInServer.Failure {
        String key = server.accounts().issueAccessKey(account);
        if (account.deleted) {
            synchronized (this) {
                restoreKeys.put(key, account.uid);
            }
            throw new StandInServer.Failure(CODE_RESTORABLE, "This account was deleted. Restore it?",
                    map("uid", account.uid, "access_key", key, "id_token", ""));
        }
        return server.accounts().user(account, key, isNew);
    }

    /**
     * The password that the client encrypted with the server's RSA key.
     */
    static String password(StandInServer server, String encrypted) throws StandInServer.Failure {
        String plain = server.rsa().decrypt(encrypted);
        if (plain == null) {
            throw new StandInServer.Failure(StandInServer.CODE_BAD_PARAMS, "pwd is not encrypted with the key");
        }
        return plain;
    }

    /**
     * The target (country id + "-" + number) of the SMS code that the call names, if the code is
     * right.
     */
    static String smsTarget(StandInServer server, StandInServer.Call call) throws StandInServer.Failure {
        String target = server.accounts().checkCode(call.param("sms_ticket"), call.param("sms_code"));
        if (target == null) {
            throw new StandInServer.Failure(CODE_WRONG_CODE, "Wrong verification code");
        }
        return target;
    }

    private synchronized String newCaptcha() {
        String token = UUID.randomUUID().toString().replace("-", "");
        captchas.put(token, String.format("%04d", random.nextInt(10000)));
        return token;
    }

    /**
     * A captcha answers once.
     */
    private synchronized void checkCaptcha(String token, String code) throws StandInServer.Failure {
        String expected = token == null ? null : captchas.remove(token);
        if (expected == null || !expected.equalsIgnoreCase(code)) {
            throw new StandInServer.Failure(CODE_WRONG_CAPTCHA, "Wrong captcha");
        }
    }

    /**
     * The text of a captcha image, as the player reads it; null when unknown or used.
     */
    public synchronized String captchaCode(String token) {
        return captchas.get(token);
    }

    /**
     * The text of the captcha whose image the SDK asked for last, as the player reads it on the
     * screen; null before any or once it was answered.
     */
    public synchronized String lastCaptchaCode() {
        return captchaCode(shownCaptchaToken);
    }

    /**
     * The guardian of this email says no to every consent mail.
     */
    public synchronized void guardianDecline(String email) {
        declinedGuardians.add(email.toLowerCase());
    }

    /**
     * The game terms config by key (ContractsModel's JSON keys); a test may change it.
     */
    public Map<String, Object> contracts() {
        return contracts;
    }

    private static Map<String, Object> term(int type, int mustSelect, String content, String url, int id, String nightTips) {
        Map<String, Object> term = map("agreement_type", type, "must_select", mustSelect, "show_content", content,
                "agreement_detail_url", url, "agreement_id", id);
        if (nightTips != null) {
            term.put("night_agreement_tips", nightTips);
        }
        return term;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
