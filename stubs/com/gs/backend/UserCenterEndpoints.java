package com.gs.backend;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Part of the backend stand-in (StandInServer): the endpoints of the user center, the messages
 * and the binding of an account, over the server's Accounts (StandInServer's constructor
 * registers them after LoginEndpoints).
 * <ul>
 * <li>/gapi/client/query.user.detail: the account of access_key (email, tel, country, reg_time,
 * empty_pwd, is_tourist...); -101 for a dead key</li>
 * <li>/gapi/client/change.password: old_pwd, new_pwd, re_pwd (RSA)</li>
 * <li>/gapi/client/account/bind.info: {tel,email,google,apple,facebook,twitter}EffectiveState, 1 bound
 * else 0; /gapi/client/account/binding.guide: EMAIL_GUIDE / SMS_GUIDE for what the account lacks</li>
 * <li>/gapi/client/passport/sms.verify (the code sent to the bound phone) and sms.bind (a new
 * phone; changing a bound one also needs current_sms_code, a code verified for the old one)</li>
 * <li>mail.send email_type 4 (bind), 5 (verify before a change), 6 (the new address, with the
 * checked type-5 ticket as before_email_ticket), 7 (verify) and mail.check of their tickets: the
 * other types stay with LoginEndpoints</li>
 * <li>/gapi/client/tour.bind.account: a guest goes into an existing account (user_id, pwd)</li>
 * <li>/gapi/client/account/revoke.notice, revoke.apply: deletes the account (restorable)</li>
 * <li>/sdk/message/show_red_dot, query_message_list (pages of {@link #PAGE_SIZE}, newest first,
 * max_id the last id seen), query_message_content (marks read), read_all_message (up to max_id).
 * Every account starts with {@link #welcomeMessages} messages; {@link #addMessage} adds more.</li>
 * </ul>
 */
public class UserCenterEndpoints {

    public static final int CODE_TEL_TAKEN = -110;
    /** Also answered by SnsEndpoints. */
    public static final int CODE_NOT_TOURIST = -111;
    /** Answered by SnsEndpoints. */
    public static final int CODE_THIRD_PARTY_TAKEN = -112;
    public static final int PAGE_SIZE = 10;

    private static final Map<StandInServer, UserCenterEndpoints> ALL = Collections.synchronizedMap(
            new WeakHashMap<StandInServer, UserCenterEndpoints>());
    private static final String[] CHANNELS = {"google", "facebook", "twitter", "apple"};

    private static class Message {
        final long id;
        final String title;
        final String content;
        final long time;
        boolean read;

        Message(long id, String title, String content, long time) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.time = time;
        }
    }

    private final StandInServer server;
    private final Map<String, StandInServer.Endpoint> endpoints;
    /** uid -> messages, newest last */
    private final Map<String, List<Message>> messages = new HashMap<>();
    private long nextMessageId = 1;
    /** mail ticket -> what it was sent for (email, type, uid, pwd) */
    private final Map<String, Map<String, String>> mails = new HashMap<>();
    /** type-5 tickets whose check passed */
    private final Set<String> checkedChangeTickets = new HashSet<>();
    /** "uid:code" of SMS codes that verified the account's phone */
    private final Set<String> verifiedSmsCodes = new HashSet<>();
    private volatile int welcomeMessages = 2;

    /**
     * Registers the endpoints on the server (StandInServer's constructor calls this).
     */
    public static void register(StandInServer server) {
        UserCenterEndpoints endpoints = new UserCenterEndpoints(server);
        endpoints.registerHandlers();
        ALL.put(server, endpoints);
    }

    /**
     * The user center endpoints of a server, for tests.
     */
    public static UserCenterEndpoints of(StandInServer server) {
        return ALL.get(server);
    }

    private UserCenterEndpoints(StandInServer server) {
        this.server = server;
        this.endpoints = endpointsOf(server);
    }

    /**
     * The server's path -> endpoint map, so that mail.send and mail.check keep the types of
     * LoginEndpoints and the country list of InitEndpoints can be read.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, StandInServer.Endpoint> endpointsOf(StandInServer server) {
        try {
            Field field = StandInServer.class.getDeclaredField("endpoints");
            field.setAccessible(true);
            return (Map<String, StandInServer.Endpoint>) field.get(server);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("StandInServer has no endpoint map", e);
        }
    }

    private void registerHandlers() {
        server.handle("/gapi/client/query.user.detail", call -> detail(server.accounts().check(call.param("access_key"))));
        server.handle("/gapi/client/change.password", call -> {
            Accounts.Account account = server.accounts().check(call.param("access_key"));
            String old = LoginEndpoints.password(server, call.required("old_pwd"));
            String pwd = LoginEndpoints.password(server, call.required("new_pwd"));
            if (account.password == null || !account.password.equals(old)) {
                throw new StandInServer.Failure(LoginEndpoints.CODE_WRONG_PASSWORD, "The current password is wrong");
            }
            if (!pwd.equals(LoginEndpoints.password(server, call.required("re_pwd")))) {
                throw new StandInServer.Failure(StandInServer.CODE_BAD_PARAMS, "The two passwords differ");
            }
            account.password = pwd;
            return null;
        });
        server.handle("/gapi/client/account/bind.info", call -> {
            Accounts.Account account = server.accounts().check(call.param("access_key"));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("telEffectiveState", account.tel != null ? 1 : 0);
            info.put("emailEffectiveState", account.email != null ? 1 : 0);
            for (int i = 0; i < CHANNELS.length; i++) {
                info.put(CHANNELS[i] + "EffectiveState", account.thirdParty.containsKey(String.valueOf(i + 1)) ? 1 : 0);
            }
            return info;
        });
        server.handle("/gapi/client/account/binding.guide", call -> {
            Accounts.Account account = server.accounts().check(call.param("access_key"));
            List<String> type = new ArrayList<>();
            if (account.email == null) {
                type.add("EMAIL_GUIDE");
            }
            if (account.tel == null) {
                type.add("SMS_GUIDE");
            }
            return map("type", type);
        });
        server.handle("/gapi/client/passport/sms.verify", call -> {
            Accounts.Account account = server.accounts().check(call.param("access_key"));
            String target = LoginEndpoints.smsTarget(server, call);
            if (account.tel == null || !target.equals(account.countryId + "-" + account.tel)) {
                throw new StandInServer.Failure(LoginEndpoints.CODE_WRONG_CODE, "This is not the bound phone number");
            }
            synchronized (this) {
                verifiedSmsCodes.add(account.uid + ":" + call.param("sms_code"));
            }
            return null;
        });
        server.handle("/gapi/client/passport/sms.bind", call -> {
            Accounts.Account account = server.accounts().check(call.param("access_key"));
            String[] target = LoginEndpoints.smsTarget(server, call).split("-", 2);
            Accounts.Account owner = server.accounts().byTel(target[0], target[1]);
            if (owner != null) {
                throw new StandInServer.Failure(CODE_TEL_TAKEN, "This phone number is bound to another account");
            }
            if (account.tel != null) {
                synchronized (this) {
                    if (!verifiedSmsCodes.remove(account.uid + ":" + call.param("current_sms_code"))) {
                        throw new StandInServer.Failure(LoginEndpoints.CODE_WRONG_CODE, "Verify the bound phone number first");
                    }
                }
            }
            account.countryId = target[0];
            account.tel = target[1];
            return null;
        });
        for (String path : new String[]{"/gapi/client/gb/mail.send", "/gapi/client/gk/mail.send", "/gapi/client/blank/mail.send"}) {
            final StandInServer.Endpoint other = endpoints.get(path);
            server.handle(path, call -> isBindType(call.param("email_type")) || other == null
                    ? mailSend(call) : other.answer(call));
        }
        final StandInServer.Endpoint otherCheck = endpoints.get("/gapi/client/mail.check");
        server.handle("/gapi/client/mail.check", call -> isBindTicket(call.param("email_ticket")) || otherCheck == null
                ? mailCheck(call) : otherCheck.answer(call));
        server.handle("/gapi/client/tour.bind.account", call -> {
            Accounts.Account tourist = server.accounts().check(call.param("access_key"));
            if (!tourist.tourist) {
                throw new StandInServer.Failure(CODE_NOT_TOURIST, "This account is no guest account");
            }
            Accounts.Account account = server.accounts().byEmail(call.required("user_id"));
            String pwd = LoginEndpoints.password(server, call.required("pwd"));
            if (account == null || account.deleted || account.password == null || !account.password.equals(pwd)) {
                throw new StandInServer.Failure(LoginEndpoints.CODE_WRONG_PASSWORD, "Wrong account or password");
            }
            tourist.deleted = true;
            return server.accounts().user(account, server.accounts().issueAccessKey(account), false);
        });
        server.handle("/gapi/client/account/revoke.notice", call -> {
            server.accounts().check(call.param("access_key"));
            return map("revoke_apply_notice", "Deleting this account removes it and its game data. Log in again within 15 days to restore it.",
                    "revoke_apply_success_message", "Your account will be deleted. Log in again within 15 days to restore it.");
        });
        server.handle("/gapi/client/account/revoke.apply", call -> {
            String key = call.param("access_key");
            server.accounts().check(key).deleted = true;
            server.accounts().revokeAccessKey(key);
            return null;
        });
        server.handle("/sdk/message/show_red_dot", call -> {
            Accounts.Account account = server.accounts().check(call.param("access_key"));
            synchronized (this) {
                for (Message message : messages(account.uid)) {
                    if (!message.read) {
                        return map("has_red_dot", true);
                    }
                }
            }
            return map("has_red_dot", false);
        });
        server.handle("/sdk/message/query_message_list", call -> {
            Accounts.Account account = server.accounts().check(call.param("access_key"));
            long maxId = number(call.param("max_id"));
            synchronized (this) {
                List<Message> all = messages(account.uid);
                List<Map<String, Object>> page = new ArrayList<>();
                Message first = null;
                int read = 0;
                boolean more = false;
                for (int i = all.size() - 1; i >= 0; i--) {
                    Message message = all.get(i);
                    read += message.read ? 1 : 0;
                    if (maxId > 0 && message.id >= maxId) {
                        continue;
                    }
                    if (page.size() == PAGE_SIZE) {
                        more = true;
                        continue;
                    }
                    first = first == null ? message : first;
                    page.add(map("message_id", String.valueOf(message.id), "is_read", message.read,
                            "time_difference", timeDifference(message.time), "title", message.title));
                }
                Map<String, Object> data = map("message_list", page, "has_more", more, "total", all.size(),
                        "unread_total", all.size() - read, "read_total", read,
                        "max_id", page.isEmpty() ? "" : page.get(page.size() - 1).get("message_id"),
                        "validity_days", 90);
                if (maxId <= 0 && first != null) {
                    data.put("first_content", content(first));
                }
                return data;
            }
        });
        server.handle("/sdk/message/query_message_content", call -> {
            Accounts.Account account = server.accounts().check(call.param("access_key"));
            long id = number(call.param("message_id"));
            synchronized (this) {
                for (Message message : messages(account.uid)) {
                    if (message.id == id) {
                        message.read = true;
                        return content(message);
                    }
                }
            }
            throw new StandInServer.Failure(StandInServer.CODE_BAD_PARAMS, "No such message");
        });
        server.handle("/sdk/message/read_all_message", call -> {
            Accounts.Account account = server.accounts().check(call.param("access_key"));
            long maxId = number(call.required("max_id"));
            synchronized (this) {
                for (Message message : messages(account.uid)) {
                    if (message.id <= maxId) {
                        message.read = true;
                    }
                }
            }
            return null;
        });
    }

    private static boolean isBindType(String type) {
        return "4".equals(type) || "5".equals(type) || "6".equals(type) || "7".equals(type);
    }

    private synchronized boolean isBindTicket(String ticket) {
        return mails.containsKey(ticket);
    }

    private Object mailSend(StandInServer.Call call) throws StandInServer.Failure {
        Accounts.Account account = server.accounts().check(call.param("access_key"));
        String email = call.required("email");
        String type = call.required("email_type");
        Map<String, String> mail = new HashMap<>();
        mail.put("email", email);
        mail.put("type", type);
        mail.put("uid", account.uid);
        if ("4".equals(type) || "6".equals(type)) {
            if (server.accounts().byEmail(email) != null) {
                throw new StandInServer.Failure(LoginEndpoints.CODE_EMAIL_TAKEN, "This email is already registered");
            }
            if ("4".equals(type) && account.email != null) {
                throw new StandInServer.Failure(StandInServer.CODE_BAD_PARAMS, "This account already has an email");
            }
            if ("6".equals(type)) {
                synchronized (this) {
                    Map<String, String> before = mails.get(call.param("before_email_ticket"));
                    if (before == null || !checkedChangeTickets.contains(call.param("before_email_ticket"))
                            || !account.uid.equals(before.get("uid"))) {
                        throw new StandInServer.Failure(StandInServer.CODE_BAD_PARAMS, "Verify the bound email first");
                    }
                }
            }
            mail.put("pwd", LoginEndpoints.password(server, call.required("pwd")));
        } else if (account.email == null || !account.email.equalsIgnoreCase(email)) {
            throw new StandInServer.Failure(StandInServer.CODE_BAD_PARAMS, "This is not the bound email");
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
        if (server.accounts().confirmedTarget(ticket) == null) {
            throw new StandInServer.Failure(LoginEndpoints.CODE_MAIL_NOT_OPENED, "Please open the link in the mail first");
        }
        Accounts.Account account = server.accounts().byUid(mail.get("uid"));
        String type = mail.get("type");
        if ("4".equals(type) || "6".equals(type)) {
            if (server.accounts().byEmail(mail.get("email")) != null) {
                throw new StandInServer.Failure(LoginEndpoints.CODE_EMAIL_TAKEN, "This email is already registered");
            }
            account.email = mail.get("email");
            account.password = mail.get("pwd");
            synchronized (this) {
                mails.remove(ticket);
            }
        } else if ("5".equals(type)) {
            synchronized (this) {
                checkedChangeTickets.add(ticket);
            }
        }
        return null;
    }

    private Map<String, Object> detail(Accounts.Account account) {
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("email", account.email);
        detail.put("face", "");
        detail.put("s_face", "");
        detail.put("u_name", account.name);
        detail.put("reg_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(account.createdAt)));
        if (account.tel != null) {
            detail.put("tel", account.tel);
            detail.put("country_id", Integer.parseInt(account.countryId));
            detail.put("country_code", countryCode(account.countryId));
            detail.put("tel_display_name", account.tel.length() > 4
                    ? "****" + account.tel.substring(account.tel.length() - 4) : account.tel);
        }
        detail.put("empty_pwd", account.password == null);
        List<Map<String, Object>> third = new ArrayList<>();
        for (Map.Entry<String, String> entry : account.thirdParty.entrySet()) {
            third.add(map("channel_type", entry.getKey()));
        }
        detail.put("third_account_list", third);
        detail.put("is_tourist", account.tourist);
        return detail;
    }

    /**
     * The country_code of a country id, as the country list of InitEndpoints tells it.
     */
    @SuppressWarnings("unchecked")
    private String countryCode(String countryId) {
        try {
            Map<String, Object> list = (Map<String, Object>) endpoints.get("/gapi/client/passport/country.list")
                    .answer(new StandInServer.Call("POST", "/gapi/client/passport/country.list",
                            new HashMap<String, String>(), ""));
            for (Map<String, Object> country : (List<Map<String, Object>>) list.get("country_list")) {
                if (String.valueOf(country.get("country_id")).equals(countryId)) {
                    return String.valueOf(country.get("country_code"));
                }
            }
        } catch (RuntimeException | StandInServer.Failure e) {
            // no list: the code stays unknown
        }
        return "";
    }

    /**
     * The messages of an account (caller holds this), with the welcome messages on first use.
     */
    private List<Message> messages(String uid) {
        List<Message> list = messages.get(uid);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(uid, list);
            long time = System.currentTimeMillis();
            for (int i = 1; i <= welcomeMessages; i++) {
                list.add(new Message(nextMessageId++, "Welcome gift " + i,
                        "<p>Thank you for playing. Your gift code: <b>GIFT" + i + "</b></p>", time));
            }
        }
        return list;
    }

    /**
     * Adds a message to the account's box and returns its id.
     */
    public synchronized long addMessage(String uid, String title, String content) {
        Message message = new Message(nextMessageId++, title, content, System.currentTimeMillis());
        messages(uid).add(message);
        return message.id;
    }

    /**
     * How many messages a new account starts with (2; set before its first message request).
     */
    public void setWelcomeMessages(int count) {
        welcomeMessages = count;
    }

    private static Map<String, Object> content(Message message) {
        return map("content", message.content, "send_time",
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(message.time)),
                "message_id", String.valueOf(message.id), "title", message.title);
    }

    private static String timeDifference(long time) {
        long minutes = (System.currentTimeMillis() - time) / 60000;
        if (minutes < 60) {
            return minutes <= 1 ? "just now" : minutes + " minutes ago";
        }
        return minutes < 24 * 60 ? minutes / 60 + " hours ago" : minutes / (24 * 60) + " days ago";
    }

    private static long number(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
