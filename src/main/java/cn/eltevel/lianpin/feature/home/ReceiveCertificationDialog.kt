package cn.eltevel.lianpin.feature.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment

import cn.eltevel.lianpin.R

/**
 * Asks for the pick code of a certification shared with the user; confirm hands the code to the
 * listener and closes the dialog.
 */
class ReceiveCertificationDialog : DialogFragment() {

    interface DialogConfirmButtonClickListener {
        fun confirm(certificationCode: String)
    }

    /**
     * The listener is lost when the system re-creates the dialog. Confirm then only closes the
     * dialog.
     */
    private var listener: DialogConfirmButtonClickListener? = null

    fun setConfirmButtonClickListener(listener: DialogConfirmButtonClickListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_receive_certification, container, false)
        val codeEditText = view.findViewById<EditText>(R.id.et_pick_code)
        view.findViewById<View>(R.id.btn_receive_cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.btn_receive_confirm).setOnClickListener {
            // Blank or whitespace-only input keeps the dialog open and calls nothing. The listener
            // gets the trimmed code.
            val code = codeEditText.text.toString().trim()
            if (code.isNotEmpty()) {
                listener?.confirm(code)
                dismiss()
            }
        }
        return view
    }
}
