package top.ixmeria.book.data.model

import kotlinx.serialization.Serializable

/**
 * Every field except id defaults to null, so kotlinx.serialization treats them as optional and
 * decodes absent keys as null.
 */
@Serializable
data class Book(
    val id: String,
    val title: String? = null,
    val author: String? = null,
    val coverAttachmentId: String? = null,
    val score: Double? = null,
    val description: String? = null,
    val recommend: Int? = null,
    val readProgress: Double? = null,
    val isFinished: Boolean? = null,
) {
    /**
     * Gives null when coverAttachmentId is null or empty; otherwise puts the id into the download
     * URL's id query parameter.
     */
    fun getCoverUrl(): String? {
        return if (coverAttachmentId.isNullOrEmpty()) null
        else "https://api.library.example/book/pub/download?id=$coverAttachmentId"
    }
}
