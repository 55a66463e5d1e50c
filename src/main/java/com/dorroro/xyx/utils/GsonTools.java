/*
 * Routes every conversion through one shared Gson instance: the bean methods call fromJson
 * directly, and the many list methods all pass through toTree and then toList, differing only in
 * whether they take a String or an already-parsed Object. toTree turns either input into a
 * JsonElement, and toList maps each array element to cls one at a time, so generic lists need no
 * TypeToken.
 */
package com.dorroro.xyx.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson 转换工具。
 * 服务器返回的 data.msg 先被解析成 Object(Map/List)，再由 resetXxx 方法重新转成具体的 bean；
 * 数字按原文保留(LAZILY_PARSED_NUMBER)，所以 5 不会变成 5.0。
 * 列表方法在内容不是 JSON 数组(或为 null)时返回 null。
 */
public class GsonTools {

    /**
     * Gson is thread-safe, so one static instance serves all callers; the number policy applies
     * only to values parsed into Object, Map or List, not to typed bean fields.
     */
    private static final Gson gson = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();

    /**
     * 对象转 json 字符串
     */
    public static String createGsonString(Object object) {
        return gson.toJson(object);
    }

    /**
     * json 字符串转 bean
     */
    public static <T> T changeGsonToBean(String gsonString, Class<T> cls) {
        // A null or empty string gives null; malformed text throws JsonSyntaxException.
        return gson.fromJson(gsonString, cls);
    }

    /**
     * 已解析的对象(Map/List 或 json 字符串)转 bean
     */
    public static <T> T resetObjectGsonToBean(Object object, Class<T> cls) {
        // Going through a tree lets a Map or List from an earlier parse become a typed bean
        // without a string round trip; a String argument is parsed as JSON text, not treated as a
        // value.
        return gson.fromJson(toTree(object), cls);
    }

    public static <T> List<T> changeGsonToList(String gsonString, Class<T> cls) {
        // Every String-taking list method from here through resetGsonToBeanList has this same
        // body; malformed text throws from JsonParser instead of returning null.
        return toList(toTree(gsonString), cls);
    }

    public static <T> List<T> changeGsonToListAnther(String gsonString, Class<T> cls) {
        return toList(toTree(gsonString), cls);
    }

    public static <T> List<T> changeGsonToGroupIdList(String gsonString, Class<T> cls) {
        return toList(toTree(gsonString), cls);
    }

    public static <T> List<T> resetGsonStrToGroupMembersList(String gsonString, Class<T> cls) {
        return toList(toTree(gsonString), cls);
    }

    public static <T> List<T> resetGsonToGroupFriendInfosList(String gsonString, Class<T> cls) {
        return toList(toTree(gsonString), cls);
    }

    public static <T> List<T> resetGsonToBeanList(String gsonString, Class<T> cls) {
        return toList(toTree(gsonString), cls);
    }

    /**
     * The Object-taking variants turn a List from an earlier parse into a JSON array; a String
     * argument is still parsed as JSON text, so an array string works here too.
     */
    public static <T> List<T> resetGsonToGroupMembersList(Object object, Class<T> cls) {
        return toList(toTree(object), cls);
    }

    public static <T> List<T> resetGsonToGroupsList(Object object, Class<T> cls) {
        return toList(toTree(object), cls);
    }

    public static <T> List<T> resetGsonToGroupLabelsList(Object object, Class<T> cls) {
        return toList(toTree(object), cls);
    }

    public static <T> List<T> resetGsonToNewThingsList(Object object, Class<T> cls) {
        return toList(toTree(object), cls);
    }

    public static <T> List<T> resetGsonToGroupingList(Object object, Class<T> cls) {
        return toList(toTree(object), cls);
    }

    public static <T> List<T> resetGsonToGroupingInfoList(Object object, Class<T> cls) {
        return toList(toTree(object), cls);
    }

    public static <T> List<T> resetGsonToStarMapChannelListMsg(Object object, Class<T> cls) {
        return toList(toTree(object), cls);
    }

    public static <T> List<T> resetGsonToStarMapListMsg(Object object, Class<T> cls) {
        return toList(toTree(object), cls);
    }

    public static <T> List<T> resetGsonToStarMapFindListMsg(Object object, Class<T> cls) {
        return toList(toTree(object), cls);
    }

    // null 得到 null，字符串按 json 文本解析，其他对象直接转成 json 树
    private static JsonElement toTree(Object object) {
        if (object == null) {
            // Null short-circuits so that both the bean and list paths end in null; Gson's
            // fromJson returns null for a null tree.
            return null;
        }
        if (object instanceof String) {
            return JsonParser.parseString((String) object);
        }
        // toJsonTree serialises any other object, such as a map from an earlier parse, back into
        // an equivalent tree.
        return gson.toJsonTree(object);
    }

    private static <T> List<T> toList(JsonElement element, Class<T> cls) {
        // A JSON object or primitive yields null, not an empty list, while an empty array []
        // yields an empty list.
        if (element == null || !element.isJsonArray()) {
            return null;
        }
        List<T> list = new ArrayList<T>();
        for (JsonElement item : element.getAsJsonArray()) {
            // Each element is converted on its own, so a JSON null element becomes a null entry in
            // the list.
            list.add(gson.fromJson(item, cls));
        }
        return list;
    }
}
