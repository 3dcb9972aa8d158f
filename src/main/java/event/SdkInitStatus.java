/*
 * Reports SDK initialisation as successful: create() is the only way to build one, and code is
 * always CODE_SUCCESS.
 */
package event;

/**
 *
 * sdk 初始化状态
 */
public class SdkInitStatus {

    private int code;
    public static final int CODE_SUCCESS = 0x00;

    private SdkInitStatus() {
        code = CODE_SUCCESS;
    }

    public String getMessage(){
        return "sdk init success.";
    }

    public static SdkInitStatus create(){
        return new SdkInitStatus();
    }

}
