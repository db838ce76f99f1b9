package top.ixmeria.book.data.model

import kotlinx.serialization.Serializable

/**
 * A reader's saved place in a book; absent keys decode as null.
 */
@Serializable
data class ReadProgress(
    // 当前在读章节id
    val chapterId: String? = null,
    // 进度（百分比）
    val progress: Double? = null
)
