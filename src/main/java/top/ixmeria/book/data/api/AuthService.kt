/*
 * Retrofit endpoints for SMS-code login and session handling. Every call returns the raw
 * ResponseBody, so callers must check the HTTP status and parse the body themselves.
 */
package top.ixmeria.book.data.api

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AuthService {
    @FormUrlEncoded
    @POST("sms/sendCode")
    suspend fun sendVerificationCode(
        @Field("phone") phone: String,
        @Field("bizType") bizType: String? = null
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("sms/verifyLogin")
    suspend fun login(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("bizType") bizType: String? = null
    ): Response<ResponseBody>

    /**
     * Unlike the other calls here, this call and the two below send no form fields at all.
     */
    @POST("sms/checkSession")
    suspend fun checkSession(): Response<ResponseBody>

    @POST("sms/logout")
    suspend fun logout(): Response<ResponseBody>

    @POST("sms/deleteAccount")
    suspend fun deleteAccount(): Response<ResponseBody>
}
