/*
 * A bottom sheet for entering a receiver's phone number, with a list of the account's top
 * contacts; tapping a contact fills in the field. onCreateDialog builds the view, a
 * full-screen-height sheet and its state callback. onActivityCreated then links the ViewModel,
 * whose contact list is loaded once the stored account id is set. The confirm button validates the
 * number before passing it on. Neither button dismisses the sheet: that is left to the listener or
 * to swiping the sheet hidden.
 */
package cn.eltevel.lianpin.feature.certification

import android.app.Dialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.adapter.TopContactListAdapter
import cn.eltevel.lianpin.data.Resource
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.data.model.Account
import cn.eltevel.lianpin.hideSoftKeyboard
import cn.eltevel.lianpin.imageToast
import cn.eltevel.lianpin.isValidPhone
import cn.eltevel.lianpin.listener.InputDialogButtonOnClickListener
import cn.eltevel.lianpin.util.PreferenceHelper
import cn.eltevel.lianpin.widget.SpaceItemDecoration

import com.chad.library.adapter.base.BaseQuickAdapter

class SendCertificationFragment : BottomSheetDialogFragment(), View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private lateinit var adapter: TopContactListAdapter
    private lateinit var mViewModel: SendCertificationViewModel
    private lateinit var receiverPhoneEt: EditText
    private lateinit var contentView: View
    private var mBehavior: BottomSheetBehavior<*>? = null
    /**
     * This listener receives the cancel tap and the validated phone number; while it is null, taps
     * only produce the validation toasts.
     */
    private var mListener: InputDialogButtonOnClickListener? = null

    fun setInputDialogButtonClickListener(listener: InputDialogButtonOnClickListener) {
        this.mListener = listener
    }

    fun newInstance(): SendCertificationFragment {
        return SendCertificationFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // In a DialogFragment the dialog is created before onCreateView, so the window exists
        // here; it gets the light background and no dimming behind the sheet.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#F6F7FB")))
        dialog?.window?.setDimAmount(0f)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        contentView = View.inflate(context, R.layout.send_certification_fragment, null)
        contentView.findViewById<TextView>(R.id.btn_cancel).setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.btn_confirm).setOnClickListener(this)
        receiverPhoneEt = contentView.findViewById<EditText>(R.id.et_receiver_phone)
        val topContactRecyclerView = contentView.findViewById<RecyclerView>(R.id.rcv_top_contacts)
        topContactRecyclerView.layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
        // `context!!` throws if the fragment is detached. The decoration adds _18sdp of spacing
        // below each contact row.
        val decoration = SpaceItemDecoration(0, 0, 0, context!!.resources.getDimensionPixelSize(R.dimen._18sdp))
        topContactRecyclerView.addItemDecoration(decoration)
        // The adapter starts empty, and the LiveData observer in onActivityCreated fills it later.
        adapter = TopContactListAdapter(R.layout.item_top_contacts, emptyList<Account>()).apply {
            topContactRecyclerView.adapter = this
            this.onItemClickListener = this@SendCertificationFragment
        }
        // The content is given the full display height in pixels, so the sheet can cover the whole
        // screen.
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dm.heightPixels)
        contentView.layoutParams = layoutParams;
        dialog.setContentView(contentView);

        val parent: View = contentView.parent as View
        mBehavior = BottomSheetBehavior.from(parent)
        mBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // While settled, the window shows the opaque light colour; while dragging it uses
                // the same colour with zero alpha. Hiding the sheet dismisses the fragment. Other
                // states, such as settling, leave the background unchanged.
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED,
                    BottomSheetBehavior.STATE_EXPANDED -> dialog.window?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#F6F7FB")))
                    BottomSheetBehavior.STATE_DRAGGING -> {
                        //拖拽背景为透明
                        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00F6F7FB")))
                    }
                    BottomSheetBehavior.STATE_HIDDEN -> dismiss()
                }
            }
        })
        // This runs after layout. Because the content is as tall as the screen, the peek height
        // equals that height, so the collapsed sheet shows all of it.
        contentView.post {
            mBehavior?.setPeekHeight(contentView.height)
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M). The layout-fullscreen flag
        // lets the content draw behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dialog?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_cancel -> {
                mListener?.onInputCancel()
            }
            R.id.btn_confirm -> {
                val phoneNumber = receiverPhoneEt.text.toString().trim()
                // An empty field is checked first, then the number's format. Only a number that
                // passes both checks hides the keyboard and reaches the listener; on error the
                // sheet stays open with a toast.
                when {
                    TextUtils.isEmpty(phoneNumber) -> activity?.imageToast("请输入接收人的手机号码", R.drawable.ic_action_alert)
                    !phoneNumber.isValidPhone() -> activity?.imageToast("您输入的手机号码格式不对，请重新输入", R.drawable.ic_action_alert)
                    else -> {
                        context?.let { hideSoftKeyboard(it, receiverPhoneEt) }
                        mListener?.onInputConfirm(phoneNumber)
                    }
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel = ViewModelProviders.of(this).get(SendCertificationViewModel::class.java)
        mViewModel.mTopContacts.observe(this, Observer<Resource<List<Account>>> { resource ->
            if (resource != null && resource.status == Status.SUCCESS) {
                adapter.setNewData(resource.data)
            }
        })
        // The delegate reads the "accountId" preference. Passing it to the ViewModel triggers the
        // switchMap that loads the contacts observed above.
        val currentAccountId by PreferenceHelper("accountId", "")
        mViewModel.setAccountId(currentAccountId)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // This uses the fragment's own adapter field rather than the callback's parameter; a null
        // item leaves the field unchanged.
        val account = this.adapter.getItem(position)
        account?.let {
            receiverPhoneEt.setText(it.phone)
        }
    }
}
