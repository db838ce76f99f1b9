/*
 * Wraps each BookService call in a suspend function that moves the work to Dispatchers.IO, calls
 * the service and turns the HTTP response into a Kotlin Result. Every method applies the same
 * three checks. An unsuccessful HTTP response becomes a failure carrying the status code. A body
 * whose state is not 1 becomes a failure carrying the server msg, or a fixed fallback text. Any
 * exception thrown along the way is returned as a failure instead of propagating. Methods differ
 * only in how they treat a null data field, and no state is kept between calls.
 */
package top.ixmeria.book.data.repository

import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import top.ixmeria.book.data.api.BookService
import top.ixmeria.book.data.model.Book
import top.ixmeria.book.data.model.BookshelfResponse
import top.ixmeria.book.data.model.ChapterContent
import top.ixmeria.book.data.model.ChapterListResponse
import top.ixmeria.book.data.model.ReadHistoryResponse
import top.ixmeria.book.data.model.ReadProgress
import top.ixmeria.book.data.model.UserInfoResponse

/**
 * The injected service is the only field; callers receive every error as a failed Result and need
 * no try/catch around these methods.
 */
class BookRepository @Inject constructor(
    private val bookService: BookService
) {

    /**
     * Fetches one page of books, optionally filtered; a null keyword is forwarded to the service
     * unchanged. For example, getBookList() requests page 1 with 20 items.
     */
    suspend fun getBookList(pageNo: Int = 1, pageSize: Int = 20, keyword: String? = null): Result<List<Book>> = withContext(Dispatchers.IO) {
        return@withContext try {
            val response = bookService.getBookList(pageNo, pageSize, keyword)
            if (response.isSuccessful) {
                val body = response.body()
                // state == 1 is the success flag checked by every method; a successful HTTP
                // response with no body also lands in the failure branch, with the fallback
                // message.
                if (body != null && body.state == 1) {
                    // Null data yields an empty list rather than a failure, so callers see no
                    // difference between an empty page and a missing data field.
                    Result.success(body.data ?: emptyList())
                } else {
                    Result.failure(Exception(body?.msg ?: "获取书籍列表失败"))
                }
            } else {
                // The body is not read on this path; only the status code goes into the message,
                // so a 404 gives a message ending in 404.
                Result.failure(Exception("HTTP 错误: ${response.code()}"))
            }
        } catch (e: Exception) {
            // Any exception thrown inside the try block, including from the service call itself,
            // becomes the failure cause unchanged.
            Result.failure(e)
        }
    }

    /**
     * Same paging defaults and null-data handling as getBookList, without a keyword.
     */
    suspend fun getRecommendedBooks(pageNo: Int = 1, pageSize: Int = 20): Result<List<Book>> = withContext(Dispatchers.IO) {
        return@withContext try {
            val response = bookService.getRecommendedBooks(pageNo, pageSize)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.state == 1) {
                    Result.success(body.data ?: emptyList())
                } else {
                    Result.failure(Exception(body?.msg ?: "获取推荐书籍列表失败"))
                }
            } else {
                Result.failure(Exception("HTTP 错误: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getUserInfo(userId: String): Result<UserInfoResponse> = withContext(Dispatchers.IO) {
        return@withContext try {
            val response = bookService.getUserInfo(userId)
            if (response.isSuccessful) {
                val body = response.body()
                // Unlike the list calls, null data counts as failure here, because there is no
                // empty value to return in its place; if msg is also null, the fallback text is
                // used.
                if (body != null && body.state == 1 && body.data != null) {
                    Result.success(body.data)
                } else {
                    Result.failure(Exception(body?.msg ?: "获取用户信息失败"))
                }
            } else {
                Result.failure(Exception("HTTP 错误: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Returns a single book and follows the same null-data-is-failure rule as getUserInfo.
     */
    suspend fun getBookDetail(bookId: String): Result<Book> = withContext(Dispatchers.IO) {
        return@withContext try {
            val response = bookService.getBookDetail(bookId)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.state == 1 && body.data != null) {
                    Result.success(body.data)
                } else {
                    Result.failure(Exception(body?.msg ?: "获取书籍详情失败"))
                }
            } else {
                Result.failure(Exception("HTTP 错误: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * userId is optional and is forwarded as null when absent.
     */
    suspend fun getBookChapters(bookId: String, userId: String? = null): Result<ChapterListResponse> = withContext(Dispatchers.IO) {
        return@withContext try {
            val response = bookService.getBookChapters(bookId, userId)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.state == 1) {
                    // Null data becomes a ChapterListResponse with an empty chapter list and
                    // false, which keeps the result successful.
                    Result.success(body.data ?: ChapterListResponse(emptyList(), false))
                } else {
                    Result.failure(Exception(body?.msg ?: "获取章节列表失败"))
                }
            } else {
                Result.failure(Exception("HTTP 错误: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Requires non-null data, so state 1 with no content is still reported as a failure.
     */
    suspend fun getChapterContent(chapterId: String, userId: String? = null): Result<ChapterContent> = withContext(Dispatchers.IO) {
        return@withContext try {
            val response = bookService.getChapterContent(chapterId, userId)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.state == 1 && body.data != null) {
                    Result.success(body.data)
                } else {
                    Result.failure(Exception(body?.msg ?: "获取章节内容失败"))
                }
            } else {
                Result.failure(Exception("HTTP 错误: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getMyBookList(userId: String, pageNo: Int = 1, pageSize: Int = 20): Result<BookshelfResponse> = withContext(Dispatchers.IO) {
        return@withContext try {
            val response = bookService.getMyBookList(userId, pageNo, pageSize)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.state == 1) {
                    // Null data is replaced by a BookshelfResponse built with its default
                    // constructor.
                    Result.success(body.data ?: BookshelfResponse())
                } else {
                    Result.failure(Exception(body?.msg ?: "获取书架列表失败"))
                }
            } else {
                Result.failure(Exception("HTTP 错误: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun addToMyBook(userId: String, bookId: String): Result<Boolean> = withContext(Dispatchers.IO) {
        return@withContext try {
            // This is the only method that logs. It writes the request parameters, the HTTP code,
            // the body state and msg, and any exception under the BookRepository tag.
            android.util.Log.d("BookRepository", "Adding to my book: userId=$userId, bookId=$bookId")
            val response = bookService.addToMyBook(userId, bookId)
            android.util.Log.d("BookRepository", "Add to my book response: code=${response.code()}, isSuccessful=${response.isSuccessful}")
            if (response.isSuccessful) {
                val body = response.body()
                android.util.Log.d("BookRepository", "Add to my book body: state=${body?.state}, msg=${body?.msg}")
                if (body != null && body.state == 1) {
                    // Any data in the body is ignored; the success value is always true.
                    Result.success(true)
                } else {
                    Result.failure(Exception(body?.msg ?: "加入书架失败"))
                }
            } else {
                Result.failure(Exception("HTTP 错误: ${response.code()}"))
            }
        } catch (e: Exception) {
            android.util.Log.e("BookRepository", "Add to my book exception", e)
            Result.failure(e)
        }
    }

    /**
     * Mirrors addToMyBook without logging and returns true when state is 1.
     */
    suspend fun removeFromMyBook(userId: String, bookId: String): Result<Boolean> = withContext(Dispatchers.IO) {
        return@withContext try {
            val response = bookService.removeFromMyBook(userId, bookId)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.state == 1) {
                    Result.success(true)
                } else {
                    Result.failure(Exception(body?.msg ?: "移出书架失败"))
                }
            } else {
                Result.failure(Exception("HTTP 错误: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * An empty list stands in for null data, as in getBookList.
     */
    suspend fun getReadHistory(userId: String, pageNo: Int = 1, pageSize: Int = 20): Result<List<ReadHistoryResponse>> = withContext(Dispatchers.IO) {
        return@withContext try {
            val response = bookService.getReadHistory(userId, pageNo, pageSize)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.state == 1) {
                    Result.success(body.data ?: emptyList())
                } else {
                    Result.failure(Exception(body?.msg ?: "获取阅读历史失败"))
                }
            } else {
                Result.failure(Exception("HTTP 错误: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getReadProgress(userId: String, bookId: String): Result<ReadProgress?> = withContext(Dispatchers.IO) {
        return@withContext try {
            val response = bookService.getReadProgress(userId, bookId)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.state == 1) {
                    // Null data is returned as a successful null, so a caller can tell "no saved
                    // progress" apart from a failed request.
                    Result.success(body.data)
                } else {
                    Result.failure(Exception(body?.msg ?: "获取阅读进度失败"))
                }
            } else {
                Result.failure(Exception("HTTP 错误: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Only userId, bookId and chapterId are required. The position fields default to null and are
     * forwarded as they are, so a caller may save just the chapter.
     */
    suspend fun saveReadProgress(
        userId: String,
        bookId: String,
        chapterId: String,
        chapterVersion: Int? = null,
        offset: Int? = null,
        progress: Double? = null
    ): Result<Boolean> = withContext(Dispatchers.IO) {
        return@withContext try {
            // Arguments are passed by position. chapterVersion and offset are both Int?, so
            // swapping them would still compile; keep this order in step with the service's
            // parameter order.
            val response = bookService.saveReadProgress(userId, bookId, chapterId, chapterVersion, offset, progress)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.state == 1) {
                    Result.success(true)
                } else {
                    Result.failure(Exception(body?.msg ?: "保存阅读进度失败"))
                }
            } else {
                Result.failure(Exception("HTTP 错误: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
