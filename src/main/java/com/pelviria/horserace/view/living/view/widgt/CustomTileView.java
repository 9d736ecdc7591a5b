/*
 * A tile view that shows one race at a time from a race list, in one of three modes kept in
 * dataType: pre-race (a 20-slot runner grid with odds and a start countdown), live (a layout with
 * no data filled), or post-race (the finish order plus payout pools spread over up to five
 * columns). displayLayout and switchRace pick the race and mode, and the fill methods populate the
 * views, partly through the message handler on the view's looper. Timer handlers page the runners,
 * the pool pages and each column's combinations, refresh the countdown and rotate to the next
 * race. The three animation status fields gate these ticks: a blocked tick is skipped or stored in
 * the needToRefresh flags until askForSwitchData replays it. initView, initAdapter,
 * initTimerListener and setFlag must run before any display or timer tick, because the methods
 * here dereference what they set.
 */
package com.pelviria.horserace.view.living.view.widgt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelviria.horserace.R;
import com.pelviria.horserace.utils.AnimationStatus;
import com.pelviria.horserace.utils.AnimationUtil;
import com.pelviria.horserace.utils.AppDevice;
import com.pelviria.horserace.utils.CommonValues;
import com.pelviria.horserace.utils.DateUtil;
import com.pelviria.horserace.utils.ImageUtil;
import com.pelviria.horserace.utils.MessageManager;
import com.pelviria.horserace.utils.PoolUtil;
import com.pelviria.horserace.utils.SPUtil;
import com.pelviria.horserace.view.living.adapter.PostPayoutAdapter;
import com.pelviria.horserace.view.living.adapter.PreContentAdapter;
import com.pelviria.horserace.view.living.handler.PostCombinationSwitchHandler;
import com.pelviria.horserace.view.living.handler.PostDataContentSwitchHandler;
import com.pelviria.horserace.view.living.handler.PreDataContentSwitchHandler;
import com.pelviria.horserace.view.living.handler.RaceSwitchHandler;
import com.pelviria.horserace.view.living.handler.StartTimeCountDownHandler;
import com.pelviria.horserace.view.living.model.PayoutBean;
import com.pelviria.horserace.view.living.model.Pool;
import com.pelviria.horserace.view.living.model.RaceBean;
import com.pelviria.horserace.view.living.model.RunnerBean;
import com.pelviria.horserace.view.living.model.TileBean;
import com.pelviria.horserace.view.living.view.LiveActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class CustomTileView extends LinearLayout {

    /**
     * Formats an odd stored in hundredths with one decimal and grouping; for example 1234 / 100.0
     * = 12.34 gives "12.3". Only the length of the result is used, as part of the column-width
     * estimate in fillPostData.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#,##0.0");

    protected Context context;

    protected LinearLayout preTotalLayout, postTotalLayout, liveTotalLayout;

    protected ViewGroup preTitleLayout, postTitleLayout, postContentLayout;

    protected RelativeLayout preContentLayout, liveContentLayout;

    protected TextView liveContentTextView, preRaceTrackTextView, preRaceTypeTextView, preRaceNumberTextView,
            preRaceTimeTextView, preLeftTimeTextView, postRaceTrackTextView, postRaceNumberTextView, postFinishOrderTextView,
            postRaceTypeTextView1, postRaceTypeTextView2, postRaceTypeTextView3, postRaceTypeTextView4, postRaceTypeTextView5;

    protected ListView postPayoutListView1, postPayoutListView2, postPayoutListView3, postPayoutListView4, postPayoutListView5;

    protected GridView preContentGridView;

    protected ImageView preFlagImageView, postFlagImageView;

    protected PreContentAdapter preContentAdapter;

    protected PostPayoutAdapter postPayoutAdapter1, postPayoutAdapter2, postPayoutAdapter3, postPayoutAdapter4, postPayoutAdapter5;

    protected PostCombinationSwitchHandler postCombinationSwitchHandler1 = new PostCombinationSwitchHandler(),
            postCombinationSwitchHandler2 = new PostCombinationSwitchHandler(), postCombinationSwitchHandler3 = new PostCombinationSwitchHandler(),
            postCombinationSwitchHandler4 = new PostCombinationSwitchHandler(), postCombinationSwitchHandler5 = new PostCombinationSwitchHandler();

    protected List<TextView> postRaceTypeTextViewList = new ArrayList<>();

    protected List<PostPayoutAdapter> postPayoutAdapterList = new ArrayList<>();

    /**
     * runnerList is the same list object handed to PreContentAdapter, so it is only ever cleared
     * and refilled, and after a fill it holds exactly 20 slots, with empty RunnerBean placeholders
     * where there is no runner. tempRunnerList keeps the full runner list of a race with more than
     * 20 runners so that switchContentData can build either page.
     */
    protected List<RunnerBean> runnerList = new ArrayList<>(), tempRunnerList = new ArrayList<>();

    /**
     * Payouts grouped by pool and sorted. On post page p, column i shows the entry at (sum of the
     * sizes of pages before p) + i.
     */
    protected List<Pool> poolList = new ArrayList<>();

    protected List<RaceBean> raceList = new ArrayList<>();

    protected RaceBean currentRace = null;

    protected List<PostCombinationSwitchHandler> postCombinationSwitchHandlerList = new ArrayList<>();

    /**
     * Passed to every AnimationUtil.dataSwitchAnimation call; setFlag sets it, and it stays -1
     * until then.
     */
    protected int flag = -1;

    // 0: pre, 1: live, 2: post
    protected int dataType = -1;

    /**
     * postDataPoolPageSize is the number of pool columns shown on the current post page, from 2 to
     * 5. tempPostDataPoolPage holds the size of a deferred page until askForSwitchData applies it.
     */
    protected int postDataPoolPageSize = 4, tempPostDataPoolPage = 0;

    /**
     * checkAnimationStatus allows a switch only when all three are LOADED. The layout status
     * starts LOADING and changes only through setLayoutAnimationStatus.
     */
    protected AnimationStatus layoutAnimationStatus = AnimationStatus.LOADING, tileAnimationStatus = AnimationStatus.LOADED, contentAnimationStatus = AnimationStatus.LOADED;

    /**
     * Each flag records a timer tick that was deferred because an animation was running;
     * askForSwitchData replays them, with the tile first.
     */
    protected boolean needToRefreshTile, needToRefreshContent, needToRefreshPostContent;

    protected PreDataContentSwitchHandler preDataContentSwitchHandler = new PreDataContentSwitchHandler();

    protected PostDataContentSwitchHandler postDataContentSwitchHandler = new PostDataContentSwitchHandler();

    protected StartTimeCountDownHandler startTimeCountDownHandler = new StartTimeCountDownHandler();

    protected RaceSwitchHandler raceSwitchHandler = new RaceSwitchHandler();

    protected LiveActivity activity;

    protected MessageManager messageManager;

    /**
     * The no-argument Handler binds to the looper of the thread that runs this field initializer,
     * which is the thread that constructs the view; posted fills and messages run there.
     */
    private final Handler handler = new Handler() {

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void handleMessage(Message msg) {

            // Only HANDLER_FILL_POST_DATA messages carry a bundle. For a pre-data message the
            // bundle is empty and pageList is null, and it is never read.
            List<Integer> pageList = msg.getData().getIntegerArrayList("pageList");

            switch (msg.what) {
                case CommonValues.HANDLER_FILL_POST_DATA:
                    // The first entry is the column count of page 0; hidePayoutColumns shows that
                    // many columns before they are filled.
                    postDataPoolPageSize = pageList.get(0);
                    hidePayoutColumns(postDataPoolPageSize);

                    postDataContentSwitchHandler.setCurrentPage(0);

                    // With one page the content switch timer is not started, so the single page
                    // stays on screen.
                    if(pageList.size() > 1) {

                        postDataContentSwitchHandler.setPageSizeList(pageList);
                        postDataContentSwitchHandler.startRunnable();
                    }

                    // fillPostList runs after the current page is reset to 0, so it starts from
                    // pool 0 and never reads the page list for page 0.
                    fillPostList();
                    break;
                case CommonValues.HANDLER_FILL_PRE_DATA:
                    preContentAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Ends a runner page switch in pre mode: it marks the content as LOADED and broadcasts, so a
     * switch waiting on this tile's content can go ahead.
     */
    protected Animation.AnimationListener contentAnimationEndListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            contentAnimationStatus = AnimationStatus.LOADED;

            AppDevice.getInstance().sendBroadcast(new Intent("broadcast_receiver_content_animation_finished"));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    public CustomTileView(Context context) {
        super(context);
    }

    public CustomTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resets the animation state, moves to the first race (or to the race after the current one),
     * chooses the mode and shows only that mode's layout. Race rotation starts only when the list
     * holds more than one race.
     */
    public void displayLayout(int delay, TileBean tileBean, Animation.AnimationListener animationListener) {

        initAnimationParams();

        raceList = tileBean.getRaceList();
        // If a race is already shown and the list has more than one entry, this picks the entry
        // after it rather than the first.
        chooseNextRace(raceList);

        // Runs after chooseNextRace so the mode follows the newly chosen race; with no race it
        // falls back to the tile's display type.
        setDataType(tileBean);

        initLayout();

        switch (dataType) {

            case 0:
                fillPreData(currentRace);
                break;
            case 1:
                // Live mode only makes its layout visible; nothing is filled.
                liveTotalLayout.setVisibility(VISIBLE);
                break;
            case 2:
                fillPostData(currentRace);
                break;
        }

        // With more than one race, chooseNextRace has always set currentRace, so its status can be
        // read here.
        if(raceList.size() > 1) {

            raceSwitchHandler.setCurrentRaceStatus(currentRace.getStatus());
            raceSwitchHandler.startRunnable();
        }
    }

    protected void initAnimationParams() {

        layoutAnimationStatus = AnimationStatus.LOADING;
        tileAnimationStatus = AnimationStatus.LOADED;
        contentAnimationStatus = AnimationStatus.LOADED;
        needToRefreshTile = false;
        needToRefreshContent = false;
        needToRefreshPostContent = false;
    }

    /**
     * Plays the entry animation on the title and content of the current mode, or only on the
     * content in live mode; with dataType -1 nothing is animated.
     */
    public void displayData(Animation.AnimationListener animationListener) {

        switch (dataType) {

            case 0:
                AnimationUtil.dataDisplayAnimation(preTitleLayout, animationListener);
                AnimationUtil.dataDisplayAnimation(preContentLayout, animationListener);
                break;
            case 1:
                AnimationUtil.dataDisplayAnimation(liveContentLayout, animationListener);
                break;
            case 2:
                AnimationUtil.dataDisplayAnimation(postTitleLayout, animationListener);
                AnimationUtil.dataDisplayAnimation(postContentLayout, animationListener);
                break;
        }
    }

    /**
     * Plays the dismiss animation on the whole layout of the current mode after the given delay.
     */
    public void dismissData(int delay, Animation.AnimationListener animationListener) {

        switch (dataType) {

            case 0:
                AnimationUtil.dataDismissAnimation(this, preTotalLayout, delay, animationListener);
                break;
            case 1:
                AnimationUtil.dataDismissAnimation(this, liveTotalLayout, delay, animationListener);
                break;
            case 2:
                AnimationUtil.dataDismissAnimation(this, postTotalLayout, delay, animationListener);
                break;
        }
    }

    /**
     * Stops runner paging, the countdown, pool paging and all five combination timers. Race
     * rotation stops only when needStopCountData is true, so a switch fired by the rotation timer
     * itself (which passes false) keeps it running.
     */
    public void stopAllCounter(boolean needStopCountData) {

        preDataContentSwitchHandler.stopRunnable();
        startTimeCountDownHandler.stopRunnable();
        postDataContentSwitchHandler.stopRunnable();

        if(needStopCountData) {

            raceSwitchHandler.stopRunnable();
        }

        for(int i = 0; i < postCombinationSwitchHandlerList.size(); ++i) {

            postCombinationSwitchHandlerList.get(i).stopRunnable();
        }
    }

    /**
     * Hides all three mode layouts; every caller then makes exactly one of them visible again.
     */
    protected void initLayout() {

        preTotalLayout.setVisibility(GONE);
        postTotalLayout.setVisibility(GONE);
        liveTotalLayout.setVisibility(GONE);
    }

    /**
     * Keeps runners with a finish order above 0, sorts them ascending and joins the program
     * numbers of the first four with " - ". For example, finish orders 2, 1, 0, 3 for runners "4",
     * "7", "2", "9" give "7 - 4 - 9". With no placed runner the result is "".
     */
    protected String orderFinishOrder(List<RunnerBean> tempList) {

        List<RunnerBean> runnerBeanList = tempList.stream().filter(runnerBean -> {

            return runnerBean.getFinishorder() > 0;

        }).sorted(Comparator.comparingInt(RunnerBean::getFinishorder)).collect(Collectors.toList());

        String finishOrder = "";

        int iterations = Integer.min(runnerBeanList.size(), 4);

        for(int i = 0; i < iterations; ++i) {

            finishOrder += runnerBeanList.get(i).getPrognr();

            if(i < iterations - 1) {
                finishOrder += " - ";
            }
        }

        return finishOrder;
    }

    /**
     * Builds one runner page: 20 empty slots, then copies of four fields of each runner on the
     * page, placed through the grid mapping of fillRunnerList. An index of 0 selects runners 0 to
     * 19, and any other value selects runners 20 onward.
     */
    protected void fillPreList(List<RunnerBean> tempList, int index) {

        runnerList.clear();

        for(int i = 0; i < 20; ++i) {

            runnerList.add(new RunnerBean());
        }

        if(index == 0) {

            if(tempList.size() > 0) {

                // The first page reads twenty entries, so tempList must hold at least 20 runners
                // here; fillPreData calls this only for lists longer than 20.
                for(int i = index; i < 20; ++i) {

                    RunnerBean runnerBean = new RunnerBean();

                    runnerBean.setPrognr(tempList.get(i).getPrognr());
                    runnerBean.setWinodd(tempList.get(i).getWinodd());
                    runnerBean.setLowest(tempList.get(i).isLowest());
                    runnerBean.setStarter(tempList.get(i).isStarter());

                    fillRunnerList(runnerBean, i);
                }
            }
        }
        else {

            if(tempList.size() > 20) {

                // Runner i goes to page position i - 20; for example, runner 23 takes the grid
                // position of index 3. Positions past the last runner stay empty placeholders.
                for(int i = 20; i < tempList.size(); ++i) {

                    RunnerBean runnerBean = new RunnerBean();

                    runnerBean.setPrognr(tempList.get(i).getPrognr());
                    runnerBean.setWinodd(tempList.get(i).getWinodd());
                    runnerBean.setLowest(tempList.get(i).isLowest());
                    runnerBean.setStarter(tempList.get(i).isStarter());

                    fillRunnerList(runnerBean, i - 20);
                }
            }
        }
    }

    /**
     * Fills the visible columns for the current post page from poolList and restarts combination
     * paging for columns whose pool has more rows than fit.
     */
    protected void fillPostList() {

        // Stops the old combination timers first, so a column does not keep paging rows of a pool
        // that has moved off it.
        for(int i = 0; i < postCombinationSwitchHandlerList.size(); ++i) {

            postCombinationSwitchHandlerList.get(i).stopRunnable();
        }

        int limit;

        // The limit is the number of payout rows a column shows at once, and it depends on the
        // orientation of the subclass.
        if(this instanceof HorizontalView) {
            limit = CommonValues.POST_DATA_COMBINATION_LIMIT_HORIZONTAL;
        }
        else {
            limit = CommonValues.POST_DATA_COMBINATION_LIMIT_VERTICAL;
        }

        for(int i = 0; i < postDataPoolPageSize; ++i) {

            int tempPosition = 0;

            // Adds up the sizes of the earlier pages to get the index of this page's first pool.
            // For example, page sizes [3, 5] on page 1 give 3, so the columns show pools 3 to 7.
            for(int j = 0; j < postDataContentSwitchHandler.getCurrentPage(); ++j) {

                tempPosition += postDataContentSwitchHandler.getPageSizeList().get(j);
            }

            if(tempPosition + i < poolList.size()) {

                postRaceTypeTextViewList.get(i).setText(PoolUtil.getPool(poolList.get(tempPosition + i).getPool()));

                // Only pools with more rows than the limit get a running combination timer. For
                // example, 13 rows with a limit of 6 set a total of (13 - 1) / 6 = 2.
                if(poolList.get(tempPosition + i).getPayoutBeanList().size() > limit) {

                    postCombinationSwitchHandlerList.get(i).startRunnable();
                    postCombinationSwitchHandlerList.get(i).setTotalPages((poolList.get(tempPosition + i).getPayoutBeanList().size() - 1) / limit);
                }

                // Every refill starts the column at row 0.
                postPayoutAdapterList.get(i).setPayoutList(poolList.get(tempPosition + i).getPayoutBeanList(), 0, limit);
            }
            else {

                // Columns past the end of poolList are blanked, so a last page with fewer pools
                // than columns shows empty columns.
                postRaceTypeTextViewList.get(i).setText("");
                postPayoutAdapterList.get(i).setPayoutList(null, 0, 0);
            }

            postPayoutAdapterList.get(i).notifyDataSetChanged();
        }
    }

    /**
     * Shows the pre layout for a race: flag, track, type, number, start time and a running
     * countdown, then rebuilds the runner grid on the handler's thread. A null race blanks every
     * field and empties the grid.
     */
    @SuppressLint("NotifyDataSetChanged")
    protected void fillPreData(RaceBean raceBean) {

        preTotalLayout.setVisibility(VISIBLE);

        // Also resets contentAnimationStatus, which a cleared runner switch animation would
        // otherwise leave as LOADING.
        clearPreAnimation();

        // The combination timers belong to post mode and must not keep running while pre data is
        // shown.
        for(int i = 0; i < postCombinationSwitchHandlerList.size(); ++i) {

            postCombinationSwitchHandlerList.get(i).stopRunnable();
        }

        if(raceBean != null) {

            // A result of -1 means there is no flag resource for the country code, so the image is
            // handed to ImageUtil.display instead of being set from a resource.
            if(ImageUtil.getCountryFlag(raceBean.getCountry().getCode()) == -1) {

                ImageUtil.display(context, preFlagImageView, "", ImageUtil.TYPE.PIC);
            }
            else {

                preFlagImageView.setVisibility(View.VISIBLE);
                preFlagImageView.setImageResource(ImageUtil.getCountryFlag(raceBean.getCountry().getCode()));
            }

            preRaceTrackTextView.setText(raceBean.getRacetrack().getTrack().toUpperCase());
            preRaceTypeTextView.setText(raceBean.getRacetype());

            String raceNumber = "# " + raceBean.getNumber();
            preRaceNumberTextView.setText(raceNumber);

            // The same start time drives the static time text and the countdown timer, which later
            // rewrites the "start in" text.
            Date startTime = DateUtil.stringToDate(raceBean.getDate());

            preRaceTimeTextView.setText(DateUtil.formatTime(startTime));
            startTimeCountDownHandler.setStartTime(startTime);
            startTimeCountDownHandler.startRunnable();

            int minutesFromNow = DateUtil.minutesFromNow(startTime);

            // Under one minute the text reads "< 1" and blinks; the countdown timer repeats the
            // same rule on each tick.
            preLeftTimeTextView.setText(getResources().getString(R.string.string_start_in,
                    minutesFromNow < 1 ? "< 1" : "" + minutesFromNow));

            if(minutesFromNow < 1) {

                AnimationUtil.textBlinkAnimation(preLeftTimeTextView);
            }

            if (raceBean.getRunnerList() != null) {

                // runnerList is the same object passed to PreContentAdapter in initAdapter, so it
                // is cleared and refilled in place rather than replaced, on the UI thread that the
                // grid reads it on.
                handler.post(() -> {

                    if (runnerList == null) {
                        runnerList = new ArrayList<>();
                    }

                    if (runnerList.size() > 0) {
                        runnerList.clear();
                    }

                    // Finds the smallest non-zero win odd and marks every runner with it, clearing
                    // old marks first so that a marker from a previous refresh does not stick. For
                    // example, odds 35, 0, 20, 20 give 20, and both runners with 20 are marked.
                    int lowestOdd = -1;

                    for (int i = 0; i < raceBean.getRunnerList().size(); ++i) {

                        raceBean.getRunnerList().get(i).setLowest(false);

                        int odd = raceBean.getRunnerList().get(i).getWinodd();

                        if (odd != 0) {

                            if (lowestOdd == -1 || odd < lowestOdd) {

                                lowestOdd = odd;
                            }
                        }
                    }

                    if (lowestOdd != -1) {

                        for (int i = 0; i < raceBean.getRunnerList().size(); ++i) {

                            int odd = raceBean.getRunnerList().get(i).getWinodd();

                            if (odd == lowestOdd) {

                                raceBean.getRunnerList().get(i).setLowest(true);
                            }
                        }
                    }

                    // More than 20 runners do not fit in the 20-slot grid, so they are split into
                    // two pages that the pre paging timer flips.
                    if (raceBean.getRunnerList().size() > 20) {

                        if (tempRunnerList == null) {
                            tempRunnerList = new ArrayList<>();
                        }

                        if (tempRunnerList.size() > 0) {
                            tempRunnerList.clear();
                        }

                        tempRunnerList.addAll(raceBean.getRunnerList());

                        // A new race starts on the first page; a refresh of the race shown keeps
                        // its page and its paging.
                        if (!preDataContentSwitchHandler.isRunning()) {
                            preDataContentSwitchHandler.setCurrentPage(0);
                        }

                        // Refills whichever page is current: page 0 shows runners 0 to 19, and
                        // page 1 shows runners 20 onward.
                        fillPreList(tempRunnerList, preDataContentSwitchHandler.getCurrentPage() == 0 ? 0 : 20);

                        preDataContentSwitchHandler.startRunnable();
                    }
                    else {

                        // A refresh down to 20 runners or fewer ends the paging.
                        preDataContentSwitchHandler.stopRunnable();
                        // Twenty runners or fewer fill the grid in one pass; the slots left over
                        // stay placeholders.
                        fillRunnerList(raceBean.getRunnerList());
                    }

                    // The adapter is notified from the handler, whose what = 2 case calls
                    // notifyDataSetChanged.
                    Message message = new Message();
                    message.what = CommonValues.HANDLER_FILL_PRE_DATA;

                    handler.sendMessage(message);

                });
            }
        }
        else {

            // A null race blanks the text and the grid directly, without going through the
            // handler.
            ImageUtil.display(context, preFlagImageView, "", ImageUtil.TYPE.PIC);
            preRaceTrackTextView.setText("");
            preRaceTypeTextView.setText("");
            preRaceTimeTextView.setText("");
            preRaceNumberTextView.setText("");
            preLeftTimeTextView.setText("");

            runnerList.clear();
            preContentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds runnerList as 20 placeholders and then places runner i at a transposed slot. In a
     * VerticalView this is i / 4 + (i % 4) * 5, so runner 6 goes to 1 + 10 = 11. Otherwise it is i
     * / 5 + (i % 5) * 4, so runner 6 goes to 1 + 4 = 5. For i from 0 to 19 either formula gives
     * distinct slots that cover 0 to 19.
     */
    protected void fillRunnerList(List<RunnerBean> list) {

        if (runnerList == null) {

            runnerList = new ArrayList<>();
        }

        if (runnerList.size() != 0) {

            runnerList.clear();
        }

        for (int i = 0; i < 20; ++i) {

            runnerList.add(new RunnerBean());
        }

        for (int i = 0; i < list.size(); ++i) {

            if (this instanceof VerticalView) {

                runnerList.set(i / 4 + (i % 4) * 5, list.get(i));

            } else {

                runnerList.set(i / 5 + (i % 5) * 4, list.get(i));
            }
        }
    }

    /**
     * Places one runner with the same transposed mapping as the list version. runnerList must
     * already hold 20 slots and the index must lie in 0 to 19, or set throws.
     */
    protected void fillRunnerList(RunnerBean runnerBean, int index) {

        if(this instanceof VerticalView) {

            runnerList.set(index / 4 + (index % 4) * 5, runnerBean);
        }
        else {

            runnerList.set(index / 5 + (index % 5) * 4, runnerBean);
        }
    }

    /**
     * Shows the post layout for a race: flag, track, number and finish order, then groups the
     * payouts into pools, sorts them, splits the pools into pages of columns and sends the page
     * sizes to the handler. A null race blanks the fields and the columns of the current page
     * size.
     */
    @SuppressLint("NotifyDataSetChanged")
    protected void fillPostData(RaceBean raceBean) {

        postTotalLayout.setVisibility(VISIBLE);

        clearPostAnimation();

        if(raceBean != null) {

            if(ImageUtil.getCountryFlag(raceBean.getCountry().getCode()) == -1) {

                ImageUtil.display(context, postFlagImageView, "", ImageUtil.TYPE.PIC);

            } else {

                postFlagImageView.setVisibility(View.VISIBLE);
                postFlagImageView.setImageResource(ImageUtil.getCountryFlag(raceBean.getCountry().getCode()));
            }

            postRaceTrackTextView.setText(raceBean.getRacetrack().getTrack().toUpperCase());

            String raceNumber = "# " + raceBean.getNumber();
            postRaceNumberTextView.setText(raceNumber);

            // Built from the runner list of the race, independent of the payouts.
            postFinishOrderTextView.setText(orderFinishOrder(raceBean.getRunnerList()));

            // Cleared and refilled on the UI thread, which the columns and their handlers read
            // it on, so two fills in a row don't mix their pools.
            handler.post(() -> {

                // The pool list is rebuilt from scratch on every fill, so pools of an earlier race
                // or refresh never carry over.
                poolList.clear();

                for(PayoutBean payoutBean : raceBean.getPayoutList()) {

                    // Normalises the separators in the combination. For example, "3/5/7" becomes
                    // "3-5-7" and "3 - 5" becomes "3-5".
                    payoutBean.setCombination(payoutBean.getCombination().replace("/", "-").replace(" - ", "-").replace("- - -", "-"));

                    // Payouts are grouped by an exact match on the pool name, and the first payout
                    // of a name creates its Pool.
                    boolean hasSamePool = false;

                    for(Pool pool : poolList) {

                        if(payoutBean.getPool().equals(pool.getPool())) {

                            hasSamePool = true;
                            pool.getPayoutBeanList().add(payoutBean);

                            // Estimates how many columns fit when this payout is shown:
                            // combination length plus formatted odd length. For example, "3-5-7"
                            // with odd 1234 gives 5 + 4 = 9. Text above the 3-column threshold
                            // allows 2 columns, above the 4-column threshold 3, above the 5-column
                            // threshold 4, and otherwise 5. A stored "layout" value of 1 selects
                            // the _vertical thresholds.
                            int columnNumber = 5;
                            int textLength = payoutBean.getCombination().length() + decimalFormat.format(payoutBean.getOdd() / 100.0).length();

                            if (textLength > (SPUtil.getInteger(context, "layout", - 1) == 1 ? CommonValues.POST_DATA_COLUMN_3_vertical : CommonValues.POST_DATA_COLUMN_3)) {
                                columnNumber = 2;

                            } else if (textLength > (SPUtil.getInteger(context, "layout", - 1) == 1 ? CommonValues.POST_DATA_COLUMN_4_vertical : CommonValues.POST_DATA_COLUMN_4)) {
                                columnNumber = 3;

                            } else if (textLength > (SPUtil.getInteger(context, "layout", - 1) == 1 ? CommonValues.POST_DATA_COLUMN_5_vertical : CommonValues.POST_DATA_COLUMN_5)) {
                                columnNumber = 4;
                            }

                            // A pool's column count only ever decreases, so its widest payout
                            // decides it.
                            if(columnNumber < pool.getColumnNumber()) {

                                pool.setColumnNumber(columnNumber);
                            }

                            break;
                        }
                    }

                    if(!hasSamePool) {

                        Pool pool = new Pool(payoutBean.getPool());
                        pool.getPayoutBeanList().add(payoutBean);

                        // The same width estimate as for a payout added to an existing pool; here
                        // it sets the new pool's starting column count.
                        int columnNumber = 5;
                        int textLength = payoutBean.getCombination().length() + decimalFormat.format(payoutBean.getOdd() / 100.0).length();

                        if (textLength > (SPUtil.getInteger(context, "layout", - 1) == 1 ? CommonValues.POST_DATA_COLUMN_3_vertical : CommonValues.POST_DATA_COLUMN_3)) {
                            columnNumber = 2;

                        } else if (textLength > (SPUtil.getInteger(context, "layout", - 1) == 1 ? CommonValues.POST_DATA_COLUMN_4_vertical : CommonValues.POST_DATA_COLUMN_4)) {
                            columnNumber = 3;

                        } else if (textLength > (SPUtil.getInteger(context, "layout", - 1) == 1 ? CommonValues.POST_DATA_COLUMN_5_vertical : CommonValues.POST_DATA_COLUMN_5)) {
                            columnNumber = 4;
                        }

                        pool.setColumnNumber(columnNumber);

                        poolList.add(pool);
                    }
                }

                // Uses Pool's own ordering; the page packing below depends on the order it
                // produces.
                Collections.sort(poolList);

                for(Pool pool : poolList) {

                    // For place pools the sort key mixes in the finish orders of the horses in the
                    // combination, walking them from last to first with a multiplier that starts
                    // at -1,000,000 and grows 100-fold per horse. For example, "4-7" with finish
                    // orders 2 and 1 and odd 350 gives 350 + 1 * -1,000,000 + 2 * -100,000,000 =
                    // -200,999,650. A horse missing from the runner list adds nothing.
                    if(PoolUtil.isPoolPlace(pool.getPool())) {

                        for(PayoutBean payoutBean : pool.getPayoutBeanList()) {

                            int sortOrder = payoutBean.getOdd();
                            int multiplier = -1000000;

                            String[] horses = payoutBean.getCombination().split("-");

                            for(int i = horses.length - 1; i >= 0; --i) {

                                String prognr = horses[i];

                                RunnerBean runnerBean = raceBean.getRunnerList().stream().filter(runner -> prognr.equals(runner.getPrognr())).findAny().orElse(null);

                                if(runnerBean != null) {

                                    sortOrder += runnerBean.getFinishorder() * multiplier;
                                }

                                multiplier *= 100;
                            }

                            payoutBean.setSortOrder(sortOrder);
                        }
                    }
                    else {

                        // Other pools sort only by their odd.
                        for(PayoutBean payoutBean : pool.getPayoutBeanList()) {

                            payoutBean.setSortOrder(payoutBean.getOdd());
                        }
                    }

                    Collections.sort(pool.getPayoutBeanList());
                }

                // Packs the pools in order into pages. Each page starts at 5 columns and shrinks
                // to the smallest column count among its pools, and a pool that does not fit
                // closes the page. For example, column counts 5, 5, 3, 5, 5, 5 fill a page of 3
                // with the first three pools, then start a page of 5 holding the last three, which
                // gives [3, 5].
                ArrayList<Integer> pageList = new ArrayList<>();
                int currentCount = 0;

                pageList.add(5);

                for(int i = 0; i < poolList.size(); ++i) {

                    // A narrower pool shrinks the current page if fewer pools than its column
                    // count are already on it.
                    if(poolList.get(i).getColumnNumber() < pageList.get(pageList.size() - 1)) {

                        if(currentCount < poolList.get(i).getColumnNumber()) {

                            pageList.set(pageList.size() - 1, poolList.get(i).getColumnNumber());
                            ++currentCount;

                        } else {

                            // The pool opens the new page, so it counts as that page's first.
                            pageList.set(pageList.size() - 1, currentCount);
                            currentCount = 1;

                            pageList.add(poolList.get(i).getColumnNumber());
                        }
                    } else {

                        // A pool at least as wide as the page joins it while there is room.
                        if(currentCount < pageList.get(pageList.size() - 1)) {

                            ++currentCount;

                        } else {

                            pageList.set(pageList.size() - 1, currentCount);
                            currentCount = 0;

                            pageList.add(poolList.get(i).getColumnNumber());
                        }
                    }

                    // A full page opens a new page of 5, unless this was the last pool.
                    if(i != poolList.size() - 1 && currentCount == pageList.get(pageList.size() - 1)) {

                        currentCount = 0;

                        pageList.add(5);
                    }
                }

                // With a single page its size becomes the smallest pool column count, capped by
                // the number of pools and never below 2. For example, three pools of width 5 give
                // 3, and one pool gives 2.
                if(pageList.size() == 1) {

                    int minColumn = 5;

                    for(Pool pool : poolList) {

                        if(pool.getColumnNumber() < minColumn) {

                            minColumn = pool.getColumnNumber();
                        }
                    }

                    minColumn = Math.min(minColumn, poolList.size());

                    if (minColumn < 2) {

                        minColumn = 2;
                    }

                    pageList.set(0, minColumn);
                }

                // pageList reaches the handler as a message, whose what = 1 case applies
                // the first page size and starts paging.
                Message message = new Message();

                Bundle bundle = new Bundle();
                bundle.putIntegerArrayList("pageList", pageList);

                message.setData(bundle);
                message.what = CommonValues.HANDLER_FILL_POST_DATA;

                handler.sendMessage(message);

            });
        }
        else {

            // Only the columns of the current page size are blanked; hidden columns keep their
            // adapters' old data.
            ImageUtil.display(context, postFlagImageView, "", ImageUtil.TYPE.PIC);
            postRaceTrackTextView.setText("");
            postRaceNumberTextView.setText("");
            postFinishOrderTextView.setText("");

            poolList.clear();

            for(int i = 0; i < postDataPoolPageSize; ++i) {

                postRaceTypeTextViewList.get(i).setText("");

                postPayoutAdapterList.get(i).setPayoutList(null, 0, 0);
                postPayoutAdapterList.get(i).notifyDataSetChanged();
            }
        }
    }

    /**
     * activity and messageManager are dereferenced by the timer listeners, so this must run before
     * any of those timers tick.
     */
    public void setFlag(int flag, LiveActivity activity, MessageManager messageManager) {

        this.flag = flag;
        this.activity = activity;
        this.messageManager = messageManager;
    }

    public int getFlag() {

        return flag;
    }

    /**
     * Moves the content to the page the caller has already chosen. In pre mode the runner grid
     * animates out, gets the other page and animates back in. In post mode the columns are
     * refilled for the current page. Live mode does nothing.
     */
    public void switchContentData() {

        needToRefreshPostContent = false;

        switch (dataType) {

            case 0:

                // Stays LOADING until contentAnimationEndListener runs at the end of the entry
                // animation, which blocks other switches in between.
                contentAnimationStatus = AnimationStatus.LOADING;

                Animation.AnimationListener animationListener = new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // The page is read before it flips: when page 0 is shown, the other page
                        // starts at runner 20, and otherwise at runner 0.
                        fillPreList(tempRunnerList, preDataContentSwitchHandler.getCurrentPage() == 0 ? 20 : 0);

                        preContentAdapter.notifyDataSetChanged();

                        preDataContentSwitchHandler.setCurrentPage(preDataContentSwitchHandler.getCurrentPage() == 0 ? 1 : 0);

                        AnimationUtil.dataSwitchAnimation(0, CustomTileView.this.flag, preContentLayout, contentAnimationEndListener);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                };

                // The first argument selects the exit animation here and the entry animation
                // inside the end listener.
                AnimationUtil.dataSwitchAnimation(1, flag, preContentLayout, animationListener);
                break;

            case 2:

                fillPostList();
                break;
        }
    }

    /**
     * True only when layout, tile and content animations are all LOADED.
     */
    public boolean checkAnimationStatus() {

        return layoutAnimationStatus == AnimationStatus.LOADED && tileAnimationStatus == AnimationStatus.LOADED
                && contentAnimationStatus == AnimationStatus.LOADED;
    }

    /**
     * Replays a tick that was deferred while animations ran. A pending race switch goes first, and
     * switchRace clears both flags, so a pending pool page is dropped in that case.
     */
    public void askForSwitchData() {

        if(needToRefreshTile) {

            switchRace(true, raceList);

        } else if(needToRefreshPostContent) {

            // Applies the page size stored when the post paging tick was deferred, together with
            // the page turn it put off.
            postDataPoolPageSize = tempPostDataPoolPage;

            postDataContentSwitchHandler.nextPage();

            hidePayoutColumns(postDataPoolPageSize);

            switchContentData();
        }
    }

    /**
     * Shows the first columns up to columnNumber and hides the rest; columns 1 and 2 are never
     * touched. For example, 3 shows column 3 and hides 4 and 5, and any value other than 2, 3 or 4
     * shows all five.
     */
    private void hidePayoutColumns(int columnNumber) {

        if(columnNumber == 2) {

            postRaceTypeTextViewList.get(2).setVisibility(GONE);
            postPayoutListView3.setVisibility(GONE);
            postRaceTypeTextViewList.get(3).setVisibility(GONE);
            postPayoutListView4.setVisibility(GONE);
            postRaceTypeTextViewList.get(4).setVisibility(GONE);
            postPayoutListView5.setVisibility(GONE);

        } else if(columnNumber == 3) {

            postRaceTypeTextViewList.get(2).setVisibility(VISIBLE);
            postPayoutListView3.setVisibility(VISIBLE);
            postRaceTypeTextViewList.get(3).setVisibility(GONE);
            postPayoutListView4.setVisibility(GONE);
            postRaceTypeTextViewList.get(4).setVisibility(GONE);
            postPayoutListView5.setVisibility(GONE);

        } else if(columnNumber == 4) {

            postRaceTypeTextViewList.get(2).setVisibility(VISIBLE);
            postPayoutListView3.setVisibility(VISIBLE);
            postRaceTypeTextViewList.get(3).setVisibility(VISIBLE);
            postPayoutListView4.setVisibility(VISIBLE);
            postRaceTypeTextViewList.get(4).setVisibility(GONE);
            postPayoutListView5.setVisibility(GONE);

        } else {

            postRaceTypeTextViewList.get(2).setVisibility(VISIBLE);
            postPayoutListView3.setVisibility(VISIBLE);
            postRaceTypeTextViewList.get(3).setVisibility(VISIBLE);
            postPayoutListView4.setVisibility(VISIBLE);
            postRaceTypeTextViewList.get(4).setVisibility(VISIBLE);
            postPayoutListView5.setVisibility(VISIBLE);
        }
    }

    /**
     * Clears the view's animation and redraws it, so a finished or cut-off animation does not
     * leave its last frame on screen.
     */
    protected void clearViewAnimation(View view) {

        view.clearAnimation();
        view.invalidate();
    }

    protected void clearPreAnimation() {

        // A runner page switch whose animation is cleared here before it started would never
        // report its end.
        contentAnimationStatus = AnimationStatus.LOADED;

        preTitleLayout.clearAnimation();
        preContentLayout.clearAnimation();
        preLeftTimeTextView.clearAnimation();
    }

    /**
     * Unlike clearPreAnimation, this leaves contentAnimationStatus as it is.
     */
    protected void clearPostAnimation() {

        postTitleLayout.clearAnimation();
        postContentLayout.clearAnimation();
    }

    protected void clearLiveAnimation() {

        liveContentLayout.clearAnimation();
    }

    public AnimationStatus getTileAnimationStatus() {
        return tileAnimationStatus;
    }

    public void setTileAnimationStatus(AnimationStatus tileAnimationStatus) {
        this.tileAnimationStatus = tileAnimationStatus;
    }

    public AnimationStatus getContentAnimationStatus() {
        return contentAnimationStatus;
    }

    public void setContentAnimationStatus(AnimationStatus contentAnimationStatus) {
        this.contentAnimationStatus = contentAnimationStatus;
    }

    public AnimationStatus getLayoutAnimationStatus() {
        return layoutAnimationStatus;
    }

    /**
     * When the layout reports LOADED, leftover animations on all three mode layouts are cleared so
     * they do not replay.
     */
    public void setLayoutAnimationStatus(AnimationStatus layoutAnimationStatus) {

        this.layoutAnimationStatus = layoutAnimationStatus;

        if(layoutAnimationStatus == AnimationStatus.LOADED) {

            clearViewAnimation(preTotalLayout);
            clearViewAnimation(postTotalLayout);
            clearViewAnimation(liveTotalLayout);
        }
    }

    public List<RaceBean> getRaceList() {
        return raceList;
    }

    /**
     * Replaces the race list. If the current race (matched by id) is still in it, the fresh bean
     * is adopted and, in pre mode only, refilled in place without a tile animation. Otherwise the
     * tile switches to another race at once, or later when needToRefresh is set.
     */
    public void switchRaceList(boolean needToRefresh, List<RaceBean> targetList) {

        raceList = targetList;

        RaceBean tempRaceBean = null;

        if(currentRace != null) {

            for(RaceBean raceBean : targetList) {

                if(raceBean.getRaceId() == currentRace.getRaceId()) {

                    tempRaceBean = raceBean;

                    break;
                }
            }
        }
        else {

            // With no current race the first race is taken, and tempRaceBean stays null, so the
            // switch below also runs and chooseNextRace moves on from that first race. A null or
            // empty list with no current race returns after raceList has already been replaced.
            if(targetList != null && targetList.size() > 0) {

                currentRace = targetList.get(0);
            }
            else {

                return;
            }
        }

        // The current race is not in the new list, so the tile animates to another race. The
        // callers pass needToRefresh while the tile animates: it then switches once asked by
        // askForSwitchData, when an animation has finished.
        if(tempRaceBean == null) {

            if(needToRefresh) {

                needToRefreshTile = true;

            }
            else {

                switchRace(true, raceList);
            }
        }
        else {

            // Post and live modes take the new bean but are not redrawn until the next switch.
            currentRace = tempRaceBean;

            switch (dataType) {

                case 0:

                    fillPreData(tempRaceBean);

                    preTitleLayout.setVisibility(VISIBLE);
                    preContentLayout.setVisibility(VISIBLE);

                    break;
            }
        }
    }

    /**
     * With no race, display types 5 and 2 select post mode and all others pre mode; a null
     * tileBean leaves dataType unchanged. With a race, only status "OFFICIAL" selects post mode
     * and every other status selects pre, so live mode is never chosen here, unlike in switchRace.
     */
    protected void setDataType(TileBean tileBean) {

        if(currentRace == null) {

            if(tileBean != null) {

                if(tileBean.getDisplayType() == 5 || tileBean.getDisplayType() == 2) {

                    dataType = 2;

                } else {

                    dataType = 0;
                }
            }
        }
        else {

            if(currentRace.getStatus().equals("OFFICIAL")) {

                dataType = 2;

            } else {

                dataType = 0;
            }
        }
    }

    /**
     * Animates to the next race in three steps: the current mode's layout animates out, then the
     * whole tile plays the horizontal or vertical race switch, then the end listener shows the
     * next race's mode and animates it in. tileAnimationStatus stays LOADING until the title (or
     * live content) entry animation ends, which blocks other switches meanwhile.
     */
    public void switchRace(boolean needStopCountData, List<RaceBean> raceList) {

        needToRefreshTile = false;
        needToRefreshPostContent = false;
        tileAnimationStatus = AnimationStatus.LOADING;

        stopAllCounter(needStopCountData);

        Animation.AnimationListener animationListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Runs when the race switch animation ends, so the old mode stays visible until
                // then.
                initLayout();

                chooseNextRace(raceList);

                // With no race left, the tile is released and shows nothing.
                if(currentRace == null) {

                    tileAnimationStatus = AnimationStatus.LOADED;

                    return;
                }

                switch (currentRace.getStatus()) {

                    case "OPEN":

                        dataType = 0;

                        clearViewAnimation(preTotalLayout);
                        preTotalLayout.setVisibility(VISIBLE);
                        fillPreData(currentRace);

                        AnimationUtil.dataSwitchAnimation(0, flag, preTitleLayout, new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                tileAnimationStatus = AnimationStatus.LOADED;

                                // Race rotation is restarted only when this switch stopped it and
                                // more than one race remains.
                                if(needStopCountData) {

                                    if(raceList.size() > 1) {

                                        raceSwitchHandler.setCurrentRaceStatus(currentRace.getStatus());
                                        raceSwitchHandler.startRunnable();
                                    }
                                }

                                // The broadcast tells the receivers that this tile has finished
                                // its animation.
                                AppDevice.getInstance().sendBroadcast(new Intent("broadcast_receiver_animation_finished"));
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        // The content animates in without a listener; only the title's end marks
                        // the tile as loaded.
                        AnimationUtil.dataSwitchAnimation(0, flag, preContentLayout, null);

                        break;

                    case "OFFICIAL":

                        dataType = 2;

                        clearViewAnimation(postTotalLayout);
                        postTotalLayout.setVisibility(VISIBLE);
                        fillPostData(currentRace);

                        AnimationUtil.dataSwitchAnimation(0, flag, postTitleLayout, new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                tileAnimationStatus = AnimationStatus.LOADED;

                                if(needStopCountData) {

                                    if(raceList.size() > 1) {

                                        raceSwitchHandler.setCurrentRaceStatus(currentRace.getStatus());
                                        raceSwitchHandler.startRunnable();
                                    }
                                }

                                AppDevice.getInstance().sendBroadcast(new Intent("broadcast_receiver_animation_finished"));
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        AnimationUtil.dataSwitchAnimation(0, flag, postContentLayout, null);

                        break;

                    // Any status other than "OPEN" or "OFFICIAL" shows live mode, with no data
                    // filled and no rotation restart.
                    default:

                        dataType = 1;

                        clearViewAnimation(liveTotalLayout);
                        liveTotalLayout.setVisibility(VISIBLE);

                        AnimationUtil.dataSwitchAnimation(0, flag, liveContentLayout, new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                tileAnimationStatus = AnimationStatus.LOADED;

                                AppDevice.getInstance().sendBroadcast(new Intent("broadcast_receiver_animation_finished"));
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        Animation.AnimationListener afterDismissListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if(getCurrentView() instanceof HorizontalView) {

                    AnimationUtil.raceHorizontalSwitchAnimation(getCurrentView(), animationListener);

                } else {

                    AnimationUtil.raceVerticalSwitchAnimation(getCurrentView(), animationListener);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        // With dataType still -1 no case matches, no animation starts, and tileAnimationStatus
        // stays LOADING.
        switch (dataType) {

            case 0:
                AnimationUtil.dataSwitchAnimation(1, flag, preTotalLayout, afterDismissListener);
                break;
            case 1:
                AnimationUtil.dataSwitchAnimation(1, flag, liveTotalLayout, afterDismissListener);
                break;
            case 2:
                AnimationUtil.dataSwitchAnimation(1, flag, postTotalLayout, afterDismissListener);
                break;
        }
    }

    /**
     * Picks the race after the current one, matched by id and wrapping around. For example, with
     * ids [10, 20, 30] and current race 30 the index is (2 + 1) % 3 = 0, so race 10 is chosen. A
     * current race not found in the list leaves index 0, so the race at index 1 is chosen. An
     * empty or null list clears the current race.
     */
    private void chooseNextRace(List<RaceBean> raceList) {

        if(raceList == null || raceList.size() == 0) {

            currentRace = null;
        }
        else {

            if(currentRace == null || raceList.size() == 1) {

                currentRace = raceList.get(0);
            }
            else {

                int index = 0;

                for(int i = 0; i < raceList.size(); ++i) {

                    if(raceList.get(i).getRaceId() == currentRace.getRaceId()) {

                        index = i;
                        break;
                    }
                }

                index = (index + 1) % raceList.size();

                currentRace = raceList.get(index);
            }
        }
    }

    /**
     * The race switch animations are played on the view this returns.
     */
    protected CustomTileView getCurrentView() {
        return this;
    }

    /**
     * findViewById searches this view's children, so the tile layout must already be in place when
     * this runs.
     */
    protected void initView() {

        preTotalLayout = findViewById(R.id.layout_total_pre);
        postTotalLayout = findViewById(R.id.layout_total_post);
        liveTotalLayout = findViewById(R.id.layout_total_live);
        preTitleLayout = findViewById(R.id.layout_title_pre);
        preContentLayout = findViewById(R.id.layout_content_pre);
        postTitleLayout = findViewById(R.id.layout_title_post);
        postContentLayout = findViewById(R.id.layout_content_post);
        liveContentLayout = findViewById(R.id.layout_content_live);
        liveContentTextView = findViewById(R.id.tv_data_live);

        preFlagImageView = findViewById(R.id.iv_flag_pre);
        preRaceTrackTextView = findViewById(R.id.tv_race_track_pre);
        preRaceTimeTextView = findViewById(R.id.tv_race_time_pre);
        preRaceTypeTextView = findViewById(R.id.tv_race_type_pre);
        preRaceNumberTextView = findViewById(R.id.tv_race_number_pre);
        preLeftTimeTextView = findViewById(R.id.tv_race_left_time);

        preContentGridView = findViewById(R.id.gv_data_pre);

        postFlagImageView = findViewById(R.id.iv_flag_post);
        postRaceTrackTextView = findViewById(R.id.tv_race_track_post);
        postRaceNumberTextView = findViewById(R.id.tv_race_number_post);
        postFinishOrderTextView = findViewById(R.id.tv_finish_order);
        postRaceTypeTextView1 = findViewById(R.id.tv_race_type_post_1);
        postRaceTypeTextView2 = findViewById(R.id.tv_race_type_post_2);
        postRaceTypeTextView3 = findViewById(R.id.tv_race_type_post_3);
        postRaceTypeTextView4 = findViewById(R.id.tv_race_type_post_4);
        postRaceTypeTextView5 = findViewById(R.id.tv_race_type_post_5);
        postPayoutListView1 = findViewById(R.id.lv_payout_1);
        postPayoutListView2 = findViewById(R.id.lv_payout_2);
        postPayoutListView3 = findViewById(R.id.lv_payout_3);
        postPayoutListView4 = findViewById(R.id.lv_payout_4);
        postPayoutListView5 = findViewById(R.id.lv_payout_5);
    }

    protected void initAdapter() {

        // runnerList is shared with the grid adapter; every later fill mutates this same list
        // object.
        preContentAdapter = new PreContentAdapter(context, runnerList);
        preContentGridView.setAdapter(preContentAdapter);

        postPayoutAdapter1 = new PostPayoutAdapter(context);
        postPayoutListView1.setAdapter(postPayoutAdapter1);

        postPayoutAdapter2 = new PostPayoutAdapter(context);
        postPayoutListView2.setAdapter(postPayoutAdapter2);

        postPayoutAdapter3 = new PostPayoutAdapter(context);
        postPayoutListView3.setAdapter(postPayoutAdapter3);

        postPayoutAdapter4 = new PostPayoutAdapter(context);
        postPayoutListView4.setAdapter(postPayoutAdapter4);

        postPayoutAdapter5 = new PostPayoutAdapter(context);
        postPayoutListView5.setAdapter(postPayoutAdapter5);

        // These lists map column index i to the views of column i + 1; running this twice would
        // add duplicate entries and shift nothing into place for a second set of columns.
        postRaceTypeTextViewList.add(postRaceTypeTextView1);
        postRaceTypeTextViewList.add(postRaceTypeTextView2);
        postRaceTypeTextViewList.add(postRaceTypeTextView3);
        postRaceTypeTextViewList.add(postRaceTypeTextView4);
        postRaceTypeTextViewList.add(postRaceTypeTextView5);

        postPayoutAdapterList.add(postPayoutAdapter1);
        postPayoutAdapterList.add(postPayoutAdapter2);
        postPayoutAdapterList.add(postPayoutAdapter3);
        postPayoutAdapterList.add(postPayoutAdapter4);
        postPayoutAdapterList.add(postPayoutAdapter5);
    }

    /**
     * Wires the timers to their actions and adds the five combination timers to the list that
     * stopAllCounter and fillPostList iterate; it should run only once.
     */
    protected void initTimerListener() {

        postCombinationSwitchHandlerList.add(postCombinationSwitchHandler1);
        postCombinationSwitchHandlerList.add(postCombinationSwitchHandler2);
        postCombinationSwitchHandlerList.add(postCombinationSwitchHandler3);
        postCombinationSwitchHandlerList.add(postCombinationSwitchHandler4);
        postCombinationSwitchHandlerList.add(postCombinationSwitchHandler5);

        preDataContentSwitchHandler.setDelay(CommonValues.DATA_CONTENT_SWITCH_DURATION_ODDS);
        preDataContentSwitchHandler.setOnRunnableListener(() -> {

            // A runner page tick that arrives while any animation runs is simply skipped; the next
            // tick tries again.
            if(checkAnimationStatus() && messageManager.checkMessageAnimationStatus()) {

                switchContentData();
            }
        });

        postDataContentSwitchHandler.setDelay(CommonValues.DATA_CONTENT_SWITCH_DURATION_PAYOUTS);
        postDataContentSwitchHandler.setOnRunnableListener(() -> {

            // Post paging waits on the activity's animation state rather than only this tile's
            // state.
            if(activity.checkAnimationStatus() && messageManager.checkMessageAnimationStatus()) {

                postDataContentSwitchHandler.nextPage();

                // The new page's column count comes from the page list built in fillPostData.
                postDataPoolPageSize = postDataContentSwitchHandler.getPageSizeList().get(postDataContentSwitchHandler.getCurrentPage());

                hidePayoutColumns(postDataPoolPageSize);
                switchContentData();

            } else {

                // A blocked post page tick is remembered instead of dropped, with its page size
                // saved for askForSwitchData.
                needToRefreshPostContent = true;
                tempPostDataPoolPage = postDataContentSwitchHandler.getPageSizeList().get(postDataContentSwitchHandler.getCurrentPage());
                postDataContentSwitchHandler.reversePage();
            }
        });

        startTimeCountDownHandler.setOnRunnableListener(() -> {

            int minutesFromNow = DateUtil.minutesFromNow(startTimeCountDownHandler.getStartTime());

            // Same "start in" rule as in fillPreData: under one minute the text reads "< 1" and
            // blinks.
            preLeftTimeTextView.setText(getResources().getString(R.string.string_start_in,
                    minutesFromNow < 1 ? "< 1" : "" +  minutesFromNow));

            if(minutesFromNow < 1) {

                AnimationUtil.textBlinkAnimation(preLeftTimeTextView);
            }
        });

        raceSwitchHandler.setOnRunnableListener(() -> {

            // Passing false keeps stopAllCounter from stopping the rotation timer that fired this
            // switch.
            switchRace(false, raceList);
        });

        postCombinationSwitchHandler1.setDelay(CommonValues.PAYOUTS_COMBINATION_SWITCH_DURATION);
        // Column 1 shows the first pool of the current page. Each tick advances its combination
        // page and shows rows starting at page * limit; for example, page 2 with a limit of 6
        // starts at row 12. No tick changes a column while a post page turn is pending.
        postCombinationSwitchHandler1.setOnRunnableListener(() -> {

            if(!needToRefreshPostContent) {

                postCombinationSwitchHandler1.nextPage();

                int tempPosition = 0;

                for(int i = 0; i < postDataContentSwitchHandler.getCurrentPage(); ++i) {

                    tempPosition += postDataContentSwitchHandler.getPageSizeList().get(i);
                }

                int limit;

                if(this instanceof HorizontalView) {
                    limit = CommonValues.POST_DATA_COMBINATION_LIMIT_HORIZONTAL;
                }
                else {
                    limit = CommonValues.POST_DATA_COMBINATION_LIMIT_VERTICAL;
                }

                postPayoutAdapter1.setPayoutList(poolList.get(tempPosition).getPayoutBeanList(), postCombinationSwitchHandler1.getCurrentPage() * limit, limit);
                postPayoutAdapter1.notifyDataSetChanged();
            }
        });

        postCombinationSwitchHandler2.setDelay(CommonValues.PAYOUTS_COMBINATION_SWITCH_DURATION);
        // Same as column 1, for the pool at page start + 1.
        postCombinationSwitchHandler2.setOnRunnableListener(() -> {

            if(!needToRefreshPostContent) {

                postCombinationSwitchHandler2.nextPage();

                int tempPosition = 0;

                for(int i = 0; i < postDataContentSwitchHandler.getCurrentPage(); ++i) {

                    tempPosition += postDataContentSwitchHandler.getPageSizeList().get(i);
                }

                int limit;

                if(this instanceof HorizontalView) {
                    limit = CommonValues.POST_DATA_COMBINATION_LIMIT_HORIZONTAL;
                }
                else {
                    limit = CommonValues.POST_DATA_COMBINATION_LIMIT_VERTICAL;
                }

                postPayoutAdapter2.setPayoutList(poolList.get(tempPosition + 1).getPayoutBeanList(), postCombinationSwitchHandler2.getCurrentPage() * limit, limit);
                postPayoutAdapter2.notifyDataSetChanged();
            }
        });

        postCombinationSwitchHandler3.setDelay(CommonValues.PAYOUTS_COMBINATION_SWITCH_DURATION);
        // Same as column 1, for the pool at page start + 2.
        postCombinationSwitchHandler3.setOnRunnableListener(() -> {

            if(!needToRefreshPostContent) {

                postCombinationSwitchHandler3.nextPage();

                int tempPosition = 0;

                for(int i = 0; i < postDataContentSwitchHandler.getCurrentPage(); ++i) {

                    tempPosition += postDataContentSwitchHandler.getPageSizeList().get(i);
                }

                int limit;

                if(this instanceof HorizontalView) {
                    limit = CommonValues.POST_DATA_COMBINATION_LIMIT_HORIZONTAL;
                }
                else {
                    limit = CommonValues.POST_DATA_COMBINATION_LIMIT_VERTICAL;
                }

                postPayoutAdapter3.setPayoutList(poolList.get(tempPosition + 2).getPayoutBeanList(), postCombinationSwitchHandler3.getCurrentPage() * limit, limit);
                postPayoutAdapter3.notifyDataSetChanged();
            }
        });

        postCombinationSwitchHandler4.setDelay(CommonValues.PAYOUTS_COMBINATION_SWITCH_DURATION);
        // Same as column 1, for the pool at page start + 3.
        postCombinationSwitchHandler4.setOnRunnableListener(() -> {

            if(!needToRefreshPostContent) {

                postCombinationSwitchHandler4.nextPage();

                int tempPosition = 0;

                for(int i = 0; i < postDataContentSwitchHandler.getCurrentPage(); ++i) {

                    tempPosition += postDataContentSwitchHandler.getPageSizeList().get(i);
                }

                int limit;

                if(this instanceof HorizontalView) {
                    limit = CommonValues.POST_DATA_COMBINATION_LIMIT_HORIZONTAL;
                }
                else {
                    limit = CommonValues.POST_DATA_COMBINATION_LIMIT_VERTICAL;
                }

                postPayoutAdapter4.setPayoutList(poolList.get(tempPosition + 3).getPayoutBeanList(), postCombinationSwitchHandler4.getCurrentPage() * limit, limit);
                postPayoutAdapter4.notifyDataSetChanged();
            }
        });

        postCombinationSwitchHandler5.setDelay(CommonValues.PAYOUTS_COMBINATION_SWITCH_DURATION);
        // Same as column 1, for the pool at page start + 4.
        postCombinationSwitchHandler5.setOnRunnableListener(() -> {

            if(!needToRefreshPostContent) {

                postCombinationSwitchHandler5.nextPage();

                int tempPosition = 0;

                for(int i = 0; i < postDataContentSwitchHandler.getCurrentPage(); ++i) {

                    tempPosition += postDataContentSwitchHandler.getPageSizeList().get(i);
                }

                int limit;

                if(this instanceof HorizontalView) {
                    limit = CommonValues.POST_DATA_COMBINATION_LIMIT_HORIZONTAL;
                }
                else {
                    limit = CommonValues.POST_DATA_COMBINATION_LIMIT_VERTICAL;
                }

                postPayoutAdapter5.setPayoutList(poolList.get(tempPosition + 4).getPayoutBeanList(), postCombinationSwitchHandler5.getCurrentPage() * limit, limit);
                postPayoutAdapter5.notifyDataSetChanged();
            }
        });
    }
}
