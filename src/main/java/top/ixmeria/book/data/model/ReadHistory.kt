/*
 * Serializable reading-progress record whose fields all default to null, so absent keys decode
 * without error.
 */
package top.ixmeria.book.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ReadHistory(
    val id:String? = null,
    // 进度
    val progress: Double? = null,
    // 当前在读章节id
    val chapterId:String? = null,
    // 章节偏移位置
    val offsetPos: Int? = null
)
