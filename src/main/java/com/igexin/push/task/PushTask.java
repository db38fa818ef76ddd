package com.igexin.push.task;

import java.util.Map;

/**
 * One unit of work of the push core. The task manager hands each task the store it writes its
 * fields into (field number to text or encrypted bytes) and then runs execute().
 */
public abstract class PushTask {

    /** The field store this task writes into; set by the task manager before execute(). */
    public Map<Integer, Object> store;

    /**
     * Runs synchronously inside TaskManager.start and holds its lock.
     */
    public abstract void execute();
}
