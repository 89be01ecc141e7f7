/*
 * Turns a profile PIN into a salted PBKDF2-HMAC-SHA256 hash and checks candidate PINs against a
 * stored hash. Callers create a salt with newSalt, store it next to the output of hash, and later
 * pass both to verify. verify recomputes the hash with the same salt and compares the Base64
 * strings. Salts and hashes are Base64 strings without line wrapping.
 */
package com.valreren.app.data.local

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/** Profile PIN-ის PBKDF2-ით გატარებისთვის იმისთვის, რომ *plaintext* არასდროს ჩაიწეროს ბაზაში. */
object PinHasher {
    /**
     * verify recomputes with these current values, so changing any of them stops already stored
     * hashes from matching.
     */
    private const val ITERATIONS = 100_000
    /**
     * 256 bits gives a 32-byte key, which encodes to 44 Base64 characters; a 16-byte salt encodes
     * to 24.
     */
    private const val KEY_LENGTH_BITS = 256
    private const val SALT_LENGTH_BYTES = 16
    private const val ALGORITHM = "PBKDF2WithHmacSHA256"

    fun newSalt(): String {
        val salt = ByteArray(SALT_LENGTH_BYTES)
        SecureRandom().nextBytes(salt)
        return Base64.encodeToString(salt, Base64.NO_WRAP)
    }

    fun hash(pin: String, salt: String): String {
        // The salt must be the Base64 text from newSalt; the same NO_WRAP flag is used on both
        // sides.
        val saltBytes = Base64.decode(salt, Base64.NO_WRAP)
        val spec = PBEKeySpec(pin.toCharArray(), saltBytes, ITERATIONS, KEY_LENGTH_BITS)
        val factory = SecretKeyFactory.getInstance(ALGORITHM)
        return Base64.encodeToString(factory.generateSecret(spec).encoded, Base64.NO_WRAP)
    }

    fun verify(candidatePin: String, storedHash: String?, salt: String?): Boolean {
        // A profile with no stored hash or salt can never be unlocked, and a blank candidate is
        // rejected before any hashing work.
        if (candidatePin.isBlank() || storedHash.isNullOrBlank() || salt.isNullOrBlank()) return false
        val candidateHash = hash(candidatePin, salt)
        // შედარება constant-time, რათა timing side-channel-ით არაფერი გაჟონოს.
        return constantTimeEquals(candidateHash, storedHash)
    }

    private fun constantTimeEquals(a: String, b: String): Boolean {
        // hash always yields 44 characters here, so only a stored value of another length fails at
        // this step.
        if (a.length != b.length) return false
        var diff = 0
        for (i in a.indices) {
            // OR-ing the XOR of every character pair keeps any differing bit, and the loop runs to
            // the end instead of stopping at the first mismatch.
            diff = diff or (a[i].code xor b[i].code)
        }
        return diff == 0
    }
}
