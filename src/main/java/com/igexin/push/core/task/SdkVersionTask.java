/*
 * When run, sends PushConstants.sdkVersion converted to text under message code 15 through the
 * TaskManager singleton and the inherited store.
 */
package com.igexin.push.core.task;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.PushTask;

class SdkVersionTask extends PushTask {

    final TaskManager manager;

    SdkVersionTask(TaskManager taskmanager) {
        manager = taskmanager;
    }

    @Override
    public void execute() {
        TaskManager.sendMessage(TaskManager.getInstance(), store, 15, String.valueOf(PushConstants.sdkVersion));
    }
}
