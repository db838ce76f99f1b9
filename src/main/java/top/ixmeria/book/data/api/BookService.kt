/*
 * Retrofit endpoints for the book catalogue, chapters, the user's shelf, reading progress, history
 * and user info. Each call wraps its payload in BaseResponse<T> inside a Retrofit Response, so a
 * caller checks two layers: the HTTP status first, then the BaseResponse envelope. The list calls
 * page with pageNo and pageSize, which default to 1 and 20. A nullable parameter set to null is
 * dropped from the request, because Retrofit omits null @Query and @Field values.
 */
package top.ixmeria.book.data.api

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import top.ixmeria.book.data.model.BaseResponse
import top.ixmeria.book.data.model.Book
import top.ixmeria.book.data.model.BookshelfResponse
import top.ixmeria.book.data.model.ChapterContent
import top.ixmeria.book.data.model.ChapterListResponse
import top.ixmeria.book.data.model.ReadHistoryResponse
import top.ixmeria.book.data.model.ReadProgress
import top.ixmeria.book.data.model.UserInfoResponse

interface BookService {
    /**
     * Calling getBookList() with no arguments asks for page 1 with 20 items and no keyword filter.
     * Passing pageSize = null sends only pageNo.
     */
    @GET("api/book/list")
    suspend fun getBookList(
        @Query("pageNo") pageNo: Int? = 1,
        @Query("pageSize") pageSize: Int? = 20,
        @Query("keyword") keyword: String? = null
    ): Response<BaseResponse<List<Book>>>

    @GET("api/book/detail")
    suspend fun getBookDetail(
        @Query("bookId") bookId: String
    ): Response<BaseResponse<Book>>

    /**
     * userId is optional here and in getChapterContent, and it is omitted when null.
     * getMyBookList, getReadProgress and getReadHistory require it.
     */
    @GET("api/book/chapters")
    suspend fun getBookChapters(
        @Query("bookId") bookId: String,
        @Query("userId") userId: String? = null
    ): Response<BaseResponse<ChapterListResponse>>

    @GET("api/book/recommended")
    suspend fun getRecommendedBooks(
        @Query("pageNo") pageNo: Int? = 1,
        @Query("pageSize") pageSize: Int? = 20
    ): Response<BaseResponse<List<Book>>>

    @GET("api/chapter/content")
    suspend fun getChapterContent(
        @Query("chapterId") chapterId: String,
        @Query("userId") userId: String? = null
    ): Response<BaseResponse<ChapterContent>>

    /**
     * The shelf comes back as a BookshelfResponse object, not a bare List<Book> like the catalogue
     * calls.
     */
    @GET("api/myBook/list")
    suspend fun getMyBookList(
        @Query("userId") userId: String,
        @Query("pageNo") pageNo: Int? = 1,
        @Query("pageSize") pageSize: Int? = 20
    ): Response<BaseResponse<BookshelfResponse>>

    /**
     * addToMyBook and removeFromMyBook send userId and bookId as form fields. Their payload is
     * just a String inside the envelope.
     */
    @FormUrlEncoded
    @POST("api/myBook/add")
    suspend fun addToMyBook(
        @Field("userId") userId: String,
        @Field("bookId") bookId: String
    ): Response<BaseResponse<String>>

    @FormUrlEncoded
    @POST("api/myBook/remove")
    suspend fun removeFromMyBook(
        @Field("userId") userId: String,
        @Field("bookId") bookId: String
    ): Response<BaseResponse<String>>

    @GET("api/read/progress")
    suspend fun getReadProgress(
        @Query("userId") userId: String,
        @Query("bookId") bookId: String
    ): Response<BaseResponse<ReadProgress>>

    /**
     * Only userId, bookId and chapterId are required. chapterVersion, offset and progress appear
     * in the form only when they are non-null.
     */
    @FormUrlEncoded
    @POST("api/read/progress/save")
    suspend fun saveReadProgress(
        @Field("userId") userId: String,
        @Field("bookId") bookId: String,
        @Field("chapterId") chapterId: String,
        @Field("chapterVersion") chapterVersion: Int? = null,
        @Field("offset") offset: Int? = null,
        @Field("progress") progress: Double? = null
    ): Response<BaseResponse<String>>

    /**
     * The history page is a plain list of ReadHistoryResponse entries, paged like the other lists.
     */
    @GET("api/read/history")
    suspend fun getReadHistory(
        @Query("userId") userId: String,
        @Query("pageNo") pageNo: Int? = 1,
        @Query("pageSize") pageSize: Int? = 20
    ): Response<BaseResponse<List<ReadHistoryResponse>>>

    @GET("api/user/info")
    suspend fun getUserInfo(
        @Query("userId") userId: String
    ): Response<BaseResponse<UserInfoResponse>>
}
