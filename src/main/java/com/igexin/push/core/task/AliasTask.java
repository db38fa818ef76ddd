/*
 * When run, sends PushConstants.aliasVersion as text under message code 18 through the TaskManager
 * singleton and the inherited store.
 */
package com.igexin.push.core.task;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.PushTask;

class AliasTask extends PushTask {

    final TaskManager manager;

    AliasTask(TaskManager taskmanager) {
        manager = taskmanager;
    }

    @Override
    public void execute() {
        TaskManager.sendMessage(TaskManager.getInstance(), store, 18, String.valueOf(PushConstants.aliasVersion));
    }
}
