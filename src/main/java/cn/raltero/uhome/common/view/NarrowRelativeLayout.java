/*
 * Shrinks the layout to 90% about its centre, fading it to half opacity while animationEnabled is
 * true, and grows it back when tapped. narrow() and expand() each run a 500 ms AnimationSet with
 * fill-after, so the end state stays on screen, and record that state in narrowed.
 */
package cn.raltero.uhome.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

/**
 * 收缩相对布局
 * 
 */
public class NarrowRelativeLayout extends RelativeLayout implements View.OnClickListener {
    
    private boolean narrowed;
    private boolean animationEnabled;
    
    public NarrowRelativeLayout(Context context) {
        super(context);
        init();
    }
    
    public NarrowRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        animationEnabled = true;
        // The layout is its own click listener; a listener set later by a caller replaces it, and
        // taps then no longer expand.
        setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // A tap while the layout is full size does nothing.
        if (narrowed) {
            expand();
        }
    }
    
    /**
     * 收缩
     */
    public final void narrow() {
        AlphaAnimation aa = null;
        if (animationEnabled) {
            aa = new AlphaAnimation(1F, 0.5F);
        }
        ScaleAnimation sa = new ScaleAnimation(1.0F, 0.9F, 1.0F, 0.9F, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        AnimationSet as = new AnimationSet(true);
        if (aa != null) {
            as.addAnimation(aa);
        }
        as.addAnimation(sa);
        as.setFillAfter(true);
        as.setDuration(500L);
        // A view animation changes only how the layout is drawn; its bounds and touch area stay
        // full size while narrowed.
        startAnimation(as);
        narrowed = true;
    }
    
    /**
     * 扩展
     */
    public final void expand() {
        AlphaAnimation aa = null;
        if (animationEnabled) {
            aa = new AlphaAnimation(0.5F, 1F);
        }
        ScaleAnimation sa = new ScaleAnimation(0.9F, 1.0F, 0.9F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        AnimationSet as = new AnimationSet(true);
        if (aa != null) {
            as.addAnimation(aa);
        }
        as.addAnimation(sa);
        as.setFillAfter(true);
        as.setDuration(500L);
        startAnimation(as);
        narrowed = false;
    }
    
    public final boolean isNarrowed() {
        return narrowed;
    }
}
