/*
 * Abstract base for message list groups, sharing a protected display name that is read through
 * getName.
 */
package com.talnetec.ixvaren.model;

/**
 * 消息列表中的一组会话（服务号、私信等）
 */
public abstract class MessageGroup extends BaseModel {
    protected String name;

    public String getName() {
        return name;
    }
}
