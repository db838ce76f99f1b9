/*
 * Groups a read-history record with its book and chapter.
 */
package top.ixmeria.book.data.model

import kotlinx.serialization.Serializable

/**
 * Null defaults let payloads that omit any field still decode.
 */
@Serializable
data class ReadHistoryResponse(
    val history: ReadHistory? = null,
    val book: Book? = null,
    val chapter: Chapter? = null
)
