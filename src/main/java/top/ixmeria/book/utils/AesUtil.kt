/*
 * Decrypts Base64-encoded AES-CBC text into a UTF-8 string using a key and IV held as constants.
 * It returns null instead of throwing, both for null input and for any decoding or decryption
 * failure.
 */
package top.ixmeria.book.utils

import android.util.Base64
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesUtil {
    private const val KEY = "YOUR_AES_KEY_16B"
    private const val IV  = "b00k_c0nt3nt_iv_"

    fun decrypt(encrypted: String?): String? {
        if (encrypted == null) return null
        return try {
            // Both constants are turned into bytes as UTF-8, so the IV must come to exactly 16
            // bytes and the key to 16, 24 or 32 bytes; otherwise init throws and the caller gets
            // null.
            val iv = IvParameterSpec(IV.toByteArray(Charset.forName("UTF-8")))
            val key = SecretKeySpec(KEY.toByteArray(Charset.forName("UTF-8")), "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
            cipher.init(Cipher.DECRYPT_MODE, key, iv)
            val original = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT))
            String(original, Charset.forName("UTF-8"))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
