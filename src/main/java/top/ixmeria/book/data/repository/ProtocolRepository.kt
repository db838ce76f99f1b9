/*
 * Fetches a protocol page as raw HTML text through the injected ProtocolService on the IO
 * dispatcher, with one instance shared under the injector's singleton scope.
 */
package top.ixmeria.book.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import top.ixmeria.book.data.api.ProtocolService

@Singleton
class ProtocolRepository @Inject constructor(
    private val protocolService: ProtocolService
) {
    suspend fun getProtocolHtml(protocolType: String, type: String): String? = withContext(Dispatchers.IO) {
        try {
            val response = protocolService.getProtocolHtml(protocolType, type)
            if (response.isSuccessful) {
                // Reads the whole body into a String; a missing body also yields null.
                response.body()?.string()
            } else {
                null
            }
        } catch (e: Exception) {
            // Every exception is logged and mapped to null, like an HTTP error.
            e.printStackTrace()
            null
        }
    }
}
