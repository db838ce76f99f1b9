/*
 * Three read-screen states: loading, a loaded chapter's content, or an error message.
 */
package top.ixmeria.book.ui.read

import top.ixmeria.book.data.model.ChapterContent

// 状态类
sealed class ReadState {
    object Loading : ReadState()
    data class Success(val chapterContent: ChapterContent) : ReadState()
    data class Error(val message: String) : ReadState()
}
