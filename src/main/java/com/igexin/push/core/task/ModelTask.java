/*
 * When run, sends PushConstants.model as text under message code 8 through the TaskManager
 * singleton and the inherited store.
 */
package com.igexin.push.core.task;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.PushTask;

class ModelTask extends PushTask {

    final TaskManager manager;

    ModelTask(TaskManager taskmanager) {
        manager = taskmanager;
    }

    @Override
    public void execute() {
        TaskManager.sendMessage(TaskManager.getInstance(), store, 8, String.valueOf(PushConstants.model));
    }
}
