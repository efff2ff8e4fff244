/*
 * Wraps one lazily created Gson instance, so every caller shares it for converting objects to and
 * from JSON.
 */
package com.branoto.mm.helper.utils

import com.google.gson.Gson

import java.lang.reflect.Type

object GsonUtil {
    private val gson: Gson by lazy {
        Gson()
    }

    fun <T> fromJson(json: String?, clazz: Class<T>): T = gson.fromJson(json, clazz)

    fun <T> fromJson(json: String?, typeOf: Type): T = gson.fromJson(json, typeOf)

    fun toJson(any: Any): String = gson.toJson(any)
}
