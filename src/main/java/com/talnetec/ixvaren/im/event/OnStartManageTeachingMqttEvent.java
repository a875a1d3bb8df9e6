package com.talnetec.ixvaren.im.event;

/**
 * 通知IM服务开始管理教学消息
 */
public class OnStartManageTeachingMqttEvent {
}
