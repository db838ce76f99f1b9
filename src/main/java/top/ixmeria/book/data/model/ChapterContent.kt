/*
 * Holds a chapter, its text, read progress and access flags; each field defaults to null when
 * absent.
 */
package top.ixmeria.book.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ChapterContent(
    val chapter: Chapter? = null,
    val contentText: String? = null,
    val progress: ReadProgress? = null,
    val needVip: Boolean? = null,
    val isEncrypted: Boolean? = null
)
