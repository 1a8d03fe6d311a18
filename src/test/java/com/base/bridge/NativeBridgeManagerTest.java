/*
 * Registers an annotated bridge module and calls its methods by module and method name with a JSON
 * argument, checking the JSON reply. Return values and callback results both arrive wrapped as
 * code 0, msg success and data. An unknown method yields code 1.
 */
package com.base.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.base.bridge.annotations.GscModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeBridgeManagerTest {

    public static class Person {
        String name;
        int age;
    }

    /**
     * The annotation's name, not the class name, is the key that getNativeModule finds.
     */
    @GscModule(name = "demo")
    public static class DemoModule extends BaseBridgeHandler {
        public String describe(Context context, Person person) {
            return person.name + " is " + person.age;
        }

        /**
         * The callback argument is filled with the caller's BridgeCallback, and the Context
         * parameter may be left out, as this method shows.
         */
        public void later(Person person, BridgeCallback callback) {
            callback.onResult(new InvocationResultBean("hello " + person.name).toString());
        }
    }

    private String reply;

    /**
     * The reply is read right after invokeMethod, so only results delivered synchronously are
     * seen; a later reply would leave null.
     */
    private String call(String module, String method, String json) {
        reply = null;
        IBridgeHandler handler = (IBridgeHandler) NativeBridgeManager.getNativeModule(module);
        handler.invokeMethod(RuntimeEnvironment.getApplication(), method, json, new BridgeCallback() {
            @Override
            public void onResult(String result) {
                reply = result;
            }
        });
        return reply;
    }

    @Test
    public void registeredModuleAnswersByNameWithJsonArgument() {
        NativeBridgeManager.registerNativeModule(new DemoModule());

        assertEquals("{\"code\":0,\"msg\":\"success\",\"data\":\"Ann is 7\"}",
                call("demo", "describe", "{\"name\":\"Ann\",\"age\":7}"));
        assertEquals("{\"code\":0,\"msg\":\"success\",\"data\":\"hello Bo\"}",
                call("demo", "later", "{\"name\":\"Bo\"}"));
    }

    @Test
    public void unknownModuleOrMethodIsAnError() {
        NativeBridgeManager.registerNativeModule(new DemoModule());

        assertNull(NativeBridgeManager.getNativeModule("nope"));
        assertEquals("{\"code\":1,\"msg\":\"not found target method\"}", call("demo", "missing", "{}"));
    }
}
