/*
 * A bottom-sheet dialog that collects a password and hands it to a listener once six characters
 * are typed, or reports a cancel when the close image is tapped. onCreateDialog inflates the
 * layout, wires both callbacks and then sets the sheet's peek height to the content's measured
 * height. The listener is optional: with none set, both paths still hide the keyboard and dismiss
 * the dialog.
 */
package cn.eltevel.lianpin.feature.certification

import android.app.Dialog
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import android.view.View
import android.widget.ImageView

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.hideSoftKeyboard
import cn.eltevel.lianpin.widget.PasswordInputView

class PasswordInputFragment : BottomSheetDialogFragment() {

    interface OnPasswordInputListener {
        fun onInputConfirm(inputPassword: String)
        fun onInputCancel()
    }

    private var listener: OnPasswordInputListener? = null

    // 设置监听回调方法
    fun setOnPasswordInputListener(listener: OnPasswordInputListener) {
        this.listener = listener
    }

    private lateinit var contentView: View

    /**
     * This is an instance method that returns a new, unconfigured fragment, so the caller must
     * still set the listener on the returned object.
     */
    fun newInstance(): PasswordInputFragment {
        return PasswordInputFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        contentView = View.inflate(context, R.layout.password_input_dialog, null)
        var passwordInputView = contentView.findViewById<PasswordInputView>(R.id.passwordInput)
        contentView.findViewById<ImageView>(R.id.btn_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                context?.let { hideSoftKeyboard(it, passwordInputView) }
                listener?.onInputCancel()
                dismiss()
            }
        })
        passwordInputView.setTextLenChangeListener(object : PasswordInputView.TextLenChangeListener {
            override fun onTextLenChange(text: CharSequence, len: Int) {
                // Confirmation fires only when the length reaches exactly 6, so there is no
                // separate confirm button; the listener gets the trimmed text before the dialog is
                // dismissed.
                if (len == 6) {
                    listener?.onInputConfirm(passwordInputView.text.toString().trim())
                    context?.let { hideSoftKeyboard(it, passwordInputView) }
                    dismiss()
                }
            }
        })
        dialog.setContentView(contentView);
        val parent: View = contentView.parent as View
        val mBehavior = BottomSheetBehavior.from(parent)
        // The post runs after the view has been laid out, so contentView.height holds the measured
        // value; read earlier, it would still be 0 and the sheet would not open at the content's
        // full height.
        contentView.post(object : Runnable{
            override fun run() {
                mBehavior?.setPeekHeight(contentView.height)
            }
        })
        return dialog
    }
}
