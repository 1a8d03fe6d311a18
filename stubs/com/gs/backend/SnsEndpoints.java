package com.gs.backend;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the backend stand-in (StandInServer): sign-in with a third party and binding one, over
 * the server's Accounts (StandInServer's constructor registers these after LoginEndpoints and
 * before UserCenterEndpoints). A third-party identity is a channel and an id:
 * "1" Google (third_access_token, the account id; google_code too), "2" Facebook
 * (third_access_token), "3" Twitter (third_access_token; third_token_secret too), "4" Apple
 * (apple_auth_code; apple_type too). Answers are the user as LoginEndpoints gives it.
 * <ul>
 * <li>/gapi/client/sns.login: the account of the identity, made at its first sign-in
 * (is_new_user 1); 800011 with uid, access_key and id_token (strings) for a deleted one</li>
 * <li>/gapi/client/restore.account: brings back the account of such an 800011 answer; other keys
 * go on to the endpoint registered before (LoginEndpoints)</li>
 * <li>/gapi/client/sns.bind.account: the identity onto the account of access_key;
 * UserCenterEndpoints.CODE_THIRD_PARTY_TAKEN when another account has it, CODE_CHANNEL_BOUND when
 * the account has another identity of that channel</li>
 * <li>/gapi/client/tour.bind.sns: the identity onto the guest of access_key, which so stops being
 * a guest; UserCenterEndpoints.CODE_NOT_TOURIST for an account that is no guest,
 * CODE_ROLE_CONFLICT when the identity already has an account</li>
 * </ul>
 */
public class SnsEndpoints {

    public static final int CODE_CHANNEL_BOUND = -120;
    public static final int CODE_ROLE_CONFLICT = 800027;

    private final StandInServer server;
    /** access key of an 800011 answer -> uid */
    private final Map<String, String> restoreKeys = new HashMap<>();

    /**
     * Registers the endpoints on the server (StandInServer's constructor calls this).
     */
    public static void register(StandInServer server) {
        new SnsEndpoints(server).registerHandlers();
    }

    private SnsEndpoints(StandInServer server) {
        this.server = server;
    }

    private void registerHandlers() {
        server.handle("/gapi/client/sns.login", call -> {
            String channel = call.required("channel_type");
            String id = identity(call);
            Accounts.Account account;
            boolean isNew = false;
            synchronized (server.accounts()) {
                account = server.accounts().byThirdParty(channel, id);
                if (account == null) {
                    account = server.accounts().create();
                    account.thirdParty.put(channel, id);
                    isNew = true;
                }
            }
            String key = server.accounts().issueAccessKey(account);
            if (account.deleted) {
                synchronized (this) {
                    restoreKeys.put(key, account.uid);
                }
                throw new StandInServer.Failure(LoginEndpoints.CODE_RESTORABLE, "This account was deleted. Restore it?",
                        map("uid", account.uid, "access_key", key, "id_token", ""));
            }
            return server.accounts().user(account, key, isNew);
        });
        final StandInServer.Endpoint otherRestore = endpointsOf(server).get("/gapi/client/restore.account");
        server.handle("/gapi/client/restore.account", call -> {
            String key = call.required("access_key");
            String uid = call.required("uid");
            boolean mine;
            synchronized (this) {
                mine = restoreKeys.containsKey(key) && uid.equals(restoreKeys.remove(key));
            }
            if (!mine) {
                if (otherRestore == null) {
                    throw new StandInServer.Failure(StandInServer.CODE_ACCESS_KEY_INVALID, "access key is invalid");
                }
                return otherRestore.answer(call);
            }
            Accounts.Account account = server.accounts().byUid(uid);
            account.deleted = false;
            return server.accounts().user(account, key, false);
        });
        server.handle("/gapi/client/sns.bind.account", call -> {
            String key = call.param("access_key");
            Accounts.Account account = server.accounts().check(key);
            bind(account, call, UserCenterEndpoints.CODE_THIRD_PARTY_TAKEN, "This account is bound to another game account");
            return server.accounts().user(account, key, false);
        });
        server.handle("/gapi/client/tour.bind.sns", call -> {
            Accounts.Account tourist = server.accounts().check(call.param("access_key"));
            if (!tourist.tourist) {
                throw new StandInServer.Failure(UserCenterEndpoints.CODE_NOT_TOURIST, "This account is no guest account");
            }
            bind(tourist, call, CODE_ROLE_CONFLICT, "This account already has game data and can't take the guest's");
            tourist.tourist = false;
            return server.accounts().user(tourist, server.accounts().issueAccessKey(tourist), false);
        });
    }

    /**
     * The id of the request's identity, with the fields its channel must send.
     */
    private static String identity(StandInServer.Call call) throws StandInServer.Failure {
        String channel = call.required("channel_type");
        switch (channel) {
            case "1":
                call.required("google_code");
                return call.required("third_access_token");
            case "2":
                return call.required("third_access_token");
            case "3":
                call.required("third_token_secret");
                return call.required("third_access_token");
            case "4":
                call.required("apple_type");
                return call.required("apple_auth_code");
            default:
                throw new StandInServer.Failure(StandInServer.CODE_BAD_PARAMS, "unknown channel_type " + channel);
        }
    }

    private void bind(Accounts.Account account, StandInServer.Call call, int takenCode, String takenMessage)
            throws StandInServer.Failure {
        String channel = call.required("channel_type");
        String id = identity(call);
        synchronized (server.accounts()) {
            Accounts.Account owner = server.accounts().byThirdParty(channel, id);
            if (owner != null && owner != account) {
                throw new StandInServer.Failure(takenCode, takenMessage);
            }
            String bound = account.thirdParty.get(channel);
            if (bound != null && !bound.equals(id)) {
                throw new StandInServer.Failure(CODE_CHANNEL_BOUND, "This account is already bound to another account of this kind");
            }
            account.thirdParty.put(channel, id);
        }
    }

    /**
     * The server's path -> endpoint map, so that restore.account keeps the keys of LoginEndpoints.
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

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
