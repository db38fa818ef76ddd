/*
 * When run, sends the constructor's long as decimal text under message code 21 through the
 * TaskManager singleton and the inherited store.
 */
package com.igexin.push.core.task;

import com.igexin.push.task.PushTask;

class TimestampTask extends PushTask {

    final TaskManager manager;
    final long value;

    TimestampTask(TaskManager taskmanager, long value) {
        manager = taskmanager;
        this.value = value;
    }

    @Override
    public void execute() {
        TaskManager.sendMessage(TaskManager.getInstance(), store, 21, String.valueOf(value));
    }
}
