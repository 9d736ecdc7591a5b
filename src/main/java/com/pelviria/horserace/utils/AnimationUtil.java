/*
 * Every public method builds a view animation and hands it to start(), which gives all of them a
 * 500 ms duration, an optional start delay, and fill-after only for animations that take a view
 * out. Chained effects use EndListener: messageSwitchAnimation fades the old text out and then
 * calls messageInAnimation, and messageOutAnimation clears the text after its fade. Slides and
 * scales are measured in fractions of the view's own size, so they fit any tile size.
 */
package com.pelviria.horserace.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The screens' view animations; each given listener, which may be null, hears when its animation
 * ends. A view that an animation takes out stays out until its animation is cleared.
 */
public class AnimationUtil {
    /**
     * Milliseconds for every animation here; a delay adds on top of it.
     */
    private static final int DURATION = 500;

    /**
     * With out true the last frame stays, so a faded or slid-out view remains hidden; with out
     * false the view returns to its own state once the animation ends.
     */
    private static void start(View view, Animation animation, int delay, boolean out, Animation.AnimationListener listener) {
        animation.setDuration(DURATION);
        animation.setStartOffset(delay);
        animation.setFillAfter(out);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    private static Animation fade(boolean in) {
        return in ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
    }

    /**
     * Offsets are fractions of the view's size and always end at 0: fromX 1f starts one width to
     * the right, -1f one width to the left, fromY 1f one height below.
     */
    private static Animation slide(float fromX, float fromY) {
        return new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, 0f);
    }

    /**
     * The text is set before the slide, so the new text is what moves in from one width to the
     * right.
     */
    public static void messageInAnimation(TextView textView, String text, Animation.AnimationListener listener) {
        textView.setText(text);
        start(textView, slide(1f, 0f), 0, false, listener);
    }

    /**
     * Takes the old text out, sets the new one and brings it in.
     */
    public static void messageSwitchAnimation(TextView textView, String text, Animation.AnimationListener listener) {
        // The chained listener gets null, so the caller's listener goes only to the in animation
        // and hears the end of the whole switch; starting that animation replaces the filled fade,
        // so the text shows again.
        start(textView, fade(false), 0, true, new EndListener(() -> messageInAnimation(textView, text, listener), null));
    }

    public static void messageOutAnimation(TextView textView, Animation.AnimationListener listener) {
        // The text is emptied before the caller hears the end; fill-after keeps the view
        // transparent until another animation starts on it.
        start(textView, fade(false), 0, true, new EndListener(() -> textView.setText(""), listener));
    }

    public static void verticalEnterAnimation(View view, int delay, Animation.AnimationListener listener) {
        // Starts one width to the left of its place.
        start(view, slide(-1f, 0f), delay, false, listener);
    }

    public static void horizontalEnterAnimation(View view, int delay, Animation.AnimationListener listener) {
        // Starts one height below its place and rises into it.
        start(view, slide(0f, 1f), delay, false, listener);
    }

    public static void dataDisplayAnimation(View view, Animation.AnimationListener listener) {
        start(view, fade(true), 0, false, listener);
    }

    /**
     * Takes the tile's shown layout out, the tiles one after another by their delays.
     */
    public static void dataDismissAnimation(View tile, View layout, int delay, Animation.AnimationListener listener) {
        // Each fade lasts 500 ms, so delays of 0, 500 and 1000 fade three layouts one after
        // another with no overlap; fill-after keeps each one hidden.
        start(layout, fade(false), delay, true, listener);
    }

    /**
     * Direction 0 brings the view in and 1 takes it out; the tile number sets the side it moves
     * on, so neighbouring tiles move apart.
     */
    public static void dataSwitchAnimation(int direction, int flag, View view, Animation.AnimationListener listener) {
        // Even tile numbers use the right side and odd ones the left: tile 0 comes in from one
        // width right, tile 1 from one width left.
        float side = flag % 2 == 0 ? 1f : -1f;
        TranslateAnimation animation = direction == 0
                ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, side, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f)
                : new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, side,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        start(view, animation, 0, direction == 1, listener);
    }

    public static void raceVerticalSwitchAnimation(View view, Animation.AnimationListener listener) {
        // Grows from zero height to full around the view's centre; width stays unchanged.
        start(view, new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f), 0, false, listener);
    }

    public static void raceHorizontalSwitchAnimation(View view, Animation.AnimationListener listener) {
        // Grows from zero width to full around the view's centre; height stays unchanged.
        start(view, new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f), 0, false, listener);
    }

    public static void textBlinkAnimation(TextView textView) {
        Animation animation = fade(false);
        // REVERSE plays every other run backwards, so the text goes 1 to 0 to 1 without end until
        // its animation is cleared or replaced.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        start(textView, animation, 0, false, null);
    }

    public static void logoEnterAnimation(ImageView imageView) {
        start(imageView, slide(-1f, 0f), 0, false, null);
    }

    public static void liveQuotenEnterAnimation(TextView textView) {
        start(textView, fade(true), 0, false, null);
    }

    /**
     * Runs an action when the animation ends, then tells the next listener, if any.
     */
    private static class EndListener implements Animation.AnimationListener {
        private final Runnable action;
        private final Animation.AnimationListener next;

        EndListener(Runnable action, Animation.AnimationListener next) {
            this.action = action;
            this.next = next;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The action runs before next hears the end, so in messageOutAnimation the text is
            // already empty when the caller is told.
            action.run();
            if (next != null) {
                next.onAnimationEnd(animation);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
