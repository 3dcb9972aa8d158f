package listener;

/**
 * 一般回调监听器
 */
public interface Callback2 {

    /**
     * 回调函数
     */

    void onComplete();
}
