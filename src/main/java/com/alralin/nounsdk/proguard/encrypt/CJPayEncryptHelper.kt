/*
 * Turns a string into RSA cipher text for a page. The key text is cleaned to raw DER bytes, read
 * as an X.509 public key and used with PKCS#1 padding. Any failure is logged with the caller's
 * source and returns an empty string.
 */
package com.alralin.nounsdk.proguard.encrypt

import android.util.Base64
import com.alralin.nounsdk.proguard.log.CJPayLogger
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * Encrypts page data with the page's RSA public key (X.509, base64 or PEM).
 */
object CJPayEncryptHelper {
    private const val VERSION = 1

    // No isec module is built in, so the public key is always the one used.
    fun useIsecKey(): Boolean = false

    // Base64 of the RSA/PKCS#1 cipher text; "" when the key or data can't be used.
    fun encrypt(data: String, key: String, source: String): String {
        return try {
            // The regex drops the PEM armour lines and all whitespace, so a bare base64 key and a
            // PEM block decode to the same DER bytes.
            val der = Base64.decode(key.replace(Regex("-----[A-Z ]+-----|\\s"), ""), Base64.DEFAULT)
            val publicKey = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(der))
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, publicKey)
            // With PKCS#1 padding the UTF-8 input may be at most the key's byte length minus 11,
            // which is 245 bytes for a 2048-bit key; longer data throws and so yields "".
            Base64.encodeToString(cipher.doFinal(data.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
        } catch (e: Exception) {
            CJPayLogger.error("CJPayEncryptHelper", "$source: encrypt failed, ${e.message}")
            ""
        }
    }

    fun getVersion(): Any = VERSION
}
