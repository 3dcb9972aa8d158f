package listener;

/**
 * 悬浮球点击监听器
 */
public interface BallClickListener {

    /**
     * 回调函数
     */

    void onComplete();
}
