package cn.eltevel.lianpin.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Asks for runtime permissions and answers a PermissionsResultAction: onGranted() at once when all
 * are held, else after the user's answer, which BaseActivity/BaseFragment hand on through
 * notifyPermissionsChange: onGranted() when all were granted, onDenied(permission) for the first
 * one denied.
 */
class PermissionsManager private constructor() {

    /**
     * missing shrinks as grants arrive; the request ends when it is empty or on the first denial.
     */
    private class Request(val action: PermissionsResultAction?, val missing: MutableSet<String>)

    private val pending = mutableListOf<Request>()

    fun requestPermissionsIfNecessaryForResult(
        activity: Activity?, permissions: Array<String>, action: PermissionsResultAction?
    ) {
        if (activity == null) return
        /**
         * Null means everything is already held and onGranted() has run, so nothing is asked.
         */
        missingPermissions(activity, permissions, action)?.let {
            ActivityCompat.requestPermissions(activity, it, REQUEST_CODE)
        }
    }

    fun requestPermissionsIfNecessaryForResult(
        context: Context?, fragment: Fragment, permissions: Array<String>, action: PermissionsResultAction?
    ) {
        val ctx = context ?: fragment.context ?: return
        missingPermissions(ctx, permissions, action)?.let { fragment.requestPermissions(it, REQUEST_CODE) }
    }

    /** Hands the user's answer to the actions waiting for these permissions. */
    @Synchronized
    fun notifyPermissionsChange(permissions: Array<String>, results: IntArray) {
        // This iterates over a copy because finished requests are removed inside the loop.
        for (request in pending.toList()) {
            for (i in permissions.indices) {
                // Permissions this request did not ask for are skipped.
                if (permissions[i] !in request.missing) continue
                // A missing result counts as not granted.
                if (results.getOrNull(i) != PackageManager.PERMISSION_GRANTED) {
                    // A denial ends the request with a single onDenied(), for the first denied
                    // permission in the answer's order.
                    pending.remove(request)
                    request.action?.onDenied(permissions[i])
                    break
                }
                request.missing.remove(permissions[i])
                if (request.missing.isEmpty()) {
                    pending.remove(request)
                    request.action?.onGranted()
                }
            }
        }
    }

    /** The permissions not held yet (the action then waits for them), or null after onGranted(). */
    @Synchronized
    private fun missingPermissions(
        context: Context, permissions: Array<String>, action: PermissionsResultAction?
    ): Array<String>? {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            action?.onGranted()
            return null
        }
        // The request is queued before the system dialog is opened, so the answer always finds it.
        pending.add(Request(action, missing.toMutableSet()))
        return missing.toTypedArray()
    }

    companion object {
        /**
         * Every request uses this one code, so an answer is matched to the pending requests by
         * permission name only.
         */
        private const val REQUEST_CODE = 1
        private val instance = PermissionsManager()

        @JvmStatic
        fun getInstance(): PermissionsManager = instance
    }
}
