/*
 * Message belonging to a service account, holding its serving id, a job id, a creation time and a
 * send status, which is the only field that can be changed.
 */
package com.talnetec.ixvaren.model;

/**
 * 服务号消息；sendStatus: 0 已发送, 1 发送失败, 2 发送中
 */
public class ServingMessage extends BaseModel {
    private int servingId;
    private int sendStatus;
    private long jobId;
    private long makeDate;

    public int getServingId() {
        return servingId;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public long getJobId() {
        return jobId;
    }

    public long getMakeDate() {
        return makeDate;
    }
}
