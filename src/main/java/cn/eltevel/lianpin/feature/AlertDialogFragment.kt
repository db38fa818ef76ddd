package cn.eltevel.lianpin.feature

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment

import cn.eltevel.lianpin.R

/**
 * A message with a cancel and a confirm button. Arguments: "body", "cancelText", "confirmText"
 * and an optional Int "type" (default 0) that both buttons hand to the listener.
 */
class AlertDialogFragment : DialogFragment() {

    interface AlertDialogButtonClickListener {
        fun confirm(type: Int)
        fun cancel(type: Int)
    }

    private var listener: AlertDialogButtonClickListener? = null

    /**
     * Despite the name, this listener receives both confirm and cancel clicks. It is not kept in
     * the arguments, so a dialog the system recreates has no listener and its buttons only
     * dismiss.
     */
    fun setConfirmButtonClickListener(listener: AlertDialogButtonClickListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_alert, container, false)
        val args = arguments ?: Bundle()
        // Defaults to 0, so a dialog that sets no "type" reports 0 to the listener.
        val type = args.getInt("type", 0)
        view.findViewById<TextView>(R.id.tv_alert_body).text = args.getString("body")
        view.findViewById<TextView>(R.id.btn_alert_cancel).apply {
            // Without this argument, the button keeps its layout text.
            args.getString("cancelText")?.let { text = it }
            setOnClickListener {
                listener?.cancel(type)
                dismiss()
            }
        }
        view.findViewById<TextView>(R.id.btn_alert_confirm).apply {
            args.getString("confirmText")?.let { text = it }
            setOnClickListener {
                listener?.confirm(type)
                dismiss()
            }
        }
        return view
    }
}
