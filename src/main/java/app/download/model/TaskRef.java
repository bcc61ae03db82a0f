/*
 * Pairs a task name with an int task id; no constructor sets either.
 */
package app.download.model;

public class TaskRef {

    public String taskName;
    public int taskId;

}
