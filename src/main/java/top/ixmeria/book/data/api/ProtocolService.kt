/*
 * Fetches a protocol document selected by two required query values. The body comes back as raw
 * ResponseBody, so the caller reads the HTML text itself.
 */
package top.ixmeria.book.data.api

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface ProtocolService {
    @GET("api/protocol/getProtocolHtml")
    suspend fun getProtocolHtml(
        @Query("protocolType") protocolType: String,
        @Query("type") type: String
    ): Response<ResponseBody>
}
