package cn.eltevel.lianpin.feature

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.data.Resource
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.imageToast
import cn.eltevel.lianpin.permission.PermissionsManager

/**
 * Base of the app's fragments: a loading dialog that repeated LOADING updates do not stack,
 * observeResult over it, and permission results handed to PermissionsManager.
 */
open class BaseFragment : Fragment() {

    private var loadingFragment: LoadingFragment? = null

    fun showLoadingView() {
        // The null check stops repeated LOADING updates from stacking dialogs. Once the state is
        // saved, show would throw, so the loading view is skipped.
        if (loadingFragment != null || !isAdded || childFragmentManager.isStateSaved) return
        loadingFragment = LoadingFragment().also {
            it.isCancelable = false
            it.show(childFragmentManager, "LoadingFragment")
        }
    }

    fun hideLoadingView() {
        // A dialog no longer attached to a fragment manager is skipped. dismissAllowingStateLoss
        // also works after the state is saved.
        loadingFragment?.let { if (it.fragmentManager != null) it.dismissAllowingStateLoss() }
        loadingFragment = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Every permission result goes to PermissionsManager, whatever the request code.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults)
    }

    /** The loading view while [result] loads, the server's message on an error, [onSuccess] with the data. */
    fun <T> observeResult(result: LiveData<Resource<T>>, onSuccess: (T?) -> Unit) {
        // The observer is tied to the view lifecycle, so it stops with the view. Each call adds
        // another observer.
        result.observe(viewLifecycleOwner, Observer {
            when (it?.status) {
                Status.LOADING -> showLoadingView()
                Status.ERROR -> {
                    hideLoadingView()
                    activity?.imageToast(it.message, R.drawable.ic_action_alert)
                }
                Status.SUCCESS -> {
                    hideLoadingView()
                    onSuccess(it.data)
                }
                null -> Unit
            }
        })
    }
}
