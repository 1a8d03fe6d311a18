/*
 * Feeds four outcomes straight into a SimpleHttpCallback: two connection errors through onError, a
 * non-JSON body, and a JSON envelope with code 200001. The code each one passes to onRequestFailed
 * is collected. NetErrorCodeUtils.isNotInBlackCodeList must return false for the three with no
 * usable answer and true only for the error the service answered.
 */
package com.gs.android.base.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gs.android.base.net.model.SimpleHttpCallback;
import com.http.lib.exception.HttpException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Failures that reach a request callback without a usable answer are black-listed; errors the
 * service itself answered are not.
 */
@RunWith(RobolectricTestRunner.class)
public class NetErrorCodeUtilsTest {

    @Test
    public void onlyRequestsWithoutAnAnswerAreBlackListed() {
        final List<Integer> codes = new ArrayList<>();
        SimpleHttpCallback<Object> callback = new SimpleHttpCallback<Object>(Object.class) {
            @Override
            public void onRequestSuccess(Object data) {
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                codes.add(code);
            }
        };
        // Each raw IO exception is first wrapped by HttpException.handleException, as onError
        // expects an HttpException.
        callback.onError(null, HttpException.handleException(new ConnectException("refused")));
        callback.onError(null, HttpException.handleException(new UnknownHostException("none")));
        // An HTML body is not a JSON envelope; its failure code is checked below together with the
        // message data_error.
        callback.onSuccess(null, "<html>bad gateway</html>");
        callback.onSuccess(null, "{\"code\":200001,\"message\":\"wrong code\"}");

        // Each of the four inputs must produce exactly one onRequestFailed call, so the indexes
        // below line up with the inputs in order.
        assertEquals(4, codes.size());
        assertFalse(NetErrorCodeUtils.isNotInBlackCodeList(codes.get(0), "refused"));
        assertFalse(NetErrorCodeUtils.isNotInBlackCodeList(codes.get(1), "none"));
        assertFalse(NetErrorCodeUtils.isNotInBlackCodeList(codes.get(2), "data_error"));
        assertTrue(NetErrorCodeUtils.isNotInBlackCodeList(codes.get(3), "wrong code"));
    }
}
