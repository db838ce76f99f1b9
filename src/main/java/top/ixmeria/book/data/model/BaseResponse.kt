/*
 * Wraps a response as an integer state, an optional message and an optional typed payload.
 */
package top.ixmeria.book.data.model

import kotlinx.serialization.Serializable

/**
 * Missing msg or data fields decode to null through their defaults.
 */
@Serializable
data class BaseResponse<T>(
    val state: Int,
    val msg: String? = null,
    val data: T? = null
)
