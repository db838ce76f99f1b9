/*
 * VIP purchase calls. The package list uses the BaseResponse envelope, while order creation
 * returns the raw body for the caller to interpret.
 */
package top.ixmeria.book.data.api

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import top.ixmeria.book.data.model.BaseResponse
import top.ixmeria.book.data.model.VipPackage

interface VipService {
    @GET("api/package/list")
    suspend fun getPackageList(): Response<BaseResponse<List<VipPackage>>>

    /**
     * Both packageId and channel are required form fields. This call does no JSON decoding, unlike
     * getPackageList.
     */
    @FormUrlEncoded
    @POST("app/pay/create")
    suspend fun createOrder(
        @Field("packageId") packageId: String,
        @Field("channel") channel: String
    ): Response<ResponseBody>
}
