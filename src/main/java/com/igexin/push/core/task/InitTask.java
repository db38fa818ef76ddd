/*
 * Sends the app id as text under code 2, then the encrypted platform and client id as bytes under
 * codes 1 and 20, and calls finishInit on the owning manager only after all three sends.
 */
package com.igexin.push.core.task;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.PushTask;

class InitTask extends PushTask {

    final TaskManager manager;

    InitTask(TaskManager taskmanager) {
        manager = taskmanager;
    }

    @Override
    public void execute() {
        final TaskManager taskManager = TaskManager.getInstance();
        TaskManager.sendMessage(taskManager, store, 2, PushConstants.appId);
        TaskManager.sendBytes(taskManager, store, 1, TaskManager.encryptString(manager, PushConstants.platform));
        TaskManager.sendBytes(taskManager, store, 20, TaskManager.encryptString(manager, PushConstants.clientId));
        manager.finishInit();
    }
}
