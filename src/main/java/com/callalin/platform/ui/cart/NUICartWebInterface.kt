/*
 * Provides a JavaScript bridge named "Commerce" for a web dialog. The page calls requestPayment or
 * requestProducts with base64-encoded JSON that holds the request parameters and the name of a
 * callback function. Each method decodes and parses the request, then forwards it to the
 * NUIStoreDelegate. When the delegate answers, the reply is turned into a JSON result,
 * base64-encoded and run in the page as a javascript: call to the named callback. Input that is
 * missing or cannot be parsed becomes an empty request with an empty callback name, so the
 * delegate is still called but the reply script does nothing.
 */
package com.callalin.platform.ui.cart

import android.app.Activity
import android.webkit.JavascriptInterface
import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface

internal class NUICartWebInterface(
    private val activity: Activity,
    private val webDialog: NUIWebDialog,
    private val storeDelegate: NUIStoreDelegate
) : NUIWebJavascriptInterface {
    override val name = "Commerce"

    private fun makeJavaScript(callback: String?, data: String): String {
        // Only dotted identifier paths such as "app.onPay" are accepted. A null or empty name, or
        // one with parentheses, quotes or spaces such as "cb()", yields a script that does
        // nothing.
        if (callback?.matches(Regex("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$")) != true) {
            return "javascript:void(0);"
        }
        // Base64 output contains only letters, digits, '+', '/' and '=', so the data cannot end
        // the single-quoted string literal.
        return "javascript:$callback('${data}');"
    }

    @JavascriptInterface
    fun requestPayment(data: String) {
        ToyLog.dd("requestPayment received data: " + data.base64DecodeStr())
        val decodedData = data.base64DecodeStr()
        val refinedData: RequestPaymentSpec = decodedData.let {
            val type = object : TypeToken<RequestPaymentSpec>() {}.type
            try {
                // Gson can leave Kotlin non-null fields set to null, so specs without params or
                // paymentInfo are rejected here and fall back to the empty default below.
                NXPJsonUtil.serializeNullsGson.fromJson<RequestPaymentSpec>(it, type)
                    ?.takeIf { spec -> spec.params?.paymentInfo != null }
            } catch (e: Exception) {
                ToyLog.e(
                    DefaultCategory.COMMON,
                    "NXPJsonUtil.fromObject exception $e\n originalJsonString:$it"
                )
                // Returning null after a parse failure sends control to the empty-request fallback
                // instead of throwing into the web page.
                null
            }
        } ?: RequestPaymentSpec(
            RequestPaymentParamSpec(PaymentInfoSpec(emptyList(), null, null)),
            ""
        )
        ToyLog.dd("requestPayment json parse result: $refinedData")
        val products = refinedData.params.paymentInfo.products
        val callback = refinedData.callback
        // A missing meta or servicePayload is sent to the delegate as an empty map.
        val meta = refinedData.params.paymentInfo.meta ?: emptyMap()
        val servicePayload =
            refinedData.params.paymentInfo.servicePayload ?: emptyMap()
        // The reply is built inside the delegate's callback, so the page is notified only when the
        // delegate invokes it.
        storeDelegate.purchase(activity, products, meta, servicePayload) { errorCode, errorText, errorDetail ->
            /**
             * {
             * "errorCode": "0",
             * "errorText" : "",
             * "errorDetail" : "",
             * "result" : ""
             * }
             */
            val callbackData =
                mutableMapOf<String, Any>().apply {
                    // The error code is sent as a string, for example 0 becomes "0".
                    put("errorCode", errorCode.toString())
                    put("errorText", errorText)
                    put("errorDetail", errorDetail)
                    // Payment replies always carry an empty result; success or failure is shown
                    // only by the error fields.
                    put("result", "")
                }.let {
                    // If serialization returns null, the page receives an empty object "{}".
                    NXPJsonUtil.toJsonString(it) ?: "{}"
                }
            ToyLog.dd("requestPayment callback json string: $callbackData")
            val javaScript = makeJavaScript(callback, callbackData.base64EncodeStr())
            webDialog.evaluateJavascript(javaScript)
        }
    }

    @JavascriptInterface
    fun requestProducts(data: String) {
        ToyLog.dd("requestProducts received data: " + data.base64DecodeStr())
        val decodedData = data.base64DecodeStr()
        val refinedData: RequestProductsSpec = decodedData.let {
            val type = object : TypeToken<RequestProductsSpec>() {}.type
            try {
                NXPJsonUtil.serializeNullsGson.fromJson<RequestProductsSpec>(it, type)
                    ?.takeIf { spec -> spec.params?.productIds != null }
            } catch (e: Exception) {
                ToyLog.e(
                    DefaultCategory.COMMON,
                    "NXPJsonUtil.fromObject exception $e\n originalJsonString:$it"
                )
                null
            }
        } ?: RequestProductsSpec(
            RequestProductsParamSpec(emptyList()),
            ""
        )
        ToyLog.dd("requestProducts json parse result: $refinedData")
        val productIds = refinedData.params.productIds
        val callback = refinedData.callback
        storeDelegate.getProducts(activity, productIds) { errorCode, errorText, errorDetail, products ->
            /**
             * {
             * "errorCode": "0",
             * "errorText" : "",
             * "errorDetail" : "",
             * "result" : { "products" : [] }
             * }
             */
            val callbackData =
                mutableMapOf<String, Any>().apply {
                    // The delegate's product list, which may be null, is nested as
                    // result.products.
                    val payloadResult = mapOf("products" to products)
                    put("errorCode", errorCode.toString())
                    put("errorText", errorText)
                    put("errorDetail", errorDetail)
                    put("result", payloadResult)
                }.let {
                    NXPJsonUtil.toJsonString(it) ?: "{}"
                }
            ToyLog.dd("requestProducts callback json string: $callbackData")
            val javaScript = makeJavaScript(callback, callbackData.base64EncodeStr())
            webDialog.evaluateJavascript(javaScript)
        }
    }

}
