package top.ixmeria.book.data.model

import kotlinx.serialization.Serializable

/**
 * 用户资料
 */
@Serializable
data class UserData(
    val id: String,
    val loginid: String? = null,
    val name: String? = null,
    val email: String? = null,
    val departid: String? = null,
    val isMember: Boolean = false,
    val memberExpireTime: Long? = null,
    val memberExpireTimeStr: String? = null
)
