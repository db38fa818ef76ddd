package cn.eltevel.lianpin

import android.content.Context
import android.view.View
import androidx.annotation.DrawableRes

/*
 * Extension forms of the helpers in Utils.kt (same JVM signatures, hence their own file).
 */

fun Context.toast(message: String?, @DrawableRes iconRes: Int = 0) = toast(this, message, iconRes)

/**
 * Same as toast with an icon, except that the icon has to be given.
 */
fun Context.imageToast(message: String?, @DrawableRes iconRes: Int) = toast(this, message, iconRes)

fun Context.dip2px(dp: Float): Int = dip2px(this, dp)

fun Context.getScreenW(): Int = getScreenW(this)

fun Context.hideSoftKeyboard(view: View) = hideSoftKeyboard(this, view)

fun Context.showSoftKeyboard(view: View) = showSoftKeyboard(this, view)

val Context.isSupportFingerprint: Boolean
    /**
     * The JvmName keeps this getter apart from the isSupportFingerprint function, whose JVM
     * signature would otherwise clash.
     */
    @JvmName("isSupportFingerprintValue") get() = isSupportFingerprint()
