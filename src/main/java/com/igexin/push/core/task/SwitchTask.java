/*
 * When run, sends the constructor's boolean as the text "true" or "false" under message code 40
 * through the TaskManager singleton.
 */
package com.igexin.push.core.task;

import com.igexin.push.task.PushTask;

class SwitchTask extends PushTask {

    final TaskManager manager;
    final boolean value;

    SwitchTask(TaskManager taskmanager, boolean value) {
        manager = taskmanager;
        this.value = value;
    }

    @Override
    public void execute() {
        TaskManager.sendMessage(TaskManager.getInstance(), store, 40, String.valueOf(value));
    }
}
