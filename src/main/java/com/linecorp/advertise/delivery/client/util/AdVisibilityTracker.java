/*
 * Watches one view and reports three events to a VisibilityCallback. These are the first time any
 * part of the view is on screen, a change in whether at least half its width and height are shown,
 * and one second of such visibility. Layout and scroll listeners on the view tree feed a sampled
 * subject, so checkVisibility runs on the main thread at most once per 100 ms, besides once
 * directly from start(). The half-visible state is kept in visible, and the one-second wait is a
 * PendingActiveTask posted on the given handler. stop() removes the listeners, cancels that task
 * and resets the first-visible flag.
 */
package com.linecorp.advertise.delivery.client.util;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.android.schedulers.AndroidSchedulers;
import rx.internal.operators.OperatorSampleWithTime;
import rx.subjects.PublishSubject;

/**
 * 広告ビューの可視状態を監視するためのクラス。
 */
public final class AdVisibilityTracker {
    /**
     * Set once onVisible has been called, so that event fires once until stop() clears it.
     */
    private boolean reported;
    private View view;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new GlobalLayoutForwarder(this);
    private ViewTreeObserver.OnScrollChangedListener  scrollListener = new ScrollChangeForwarder(this);

    private Handler handler;
    VisibilityCallback callback;

    /**
     * True only while a PendingActiveTask is waiting to fire; the task, checkVisibility and stop()
     * all clear it.
     */
    AtomicBoolean visible;
    PublishSubject<Void> visibilitySubject;
    /**
     * Kept so the task can be removed from the handler; package-visible so PendingActiveTask can
     * clear it after firing.
     */
    Runnable                   pendingActiveTask;

    /**
     * コンストラクタ
     */
    public AdVisibilityTracker(Context context, View view, Handler handler, VisibilityCallback callback) {
        this.view = view;
        this.handler = handler;
        this.callback = callback;
        this.visible = new AtomicBoolean(false);

        context.getSystemService(Context.WINDOW_SERVICE);

        // Layout and scroll events are pushed into this subject. The sample operator then delivers
        // the last of each 100 ms on the Android main thread, where it triggers checkVisibility.
        visibilitySubject = PublishSubject.create();
        visibilitySubject
                .lift(new OperatorSampleWithTime<Void>(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()))
                .subscribe(new VisibilitySubscriber(this));
    }

    /**
     * 可視状態の監視を開始する
     */
    public final void start() {
        // Checks immediately, so a view already on screen is reported without waiting for a layout
        // or scroll event.
        checkVisibility();
        this.view.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        this.view.getViewTreeObserver().addOnScrollChangedListener(this.scrollListener);
    }

    /**
     * 可視状態の監視を停止する
     */
    public final void stop() {
        // removeOnGlobalLayoutListener exists only from API 16; older releases have
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= 16) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
        } else {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(this.layoutListener);
        }
        view.getViewTreeObserver().removeOnScrollChangedListener(this.scrollListener);

        // 報告済みフラグをリセットする
        this.reported = false;

        // 保留中のタスクを破棄する
        this.visible.set(false);
        if (this.pendingActiveTask != null) {
            this.handler.removeCallbacks(this.pendingActiveTask);
            this.pendingActiveTask = null;
        }
    }

    /**
     * 可視領域を計算し、状態の変化をcallbackに通知する
     */
    final void checkVisibility() {
        View v = this.view;
        Rect visibleRect = null;
        if (v != null && v.getVisibility() == View.VISIBLE) {
            // Collects the chain from the topmost View down to this view at index 0 onward; v ends
            // up at that topmost View.
            List<View> hierarchy = new ArrayList<View>();
            hierarchy.add(v);
            boolean attached = false;
            while (true) {
                if (v.getParent() == null) {
                    break; // ウィンドウに接続されていない
                }
                // A non-View parent, such as the view root, means the chain reaches a window; a
                // null parent means the view is detached and visibleRect stays null.
                if (v.getParent() instanceof View == false) {
                    attached = true;
                    break; // rootに達した
                }
                View parent = (View) v.getParent();
                hierarchy.add(0, parent);
                v = parent;
            }

            // ViewGroupの階層を逆から登りながら、それぞれのスクロールを考慮に入れつつ、
            // RootViewにおける可視領域を計算する。
            Rect temp = new Rect();
            Rect temp2 = new Rect();
            if (attached) {
                // Starts from the top view's full size. For each child down the chain, it clips to
                // the child's frame in parent coordinates, then shifts into the child's own
                // coordinates and adds its scroll offset. Example: a 1080x1920 top view and a
                // child spanning top 1800 to bottom 2100 clip to 1800–1920, which becomes 0–120 in
                // the child; with a scroll of 50 it becomes 50–170.
                visibleRect = new Rect(0, 0, hierarchy.get(0).getWidth(), hierarchy.get(0)
                        .getHeight());
                for (int i = 0; i < hierarchy.size() - 1; i++) {
                    View v2 = hierarchy.get(i + 1);
                    temp.left = v2.getLeft();
                    temp.top = v2.getTop();
                    temp.right = v2.getRight();
                    temp.bottom = v2.getBottom();
                    // intersect returns false and leaves the rect unchanged when there is no
                    // overlap, so the view is treated as off screen.
                    if (!visibleRect.intersect(temp)) {
                        visibleRect = null;
                        break;
                    }
                    temp2.left = visibleRect.left - temp.left + v2.getScrollX();
                    temp2.top = visibleRect.top - temp.top + v2.getScrollY();
                    temp2.right = temp2.left + visibleRect.width();
                    temp2.bottom = temp2.top + visibleRect.height();
                    if (temp2.width() > 0 && temp2.height() > 0) {
                        visibleRect.set(temp2);
                    } else {
                        visibleRect = null;
                        break;
                    }
                }
            }
        }

        if (!this.reported && visibleRect != null && visibleRect.width() > 0
                && visibleRect.height() > 0) {
            this.callback.onVisible();
            this.reported = true;
        }

        // Uses the field view, not v, which now points at the top view; the halves use integer
        // division, so a 101-pixel-high view needs 50 visible pixels.
        boolean nowVisible = (visibleRect != null && visibleRect.width() >= view.getWidth() / 2
                && visibleRect.height() >= view.getHeight() / 2);
        // Fires only when the result differs from the stored flag, before that flag is updated
        // below.
        if (nowVisible != this.visible.get()) {
            this.callback.onVisibilityChanged(nowVisible);
        }
        if (!nowVisible) { // 非表示
            this.visible.set(false);
            if (this.pendingActiveTask != null) { // 保留中のタスクを破棄する
                this.handler.removeCallbacks(this.pendingActiveTask);
                this.pendingActiveTask = null;
            }
        } else if (!this.visible.get() || !nowVisible) { // 以前は非表示から可視になるパターン
            this.visible.set(true);
            this.pendingActiveTask = new PendingActiveTask(this);
            this.handler.postDelayed(this.pendingActiveTask, 1000);
        }
    }
}
