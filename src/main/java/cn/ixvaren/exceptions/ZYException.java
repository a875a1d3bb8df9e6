/*
 * Checked exception for non-business failures. The wrapping constructor copies the cause's message
 * and keeps the cause attached.
 */
package cn.ixvaren.exceptions;

// 程序异常（网络、解析等）
public class ZYException extends Exception {

    public ZYException(String message) {
        super(message);
    }

    public ZYException(Exception e) {
        super(e == null ? null : e.getMessage(), e);
    }
}
