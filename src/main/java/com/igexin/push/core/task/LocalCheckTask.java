/*
 * Sends the app id as text under code 2, then checks the local id held by PushUtils.
 */
package com.igexin.push.core.task;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.PushTask;
import com.igexin.push.util.PushUtils;

class LocalCheckTask extends PushTask {

    final TaskManager manager;

    LocalCheckTask(TaskManager taskmanager) {
        manager = taskmanager;
    }

    @Override
    public void execute() {
        TaskManager.sendMessage(TaskManager.getInstance(), store, 2, PushConstants.appId);
        final String localId = PushUtils.getLocalId();
        // A null id or one of five characters or fewer triggers a fetch: length 5 fetches, length
        // 6 does not.
        if (localId == null || localId.length() <= 5) {
            PushUtils.fetchLocalId();
        }
    }
}
