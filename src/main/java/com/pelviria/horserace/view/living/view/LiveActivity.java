/*
 * Runs a full-screen live race board of four tiles, shown in either a vertical or a horizontal
 * layout chosen by the stored "layout" preference. Full living data from the presenter animates
 * the current tiles out and the new layout in. A BaseHandler timer requests race data, which is
 * pushed into the visible tiles. Broadcasts drive layout refreshes, data swaps, scrolling messages
 * and adverts. A layout refresh requested while any tile is animating is put off through
 * needToRefresh until the tiles report done. Adverts are scheduled by PreAdvertMessageBean objects
 * and shown one at a time in AdvertisementActivity, with late ones queued and replayed 3 seconds
 * after each advert returns.
 */
package com.pelviria.horserace.view.living.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelviria.horserace.R;
import com.pelviria.horserace.base.BaseMvpActivity;
import com.pelviria.horserace.utils.AnimationStatus;
import com.pelviria.horserace.utils.AnimationUtil;
import com.pelviria.horserace.utils.CommonValues;
import com.pelviria.horserace.utils.MessageManager;
import com.pelviria.horserace.utils.SPUtil;
import com.pelviria.horserace.view.living.constract.LiveContract;
import com.pelviria.horserace.view.living.handler.BaseHandler;
import com.pelviria.horserace.view.living.model.DisplayAdvertMessageBean;
import com.pelviria.horserace.view.living.model.GetLivingDataResult;
import com.pelviria.horserace.view.living.model.PreAdvertMessageBean;
import com.pelviria.horserace.view.living.model.PreMessageBean;
import com.pelviria.horserace.view.living.model.RaceBean;
import com.pelviria.horserace.view.living.presenter.LivePresenter;
import com.pelviria.horserace.view.living.view.widgt.CustomTileView;
import com.pelviria.horserace.view.living.view.widgt.HorizontalView;
import com.pelviria.horserace.view.living.view.widgt.VerticalView;

import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends BaseMvpActivity<LivePresenter> implements LiveContract.View {

    /**
     * Exactly one of these containers is VISIBLE, and its visibility is what every method checks
     * to decide which tile set is current.
     */
    private LinearLayout verticalLayout, horizontalLayout;
    private VerticalView verticalView1, verticalView2, verticalView3, verticalView4;
    private HorizontalView horizontalView1, horizontalView2, horizontalView3, horizontalView4;

    private BroadcastReceiver receiver;
    /**
     * Holds all eight tiles, vertical first (indexes 0 to 3) then horizontal (4 to 7), filled in
     * fillViewList; status checks and counter stops run over both sets, the hidden one included.
     */
    private List<CustomTileView> totalViewList = new ArrayList<>();
    private List<VerticalView> verticalViewList = new ArrayList<>();       //直板象表單物件集合
    private List<HorizontalView> horizontalViewList = new ArrayList<>();   //横板象表單物件集合

    private TextView messageTextView, liveQuotenTextView;
    private ImageView logoImageView;

    /**
     * False until the first successGetLivingData; after that a new layout first animates the old
     * tiles out.
     */
    private boolean isRefresh = false;
    /**
     * Set when a refresh-layout broadcast arrives while some tile is still animating; cleared only
     * in refreshPutOffLayout.
     */
    private boolean needToRefresh = false;
    /**
     * Drives the timed getRaceData request; restarted after every full data load and stopped in
     * onDestroy.
     */
    private BaseHandler refreshRaceHandler = new BaseHandler();;

    private MessageManager messageManager;


    /*====Advert Msg*/
    public final int REQUESTCODE_FROM_LIVE_TO_ADVERT = 1;

    /**
     * Adverts whose display time came while another advert was on screen; onActivityResult always
     * shows index 0 next.
     */
    private List<DisplayAdvertMessageBean> displayAdvertMessageList = new ArrayList<>();      // 代顯示廣告訊息集合
    private List<PreAdvertMessageBean> preAdvertMessageList = new ArrayList<>();         // 準備開始顯示廣告訊息集合

    private boolean isDelayAdvertMessage = false;   //目前顯示的廣告是否取自代顯示廣告訊息集合
    /**
     * True while no AdvertisementActivity launched from here is open; cleared on each launch and
     * set again in onActivityResult.
     */
    private boolean isEndAdvertMessage = true;
    /**
     * Posts the delayed follow-up advert launch; its pending callbacks are dropped in onDestroy.
     */
    private Handler advertHandler = new Handler();


    /*====Override*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first full data request; its result arrives in successGetLivingData or failed.
        mPresenter.getLivingData();
    }

    @Override
    protected LivePresenter createPresenter() {
        return new LivePresenter();
    }

    @Override
    protected int getActLayoutId() {
        return R.layout.activity_live;
    }

    @Override
    protected void initToolBar() {
        mToolBar.setVisibility(View.GONE);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        verticalLayout = findViewById(R.id.layout_content_14);
        horizontalLayout = findViewById(R.id.layout_content_22);
        // The order 1 to 4 here fixes the list indexes that fillViewList builds and that data is
        // matched against.
        verticalView1 = findViewById(R.id.view_14_tile_1);
        verticalView2 = findViewById(R.id.view_14_tile_2);
        verticalView3 = findViewById(R.id.view_14_tile_3);
        verticalView4 = findViewById(R.id.view_14_tile_4);
        horizontalView1 = findViewById(R.id.view_22_tile_1);
        horizontalView2 = findViewById(R.id.view_22_tile_2);
        horizontalView3 = findViewById(R.id.view_22_tile_3);
        horizontalView4 = findViewById(R.id.view_22_tile_4);

        messageTextView = findViewById(R.id.tv_message);
        liveQuotenTextView = findViewById(R.id.tv_title);
        logoImageView = findViewById(R.id.iv_icon);

        // Must exist before fillViewList, because every tile receives this shared manager through
        // setFlag.
        messageManager = new MessageManager(messageTextView);
        fillViewList();

        // Receiver and timer are set up after the tile lists are filled, since their callbacks
        // iterate those lists.
        initReceiver();
        initHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, including the return from AdvertisementActivity, so the board
        // stays full screen.
        hideBottomUIMenu();
    }

    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        View decorView = getWindow().getDecorView();
        // Hides the navigation and status bars; the sticky immersive flag lets a swipe reveal them
        // briefly before they hide again.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }


    @Override
    public void failed(int code,String message) {
        Log.d("jason","getLivingDataFailed~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        // Marking the tiles LOADED lets checkAnimationStatus pass so later broadcasts are not put
        // off; only code 201 shows the device-inactive message and closes the screen.
        setLayoutAnimationStatus(AnimationStatus.LOADED);
        if (code == 201){
            Toast.makeText(getApplicationContext(),R.string.string_device_inactive,Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    /**
     * 若Live data 已經初始化，定時 refresh queue data
     * @param getLivingDataResult
     */
    @Override
    public void successGetRaceData(GetLivingDataResult getLivingDataResult) {
        // Race data goes to the visible tile set only.
        if (verticalLayout.getVisibility() == View.VISIBLE){
            switchVerticalData(getLivingDataResult);
        } else {
            switchHorizontalData(getLivingDataResult);
        }
    }

    @Override
    public void successGetLivingData(final GetLivingDataResult getLivingDataResult) {
        // Every tile is marked LOADING, so checkAnimationStatus is false until
        // layoutAnimationEndListener marks them LOADED.
        setLayoutAnimationStatus(AnimationStatus.LOADING);

        if (isRefresh){     //非第一次refresh
            // The preference is read on each load; 1 means vertical, and any other value,
            // including the missing default -1, means horizontal.
            if (SPUtil.getInteger(this,"layout",-1) == 1){     //直
                if (verticalLayout.getVisibility() == View.VISIBLE){
                    // Dismiss delays run 600, 400, 200, 0 for tiles 1 to 4, so tile 1 starts last
                    // and the new layout is built from its animation end.
                    verticalView1.dismissData(600, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            switchLayoutToVertical(getLivingDataResult);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    verticalView2.dismissData(400,null);
                    verticalView3.dismissData(200,null);
                    verticalView4.dismissData(0,null);
                }else {
                    // The horizontal order is reversed: tile 4 gets the 600 ms delay and carries
                    // the listener that builds the new layout.
                    horizontalView1.dismissData(0,null);
                    horizontalView2.dismissData(200, null);
                    horizontalView3.dismissData(400,null);
                    horizontalView4.dismissData(600, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Visibility is swapped only after the old tiles have finished their
                            // dismiss animation.
                            verticalLayout.setVisibility(View.VISIBLE);
                            horizontalLayout.setVisibility(View.GONE);
                            switchLayoutToVertical(getLivingDataResult);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }

            } else {    //横
                if (verticalLayout.getVisibility() == View.VISIBLE){
                    verticalView1.dismissData(600,new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Same swap toward horizontal, again waiting for tile 1, the last
                            // dismiss started.
                            verticalLayout.setVisibility(View.GONE);
                            horizontalLayout.setVisibility(View.VISIBLE);
                            switchLayoutToHorizontal(getLivingDataResult);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    verticalView2.dismissData(400,null);
                    verticalView3.dismissData(200,null);
                    verticalView4.dismissData(0,null);
                }else {
                    horizontalView1.dismissData(0,null);
                    horizontalView2.dismissData(200, null);
                    horizontalView3.dismissData(400,null);
                    horizontalView4.dismissData(600, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            switchLayoutToHorizontal(getLivingDataResult);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            }

        }else {     //第一次refresh
            // On the first load there is nothing to dismiss, so the chosen layout is shown at once
            // and the logo and title entry animations play only this once.
            if (SPUtil.getInteger(this,"layout",-1) == 1){
                verticalLayout.setVisibility(View.VISIBLE);
                switchLayoutToVertical(getLivingDataResult);
            }else {
                horizontalLayout.setVisibility(View.VISIBLE);
                switchLayoutToHorizontal(getLivingDataResult);
            }
            AnimationUtil.logoEnterAnimation(logoImageView);
            AnimationUtil.liveQuotenEnterAnimation(liveQuotenTextView);
            isRefresh = true;
        }
        // The race-data timer is restarted after every full load, first or refresh.
        refreshRaceHandler.startRunnable();
    }

    /**
     * Result entries are matched to tiles by list position, so the result order must follow
     * vertical tiles 1 to 4; a result with fewer entries leaves the remaining tiles untouched.
     */
    private void switchVerticalData(GetLivingDataResult getLivingDataResult){
        for (int i=0; i<getLivingDataResult.getData().getTileList().size(); i++) {  //進行view數據的專換
            verticalViewList.get(i).switchRaceList(!verticalViewList.get(i).checkAnimationStatus(),getLivingDataResult.getData().getTileList().get(i).getRaceList());
        }
    }

    /**
     * Also positional, unlike switchLayoutToHorizontal, which places entries by sortNumber.
     */
    private void switchHorizontalData(GetLivingDataResult getLivingDataResult){
        for (int i=0; i<getLivingDataResult.getData().getTileList().size(); i++) {  //進行view數據的專換
            horizontalViewList.get(i).switchRaceList(!horizontalViewList.get(i).checkAnimationStatus(),getLivingDataResult.getData().getTileList().get(i).getRaceList());
        }
    }

    /**
     * Given only to the last tile's display call; its end marks all tiles LOADED, hands the
     * visible races to messageManager and runs any put-off layout refresh.
     */
    private Animation.AnimationListener layoutAnimationEndListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            setLayoutAnimationStatus(AnimationStatus.LOADED);
            refreshRaceFromMessageManager(); //刷新queue list
            if (needToRefresh) {    // a layout refresh asked for while the layout came in
                refreshPutOffLayout();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private void switchLayoutToVertical(GetLivingDataResult getLivingDataResult){
        // Counters on all eight tiles are stopped before new data is displayed.
        stopAllCounter();

        for (int i=0; i<getLivingDataResult.getData().getTileList().size(); i++){ //後對應view執行display
            // Display delays are i*200, so four entries start at 0, 200, 400 and 600 ms; only the
            // last entry gets the end listener.
            verticalViewList.get(i).displayLayout(i*200,getLivingDataResult.getData().getTileList().get(i),(i==getLivingDataResult.getData().getTileList().size()-1)? layoutAnimationEndListener:null);
        }
    }

    private void switchLayoutToHorizontal(GetLivingDataResult getLivingDataResult){
        stopAllCounter();
        for (int i=0; i<getLivingDataResult.getData().getTileList().size(); i++){ //後對應view執行display
            // Each entry goes to the tile at sortNumber-1 with delay (sortNumber-1)*200, e.g.
            // sortNumber 3 lands on index 2 at 400 ms; the end listener is attached only to the
            // entry whose sortNumber is 4, whatever its list position.
            horizontalViewList.get(getLivingDataResult.getData().getTileList().get(i).getSortNumber()-1).displayLayout((getLivingDataResult.getData().getTileList().get(i).getSortNumber()-1)*200,getLivingDataResult.getData().getTileList().get(i),(getLivingDataResult.getData().getTileList().get(i).getSortNumber()==4)? layoutAnimationEndListener:null);
        }
    }

    private void refreshRaceFromMessageManager(){
        // Races from all four visible tiles, in tile order, are merged into one list for
        // messageManager.
        List<RaceBean> raceList = new ArrayList<>();
        if (verticalLayout.getVisibility() == View.VISIBLE){
            for (int i=0; i<verticalViewList.size(); i++){
                raceList.addAll(verticalViewList.get(i).getRaceList());
            }
        } else {
            for (int i=0; i<horizontalViewList.size(); i++){
                raceList.addAll(horizontalViewList.get(i).getRaceList());
            }
        }
        messageManager.refreshRaceList(raceList);
    }

/*====Init*/

    private void initReceiver(){
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Broadcasts without an action are ignored.
                if (action == null){
                    return;
                }
                switch (action){
                    case "broadcast_receiver_animation_finished":
                    case "broadcast_receiver_content_animation_finished":
                        // When a refresh is pending and every tile is idle, the put-off layout is
                        // loaded; otherwise, even with a refresh still pending, the tiles are
                        // asked to switch data.
                        if (needToRefresh && checkAnimationStatus()){
                            refreshPutOffLayout();
                        }else {
                            askForSwitchData();
                        }
                        break;
                    case "broadcast_receiver_refresh_layout":
                        Log.d("jason","BROADCAST_RECEIVER_REFRESH_LAYOUT11111111111");
                        // A layout refresh is fetched at once only when every tile is idle;
                        // otherwise it waits in needToRefresh.
                        if (checkAnimationStatus()){
                            setLayoutAnimationStatus(AnimationStatus.LOADING);
                            mPresenter.getLivingData();
                        }else {
                            needToRefresh = true;
                        }
                        break;
                    case "broadcast_receiver_refresh_data":
                        Log.d("jason","BROADCAST_RECEIVER_REFRESH_DATA44444444444");
                        // The body is JSON parsed with Gson; it is applied only when every tile is
                        // idle and is dropped, not queued, otherwise.
                        String body = intent.getStringExtra("body");
                        if (body != null && !body.equals("")){
                            Gson gson = new Gson();
                            GetLivingDataResult getLivingDataResult = gson.fromJson(body, GetLivingDataResult.class);
                            if (checkAnimationStatus()){
                                if (verticalLayout.getVisibility() == View.VISIBLE){
                                    switchVerticalData(getLivingDataResult);
                                } else {
                                    switchHorizontalData(getLivingDataResult);
                                }
                            }
                        }
                        break;
                    case "broadcast_receiver_message":
                        Log.d("jason","BROADCAST_RECEIVER_MESSAGE55555555555555");
                        String messageAddBody = intent.getStringExtra("body");
                        Log.d("jason","message::" + messageAddBody);
                        if(messageAddBody != null && !messageAddBody.equals("")){
                            Gson gson = new Gson();
                            // Parsed messages are handed to messageManager, which feeds the
                            // message text view.
                            PreMessageBean preMessageBean = gson.fromJson(messageAddBody,PreMessageBean.class);
                            messageManager.addMessage(preMessageBean);
                        }
                        break;
                    case "broadcast_receiver_advert_message":
                        Log.d("jason","BROADCAST_RECEIVER_ADVERT_MESSAGE");
                        String advertMessageBody = intent.getStringExtra("body");
                        if(advertMessageBody != null && advertMessageBody.length() > 0){
                            Gson gson = new Gson();
                            // Parsed adverts are scheduled and kept through addPreAdvertMessage.
                            PreAdvertMessageBean preAdvertMessageBean = gson.fromJson(advertMessageBody,PreAdvertMessageBean.class);
                            addPreAdvertMessage(preAdvertMessageBean);
                        }
                        break;
                }
            }
        };
        // The filter lists the six actions the switch above handles.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_receiver_refresh_layout");
        intentFilter.addAction("broadcast_receiver_animation_finished");
        intentFilter.addAction("broadcast_receiver_content_animation_finished");
        intentFilter.addAction("broadcast_receiver_refresh_data");  //concat refresh data
        intentFilter.addAction("broadcast_receiver_message");
        intentFilter.addAction("broadcast_receiver_advert_message");
        // From API 33 the receiver is registered as not exported, so other apps' broadcasts do not
        // reach it; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver,intentFilter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver,intentFilter);
        }
    }

    private void initHandler(){
        // Each tick calls getRaceData, whose result comes back in successGetRaceData.
        refreshRaceHandler.setDelay(CommonValues.REFRESH_RACE_INTERVAL);
        refreshRaceHandler.setOnRunnableListener(new BaseHandler.OnRunnableListener() {
            @Override
            public void onRunnable() {
                mPresenter.getRaceData();
            }
        });
    }

    private void fillViewList(){
        // Each tile gets its position number 1 to 4, this activity and the shared messageManager.
        verticalView1.setFlag(1,this,messageManager);
        verticalView2.setFlag(2,this,messageManager);
        verticalView3.setFlag(3,this,messageManager);
        verticalView4.setFlag(4,this,messageManager);

        horizontalView1.setFlag(1,this,messageManager);
        horizontalView2.setFlag(2,this,messageManager);
        horizontalView3.setFlag(3,this,messageManager);
        horizontalView4.setFlag(4,this,messageManager);

        verticalViewList.add(verticalView1);
        verticalViewList.add(verticalView2);
        verticalViewList.add(verticalView3);
        verticalViewList.add(verticalView4);

        horizontalViewList.add(horizontalView1);
        horizontalViewList.add(horizontalView2);
        horizontalViewList.add(horizontalView3);
        horizontalViewList.add(horizontalView4);

        // Vertical tiles are added before horizontal ones.
        totalViewList.addAll(verticalViewList);
        totalViewList.addAll(horizontalViewList);
    }

/*====Compare*/
public boolean checkAnimationStatus(){
        // True only when every one of the eight tiles reports done, hidden ones included; an empty
        // list gives true.
        boolean isLoaded = true;
        for (CustomTileView customTileView : totalViewList){
            if (!customTileView.checkAnimationStatus()){
                isLoaded = false;
                break;
            }
        }
        return isLoaded;
    }

    private void setLayoutAnimationStatus(AnimationStatus animationStatus){
        // Applied to both tile sets, not only the visible one.
        for (int i=0; i<totalViewList.size(); i++){
            totalViewList.get(i).setLayoutAnimationStatus(animationStatus);
        }
    }

    /**
     * Fetches the layout a refresh broadcast asked for while the tiles were busy.
     */
    private void refreshPutOffLayout(){
        // Cleared before the request, so a refresh broadcast during this load sets it again and
        // runs after.
        needToRefresh = false;
        setLayoutAnimationStatus(AnimationStatus.LOADING);
        mPresenter.getLivingData();
    }

    private void askForSwitchData(){
        for (int i=0; i<totalViewList.size(); i++){
            totalViewList.get(i).askForSwitchData();
        }
    }

    private void stopAllCounter(){
        for (int i=0; i<totalViewList.size(); i++){
            totalViewList.get(i).stopAllCounter(true);
        }
    }

    /*====Advert Message====*/
    private void addPreAdvertMessage(PreAdvertMessageBean preAdvertMessageBean){
        // When the bean decides to show, the advert opens directly if none is open, marked as not
        // from the queue; otherwise it is queued in displayAdvertMessageList.
        preAdvertMessageBean.setOnDisplayAdvertListener(new PreAdvertMessageBean.OnDisplayAdvertListener() {
            @Override
            public void onDisplayMessage(String url, int duration, int advertType) {
                if (isEndAdvertMessage){
                    isDelayAdvertMessage = false;
                    isEndAdvertMessage = false;
                    Intent intent = new Intent(getApplicationContext(),AdvertisementActivity.class);
                    intent.putExtra("url",url);
                    intent.putExtra("duration",duration);
                    intent.putExtra("advertType",advertType);
                    startActivityForResult(intent,REQUESTCODE_FROM_LIVE_TO_ADVERT);
                } else {
                    DisplayAdvertMessageBean displayAdvertMessageBean = new DisplayAdvertMessageBean(url,duration,advertType);
                    displayAdvertMessageList.add(displayAdvertMessageBean);
                }
            }
            @Override
            public void onDeleteMessage(long advertMessageId) {
                // Removes the bean that expired, looked up by id.
                deleteAdvertMessage(advertMessageId);
            }
        });
        // Scheduling starts first, then the bean is kept so deleteAdvertMessage and
        // deleteAllAdvertMessage can stop it.
        preAdvertMessageBean.startAdvertMessage();
        preAdvertMessageList.add(preAdvertMessageBean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUESTCODE_FROM_LIVE_TO_ADVERT:
                // The advert just closed is finished; if it came from the queue, its head entry is
                // removed only now.
                isEndAdvertMessage = true;
                if (isDelayAdvertMessage){
                    displayAdvertMessageList.remove(0);
                    isDelayAdvertMessage = false;
                }
                // After 3000 ms, if nothing else opened meanwhile and the queue is not empty, the
                // head is shown. Example: queued A and B give A 3 s after the current advert
                // returns, then B 3 s after A returns.
                advertHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isEndAdvertMessage && needToDisplayAdvertMessage()){
                            isDelayAdvertMessage = true;
                            isEndAdvertMessage = false;
                            Intent tempintent = new Intent(getApplicationContext(),AdvertisementActivity.class);
                            tempintent.putExtra("url",displayAdvertMessageList.get(0).getUrl());
                            tempintent.putExtra("duration",displayAdvertMessageList.get(0).getDuration());
                            tempintent.putExtra("advertType",displayAdvertMessageList.get(0).getAdvertType());
                            startActivityForResult(tempintent,REQUESTCODE_FROM_LIVE_TO_ADVERT);
                        }
                    }
                },3000);
                break;
        }
    }

    private boolean needToDisplayAdvertMessage() {
        if (displayAdvertMessageList.size() > 0){
            return true;
        } else {
            return false;
        }
    }

    private void deleteAdvertMessage(long advertMessageId){
        // Only the first bean with a matching id is stopped and removed.
        for (int i=0; i<preAdvertMessageList.size(); i++){
            PreAdvertMessageBean preAdvertMessageBean = preAdvertMessageList.get(i);
            if (preAdvertMessageBean.getAdvertMessageId() == advertMessageId){
                preAdvertMessageBean.stopAdvertMessage();
                preAdvertMessageList.remove(i);
                break;
            }
        }
    }

    private void deleteAllAdvertMessage(){
        // Every bean is stopped before the list is cleared.
        for (int i=0; i<preAdvertMessageList.size(); i++){
            PreAdvertMessageBean preAdvertMessageBean = preAdvertMessageList.get(i);
            preAdvertMessageBean.stopAdvertMessage();
        }
        preAdvertMessageList.clear();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown stops the message counter and every scheduled advert, unregisters the receiver,
        // stops the race timer and tile counters, and drops any pending advert launch.
        clearMessage();

        if (null != receiver){
            unregisterReceiver(receiver);
        }
        refreshRaceHandler.stopRunnable();
        stopAllCounter();
        advertHandler.removeCallbacksAndMessages(null);
    }

    private void clearMessage(){
        messageManager.stopCounter();
        deleteAllAdvertMessage();
    }
}
