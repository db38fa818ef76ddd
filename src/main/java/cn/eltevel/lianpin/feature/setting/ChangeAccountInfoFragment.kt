/*
 * Lets the user edit either one field or a group of fields of the loaded account, chosen by the
 * integer "editType" argument. onViewCreated sets the title, tip, input type and hint for that
 * editType. onActivityCreated gets an activity-scoped SettingViewModel and, whenever its mAccount
 * reports SUCCESS, caches the AccountExtraInfo and fills the inputs from it. The confirm button
 * calls changeAccountInfo, which writes the inputs back into that cached object and submits it
 * through the view model: a loading view shows while it runs, an error raises a toast, and success
 * pops the back stack. Confirm does nothing until the account has loaded, because the cached
 * object starts out null.
 */
package cn.eltevel.lianpin.feature.setting

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.os.Bundle
import com.google.android.material.textfield.TextInputEditText
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.navigation.fragment.NavHostFragment

import cn.eltevel.lianpin.imageToast
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.data.model.AccountExtraInfo
import cn.eltevel.lianpin.feature.BaseFragment

class ChangeAccountInfoFragment : BaseFragment() {
    companion object {
        fun newInstance() = ChangeAccountInfoFragment()
    }

    /**
     * Assigned in onActivityCreated. changeAccountInfo only reaches it inside
     * mAccountExtraInfo?.run, and that object is set only by an observer registered after this
     * assignment, so it is never read uninitialised.
     */
    private lateinit var viewModel: SettingViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.change_account_info_fragment, container, false)
    }

    /**
     * Stays null until mAccount first emits SUCCESS. The values the user types are written
     * straight into this object's account and ext before it is submitted.
     */
    private var mAccountExtraInfo : AccountExtraInfo?=null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageButton>(R.id.ib_back).setOnClickListener {
            NavHostFragment.findNavController(this@ChangeAccountInfoFragment).popBackStack()
        }
        requireView().findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            changeAccountInfo()
        }
        // editType 10, 0 and 1 are the personal email, user name and ID card fields; 2 and 3 are
        // the organisation name and details. Bundle.getInt returns 0 for a missing key, so a
        // Bundle without "editType" is treated as the user-name case. A null Bundle makes every
        // comparison false and leaves the layout's defaults.
        if (arguments?.getInt("editType") == 10){  //邮箱
            requireView().findViewById<TextView>(R.id.tv_title).setText("邮箱")
            requireView().findViewById<TextView>(R.id.tv_edit_tip).visibility = View.GONE
            // The class and variation flags are OR-ed because both are needed: TYPE_CLASS_TEXT
            // with the email variation brings up an email-oriented keyboard.
            requireView().findViewById<TextInputEditText>(R.id.textInputEditText).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            requireView().findViewById<TextInputEditText>(R.id.textInputEditText).hint = "请输入邮箱"
        }else if (arguments?.getInt("editType") == 0) {  //用户名
            requireView().findViewById<TextView>(R.id.tv_title).setText("用户名")
            requireView().findViewById<TextView>(R.id.tv_edit_tip).setText("身份证号、用户名、手机号码必须都是本人")
            requireView().findViewById<TextInputEditText>(R.id.textInputEditText).inputType = InputType.TYPE_CLASS_TEXT
            requireView().findViewById<TextInputEditText>(R.id.textInputEditText).hint = "请输入用户名"
        }else if (arguments?.getInt("editType") == 1)  //身份证
        {
            requireView().findViewById<TextView>(R.id.tv_title).setText("身份证")
            requireView().findViewById<TextView>(R.id.tv_edit_tip).setText("用于收发证书证明\n身份证号、用户名、手机号码必须都是本人")
            requireView().findViewById<TextInputEditText>(R.id.textInputEditText).inputType = InputType.TYPE_CLASS_TEXT
            requireView().findViewById<TextInputEditText>(R.id.textInputEditText).hint = "请输入身份证号码"
        }else if (arguments?.getInt("editType") == 2)  //机构名称
        {
            requireView().findViewById<TextView>(R.id.tv_title).setText("机构名称")
            requireView().findViewById<TextView>(R.id.tv_edit_tip).setText("请如实填写以下字段，如没有可以不填写\n机构认证时会有相关客服与您核实信息")
            requireView().findViewById<TextInputEditText>(R.id.textInputEditText).inputType = InputType.TYPE_CLASS_TEXT
            requireView().findViewById<TextInputEditText>(R.id.textInputEditText).hint = "请输入机构名称"
        }else if (arguments?.getInt("editType") == 3)  //机构信息编辑
        {
            requireView().findViewById<TextView>(R.id.tv_title).setText("介绍")
            // Only editType 3 hides the single-input include and shows the organisation form. Its
            // fields are the ones read in changeAccountInfo and filled in onActivityCreated.
            requireView().findViewById<View>(R.id.include_change_account_base_info).visibility = View.GONE
            requireView().findViewById<View>(R.id.include_change_account_organize_info).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_edit_tip).setText("请如实填写以下字段，如没有可以不填写\n机构认证时会有相关客服与您核实信息")

        }

    }

    /**
     * Branches on account.type: 0 is the personal path, and any other value is the organisation
     * path. Within each path, editType picks which field changes. A mismatched pair, such as type
     * 0 with editType 2, changes nothing but still submits the unchanged object.
     */
    private fun changeAccountInfo() {
        mAccountExtraInfo?.run {
            if (account.type == 0)  //个人编辑
            {
                if (arguments?.getInt("editType") == 10)  //邮箱
                    account.email = requireView().findViewById<TextInputEditText>(R.id.textInputEditText).text.toString()
                else if (arguments?.getInt("editType") == 0)  //用户名
                    account.name = requireView().findViewById<TextInputEditText>(R.id.textInputEditText).text.toString()
                else if (arguments?.getInt("editType") == 1)  //身份证
                    ext.idcard = requireView().findViewById<TextInputEditText>(R.id.textInputEditText).text.toString()
                // The view model may return null, in which case nothing is observed and no
                // feedback appears. Otherwise LOADING shows the loading view, ERROR hides it and
                // toasts the message, and SUCCESS hides it and returns to the previous screen.
                viewModel.changeUserAccountInfo(this)?.observe(this@ChangeAccountInfoFragment.viewLifecycleOwner, Observer {
                    if (it?.status == Status.ERROR) {
                        this@ChangeAccountInfoFragment.hideLoadingView()
                        activity?.imageToast(it.message, R.drawable.ic_action_alert)
                    }
                    if (it?.status == Status.LOADING) {
                        this@ChangeAccountInfoFragment.showLoadingView()
                    }
                    if (it?.status == Status.SUCCESS) {
                        this@ChangeAccountInfoFragment.hideLoadingView()
                        NavHostFragment.findNavController(this@ChangeAccountInfoFragment).popBackStack()
                    }

                })
            }else
            {
                if (arguments?.getInt("editType") == 2)  //机构名称
                    account.name = requireView().findViewById<TextInputEditText>(R.id.textInputEditText).text.toString()
                else if (arguments?.getInt("editType") == 3)  //机构信息
                {
                    // Every organisation field is overwritten, including empty ones, which matches
                    // the tip that fields may be left blank. The phone number goes into account,
                    // while the other values go into ext.
                    ext.category = requireView().findViewById<EditText>(R.id.et_company_type).text.toString()
                    ext.englishname = requireView().findViewById<TextInputEditText>(R.id.et_company_english_name).text.toString()
                    ext.establishdate = requireView().findViewById<TextInputEditText>(R.id.et_company_establishedTime).text.toString()
                    ext.legalperson = requireView().findViewById<TextInputEditText>(R.id.et_company_legal_person).text.toString()
                    ext.registration = requireView().findViewById<TextInputEditText>(R.id.et_company_registration_authority).text.toString()
                    account.phone = requireView().findViewById<TextInputEditText>(R.id.et_company_phone).text.toString()
                    ext.orgaddress = requireView().findViewById<TextInputEditText>(R.id.et_company_address).text.toString()
                }
                // Unlike the personal path, the organisation path submits only when arguments
                // exist. The handling of the result is the same as in the personal branch.
                if (arguments != null) {
                    viewModel.changeOrganizeAccountInfo(this)?.observe(this@ChangeAccountInfoFragment.viewLifecycleOwner, Observer {
                        if (it?.status == Status.ERROR) {
                            this@ChangeAccountInfoFragment.hideLoadingView()
                            activity?.imageToast(it.message, R.drawable.ic_action_alert)
                        }
                        if (it?.status == Status.LOADING) {
                            this@ChangeAccountInfoFragment.showLoadingView()
                        }
                        if (it?.status == Status.SUCCESS) {
                            this@ChangeAccountInfoFragment.hideLoadingView()
                            NavHostFragment.findNavController(this@ChangeAccountInfoFragment).popBackStack()
                        }

                    })
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoping the view model to the activity lets this screen share mAccount with whatever
        // else in the activity uses SettingViewModel. activity!! throws if the fragment is not
        // attached.
        viewModel = ViewModelProviders.of(activity!!).get(SettingViewModel::class.java)
        // This observer can fire more than once. Each SUCCESS replaces the cached object and
        // rewrites the inputs, which discards anything the user has typed but not yet confirmed.
        viewModel.mAccount.observe(viewLifecycleOwner, Observer {
            if (it?.status == Status.SUCCESS) {

                mAccountExtraInfo = it.data

                it.data?.let {
                    // The same editType values as in onViewCreated choose which account or ext
                    // field to show. Each one is the field that changeAccountInfo later writes
                    // back.
                    if (arguments?.getInt("editType") == 10)  //邮箱
                        requireView().findViewById<TextInputEditText>(R.id.textInputEditText).setText(it.account.email)
                    else if (arguments?.getInt("editType") == 0)  //用户名
                        requireView().findViewById<TextInputEditText>(R.id.textInputEditText).setText(it.account.name)
                    else if (arguments?.getInt("editType") == 1)  //身份证
                        requireView().findViewById<TextInputEditText>(R.id.textInputEditText).setText(it.ext.idcard)
                    else if (arguments?.getInt("editType") == 2)  //机构名称
                        requireView().findViewById<TextInputEditText>(R.id.textInputEditText).setText(it.account.name)
                    else if (arguments?.getInt("editType") == 3)  //机构信息
                    {
                        // These assignments mirror, one to one, the reads in the organisation
                        // branch of changeAccountInfo. A field added to the form needs a matching
                        // line in both places.
                        requireView().findViewById<EditText>(R.id.et_company_type).setText(it.ext.category)
                        requireView().findViewById<TextInputEditText>(R.id.et_company_english_name).setText(it.ext.englishname)
                        requireView().findViewById<TextInputEditText>(R.id.et_company_establishedTime).setText(it.ext.establishdate)
                        requireView().findViewById<TextInputEditText>(R.id.et_company_legal_person).setText(it.ext.legalperson)
                        requireView().findViewById<TextInputEditText>(R.id.et_company_registration_authority).setText(it.ext.registration)
                        requireView().findViewById<TextInputEditText>(R.id.et_company_phone).setText(it.account.phone)
                        requireView().findViewById<TextInputEditText>(R.id.et_company_address).setText(it.ext.orgaddress)
                    }
                }

            }

        })
    }

}
