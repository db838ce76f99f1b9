/*
 * Builds one shared networking stack for Hilt's singleton component. The Json configuration and an
 * OkHttpClient that carries the SharedPrefsCookieJar both feed a single Retrofit instance, and
 * each API service interface is created from that instance. Every provider is @Singleton, so all
 * four services go through the same client, cookie jar and converter settings.
 */
package top.ixmeria.book.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import top.ixmeria.book.data.api.AuthService
import top.ixmeria.book.data.api.BookService
import top.ixmeria.book.data.api.ProtocolService
import top.ixmeria.book.data.api.VipService
import top.ixmeria.book.data.local.SharedPrefsCookieJar

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    @Provides
    @Singleton
    fun provideJson(): Json {
        // ignoreUnknownKeys lets responses include fields the models don't declare. isLenient
        // accepts looser JSON, such as unquoted strings. encodeDefaults writes properties that
        // still hold their default values into request bodies.
        return Json {
            ignoreUnknownKeys = true
            isLenient = true
            encodeDefaults = true
        }
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(cookieJar: SharedPrefsCookieJar): OkHttpClient {
        return OkHttpClient.Builder()
            .cookieJar(cookieJar)
            .build()
    }

    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient, json: Json): Retrofit {
        // This media type is passed to the kotlinx converter, which uses it for the request bodies
        // it serializes.
        val contentType = "application/json".toMediaType()
        // Retrofit needs the base URL to end in "/"; endpoint paths resolve under /book/. The
        // "book.api.base" system property points the app at another server, such as the stand-in.
        return Retrofit.Builder()
            .baseUrl(System.getProperty("book.api.base", "https://api.bookapp.example/book/"))
            .client(okHttpClient)
            .addConverterFactory(json.asConverterFactory(contentType))
            .build()
    }

    /**
     * Retrofit builds each service as a proxy from the interface's annotations, so the base URL
     * and converter above apply to every endpoint.
     */
    @Provides
    @Singleton
    fun provideAuthService(retrofit: Retrofit): AuthService {
        return retrofit.create(AuthService::class.java)
    }

    @Provides
    @Singleton
    fun provideBookService(retrofit: Retrofit): BookService {
        return retrofit.create(BookService::class.java)
    }

    @Provides
    @Singleton
    fun provideProtocolService(retrofit: Retrofit): ProtocolService {
        return retrofit.create(ProtocolService::class.java)
    }

    @Provides
    @Singleton
    fun provideVipService(retrofit: Retrofit): VipService {
        return retrofit.create(VipService::class.java)
    }
}
