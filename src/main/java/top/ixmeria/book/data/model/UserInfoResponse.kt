/*
 * Holds decoded user info; any field missing from the input falls back to null or false.
 */
package top.ixmeria.book.data.model

import kotlinx.serialization.Serializable

@Serializable
data class UserInfoResponse(
    val user: User? = null,
    val packages: List<UserPackage>? = null,
    val isMember: Boolean = false,
    val memberExpireTimeStr: String? = null
)
