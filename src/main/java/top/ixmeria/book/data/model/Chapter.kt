/*
 * Serializable chapter record where only id is required and every other field defaults to null.
 */
package top.ixmeria.book.data.model

import kotlinx.serialization.Serializable

@Serializable
data class Chapter(
    val id: String,
    val title: String? = null,
    val bookId: String? = null,
    val isVip: Int? = null
)
