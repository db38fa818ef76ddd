/*
 * When run, encrypts PushConstants.payload's bytes in the platform default charset with
 * EncryptUtils and sends the result as bytes under code 19 through the TaskManager singleton.
 */
package com.igexin.push.core.task;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.PushTask;
import com.igexin.push.util.EncryptUtils;

class EncryptedPayloadTask extends PushTask {

    final TaskManager manager;

    EncryptedPayloadTask(TaskManager taskmanager) {
        manager = taskmanager;
    }

    @Override
    public void execute() {
        TaskManager.sendBytes(TaskManager.getInstance(), store, 19, EncryptUtils.getBytesEncrypted(PushConstants.payload.getBytes()));
    }
}
