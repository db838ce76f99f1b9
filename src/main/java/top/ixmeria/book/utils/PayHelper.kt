/*
 * Starts third-party payments. WeChat Pay is started by passing server-issued parameters to the
 * WeChat SDK; its outcome arrives later in WXPayEntryActivity, which reuses WX_APP_ID. Alipay is
 * started by running the SDK's blocking pay call off the main thread, and its result comes back
 * directly as a map.
 */
package top.ixmeria.book.utils

import android.app.Activity
import android.util.Log
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object PayHelper {
    private const val TAG = "PayHelper"

    const val WX_APP_ID = "wx8888888888888888"

    /**
     * Returns true only when the request was handed to WeChat. It returns false if WeChat is
     * missing, the JSON is malformed or the send fails, and the result says nothing about whether
     * payment succeeded.
     */
    fun doWeChatPay(activity: Activity, payParamJson: String): Boolean {
        try {
            val wxApi = WXAPIFactory.createWXAPI(activity, WX_APP_ID, false)
            wxApi.registerApp(WX_APP_ID)
            if (!wxApi.isWXAppInstalled) {
                Log.e(TAG, "未安装微信")
                return false
            }
            val json = JSONObject(payParamJson)
            val req = PayReq().apply {
                // Keys missing from the JSON become empty strings, except that appid falls back to
                // the registered id and package to the standard value.
                appId = json.optString("appid", WX_APP_ID)
                partnerId = json.optString("partnerid")
                prepayId = json.optString("prepayid")
                nonceStr = json.optString("noncestr")
                timeStamp = json.optString("timestamp")
                packageValue = json.optString("package", "Sign=WXPay")
                sign = json.optString("sign")
            }
            return wxApi.sendReq(req)
        } catch (e: Exception) {
            Log.e(TAG, "微信支付拉起异常", e)
            return false
        }
    }

    suspend fun doAliPay(activity: Activity, orderInfo: String): Map<String, String> {
        // payV2 blocks until the Alipay flow ends, so it runs on the IO dispatcher rather than on
        // the caller's thread.
        return withContext(Dispatchers.IO) {
            val alipay = PayTask(activity)
            alipay.payV2(orderInfo, true)
        }
    }
}
