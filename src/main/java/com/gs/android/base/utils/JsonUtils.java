/*
 * Converts JSON through the shared JsonClient instance. Every method catches any Throwable, prints
 * it and returns null instead of throwing. jsonToList builds its List<T> type through
 * ParameterizedTypeImpl, while the two map methods use TypeToken. The map methods also return null
 * directly for a null JsonElement.
 */
package com.gs.android.base.utils;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class JsonUtils {

    public static <T> T fromJson(String json, Class<T> clazz) {
        T object = null;
        try {

            // The cast is unchecked. On failure the object stays null, so callers cannot tell bad
            // input from JSON that parses to null.
            object = (T) JsonClient.Companion.getInstance().fromJson(json, clazz);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return object;
    }


    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        List<T> list = null;
        try {

            // Gives the runtime type List<clazz>, which erasure would otherwise lose, so list
            // elements are built as clazz and not left untyped.
            Type type = new ParameterizedTypeImpl(clazz);
            list = (List<T>) JsonClient.Companion.getInstance().fromJson(json, type);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return list;
    }

    public static <T> Map<String, T> jsonToMaps(JsonElement jsonElement, Class<T> clazz) {

        Map<String, T> maps = null;
        try {

            if (null == jsonElement) {
                return null;
            }

            // getParameterized builds Map<String, clazz> at runtime from the Class argument.
            maps =
                    (Map<String, T>) JsonClient.Companion.getInstance().fromJson(jsonElement,
                            TypeToken.getParameterized(Map.class, String.class, clazz).getType());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return maps;
    }


    public static Map<String, String> jsonToStringMaps(JsonElement jsonElement) {

        Map<String, String> maps = null;
        try {

            if (null == jsonElement) {
                return null;
            }
            // No Class argument is needed here: the anonymous TypeToken subclass captures
            // Map<String, String> at compile time.
            maps =
                    (Map<String, String>) JsonClient.Companion.getInstance().fromJson(jsonElement, new TypeToken<Map<String, String>>() {
                    }.getType());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return maps;
    }

    public static String toJson(Object src) {
        String json = null;
        try {
            json = JsonClient.Companion.getInstance().toJson(src);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Minimal ParameterizedType describing List<T>: raw type List, one type argument and no owner
     * type.
     */
    private static class ParameterizedTypeImpl<T> implements ParameterizedType {

        Class<T> clazz;

        public ParameterizedTypeImpl(Class<T> clz) {
            clazz = clz;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{clazz};
        }

        @Override
        public Type getOwnerType() {
            return null;
        }

        @Override
        public Type getRawType() {
            return List.class;
        }
    }
}
