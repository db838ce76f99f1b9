/*
 * Wraps the VipService calls for listing VIP packages and creating payment orders, running each on
 * the IO dispatcher and returning a Result. Exceptions, non-2xx HTTP codes and bodies whose state
 * is not 1 become failures, carrying the server's msg or a fixed fallback text. Only state 1
 * counts as success.
 */
package top.ixmeria.book.data.repository

import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import top.ixmeria.book.data.api.VipService
import top.ixmeria.book.data.model.VipPackage

/**
 * VIP 相关 Repository
 */
class VipRepository @Inject constructor(
    private val vipService: VipService
) {
    /**
     * 获取 VIP 套餐列表
     */
    suspend fun getPackageList(): Result<List<VipPackage>> = withContext(Dispatchers.IO) {
        try {
            val response = vipService.getPackageList()
            if (response.isSuccessful) {
                val body = response.body()
                // A null data list with state 1 becomes an empty list rather than a failure.
                if (body != null && body.state == 1) {
                    Result.success(body.data ?: emptyList())
                } else {
                    Result.failure(Exception(body?.msg ?: "获取套餐列表失败"))
                }
            } else {
                Result.failure(Exception("HTTP 错误: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 创建支付订单
     */
    suspend fun createOrder(packageId: String, channel: String): Result<String> = withContext(Dispatchers.IO) {
        try {
            val response = vipService.createOrder(packageId, channel)
            if (response.isSuccessful) {
                // The raw body string is returned unchanged on success, so callers get the full
                // payment payload. An absent body becomes an empty string, which fails JSON
                // parsing and lands in the catch.
                val bodyStr = response.body()?.string() ?: ""
                // 尝试解析返回的支付信息
                val json = kotlinx.serialization.json.Json.parseToJsonElement(bodyStr).jsonObject
                val state = json["state"]?.jsonPrimitive?.intOrNull
                if (state == 1) {
                    Result.success(bodyStr)
                } else {
                    val msg = json["msg"]?.jsonPrimitive?.content ?: "创建订单失败"
                    Result.failure(Exception(msg))
                }
            } else {
                Result.failure(Exception("HTTP 错误: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
