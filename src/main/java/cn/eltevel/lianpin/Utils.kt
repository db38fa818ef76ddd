package cn.eltevel.lianpin

import android.app.KeyguardManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes

/*
 * Plain forms of the app's small helpers. The extension forms that share a JVM signature with these
 * are in ContextExtensions.kt.
 */

/** A short toast; with an icon (not 0) the icon is shown above the message. Nothing without a context. */
fun toast(context: Context?, message: String?, @DrawableRes iconRes: Int = 0) {
    if (context == null) return
    if (iconRes == 0) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        return
    }
    // Inflated without a parent, since the view goes to the toast rather than into a layout.
    val view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null)
    view.findViewById<ImageView>(R.id.iv_toast_icon).setImageResource(iconRes)
    view.findViewById<TextView>(R.id.tv_toast_message).text = message
    val toast = Toast(context.applicationContext)
    toast.duration = Toast.LENGTH_SHORT
    toast.setGravity(Gravity.CENTER, 0, 0)
    @Suppress("DEPRECATION")
    toast.view = view
    toast.show()
}

/**
 * Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5, which is 28px.
 */
fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

fun getScreenW(context: Context): Int = context.resources.displayMetrics.widthPixels

fun getStatusBarHeight(context: Context): Int {
    // Looked up by name among the platform's resources. A device without it gives 0.
    val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
}

fun hideSoftKeyboard(context: Context, view: View) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

fun showSoftKeyboard(context: Context, view: View) {
    // Focus comes first, because showSoftInput acts on the focused view.
    view.requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

fun copyTextToClipboard(context: Context, label: String, text: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
}

/** A mainland China mobile number: 11 digits starting with 13-19. */
fun String.isValidPhone(): Boolean = Regex("^1[3-9]\\d{9}$").matches(this)

/** This string with the characters of [start, end) replaced by '*' (the range is cut to the string). */
fun String.mask(start: Int, end: Int): String {
    // The end is clamped to at least the start, so a reversed range masks nothing. For example,
    // "abcdefgh".mask(2, 5) is "ab***fgh".
    val from = start.coerceIn(0, length)
    val to = end.coerceIn(from, length)
    return substring(0, from) + "*".repeat(to - from) + substring(to)
}

/** First characters of the GB2312 level-1 hanzi that begin each pinyin initial (they are in pinyin order). */
private const val SPELL_BOUNDARIES = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝"
private const val SPELL_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ"
private const val GB2312_LEVEL1_END = 0xD7F9

private fun gb2312Code(c: Char): Int {
    val bytes = c.toString().toByteArray(charset("GB2312"))
    // Only two-byte codes count. The first byte is the high one, so the codes sort like the table.
    // A character GB2312 cannot encode comes out as a single byte and gives -1.
    return if (bytes.size == 2) (bytes[0].toInt() and 0xFF shl 8) or (bytes[1].toInt() and 0xFF) else -1
}

/**
 * The upper-case initial of a name: its first letter, or for a common hanzi the initial of its
 * pinyin; "#" for anything else (digits, symbols, rare hanzi, an empty name).
 */
fun getFirstSpell(name: String): String {
    val c = name.trim().firstOrNull() ?: return "#"
    if (c in 'a'..'z' || c in 'A'..'Z') return c.uppercaseChar().toString()
    val code = gb2312Code(c)
    // This catches codes below the first boundary or past the level-1 end, and also -1.
    if (code < gb2312Code(SPELL_BOUNDARIES[0]) || code > GB2312_LEVEL1_END) return "#"
    // The last boundary not above the code picks the letter. Both strings hold 23 characters, and
    // the code is at least the first boundary, so the index is always in range.
    val index = SPELL_BOUNDARIES.indexOfLast { gb2312Code(it) <= code }
    return SPELL_LETTERS[index].toString()
}

/** Fingerprint hardware present, a secure lock screen and at least one enrolled fingerprint. */
fun Context.isSupportFingerprint(): Boolean {
    // FingerprintManager exists only from API 23 (M).
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false
    // With as?, a device that has no such service answers false instead of throwing.
    val fingerprintManager = getSystemService(Context.FINGERPRINT_SERVICE) as? FingerprintManager ?: return false
    val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    return fingerprintManager.isHardwareDetected && keyguardManager.isKeyguardSecure &&
        fingerprintManager.hasEnrolledFingerprints()
}
