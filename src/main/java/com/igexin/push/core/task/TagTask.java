/*
 * When run, encrypts the constructor's string through TaskManager.encryptString with the owning
 * manager, then sends the bytes under code 23 via the singleton.
 */
package com.igexin.push.core.task;

import com.igexin.push.task.PushTask;

class TagTask extends PushTask {

    final TaskManager manager;
    final String value;

    TagTask(TaskManager taskmanager, String value) {
        manager = taskmanager;
        this.value = value;
    }

    @Override
    public void execute() {
        TaskManager.sendBytes(TaskManager.getInstance(), store, 23, TaskManager.encryptString(manager, value));
    }
}
