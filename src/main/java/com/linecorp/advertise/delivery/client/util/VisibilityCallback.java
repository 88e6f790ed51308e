/*
 * Receives the three visibility events that AdVisibilityTracker reports for an ad view.
 */
package com.linecorp.advertise.delivery.client.util;

public interface VisibilityCallback {
    /**
     * ビューの一部が初めて画面に表示されたときに呼ばれる。
     */
    void onVisible();

    /**
     * ビューの半分以上が表示されているかどうかが変わったときに呼ばれる。
     */
    void onVisibilityChanged(boolean nowVisible);

    /**
     * 表示状態が1秒間続いたときに呼ばれる。
     */
    void onActive();
}
