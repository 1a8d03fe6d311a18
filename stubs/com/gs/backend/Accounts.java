package com.gs.backend;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the backend stand-in (StandInServer): the accounts, in memory. An account is found by
 * email, by phone (country id + number), by tourist key (the access key its tourist login was
 * given) or by third-party identity (channel + id, e.g. "1" Google, "2" Facebook, "3" Twitter,
 * "4" Apple). Logins get access keys, which requests carry back as access_key. Codes sent by mail
 * or SMS are kept per target (email address or country id + number) so a test can read them: an
 * SMS code is typed back with its ticket (checkCode); a mail code stands for the link in the mail,
 * which its owner follows (confirm, or the link /mail/open) before the ticket is checked (confirmedTarget).
 * Each mail and SMS is printed as it is sent (to whom, the code or the link), for the person trying the SDK.
 */
public class Accounts {

    /** Seconds an access key lives. */
    public static final long ACCESS_KEY_SECONDS = 30L * 24 * 3600;

    public static class Account {
        /** Numeric, as the SDK parses it. */
        public final String uid;
        public final String mid;
        public final long createdAt;
        public String name;
        public String email;
        public String countryId;
        public String tel;
        public String password;
        public boolean tourist;
        public String touristKey;
        /** channel -> third-party id */
        public final Map<String, String> thirdParty = new HashMap<>();
        /** Deleted by its owner: still restorable. */
        public boolean deleted;

        Account(String uid, String mid, long createdAt) {
            this.uid = uid;
            this.mid = mid;
            this.createdAt = createdAt;
        }
    }

    private static class Code {
        final String target;
        final String code;
        boolean confirmed;

        Code(String target, String code) {
            this.target = target;
            this.code = code;
        }
    }

    private final Map<String, Account> byUid = new LinkedHashMap<>();
    private final Map<String, String> accessKeys = new HashMap<>();
    private final Map<String, Long> accessKeyExpires = new HashMap<>();
    private final Map<String, Code> tickets = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUid = 100000001L;
    /** The server's address, where a mail's link points */
    String site = "";

    public synchronized Account create() {
        String uid = String.valueOf(nextUid++);
        Account account = new Account(uid, "m" + uid, System.currentTimeMillis());
        account.name = "user" + uid;
        byUid.put(uid, account);
        return account;
    }

    public synchronized Account createTourist() {
        Account account = create();
        account.tourist = true;
        account.name = "guest" + account.uid;
        account.touristKey = issueAccessKey(account);
        return account;
    }

    public synchronized Account byUid(String uid) {
        return uid == null ? null : byUid.get(uid);
    }

    public synchronized Account byEmail(String email) {
        for (Account account : byUid.values()) {
            if (email != null && email.equalsIgnoreCase(account.email)) {
                return account;
            }
        }
        return null;
    }

    public synchronized Account byTel(String countryId, String tel) {
        for (Account account : byUid.values()) {
            if (tel != null && tel.equals(account.tel) && String.valueOf(countryId).equals(account.countryId)) {
                return account;
            }
        }
        return null;
    }

    public synchronized Account byTouristKey(String touristKey) {
        for (Account account : byUid.values()) {
            if (account.tourist && touristKey != null && touristKey.equals(account.touristKey)) {
                return account;
            }
        }
        return null;
    }

    public synchronized Account byThirdParty(String channel, String id) {
        for (Account account : byUid.values()) {
            if (id != null && id.equals(account.thirdParty.get(channel))) {
                return account;
            }
        }
        return null;
    }

    /**
     * A new access key for the account.
     */
    public synchronized String issueAccessKey(Account account) {
        String key = UUID.randomUUID().toString().replace("-", "");
        accessKeys.put(key, account.uid);
        accessKeyExpires.put(key, System.currentTimeMillis() + ACCESS_KEY_SECONDS * 1000);
        return key;
    }

    /**
     * The account of a live access key, or null when it is unknown, revoked, expired or its
     * account is deleted.
     */
    public synchronized Account byAccessKey(String key) {
        String uid = key == null ? null : accessKeys.get(key);
        if (uid == null || accessKeyExpires.get(key) < System.currentTimeMillis()) {
            return null;
        }
        Account account = byUid.get(uid);
        return account == null || account.deleted ? null : account;
    }

    /**
     * The account of a live access key, else Failure -101.
     */
    public Account check(String key) throws StandInServer.Failure {
        Account account = byAccessKey(key);
        if (account == null) {
            throw new StandInServer.Failure(StandInServer.CODE_ACCESS_KEY_INVALID, "access key is invalid");
        }
        return account;
    }

    public synchronized void revokeAccessKey(String key) {
        accessKeys.remove(key);
        accessKeyExpires.remove(key);
    }

    public synchronized long accessKeyExpires(String key) {
        Long expires = accessKeyExpires.get(key);
        return expires == null ? 0 : expires;
    }

    /**
     * The user as a login answers it, with the access key it gave.
     */
    public Map<String, Object> user(Account account, String key, boolean isNew) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", account.uid);
        user.put("access_key", key);
        user.put("u_name", account.name);
        user.put("mid", account.mid);
        user.put("face", "");
        user.put("s_face", "");
        user.put("login_time", String.valueOf(System.currentTimeMillis() / 1000));
        user.put("expires", accessKeyExpires(key) / 1000);
        user.put("refresh_token", "");
        user.put("is_new_user", isNew ? 1 : 0);
        user.put("is_tourist", account.tourist);
        user.put("id_token", "");
        return user;
    }

    /**
     * "Sends" a new 6-digit code to the target (an email address, or country id + "-" + number)
     * and returns the ticket that a later check names.
     */
    public synchronized String sendCode(String target) {
        String code = String.format("%06d", random.nextInt(1000000));
        String ticket = UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, new Code(target, code));
        lastCodes.put(target, code);
        try {
            System.out.println(!target.matches("\\d+-\\d+") ? "(backend) mail to " + target + ": open " + site + "/mail/open?to="
                    + URLEncoder.encode(target, "UTF-8") + "&code=" + code : "(backend) SMS to " + target + ": code " + code);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return ticket;
    }

    /**
     * The code last sent to the target, as its owner would read it in the mail or SMS; null if
     * none was sent.
     */
    public synchronized String lastCode(String target) {
        return lastCodes.get(target);
    }

    /**
     * The target of the ticket when the code is the one sent with it, else null.
     */
    public synchronized String checkCode(String ticket, String code) {
        Code sent = ticket == null ? null : tickets.get(ticket);
        if (sent == null || !sent.code.equals(code)) {
            return null;
        }
        return sent.target;
    }

    /**
     * Follows the link of a mail: the ticket sent with this code to the target counts as
     * confirmed. False when no such code was sent.
     */
    public synchronized boolean confirm(String target, String code) {
        for (Code sent : tickets.values()) {
            if (sent.target.equals(target) && sent.code.equals(code)) {
                sent.confirmed = true;
                return true;
            }
        }
        return false;
    }

    /**
     * The target of a ticket whose mail link was followed, else null.
     */
    public synchronized String confirmedTarget(String ticket) {
        Code sent = ticket == null ? null : tickets.get(ticket);
        return sent != null && sent.confirmed ? sent.target : null;
    }
}
