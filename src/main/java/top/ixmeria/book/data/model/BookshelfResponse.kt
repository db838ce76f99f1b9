package top.ixmeria.book.data.model

import kotlinx.serialization.Serializable

/**
 * 书架列表 data 结构
 */
@Serializable
data class BookshelfResponse(
    val list: List<Book>? = null,
    val pager: Pager? = null
)
