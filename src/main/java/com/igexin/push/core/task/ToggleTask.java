/*
 * When run, encrypts the stored string through the owning manager and sends it under code 50 if
 * backup is true, otherwise under code 49, via the singleton.
 */
package com.igexin.push.core.task;

import com.igexin.push.task.PushTask;

class ToggleTask extends PushTask {

    final TaskManager manager;
    final boolean backup;
    final String value;

    ToggleTask(TaskManager taskmanager, boolean backup, String value) {
        manager = taskmanager;
        this.backup = backup;
        this.value = value;
    }

    @Override
    public void execute() {
        TaskManager.sendBytes(TaskManager.getInstance(), store, backup ? 50 : 49, TaskManager.encryptString(manager, value));
    }
}
