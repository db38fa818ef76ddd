package cn.eltevel.lianpin

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import cn.eltevel.lianpin.feature.LoadingFragment
import cn.eltevel.lianpin.permission.PermissionsManager
import cn.eltevel.lianpin.util.FragmentBackHandler

/**
 * Base of the app's activities: a loading dialog that repeated LOADING updates do not stack,
 * permission results handed to PermissionsManager, and the back key offered first to a shown
 * fragment (at any depth, e.g. inside a NavHostFragment) that is a FragmentBackHandler.
 */
open class BaseActivity : AppCompatActivity() {

    private var loadingFragment: LoadingFragment? = null

    fun showLoadingView() {
        // Skipped while a dialog is already up, so repeated calls never stack it. Also skipped
        // once state is saved, since show() commits a transaction that would throw then.
        if (loadingFragment != null || supportFragmentManager.isStateSaved) return
        loadingFragment = LoadingFragment().also {
            it.isCancelable = false
            it.show(supportFragmentManager, "LoadingFragment")
        }
    }

    fun hideLoadingView() {
        // Dismissed only while still attached. Allowing state loss lets it close after
        // onSaveInstanceState. The field is cleared either way, so the next show is not blocked.
        loadingFragment?.let { if (it.fragmentManager != null) it.dismissAllowingStateLoss() }
        loadingFragment = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults)
    }

    override fun onBackPressed() {
        if (!dispatchBackPressed(supportFragmentManager)) super.onBackPressed()
    }

    /**
     * The newest fragment is asked first, and children before their parent. The first fragment
     * that handles the key stops the walk; hidden fragments are passed over.
     */
    private fun dispatchBackPressed(fragmentManager: FragmentManager): Boolean =
        fragmentManager.fragments.reversed().any { fragment: Fragment ->
            fragment.isVisible && (dispatchBackPressed(fragment.childFragmentManager) ||
                (fragment is FragmentBackHandler && fragment.onBackPressed()))
        }
}
