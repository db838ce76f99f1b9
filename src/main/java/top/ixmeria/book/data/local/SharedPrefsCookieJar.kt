package top.ixmeria.book.data.local

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * 基于 SharedPreferences 的 Cookie 持久化实现
 * 用于 OkHttp CookieJar 接口
 */
@Singleton
class SharedPrefsCookieJar @Inject constructor(
    @ApplicationContext context: Context
) : CookieJar {
    /**
     * Each key is a host and each value is that host's cookies, one per line: a cookie's own
     * attributes are separated by ";", so that can't separate the cookies.
     */
    private val prefs = context.getSharedPreferences("cookie_prefs", Context.MODE_PRIVATE)
    // key: host, value: List<Cookie>
    private val cookieCache = mutableMapOf<String, MutableList<Cookie>>()

    init {
        // 初始化时加载所有持久化的 Cookie
        prefs.all.forEach { (host, cookiesStr) ->
            if (cookiesStr is String) {
                // Cookie.parse returns null for pieces it can't read, and mapNotNull drops them.
                val cookies = cookiesStr.split("\n").mapNotNull { str ->
                    if (str.isBlank()) return@mapNotNull null
                    // The scheme only builds a URL for Cookie.parse; the key holds the host alone.
                    val url = "http://$host".toHttpUrlOrNull() ?: return@mapNotNull null
                    Cookie.parse(url, str)
                }
                cookieCache[host] = cookies.toMutableList()
            }
        }
    }

    /**
     * OkHttp calls the jar from several threads and cookieCache is a plain map.
     */
    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val host = url.host
        // Cookies are replaced by name alone, so same-named cookies with different paths on one
        // host keep only the last one.
        val existing = cookieCache[host] ?: mutableListOf()
        // 覆盖同名 Cookie
        cookies.forEach { cookie ->
            existing.removeAll { it.name == cookie.name }
            existing.add(cookie)
        }
        cookieCache[host] = existing
        // 持久化到 SharedPreferences
        val cookiesStr = existing.joinToString("\n") { it.toString() }
        // apply() writes in the background; the in-memory cache is what requests read.
        prefs.edit().putString(host, cookiesStr).apply()
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val host = url.host
        val cookies = cookieCache[host] ?: return emptyList()
        // 过滤过期 Cookie
        val now = System.currentTimeMillis()
        // Expired cookies are pruned on read, and storage is rewritten only when something was
        // removed.
        val validCookies = cookies.filter { it.expiresAt > now }
        // 更新缓存和持久化
        if (validCookies.size != cookies.size) {
            cookieCache[host] = validCookies.toMutableList()
            val cookiesStr = validCookies.joinToString("\n") { it.toString() }
            prefs.edit().putString(host, cookiesStr).apply()
        }
        return validCookies
    }

    /**
     * 清空所有 Cookie
     */
    @Synchronized
    fun clearCookies() {
        cookieCache.clear()
        // Clears every host in memory and on disk.
        prefs.edit().clear().apply()
    }
}
