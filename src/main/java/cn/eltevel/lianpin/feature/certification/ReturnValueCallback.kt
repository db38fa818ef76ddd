/*
 * Accepts values returned from bridge JavaScript calls and discards them.
 */
package cn.eltevel.lianpin.feature.certification

import wendu.dsbridge.OnReturnValue

object ReturnValueCallback : OnReturnValue<String?> {
    override fun onValue(retValue: String?) {
    }
}
