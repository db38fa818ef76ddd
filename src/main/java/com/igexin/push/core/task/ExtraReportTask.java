/*
 * When run, sends PushConstants.extraInfo converted to text under message code 47 through the
 * TaskManager singleton and the inherited store.
 */
package com.igexin.push.core.task;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.PushTask;

class ExtraReportTask extends PushTask {

    final TaskManager manager;

    ExtraReportTask(TaskManager taskmanager) {
        manager = taskmanager;
    }

    @Override
    public void execute() {
        TaskManager.sendMessage(TaskManager.getInstance(), store, 47, String.valueOf(PushConstants.extraInfo));
    }
}
