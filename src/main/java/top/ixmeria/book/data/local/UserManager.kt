/*
 * Stores the logged-in user as one JSON-encoded UserData string under the "user_data" key in
 * private "user_prefs" preferences. Saving, reading and clearing each touch only that key.
 */
package top.ixmeria.book.data.local

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import top.ixmeria.book.data.model.UserData

/**
 * 用户会话管理
 * 只做登录用户信息的本地存储，不做token存储
 */
@Singleton
class UserManager @Inject constructor(
    @ApplicationContext context: Context,
    private val json: Json
) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE)

    /**
     * 保存用户信息
     */
    fun saveUser(user: UserData) {
        // apply() writes to disk in the background, but the in-memory preferences update at once,
        // so an immediate getUser sees the new user.
        prefs.edit()
            .putString("user_data", json.encodeToString(user))
            .apply()
    }

    /**
     * 获取用户信息
     * @return 用户信息，不存在返回null
     */
    fun getUser(): UserData? {
        val userJson = prefs.getString("user_data", null)
        return if (userJson != null) {
            try {
                // Malformed or incompatible stored JSON returns null, the same as having no user.
                // The bad entry stays stored until the next saveUser or clearUser.
                json.decodeFromString<UserData>(userJson)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }

    /**
     * 清空用户信息
     */
    fun clearUser() {
        prefs.edit().remove("user_data").apply()
    }
}
