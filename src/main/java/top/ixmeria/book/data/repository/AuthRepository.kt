/*
 * Wraps the AuthService calls for sending a verification code, logging in, checking the session,
 * logging out and deleting the account. Each call runs on the IO dispatcher and returns a Result
 * or Boolean instead of throwing. For sendCode, login and checkSession, the body is read as text
 * and rejected unless it starts with "{" or "[". It is then parsed as a JSON object whose integer
 * "state" must equal 1 for success, with "msg" carrying the server's text. logout and
 * deleteAccount judge only the HTTP status.
 */
package top.ixmeria.book.data.repository

import android.util.Log
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import top.ixmeria.book.data.api.AuthService
import top.ixmeria.book.data.model.LoginResponse

class AuthRepository @Inject constructor(
    private val authService: AuthService,
    private val json: Json
) {
    /**
     * Success carries the server's "msg", which is null when that field is absent; any state other
     * than 1, including a missing or non-integer one, fails with msg or a default text.
     */
    suspend fun sendCode(phone: String): Result<String?> = withContext(Dispatchers.IO) {
        return@withContext try {
            val response = authService.sendVerificationCode(phone)
            if (response.isSuccessful) {
                // A null body becomes an empty string, so it is caught by the format check below.
                val bodyString = response.body()?.string()?.trim() ?: ""
                Log.d("AuthRepository", "sendCode response: $bodyString")
                
                // This pre-check turns HTML or plain-text replies into a readable failure showing
                // their first 50 characters. A body starting with "[" passes here, but jsonObject
                // then throws and lands in the inner catch.
                if (bodyString.isEmpty() || (!bodyString.startsWith("{") && !bodyString.startsWith("["))) {
                    Log.e("AuthRepository", "接口返回的不是 JSON 数据: $bodyString")
                    return@withContext Result.failure(Exception("服务器响应格式错误，预期为 JSON，实际返回内容: ${bodyString.take(50)}..."))
                }

                try {
                    val jsonElement = json.parseToJsonElement(bodyString).jsonObject
                    val state = jsonElement["state"]?.jsonPrimitive?.intOrNull
                    val msg = jsonElement["msg"]?.jsonPrimitive?.content
                    
                    if (state == 1) {
                        Result.success(msg)
                    } else {
                        Result.failure(Exception(msg ?: "发送验证码失败"))
                    }
                } catch (e: Exception) {
                    Log.e("AuthRepository", "JSON 解析失败: $bodyString", e)
                    Result.failure(Exception("解析服务器响应失败"))
                }
            } else {
                Result.failure(Exception("HTTP 错误: ${response.code()}"))
            }
        } catch (e: Exception) {
            Log.e("AuthRepository", "sendCode error: ", e)
            Result.failure(e)
        }
    }

    /**
     * Applies the same checks as sendCode, but on state 1 the whole body is decoded again into
     * LoginResponse; if that decode fails, the parse-failure message is returned too.
     */
    suspend fun login(phone: String, code: String): Result<LoginResponse> =
        withContext(Dispatchers.IO) {
            return@withContext try {
                val response = authService.login(phone, code)
                if (response.isSuccessful) {
                    val bodyString = response.body()?.string()?.trim() ?: ""
                    Log.d("AuthRepository", "login response: $bodyString")

                    if (bodyString.isEmpty() || (!bodyString.startsWith("{") && !bodyString.startsWith("["))) {
                        Log.e("AuthRepository", "接口返回的不是 JSON 数据: $bodyString")
                        return@withContext Result.failure(Exception("服务器响应格式错误，预期为 JSON，实际返回内容: ${bodyString.take(50)}..."))
                    }

                    try {
                        val jsonElement = json.parseToJsonElement(bodyString).jsonObject
                        val state = jsonElement["state"]?.jsonPrimitive?.intOrNull
                        val msg = jsonElement["msg"]?.jsonPrimitive?.content

                        if (state == 1) {
                            val loginData = json.decodeFromString<LoginResponse>(bodyString)
                            Result.success(loginData)
                        } else {
                            Result.failure(Exception(msg ?: "登录失败"))
                        }
                    } catch (e: Exception) {
                        Log.e("AuthRepository", "JSON 解析失败: $bodyString", e)
                        Result.failure(Exception("解析服务器响应失败"))
                    }
                } else {
                    Result.failure(Exception("HTTP 错误: ${response.code()}"))
                }
            } catch (e: Exception) {
                Log.e("AuthRepository", "login error: ", e)
                Result.failure(e)
            }
        }

    /**
     * Every outcome collapses to a Boolean: true only for a 2xx JSON object with state 1, while
     * non-JSON bodies, HTTP errors and any exception give false.
     */
    suspend fun checkSession(): Boolean = withContext(Dispatchers.IO) {
        try {
            val response = authService.checkSession()
            if (response.isSuccessful) {
                val bodyString = response.body()?.string()?.trim() ?: ""
                if (bodyString.isEmpty() || (!bodyString.startsWith("{") && !bodyString.startsWith("["))) return@withContext false
                val jsonElement = json.parseToJsonElement(bodyString).jsonObject
                val state = jsonElement["state"]?.jsonPrimitive?.intOrNull
                state == 1
            } else false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Success depends only on a 2xx status; the response body is never read.
     */
    suspend fun logout(): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val response = authService.logout()
            if (response.isSuccessful) {
                Result.success(Unit)
            } else {
                Result.failure(Exception("退出失败"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Follows the same pattern as logout, with its own failure message for non-2xx replies.
     */
    suspend fun deleteAccount(): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val response = authService.deleteAccount()
            if (response.isSuccessful) {
                Result.success(Unit)
            } else {
                Result.failure(Exception("注销失败"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
