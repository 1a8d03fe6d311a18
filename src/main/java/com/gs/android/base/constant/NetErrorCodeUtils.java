package com.gs.android.base.constant;

import com.gs.android.base.net.model.SimpleHttpCallback;
import com.http.lib.exception.HttpException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells a request that the service answered (with some error of its own) from one that got no
 * usable answer: no connection, a failed http exchange, or a body that is not the server's
 * envelope. Only the latter are on the black list; callers count them to fall back when the
 * service keeps failing.
 */
public class NetErrorCodeUtils {

    private static final Set<Integer> BLACK_CODES = new HashSet<>(Arrays.asList(
            HttpException.CODE_ERROR_UNKNOWN,
            HttpException.CODE_ERROR_CONNECTION,
            HttpException.CODE_ERROR_NULL_POINTER,
            HttpException.CODE_ERROR_SSL,
            HttpException.CODE_ERROR_CAST,
            HttpException.CODE_ERROR_PARSE,
            HttpException.CODE_ERROR_UNKNOWN_HOST,
            HttpException.CODE_ERROR_PARAMS_VERIFY_FAILED,
            SimpleHttpCallback.CODE_DATA_ERROR));

    public static boolean isNotInBlackCodeList(int code, String message) {
        return !BLACK_CODES.contains(code);
    }
}
