package kr.pridero.core.callback;

/**
 * Callback for work that takes no arguments and returns nothing.
 */
public interface VoidCallback {
    /**
     * 반환값 및 파라미터가 없는 메소드를 지원한다.
     */
    void invoke();
}
