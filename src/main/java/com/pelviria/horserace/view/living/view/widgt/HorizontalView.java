/*
 * A tile view for the landscape layout: every constructor inflates its layout into itself and runs
 * the parent's set-up steps, and when shown it slides in from one height below after the given
 * delay.
 */
package com.pelviria.horserace.view.living.view.widgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;

import com.pelviria.horserace.R;
import com.pelviria.horserace.utils.AnimationUtil;
import com.pelviria.horserace.view.living.model.TileBean;

/**
 * 横屏切换视图
 */
public class HorizontalView extends CustomTileView {
    public HorizontalView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each of the three constructors ends here, so every way the view is built gets the same steps
     * in the same order.
     */
    private void init(Context context) {
        this.context = context;
        // Attach set to true adds the inflated views as children of this view before the later
        // steps run.
        LayoutInflater.from(context).inflate(R.layout.layout_horizontal_view, this, true);
        initView();
        initAdapter();
        initTimerListener();
        initAnimationParams();
    }

    /**
     * 展示动画
     */
    @Override
    public void displayLayout(int delay, TileBean tileBean, Animation.AnimationListener animationListener) {
        super.displayLayout(delay, tileBean, animationListener);
        // After the parent's displayLayout, the view rises into place starting delay milliseconds
        // later, and the listener hears when it ends.
        AnimationUtil.horizontalEnterAnimation(this, delay, animationListener);
    }
}
