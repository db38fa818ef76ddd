/*
 * When run, passes PushConstants.reportData unchanged to TaskManager.sendMessage under message
 * code 48, using the singleton and inherited store.
 */
package com.igexin.push.core.task;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.PushTask;

class DataReportTask extends PushTask {

    final TaskManager manager;

    DataReportTask(TaskManager taskmanager) {
        manager = taskmanager;
    }

    @Override
    public void execute() {
        TaskManager.sendMessage(TaskManager.getInstance(), store, 48, PushConstants.reportData);
    }
}
