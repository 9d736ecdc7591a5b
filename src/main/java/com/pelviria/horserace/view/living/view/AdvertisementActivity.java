/*
 * Shows a full-screen advertisement for a countdown set by the launching intent, then returns
 * RESULT_OK with an intent naming LiveActivity and finishes. initView reads the url, duration and
 * advertType extras and starts a one-second Handler loop driven by recLen. It also picks either a
 * video label (type 0) or a Glide-loaded image (type 1); other types change neither view. Each
 * tick reposts itself, so the loop only ends when onDestroy removes the pending runnable.
 */
package com.pelviria.horserace.view.living.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelviria.horserace.R;
import com.pelviria.horserace.base.BaseActivity;
import com.pelviria.horserace.utils.ImageUtil;

public class AdvertisementActivity extends BaseActivity {

    private TextView tv_count_down;
    private ImageView iv_advertisement;
    private TextView tv_video;


    /**
     * Seconds remaining; set from the duration extra in initView and decremented by each tick.
     */
    private int recLen = 0;
    Handler handler = new Handler();

    /**
     * Ticks once per second: decrements, shows the count, and at zero sets the result and
     * finishes. With duration 3 it shows 3, 2, 1, 0 and finishes about three seconds after start;
     * with no duration, or 0, it finishes at the first tick.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            recLen--;
            tv_count_down.setText(String.valueOf(recLen));
            if (recLen <= 0) {
                tv_count_down.setVisibility(View.GONE);
                Intent intent = new Intent(AdvertisementActivity.this, LiveActivity.class);
                setResult(RESULT_OK, intent);
                AdvertisementActivity.this.finish();
            }
            // The tick reposts itself even on the tick that calls finish(), so firing continues
            // until onDestroy removes the callback.
            handler.postDelayed(this, 1000);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getActLayoutId() {
        return R.layout.activity_advertisement;
    }

    @Override
    protected void initToolBar() {
        mToolBar.setVisibility(View.GONE);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        iv_advertisement = findViewById(R.id.iv_advertisement);
        tv_count_down = findViewById(R.id.tv_count_down);
        tv_video = findViewById(R.id.tv_video);

        String strURL = getIntent().getStringExtra("url");
        // A missing duration gives -1, which is shown at first, becomes -2 at the first tick and
        // so finishes one second after start.
        recLen = getIntent().getIntExtra("duration", -1);
        tv_count_down.setText(String.valueOf(recLen));
        // The first tick comes one second after the starting value is displayed.
        handler.postDelayed(runnable, 1000);

        int advertType = getIntent().getIntExtra("advertType", -1);
        // advertType defaults to -1 when absent, which matches no case, so both views keep their
        // layout defaults and no image is loaded.
        switch (advertType) {
            case 0:
                iv_advertisement.setVisibility(View.GONE);
                tv_video.setVisibility(View.VISIBLE);
                break;
            case 1:
                Glide.with(mContext)
                        .load(strURL)
                        .apply(ImageUtil.initGlide(iv_advertisement, ImageUtil.TYPE.PIC))
                        .into(iv_advertisement);
                break;
        }

        hideBottomUIMenu();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting tick; without this the runnable would keep firing after the
        // activity is destroyed.
        handler.removeCallbacks(runnable);
    }

    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        View decorView = getWindow().getDecorView();
        // HIDE_NAVIGATION together with FULLSCREEN hides both system bars, and IMMERSIVE_STICKY
        // lets a swipe reveal them only briefly before they hide again.
        int uiOptions =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

}
