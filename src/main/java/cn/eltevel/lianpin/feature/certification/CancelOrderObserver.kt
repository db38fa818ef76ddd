/*
 * Observes cancel-order results but ignores them: onChanged has an empty body.
 */
package cn.eltevel.lianpin.feature.certification

import androidx.lifecycle.Observer
import cn.eltevel.lianpin.data.Resource

object CancelOrderObserver : Observer<Resource<Any>?> {
    override fun onChanged(resource: Resource<Any>?) {
    }

}
