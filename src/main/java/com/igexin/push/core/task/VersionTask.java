/*
 * When run, sends PushConstants.version as text under message code 12 through the TaskManager
 * singleton and the inherited store.
 */
package com.igexin.push.core.task;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.PushTask;

class VersionTask extends PushTask {

    final TaskManager manager;

    VersionTask(TaskManager taskmanager) {
        manager = taskmanager;
    }

    @Override
    public void execute() {
        TaskManager.sendMessage(TaskManager.getInstance(), store, 12, String.valueOf(PushConstants.version));
    }
}
