package cn.eltevel.lianpin.feature.fingerprint

import cn.eltevel.lianpin.util.PreferenceHelper

/** The IV that a caller of the encrypt purpose stored; the decrypt purpose opens the key with it. */
object FingerprintPreferences {
    /**
     * Empty until an encrypt pass stores one; this object only reads it.
     */
    val encryptionIv by PreferenceHelper("encryptionIv", "")
}
