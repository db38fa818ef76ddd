/*
 * When run, sends PushConstants.clientIdVersion as text under message code 17 through the
 * TaskManager singleton and the inherited store.
 */
package com.igexin.push.core.task;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.PushTask;

class CidTask extends PushTask {

    final TaskManager manager;

    CidTask(TaskManager taskmanager) {
        manager = taskmanager;
    }

    @Override
    public void execute() {
        TaskManager.sendMessage(TaskManager.getInstance(), store, 17, String.valueOf(PushConstants.clientIdVersion));
    }
}
