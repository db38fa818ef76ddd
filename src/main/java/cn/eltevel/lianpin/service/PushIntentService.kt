package cn.eltevel.lianpin.service

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage

/**
 * 继承GTIntentService接收来自个推的消息<br></br>
 * onReceiveMessageData 处理透传消息<br></br>
 * onReceiveClientId 接收cid <br></br>
 * onReceiveOnlineState cid离线上线通知 <br></br>
 * onReceiveCommandResult 各种事件处理回执 <br></br>
 */
class PushIntentService: GTIntentService() {

    /**
     * 获取ClientId, 并通过本地广播发出
     *
     * @param context
     * @param clientId
     */
    override fun onReceiveClientId(context: Context, clientId: String) {
        // The action string "onReceiveClientId" and extra key "clientId" must match what the local
        // receiver registers and reads, or the cid is silently dropped.
        val intent = Intent("onReceiveClientId")
        intent.putExtra("clientId", clientId)
        // The broadcast is local to this process, so only in-app receivers get the cid.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Pass-through messages arrive here but are currently ignored, so any payload is discarded.
     */
    override fun onReceiveMessageData(context: Context?, msg: GTTransmitMessage) {

    }

    /**
     * cid 离线上线通知
     *
     * @param context
     * @param online
     */
    override fun onReceiveOnlineState(context: Context?, online: Boolean) {

    }

    /**
     * 通知到达
     *
     * @param context
     * @param msg
     */
    override fun onNotificationMessageArrived(context: Context?, msg: GTNotificationMessage) {

    }

    /**
     * 通知栏中元素点击通知
     *
     * @param context
     * @param msg
     */
    override fun onNotificationMessageClicked(context: Context?, msg: GTNotificationMessage?) {

    }

    /**
     * 事件回传
     *
     * @param context
     * @param cmdMessage
     */
    override fun onReceiveCommandResult(context: Context?, cmdMessage: GTCmdMessage?) {

    }

    /**
     * 接收Service Pid
     *
     * @param context
     * @param pid
     */
    override fun onReceiveServicePid(context: Context?, pid: Int) {

    }
}
