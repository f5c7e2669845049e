/*
 * Thin wrappers over Gson that build a fresh Gson per call and parse JSON into objects, lists,
 * maps and lists of maps. TypeToken carries generic element types that a plain Class cannot. The
 * IfObject and IfArray variants check the first character to pick the shape and return null for
 * anything else.
 */
package com.syvitia.im.core.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonUtils {

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    public static <T> List<T> fromJsonList(String gsonString, Class<T> cls) {
        Gson gson = new Gson();
        // 逐个元素按 cls 解析
        JsonArray array = gson.fromJson(gsonString, JsonArray.class);
        if (array == null) {
            return null;
        }
        List<T> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, cls));
        }
        return list;
    }

    public static <T> Map<String, T> fromJsonToMap(String json, Class<T> cls) {
        Gson gson = new Gson();
        // getParameterized builds Map<String, cls> at runtime; an anonymous TypeToken<Map<String,
        // T>> could not, because T is erased.
        Type type = TypeToken.getParameterized(Map.class, String.class, cls).getType();
        return gson.fromJson(json, type);
    }

    public static Map<String, String> fromJsonToStringMap(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public static <T> T fromJson2(String gsonString, Class<T> cls) {
        T t;
        Gson gson = new Gson();
        t = gson.fromJson(gsonString, cls);
        return t;
    }

    public static <T> List<Map<String, T>> fromJsonToListOfMaps(String json, Class<T> cls) {
        Gson gson = new Gson();
        Type type = TypeToken.getParameterized(List.class,
                TypeToken.getParameterized(Map.class, String.class, cls).getType()).getType();
        return gson.fromJson(json, type);
    }

    public static List<Map<String, String>> fromJsonToListOfStringMaps(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<Map<String, String>>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public static <T> T fromJsonIfObject(String gsonString, Class<T> cls) {
        try {
            // Only '{' as the very first character counts, so input with leading whitespace
            // returns null; parse errors are caught and also yield null.
            if (!TextUtils.isEmpty(gsonString) && gsonString.substring(0, 1).equals("{")) {
                return fromJson2(gsonString, cls);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> List<T> fromJsonIfArray(String gsonString, Class<T> cls) {
        // Unlike fromJsonIfObject, this has no catch, so a malformed array throws Gson's exception
        // to the caller.
        if (!TextUtils.isEmpty(gsonString) && gsonString.substring(0, 1).equals("[")) {
            return fromJsonList(gsonString, cls);
        }
        return null;
    }
}
