/*
 * Gson helpers that map camelCase fields to snake_case JSON keys, so a field named similarGroups
 * is read and written as similar_groups. Each call builds its own Gson with that policy, so text
 * written by toJson reads back through parseJson or parseList.
 */
package com.syvitia.android.iggim.clean.utils

import android.text.TextUtils
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.syvitia.common.MLog
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class JsonUtil {
    companion object {

        /**
         * 解析json字符串，结果为null时返回新建的实例
         */
        fun <T : Any> parseJson(type: Class<T>, jsonstring: String): T {
            val gson = GsonBuilder().apply {
                setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            }
                .create()
            // Gson yields null for empty input, so an empty string falls back to a new instance
            // made by the public no-arg constructor; a type without one makes newInstance throw.
            var t: T? = gson.fromJson(jsonstring, type)
            if (t == null) {
                t = type.getConstructor().newInstance()
            }
            return t!!
        }

        /**
         * 把对象转成json字符串
         */
        fun toJson(`object`: Any): String {
            val gson = GsonBuilder().apply {
                setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            }
                .create()
            return gson.toJson(`object`)
        }

        fun <T> parseList(type: Class<T>, content: String): ArrayList<T> {
            // Empty content returns a new empty list without parsing.
            if (TextUtils.isEmpty(content)) {
                return ArrayList()
            }
            val gson = GsonBuilder().apply {
                setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            }
                .create()
            // 因为ArrayList<T>拿不到具体的Class，所以需要使用ParameterizedType来告诉Gson类型
            val listType: Type = object : ParameterizedType {
                override fun getActualTypeArguments(): Array<Type> {
                    // 这是集合中元素的Type
                    return arrayOf(type)
                }

                override fun getOwnerType(): Type? {
                    // 拥有者是null(不是内部类，只是内部类的这个值才不为null)
                    return null
                }

                override fun getRawType(): Type {
                    // 对于list而言，原始的type为list本身
                    return ArrayList::class.java
                }
            }
            // The whole input is logged, so large payloads make long log lines.
            MLog.logInfoWithTag("JsonUtil", "content为:" + content + "，listType为" + listType)
            return gson.fromJson<ArrayList<T>>(content, listType)
        }
    }
}
