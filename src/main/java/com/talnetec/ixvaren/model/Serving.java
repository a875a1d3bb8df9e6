/*
 * Service account message group holding an unread count, its last message and a modification time,
 * and able to serialize itself whole to JSON.
 */
package com.talnetec.ixvaren.model;

import com.google.gson.Gson;

/**
 * 服务号
 */
public class Serving extends MessageGroup {
    private int id;
    private int newMessageCount;
    private ServingMessage lastMessage;
    private long modifyTime;

    public int getId() {
        return id;
    }

    public int getNewMessageCount() {
        return newMessageCount;
    }

    public void setNewMessageCount(int newMessageCount) {
        this.newMessageCount = newMessageCount;
    }

    public ServingMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(ServingMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * 没有修改时间时取最后一条消息的时间
     */
    public long getModifyTime() {
        // Example: with modifyTime 0 and a last message made at 1500, this returns 1500, while
        // getRealModifyTime still returns 0.
        if (modifyTime == 0 && lastMessage != null) {
            return lastMessage.getMakeDate();
        }
        return modifyTime;
    }

    public long getRealModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String toJsonString() {
        // Gson writes every non-transient field, including the nested last message and the
        // inherited name.
        return new Gson().toJson(this);
    }
}
