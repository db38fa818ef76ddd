/*
 * When run, sends PushConstants.deviceInfo converted to text under message code 11 through the
 * TaskManager singleton and the inherited store.
 */
package com.igexin.push.core.task;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.PushTask;

class DeviceInfoTask extends PushTask {

    final TaskManager manager;

    DeviceInfoTask(TaskManager taskmanager) {
        manager = taskmanager;
    }

    @Override
    public void execute() {
        TaskManager.sendMessage(TaskManager.getInstance(), store, 11, String.valueOf(PushConstants.deviceInfo));
    }
}
