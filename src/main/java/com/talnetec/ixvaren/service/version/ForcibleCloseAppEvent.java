package com.talnetec.ixvaren.service.version;

/**
 * 当前版本低于最低支持版本，需要强制关闭app
 */
public class ForcibleCloseAppEvent {
}
