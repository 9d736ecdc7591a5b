/*
 * Paints a 4 px yellow stroke around whichever direct child holds or contains focus, after the
 * children are drawn, so the frame lies on top of them.
 */
package com.pelviria.horserace.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

/**
 * A GridLayout that draws a border around its focused child.
 */
public class DrawBorderGridLayout extends GridLayout {
    private final Paint paint = new Paint();

    public DrawBorderGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.YELLOW);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Redrawing on each focus change moves the frame from the old child to the new one.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View focused = getFocusedChild();
        if (focused != null) {
            // The child's bounds are in this layout's coordinates; the stroke is centred on them,
            // so half of it lies outside the child.
            canvas.drawRect(focused.getLeft(), focused.getTop(), focused.getRight(), focused.getBottom(), paint);
        }
    }
}
