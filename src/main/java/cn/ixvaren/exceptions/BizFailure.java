/*
 * Checked exception for a request the server rejected; its message carries the reason the server
 * gave.
 */
package cn.ixvaren.exceptions;

// 业务失败，message 为服务器给出的原因
public class BizFailure extends Exception {

    public BizFailure(String message) {
        super(message);
    }
}
