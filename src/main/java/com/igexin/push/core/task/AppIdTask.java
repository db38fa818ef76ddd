/*
 * When run, sends PushConstants.appIdVersion as text under message code 16 through the TaskManager
 * singleton and the inherited store.
 */
package com.igexin.push.core.task;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.PushTask;

class AppIdTask extends PushTask {

    final TaskManager manager;

    AppIdTask(TaskManager taskmanager) {
        manager = taskmanager;
    }

    @Override
    public void execute() {
        TaskManager.sendMessage(TaskManager.getInstance(), store, 16, String.valueOf(PushConstants.appIdVersion));
    }
}
