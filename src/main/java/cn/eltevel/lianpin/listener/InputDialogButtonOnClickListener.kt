/*
 * Declares two callbacks: one receives the confirmed input string, the other signals cancellation.
 */
package cn.eltevel.lianpin.listener

interface InputDialogButtonOnClickListener {
    fun onInputConfirm(input: String)
    fun onInputCancel()
}
