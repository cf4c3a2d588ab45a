package f.x.pull.obj;

import java.io.Serializable;

//任务表中的一条提醒
public class TaskObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String type;
    private String tittle;
    private String taskMsg;
    private long time;
    private boolean done;

    public TaskObject(int id, String type, String tittle, String taskMsg, long time, boolean done) {
        this.id = id;
        this.type = type;
        this.tittle = tittle;
        this.taskMsg = taskMsg;
        this.time = time;
        this.done = done;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTittle() {
        return tittle;
    }

    public String getTaskMsg() {
        return taskMsg;
    }

    @Override
    public String toString() {
        return "TaskObject{id=" + id + ", type=" + type + ", tittle=" + tittle + ", taskMsg=" + taskMsg
                + ", time=" + time + ", done=" + done + "}";
    }
}
