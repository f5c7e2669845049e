/*
 * Provides shared Gson instances and parse helpers that return null on bad input. Both instances
 * disable HTML escaping, so characters such as < and = stay literal in the output. The second
 * instance also routes every String field through ContentAdapter.
 */
@file:JvmName("JsonUtilsKt")

package com.syvitia.im.core.api.utils

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

val gson = GsonBuilder().disableHtmlEscaping().create()
val gsonWithContentAdapter = GsonBuilder().disableHtmlEscaping()
    .registerTypeAdapter(String::class.java, ContentAdapter())
    .create()

/**
 * Only JsonSyntaxException is turned into null, and other exceptions propagate. A null src also
 * gives null from Gson.
 */
fun <T> fromJson(src: String?, clz: Class<T>): T? {
    return try {
        gson.fromJson(src, clz)
    } catch (e: JsonSyntaxException) {
        null
    }
}

fun <T> fromJsonWithContentAdapter(src: String?, clz: Class<T>): T? {
    return try {
        gsonWithContentAdapter.fromJson(src, clz)
    } catch (e: JsonSyntaxException) {
        null
    }
}

fun <T> fromJsonType(src: String?, typeToken: TypeToken<T>): T? {
    return try {
        gson.fromJson(src, typeToken.type)
    } catch (e: JsonSyntaxException) {
        null
    }
}

fun toJson(src: Any?): String {
    // A null src becomes an empty string instead of the JSON text "null".
    return if (src == null) "" else gson.toJson(src)
}
