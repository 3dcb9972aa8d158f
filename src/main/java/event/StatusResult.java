/*
 * Pairs a message with a code that is set by success() or failure().
 */
package event;

/**
 * 带状态码的结果消息
 */
public class StatusResult {

    /**
     * Here success is 1 and failure is 0, the reverse of the ret values in the other result
     * classes, which use 0 for success.
     */
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_FAILURE = 0;

    private String message;//描述
    private int code;

    private StatusResult(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public static StatusResult success(String message) {
        return new StatusResult(message, CODE_SUCCESS);
    }

    public static StatusResult failure(String message) {
        return new StatusResult(message, CODE_FAILURE);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
