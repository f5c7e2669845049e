/*
 * Gson deserializer for String fields. A JSON object is returned as its JSON text, for example
 * {"a":1} becomes "{\"a\":1}", and any other element gives its string value.
 */
package com.syvitia.im.core.api.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

class ContentAdapter : JsonDeserializer<String?> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): String? {
        return try {
            var jo: JsonObject? = null;
            if (json is JsonObject) {
                jo = json;
            }
            // When asString throws, for example on a multi-element array, the catch below turns
            // the result into null.
            jo?.toString() ?: json.asString
        } catch (e: java.lang.Exception) {
            null
        }
    }
}
