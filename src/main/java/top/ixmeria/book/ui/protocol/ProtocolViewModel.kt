/*
 * Loads protocol HTML from the repository on the view model's coroutine scope and exposes the
 * HTML, a loading flag and an error message as read-only state flows. Each fetch clears the old
 * error and sets loading, then stores either the HTML or an error text. The finally block resets
 * loading on every path.
 */
package top.ixmeria.book.ui.protocol

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import top.ixmeria.book.data.repository.ProtocolRepository

@HiltViewModel
class ProtocolViewModel @Inject constructor(
    private val protocolRepository: ProtocolRepository
) : ViewModel() {

    // 存储原始 HTML 文本数据
    private val _htmlData = MutableStateFlow<String?>(null)
    val htmlData: StateFlow<String?> = _htmlData

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage

    /**
     * 请求原始 HTML 文本
     */
    fun fetchProtocolHtml(protocolType: String, type: String) {
        viewModelScope.launch {
            _isLoading.value = true
            _errorMessage.value = null
            try {
                val html = protocolRepository.getProtocolHtml(protocolType, type)
                // A null result counts as a failure. htmlData is only written on success, so HTML
                // from an earlier fetch stays visible.
                if (html != null) {
                    _htmlData.value = html
                } else {
                    _errorMessage.value = "未获取到协议内容"
                }
            } catch (e: Exception) {
                _errorMessage.value = "获取协议内容失败：${e.message}"
            } finally {
                _isLoading.value = false
            }
        }
    }
}
