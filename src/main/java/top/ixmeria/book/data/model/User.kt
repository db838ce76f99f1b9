/*
 * Serializable user record in which only id is required; every other field defaults to null when
 * missing.
 */
package top.ixmeria.book.data.model

import kotlinx.serialization.Serializable

@Serializable
data class User(
    val id: String,
    val name: String? = null,
    val loginName: String? = null,
    val mobile: String? = null,
    val headImage: String? = null,
)
