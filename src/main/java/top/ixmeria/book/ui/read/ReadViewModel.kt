/*
 * Loads one chapter at a time for reading, publishes Loading, Success or Error through uiState,
 * and records reading progress for books on the user's bookshelf. loadChapter cancels any earlier
 * load, then fetches the user, the chapter content and the bookshelf, decrypts flagged text,
 * publishes it and saves the chapter's stored progress as the baseline. saveProgress afterwards
 * writes only forward movement, relying on the book id, chapter id, bookshelf flag and maxProgress
 * that loadChapter set.
 */
package top.ixmeria.book.ui.read

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import top.ixmeria.book.data.local.UserManager
import top.ixmeria.book.data.repository.BookRepository
import top.ixmeria.book.utils.AesUtil

@HiltViewModel
class ReadViewModel @Inject constructor(
    private val bookRepository: BookRepository,
    private val userManager: UserManager
) : ViewModel() {

    private val _uiState = MutableStateFlow<ReadState>(ReadState.Loading)
    val uiState: StateFlow<ReadState> = _uiState.asStateFlow()

    /**
     * Taken from the loaded chapter's data, so it stays null until a load succeeds and is null
     * again when the chapter carries no book id.
     */
    private var currentBookId: String? = null
    private var currentChapterId: String? = null
    /**
     * Gates every progress save; if the bookshelf request fails, the value from the previous
     * chapter is kept.
     */
    private var isInBookshelf = false
    private var isVipMember = false
    /** The chapter still loading, cancelled when another chapter is asked for. */
    private var loadJob: Job? = null

    fun loadChapter(chapterId: String) {
        currentChapterId = chapterId
        // Cancelling first means a slower earlier chapter request cannot publish its content over
        // the chapter now asked for.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _uiState.value = ReadState.Loading
            
            // A missing user leaves userId null, so content is still requested but the bookshelf
            // check and progress save are skipped.
            val user = userManager.getUser()
            val userId = user?.id
            isVipMember = user?.isMember == true

            val result = bookRepository.getChapterContent(chapterId, userId)
            result.fold(
                onSuccess = { data ->
                    if (data == null) {
                        _uiState.value = ReadState.Error("章节内容为空")
                    } else {
                        currentBookId = data.chapter?.bookId
                        
                        // Check if book is in bookshelf
                        if (userId != null) {
                            // This lookup finishes before Success is published, so the reader
                            // waits for both requests.
                            val bookshelfResult = bookRepository.getMyBookList(userId)
                            bookshelfResult.onSuccess { bookshelfResponse ->
                                isInBookshelf = bookshelfResponse.list?.any { it.id == currentBookId } == true
                            }
                        }

                        // Decrypt content if it is encrypted
                        var processedData = data
                        // A null from decrypt is replaced with a fixed failure text, so Success
                        // always carries some text for encrypted chapters.
                        if (data.isEncrypted == true && data.contentText != null) {
                            processedData = data.copy(contentText = AesUtil.decrypt(data.contentText) ?: "内容解密失败")
                        }

                        _uiState.value = ReadState.Success(processedData)
                        
                        if (userId != null && currentBookId != null && isInBookshelf) {
                             // Resets the baseline to the stored progress for this chapter, for
                             // example 0.4, so a later saveProgress(0.3) is ignored while 0.5 is
                             // saved; with none stored it starts at 0.0.
                             maxProgress = processedData.progress?.progress ?: 0.0
                             bookRepository.saveReadProgress(
                                userId, 
                                currentBookId!!, 
                                chapterId, 
                                progress = maxProgress
                            )
                        }
                    }
                },
                onFailure = { _ ->
                    _uiState.value = ReadState.Error("加载章节失败")
                }
            )
        }
    }

    /**
     * The highest progress recorded for the current chapter, shared by loadChapter and
     * saveProgress.
     */
    private var maxProgress: Double = 0.0

    fun saveProgress(progress: Double) {
        if (!isInBookshelf) return
        
        // Only update if progress is greater than max progress
        if (progress <= maxProgress) return
        
        viewModelScope.launch {
            val user = userManager.getUser()
            // With no logged-in user nothing is saved and maxProgress keeps its old value.
            val userId = user?.id ?: return@launch
            
            maxProgress = progress
            // Uses the ids current when the coroutine runs, which may belong to a chapter loaded
            // after this call.
            currentBookId?.let { bookId ->
                currentChapterId?.let { chapterId ->
                    bookRepository.saveReadProgress(userId, bookId, chapterId, progress = progress)
                }
            }
        }
    }
}
