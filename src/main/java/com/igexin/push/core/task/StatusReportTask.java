/*
 * When run, passes PushConstants.statusInfo unchanged to TaskManager.sendMessage under message
 * code 46, using the singleton and inherited store.
 */
package com.igexin.push.core.task;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.PushTask;

class StatusReportTask extends PushTask {

    final TaskManager manager;

    StatusReportTask(TaskManager taskmanager) {
        manager = taskmanager;
    }

    @Override
    public void execute() {
        TaskManager.sendMessage(TaskManager.getInstance(), store, 46, PushConstants.statusInfo);
    }
}
