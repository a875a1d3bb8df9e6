package com.talnetec.ixvaren.event;

/**
 * 服务器返回设备未验证（code 2）时由BaseBiz发出
 */
public class VerifyDeviceEvent {
}
