/*
 * When run, sends PushConstants.imeiVersion as text under message code 6 through the TaskManager
 * singleton and the inherited store.
 */
package com.igexin.push.core.task;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.PushTask;

class ImeiTask extends PushTask {

    final TaskManager manager;

    ImeiTask(TaskManager taskmanager) {
        manager = taskmanager;
    }

    @Override
    public void execute() {
        TaskManager.sendMessage(TaskManager.getInstance(), store, 6, String.valueOf(PushConstants.imeiVersion));
    }
}
