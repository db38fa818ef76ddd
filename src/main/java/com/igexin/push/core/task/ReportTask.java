/*
 * Sends the platform, encrypted with EncryptUtils, under code 1 and the client id, encrypted via
 * TaskManager.encryptString, under code 20, then asks PushUtils to cache device info after both
 * sends.
 */
package com.igexin.push.core.task;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.PushTask;
import com.igexin.push.util.EncryptUtils;
import com.igexin.push.util.PushUtils;

class ReportTask extends PushTask {

    final TaskManager manager;

    ReportTask(TaskManager taskmanager) {
        manager = taskmanager;
    }

    @Override
    public void execute() {
        TaskManager.sendBytes(TaskManager.getInstance(), store, 1, EncryptUtils.getBytesEncrypted(PushConstants.platform.getBytes()));
        TaskManager.sendBytes(TaskManager.getInstance(), store, 20, TaskManager.encryptString(manager, PushConstants.clientId));
        PushUtils.cacheDeviceInfo();
    }
}
