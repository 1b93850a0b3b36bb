package cn.drabefen.beautychat.bean.event;

public class TaskDealBean {
    private int type;//0=任务已接受, 1=任务已拒绝
    private String nickname;//任务发起用户昵称
    private String taskName;//任务名称
    private String avatar;//任务发起用户头像

    public TaskDealBean(int type, String nickname, String taskName, String avatar) {
        this.type = type;
        this.nickname = nickname;
        this.taskName = taskName;
        this.avatar = avatar;
    }

    public int getType() {
        return type;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getAvatar() {
        return avatar;
    }
}
