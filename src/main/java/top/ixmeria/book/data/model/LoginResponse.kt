package top.ixmeria.book.data.model

import kotlinx.serialization.Serializable

/**
 * 登录响应
 */
@Serializable
data class LoginResponse(
    val state: Int,
    val msg: String? = null,
    val user: UserData? = null
)
