/*
 * Chapter list plus bookshelf flag; both lack defaults, so each must be present when decoding.
 */
package top.ixmeria.book.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ChapterListResponse(
    val chapters: List<Chapter>,
    val isInBookshelf: Boolean
)
