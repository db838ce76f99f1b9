package top.ixmeria.book.data.model

import kotlinx.serialization.Serializable

/**
 * 分页对象模型
 */
@Serializable
data class Pager(
    val currentPageno: Int = 1,     // 当前页码
    val eachPageRows: Int = 20,     // 每页记录数
    val totalRows: Long = 0L,       // 总记录数
    val totalPages: Int = 0        // 总页数
)
