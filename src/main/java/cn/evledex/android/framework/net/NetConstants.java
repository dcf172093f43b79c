/*
 * Holds string codes for a send status: waiting, network, authorization or server error, success
 * and timeout. Each code is a distinct uppercase string, so status values compare with equals.
 */
package cn.evledex.android.framework.net;

public interface NetConstants {
    /** 发送状态-等待 */
    public static final String SENT_STATUS_WAIT = "WAIT";    
    /** 发送状态-网络错误 */
    public static final String SENT_STATUS_ERROR_NET = "ERROR_NET";
    /** 发送状态-授权错误 */
    public static final String SENT_STATUS_ERROR_AUTHORIZATION = "ERROR_AUTHORIZATION";
    /** 发送状态-服务器错误 */
    public static final String SENT_STATUS_ERROR_SERVER = "ERROR_SERVER";
    /** 发送状态-发送成功 */
    public static final String SENT_STATUS_SUCCESS = "SUCCESS";
    /** 发送状态-超时 */
    public static final String SENT_STATUS_TIMEOUT = "TIMEOUT";
}
