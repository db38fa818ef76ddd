package cn.eltevel.lianpin.feature

import androidx.fragment.app.Fragment

import cn.eltevel.lianpin.permission.PermissionsManager

/**
 * Base of the app's fragments: a loading dialog that repeated LOADING updates do not stack, and
 * permission results handed to PermissionsManager.
 */
open class BaseFragment : Fragment() {

    private var loadingFragment: LoadingFragment? = null

    fun showLoadingView() {
        if (loadingFragment != null || !isAdded || childFragmentManager.isStateSaved) return
        loadingFragment = LoadingFragment().also {
            it.isCancelable = false
            it.show(childFragmentManager, "LoadingFragment")
        }
    }

    fun hideLoadingView() {
        loadingFragment?.let { if (it.fragmentManager != null) it.dismissAllowingStateLoss() }
        loadingFragment = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults)
    }
}
