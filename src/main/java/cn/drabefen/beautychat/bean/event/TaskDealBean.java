package cn.drabefen.beautychat.bean.event;

/**
 * Posted when a host accepts (type 0) or refuses (type 1) a live task. Its values (type, the
 * giver's nickname and avatar, the task's name) are not kept: no subscriber reads them.
 */
public class TaskDealBean {

    public TaskDealBean(int type, String nickname, String taskName, String avatar) {
    }
}
