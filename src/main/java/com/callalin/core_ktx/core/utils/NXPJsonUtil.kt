/*
 * Wraps Gson so objects can be turned into JSON text and back. Three lazily built Gson instances
 * start from one shared builder that registers JSONObject adapters, instance creators for
 * Function0 to Function4, and no HTML escaping. Two of them also write nulls and install a session
 * deserializer that fills a missing userId from npsn; one of these two also pretty-prints. Many
 * helpers catch parse failures and fall back to null, -1, an empty string, an empty object or the
 * original text instead of throwing.
 */
package com.callalin.core_ktx.core.utils

import androidx.collection.ArrayMap
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.callalin.core.session.NXToySession
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import java.lang.reflect.Type
import org.json.JSONException
import org.json.JSONObject

object NXPJsonUtil {
    /**
     * Without serializeNulls, properties whose value is null are left out of the output.
     */
    private val defaultGson : Gson by lazy { defaultGsonBuilder().create() }  // disableHtmlEscaping() use

    /**
     * It is public because the public inline fromObject reads it, and a public inline body may
     * only reach public members.
     */
    val serializeNullsGson : Gson by lazy { defaultGsonBuilder().registerTypeAdapter(NXToySession::class.java, NXPToySessionDeserializer()).serializeNulls().create() }

    private val prettyGson : Gson by lazy { defaultGsonBuilder().registerTypeAdapter(NXToySession::class.java, NXPToySessionDeserializer()).serializeNulls().setPrettyPrinting().create() }

    /**
     * Turns a session JSON object into NXToySession and makes sure userId is filled from npsn when
     * userId is missing or empty.
     */
    class NXPToySessionDeserializer : JsonDeserializer<NXToySession> {
        override fun deserialize(json: JsonElement?,
                                 typeOfT: Type,
                                 context: JsonDeserializationContext): NXToySession {
            ToyLog.dd("jsonElement:$json")
            // A null element skips this block and falls through to the log and the empty session
            // below.
            json?.also { jsonElement->
                val jsonObject = when(jsonElement.isJsonObject) {
                    true -> jsonElement.asJsonObject
                    false -> null
                }
                jsonObject?.also {jsonObj ->
                    val npSNJsonElement = jsonObj.get("userId")
                    // The key counts only when it is present, not JSON null, and a non-empty
                    // string, so {"userId":""} goes on to the npsn fallback.
                    val npSNJsonElementNotNull = when(npSNJsonElement != null) {
                        true -> !npSNJsonElement.isJsonNull
                        false -> false
                    }
                    val npSNIsLengthGt0 = when(npSNJsonElementNotNull) {
                        true -> npSNJsonElement!!.asString.isNotEmpty()
                        false -> false
                    }

                    // A plain Gson() is used so this adapter is not entered again, which also
                    // skips the builder's custom adapters.
                    if(npSNIsLengthGt0) return Gson().fromJson(json.toString(), NXToySession::class.java)

                    // Without a userId, the npsn is used as the userId
                    val npsnJsonElement = jsonObj.get("npsn")
                    val npsnJsonElementNotNull = when(npsnJsonElement != null) {
                        true -> npsnJsonElement.isJsonNull.not()
                        false -> false
                    }
                    val npsnGt0 = when(npsnJsonElementNotNull) {
                        // For {"npsn":12345} the value is non-zero, so userId becomes "12345"; an
                        // npsn of 0 leaves userId unset.
                        true -> npsnJsonElement!!.asLong != 0L
                        false -> false
                    }

                    if(npsnGt0) {
                        // This edits the incoming JsonObject in place before it is re-parsed.
                        jsonObj.addProperty("userId", npsnJsonElement!!.asString)
                        return Gson().fromJson(jsonObj.toString(), NXToySession::class.java)
                    }
                    // Neither userId nor a non-zero npsn is present, so the object is parsed as it
                    // stands.
                    return Gson().fromJson(json.toString(), NXToySession::class.java)
                }
            }
            // This is reached only when the element is null or is not a JSON object.
            ToyLog.e(DefaultCategory.NONE, "jsonElement is not jsonObject.  json:$json")
            return NXToySession()
        }
    }

    /**
     * The type must be reified so TypeToken captures the real T, generics included; any exception
     * is logged and turned into null.
     */
    inline fun <reified T> fromObject(jsonString: String): T? {
        return try {
            serializeNullsGson.fromJson(jsonString, object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonString:$jsonString")
            null
        }
    }

    fun toDefaultJsonString(value: Any?): String? {
        return defaultGson.toJson(value)
    }

    fun toJsonString(value: Any?) : String? {
        return serializeNullsGson.toJson(value)
    }

    fun toPrettyPrintingJsonString(value: Any?) : String {
        return prettyGson.toJson(value)
    }

    /**
     * Text that is not a JSON object, or that fails to parse, comes back unchanged; otherwise it
     * is re-serialized in compact form with the default Gson.
     */
    fun toDefaultJsonString(jsonString: String?): String? {
        try {
            val parser = JsonParser()
            val jsonObj: JsonObject = parser.parse(jsonString).asJsonObject
            return defaultGson.toJson(jsonObj)
        }catch (e : Exception) {}
        return jsonString
    }

    fun toJsonString(value: Any?, typeOfSrc: Type?): String? = serializeNullsGson.toJson(value, typeOfSrc)

    fun toPrettyPrintingJsonString(jsonString: String?): String? {
        try {
            val parser = JsonParser()
            val jsonObj: JsonObject = parser.parse(jsonString).asJsonObject
            val gson = prettyGson
            return gson.toJson(jsonObj)
        }catch (e : Exception) {}
        return jsonString
    }

    /**
     * Unlike the inline overload, these four let Gson's parse exceptions reach the caller.
     */
    fun <T> fromObject(json: String?, clazz: Class<T>?): T? = serializeNullsGson.fromJson(json, clazz)

    fun <T> fromObject(json: String?, typeOfT: Type?): T? = serializeNullsGson.fromJson(json, typeOfT)

    fun <T> fromObject(json: JsonElement, clazz: Class<T>) : T? = serializeNullsGson.fromJson(json, clazz)

    fun <T> fromObject(json: JsonElement?, typeOfT: Type?) : T? = serializeNullsGson.fromJson(json, typeOfT)

    internal fun defaultGsonBuilder(): GsonBuilder {
        // JSONObject gets a deserializer and a serializer, so it can be handled in both
        // directions.
        return GsonBuilder().registerTypeAdapter(JSONObject::class.java, JSONObjectDeserializer())
            .registerTypeAdapter(JSONObject::class.java, JSONObjectSerializer())
            .registerTypeAdapter(Function0::class.java, Function0InstanceCreator())
            .registerTypeAdapter(Function1::class.java, Function1InstanceCreator())
            .registerTypeAdapter(Function2::class.java, Function2InstanceCreator())
            .registerTypeAdapter(Function3::class.java, Function3InstanceCreator())
            .registerTypeAdapter(Function4::class.java, Function4InstanceCreator())
            // Disable Gson escaping behavior
            .disableHtmlEscaping()
    }

    internal class JSONObjectDeserializer : JsonDeserializer<JSONObject> {
        override fun deserialize(jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext): JSONObject {
            try {
                // The object is rebuilt through its text form; text that org.json rejects gives an
                // empty JSONObject.
                return JSONObject(jsonElement.toString())
            } catch (e: JSONException) {
            }

            return JSONObject()
        }
    }

    internal class JSONObjectSerializer : JsonSerializer<JSONObject> {
        override fun serialize(jsonObject: JSONObject, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement {
            try {
                // A plain Gson turns the object into an ArrayMap, which the context then
                // serializes as an ordinary map; any failure yields {}.
                val arrayMapType = object : TypeToken<ArrayMap<String, Any>>() {}.type
                return jsonSerializationContext.serialize(Gson().fromJson<ArrayMap<String, Any>>(jsonObject.toString(), arrayMapType))
            } catch (e: Exception) {
            }

            return jsonSerializationContext.serialize(ArrayMap<Any, Any>())
        }
    }

    fun fromJsonString(jsonString: String?): JsonObject? {
        val parser = JsonParser()
        var jsonObject: JsonObject? = null
        try {
            // A null string returns null at once; arrays and primitives parse but leave the result
            // null.
            val element: JsonElement = parser.parse(jsonString ?: return null)
            if (element.isJsonObject && !element.isJsonNull) jsonObject = element.asJsonObject
        }catch (e: JsonParseException) { }
        return jsonObject
    }

    fun getIntFromJsonObject(jsonObject: JsonObject, key: kotlin.String): Int {
        val element: JsonElement? = jsonObject.get(key)
        // -1 is returned when the key is missing, its value is JSON null, or it cannot be read as
        // an Int, as with {"a":"x"}.
        var result = -1
        element?.also{ jsonElement ->
            try {
                result = fromObject<Int>(jsonElement, Int::class.java as Type) ?: -1
            }catch (e: JsonSyntaxException){}
        }
        return result
    }

    fun getStringFromJsonObject(jsonObject: JsonObject, key: kotlin.String): String {
        val element: JsonElement? = jsonObject.get(key)
        var result = ""
        element?.also{ jsonElement ->
            try {
                // Gson's String adapter also reads numbers and booleans, so 5 becomes "5"; a
                // missing key or a null value gives "".
                result = fromObject(jsonElement, String::class.java) ?: ""
            }catch (e: JsonSyntaxException){}
        }
        return result
    }

    fun isJsonString(jsonString: String): Boolean {
        return try {
            val jsonElement = JsonParser.parseString(jsonString)
            // Primitives such as 42 or "text" parse without error but count as false here.
            jsonElement.isJsonObject || jsonElement.isJsonArray
        } catch (e: JsonSyntaxException) {
            false
        }
    }
}
