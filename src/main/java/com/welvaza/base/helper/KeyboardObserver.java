/*
 * Detects the soft keyboard showing and hiding by reading the decor view's visible display frame
 * height on each global layout and reporting the change to a listener. A drop of more than 200
 * pixels counts as shown and a rise of more than 200 as hidden. The baseline height is kept in
 * lastHeight and is updated only on the first layout or on such a jump.
 */
package com.welvaza.base.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardObserver {
    private KeyboardListener listener;
    private View decorView;
    /**
     * Zero means no height recorded yet, so the first layout only seeds it.
     */
    int lastHeight;

    public KeyboardObserver(Activity activity) {
        this.decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int height = rect.height();
                if (lastHeight == 0) {
                    lastHeight = height;
                    return;
                }
                if (lastHeight == height) {
                    return;
                }
                // Example: lastHeight 1800 and height 1000 give 800, above 200, so
                // onKeyboardShown(800) runs and lastHeight becomes 1000.
                if (lastHeight - height > 200) {//键盘弹起
                    if (listener != null) {
                        listener.onKeyboardShown(lastHeight - height);
                    }
                    lastHeight = height;
                    return;
                }
                // Changes of 200 or less fall through without updating lastHeight, so they keep
                // being measured against the older baseline.
                if (height - lastHeight > 200) {//键盘收起
                    if (listener != null) {
                        listener.onKeyboardHidden(height - lastHeight);
                    }
                    lastHeight = height;
                    return;
                }
            }
        });
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * 键盘监听
     *
     * @param activity 当前页面
     * @param listener 监听器
     */
    public static void watch(Activity activity, KeyboardListener listener) {
        // The observer is not returned; it stays reachable only through the layout listener it
        // registered on the decor view.
        KeyboardObserver keyboardObserver = new KeyboardObserver(activity);
        keyboardObserver.setListener(listener);
    }

    /**
     * 键盘监听接口
     */
    public interface KeyboardListener {
        /**
         * 键盘显示回调
         *
         * @param offset 键盘高度
         */
        void onKeyboardShown(int offset);

        /**
         * 键盘消失回调
         *
         * @param offset 键盘高度
         */
        void onKeyboardHidden(int offset);
    }
}
