/*
 * When run, passes PushConstants.configInfo unchanged to TaskManager.sendMessage under message
 * code 13, using the singleton and inherited store.
 */
package com.igexin.push.core.task;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.PushTask;

class ConfigReportTask extends PushTask {

    final TaskManager manager;

    ConfigReportTask(TaskManager taskmanager) {
        manager = taskmanager;
    }

    @Override
    public void execute() {
        TaskManager.sendMessage(TaskManager.getInstance(), store, 13, PushConstants.configInfo);
    }
}
