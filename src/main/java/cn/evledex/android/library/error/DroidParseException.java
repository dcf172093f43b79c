/*
 * Parse-failure variant of DroidException; constructing one also logs its message.
 */
package cn.evledex.android.library.error;

/**
 * 解析异常
 */
public class DroidParseException extends DroidException {
    private static final long serialVersionUID = 1L;

    public DroidParseException(String detailMessage) {
        super(detailMessage);
    }
}
