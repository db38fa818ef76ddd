/*
 * When run, sends PushConstants.channel as text under message code 32 through the TaskManager
 * singleton and the inherited store.
 */
package com.igexin.push.core.task;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.PushTask;

class ChannelTask extends PushTask {

    final TaskManager manager;

    ChannelTask(TaskManager taskmanager) {
        manager = taskmanager;
    }

    @Override
    public void execute() {
        TaskManager.sendMessage(TaskManager.getInstance(), store, 32, String.valueOf(PushConstants.channel));
    }
}
