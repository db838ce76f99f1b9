/*
 * Serializable reply with a state code; msg and expireTime default to null when absent.
 */
package top.ixmeria.book.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SendCodeResponse(
    val state: Int,
    val msg: String? = null,
    val expireTime: Long? = null
)
