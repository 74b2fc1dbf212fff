package com.valdevel.core

import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * The app's one Gson converter. The screens call it under several names: the (Class, String)
 * readers all parse JSON into the class, the one-argument writers all give the JSON of a value.
 */
object JsonStore {
    private val gson = Gson()

    fun <T> fromJson(json: String?, type: Class<T>): T = gson.fromJson(json, type)
    fun <T> fromJson(json: String?, type: Type): T = gson.fromJson(json, type)
    fun <T> fromJson(type: Class<T>, json: String?): T = gson.fromJson(json, type)
    fun <T> parse(type: Class<T>, json: String?): T = fromJson(type, json)
    operator fun <T> get(type: Class<T>, json: String?): T = fromJson(type, json)
    fun <T> getWithParameters(type: Class<T>, json: String?): T = fromJson(type, json)
    fun <T> find(type: Class<T>, json: String?): T = fromJson(type, json)
    fun <T> findById(type: Class<T>, json: String?): T = fromJson(type, json)
    fun <T> resolve(type: Class<T>, json: String?): T = fromJson(type, json)
    fun <T> convert(type: Class<T>, json: String?): T = fromJson(type, json)
    fun <T> locate(type: Class<T>, json: String?): T = fromJson(type, json)
    fun <T> b(type: Class<T>, json: String?): T = fromJson(type, json)

    fun toJson(value: Any?): String = gson.toJson(value)
    fun h(value: Any?): String = toJson(value)
    fun map(value: Any?): String = toJson(value)
    fun toResult(value: Any?): String = toJson(value)
    fun updateGroupResult(value: Any?): String = toJson(value)
}
