/*
 * Shows a device's configuration as a row of four tabs, each tied to one tile of the configuration
 * fetched from the server, plus the device id, Wi-Fi name and layout read from shared preferences.
 * onCreate asks the presenter for data. successConfigByDevice fills the header, shows the first
 * tile and installs a global focus listener that restyles the tabs and calls
 * displayConfigurationData for the focused tab's tile. A broadcast with the refresh action repeats
 * the fetch. displayConfigurationData fills the detail panel and rebuilds the flag list through
 * getNationalFlagList.
 */
package com.pelviria.horserace.view.configuration.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelviria.horserace.R;
import com.pelviria.horserace.base.BaseMvpActivity;
import com.pelviria.horserace.utils.AppDevice;
import com.pelviria.horserace.utils.DrawBorderGridLayout;
import com.pelviria.horserace.utils.SPUtil;
import com.pelviria.horserace.view.configuration.adapter.ConfigurationAdapter;
import com.pelviria.horserace.view.configuration.constract.ConfigurationContract;
import com.pelviria.horserace.view.configuration.model.ConfigurationResult;
import com.pelviria.horserace.view.configuration.model.TileListBean;
import com.pelviria.horserace.view.configuration.presenter.ConfigurationPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:配置界面
 */

public class ConfigurationActivity extends BaseMvpActivity<ConfigurationPresenter> implements ConfigurationContract.View {

    private LinearLayout ll_slot1, ll_slot2, ll_slot3, ll_slot4;
    private TextView tv_slot1, tv_slot2, tv_slot3, tv_slot4, tv_layout, tv_deviceid, tv_wifi_name;
    private DrawBorderGridLayout dbgl_configuration;
    /**
     * Kept as a field so the next successful load can remove the listener it installed before.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener;

    /**
     * The included detail panel; its text views and flag list are looked up inside it, not in the
     * activity root.
     */
    private View il_configuration_view;
    private TextView tv_name, tv_display_type, tv_race_track_name, tv_type_quote, tv_url;
    private RecyclerView recyclerView;
    private BroadcastReceiver receiver;
    private ConfigurationAdapter configurationAdapter;

    /**
     * One list reused by every getNationalFlagList call; it is cleared and refilled each time a
     * tile is shown.
     */
    private List<String> list = new ArrayList<>();
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs mPresenter, so the first fetch comes only after super.onCreate.
        mPresenter.getConfigByDevice();
    }

    @Override
    protected int getActLayoutId() {
        return R.layout.activity_configuration;
    }

    @Override
    protected void initToolBar() {
        mToolBar.setVisibility(View.GONE);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ll_slot1 = findViewById(R.id.ll_slot1);
        ll_slot2 = findViewById(R.id.ll_slot2);
        ll_slot3 = findViewById(R.id.ll_slot3);
        ll_slot4 = findViewById(R.id.ll_slot4);
        tv_slot1 = findViewById(R.id.tv_slot1);
        tv_slot2 = findViewById(R.id.tv_slot2);
        tv_slot3 = findViewById(R.id.tv_slot3);
        tv_slot4 = findViewById(R.id.tv_slot4);
        tv_wifi_name = findViewById(R.id.tv_wifi_name);
        tv_layout = findViewById(R.id.tv_layout);
        tv_deviceid = findViewById(R.id.tv_deviceid);

        dbgl_configuration = findViewById(R.id.dbgl_configuration);


        il_configuration_view = findViewById(R.id.il_configuration);

        tv_name = il_configuration_view.findViewById(R.id.tv_name);
        tv_display_type = il_configuration_view.findViewById(R.id.tv_display_type);
        tv_race_track_name = il_configuration_view.findViewById(R.id.tv_race_track_name);
        tv_type_quote = il_configuration_view.findViewById(R.id.tv_type_quote);
        tv_url = il_configuration_view.findViewById(R.id.tv_url);

        // Any broadcast with the refresh action starts a new fetch, whose success rebuilds the
        // header and focus handling.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    case "broadcast_receiver_refresh_layout":
                        mPresenter.getConfigByDevice();
                        break;
                    default:
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_receiver_refresh_layout");
        // From Android 13 the receiver is registered as not exported, so only broadcasts from this
        // app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming up and down stops the D-pad from moving focus vertically; other keys reach the
        // base activity.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected ConfigurationPresenter createPresenter() {
        return new ConfigurationPresenter();
    }

    @Override
    public void failed(int code, String message) {

    }

    @Override
    public void successConfigByDevice(ConfigurationResult configurationResult) {
        // The device id comes from preferences bound to AppDevice, while the Wi-Fi name and layout
        // use this activity's context.
        String wifi_name = SPUtil.getString(mContext, "wifi_name", "");
        String uuid = SPUtil.getString(AppDevice.getInstance(), "uuid", "");
        tv_deviceid.setText(uuid);
        tv_wifi_name.setText(wifi_name);
        int currentlayout = SPUtil.getInteger(mContext, "layout", -1);
        // Layout 0 shows the 2x2 label and 1 the 1x4 label; any other value, including the default
        // -1, leaves the label untouched.
        switch (currentlayout) {
            case 0:
                tv_layout.setText(mContext.getResources().getString(R.string.string_layout_2x2));
                break;
            case 1:
                tv_layout.setText(mContext.getResources().getString(R.string.string_layout_1x4));
                break;
        }
        //头部tab点亮
        ll_slot1.setBackgroundResource(R.mipmap.tab_selected);
        tv_slot1.setTextColor(mContext.getResources().getColor(R.color.configuration_yellow_color));
        // Shows the first tile before any focus change, matching the highlighted first tab; this
        // needs at least one tile in the result.
        displayConfigurationData(configurationResult.getData().getTileList().get(0));
        // On every focus move, the tab that lost focus is first reset to the plain style. Then the
        // tab that gained focus is highlighted and the tile at the same index is shown: slot1→0,
        // slot2→1, slot3→2, slot4→3. A reload replaces the listener of the previous result.
        dbgl_configuration.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
        focusChangeListener = (oldFocus, newFocus) -> {
            // When focus leaves the window, newFocus is null and the tab styles stay as they are.
            if (newFocus == null) {
                return;
            }
            // With no previous focus, the tab that gains focus is reset here and then highlighted
            // again in the next switch.
            switch ((oldFocus == null ? newFocus : oldFocus).getId()) {
                case R.id.ll_slot1:
                    //恢复tab背景样式，字体颜色为白色
                    ll_slot1.setBackgroundResource(R.mipmap.tab);
                    tv_slot1.setTextColor(mContext.getResources().getColor(R.color.white));
                    break;
                case R.id.ll_slot2:
                    //恢复tab背景样式，字体颜色为白色
                    ll_slot2.setBackgroundResource(R.mipmap.tab);
                    tv_slot2.setTextColor(mContext.getResources().getColor(R.color.white));
                    break;
                case R.id.ll_slot3:
                    //恢复tab背景样式，字体颜色为白色
                    ll_slot3.setBackgroundResource(R.mipmap.tab);
                    tv_slot3.setTextColor(mContext.getResources().getColor(R.color.white));
                    break;
                case R.id.ll_slot4:
                    //恢复tab背景样式，字体颜色为白色
                    ll_slot4.setBackgroundResource(R.mipmap.tab);
                    tv_slot4.setTextColor(mContext.getResources().getColor(R.color.white));
                    break;
            }
            switch (newFocus.getId()) {
                case R.id.ll_slot1:
                    ll_slot1.setBackgroundResource(R.mipmap.tab_selected);
                    tv_slot1.setTextColor(mContext.getResources().getColor(R.color.configuration_yellow_color));
                    // The lambda reads tiles from the result it captured, so focus changes always
                    // show data from the latest load; tabs 2 to 4 need tiles at indexes 1 to 3.
                    displayConfigurationData(configurationResult.getData().getTileList().get(0));
                    break;
                case R.id.ll_slot2:
                    ll_slot2.setBackgroundResource(R.mipmap.tab_selected);
                    tv_slot2.setTextColor(mContext.getResources().getColor(R.color.configuration_yellow_color));

                    displayConfigurationData(configurationResult.getData().getTileList().get(1));
                    break;
                case R.id.ll_slot3:
                    ll_slot3.setBackgroundResource(R.mipmap.tab_selected);
                    tv_slot3.setTextColor(mContext.getResources().getColor(R.color.configuration_yellow_color));

                    displayConfigurationData(configurationResult.getData().getTileList().get(2));
                    break;
                case R.id.ll_slot4:
                    ll_slot4.setBackgroundResource(R.mipmap.tab_selected);
                    tv_slot4.setTextColor(mContext.getResources().getColor(R.color.configuration_yellow_color));

                    displayConfigurationData(configurationResult.getData().getTileList().get(3));
                    break;
                // Focus on any view other than the four tabs marks tab 4 as selected and leaves
                // the shown tile unchanged.
                default:
                    ll_slot4.setBackgroundResource(R.mipmap.tab_selected);
                    tv_slot4.setTextColor(mContext.getResources().getColor(R.color.configuration_yellow_color));

                    break;
            }
        };
        dbgl_configuration.getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }


    /**
     * @param tileBean 展示 头部 列表 item数据
     */
    private void displayConfigurationData(TileListBean tileBean) {
        // Fills the panel for one tile; each call overwrites the fields the previous tile set.
        tv_name.setText(tileBean.getName());
        tv_url.setText(tileBean.getStreamingUrl());

        /**
         * 国家
         */
        //拼接 国家
        StringBuilder countryBuilder = new StringBuilder();
        // Country names are joined with a trailing comma each; for example, France and Japan give
        // "France,Japan," before trimming.
        for (TileListBean.TileCountryListBean tileCountryListBean : tileBean.getTileCountryList()) {
            countryBuilder.append(tileCountryListBean.getCountryName() + ",");
        }
        //去掉末尾的逗号
        String countries = "";
        // The last comma is cut only when at least one name was added, so a tile with no countries
        // gives an empty string.
        if (countryBuilder.length() > 0) {
            countries = countryBuilder.substring(0, countryBuilder.length() - 1);
        }
        /**
         * 赛道
         */

        StringBuilder racetrackBuilder = new StringBuilder();
        // Race tracks are joined the same way as countries, and this text is shown directly in the
        // panel.
        for (TileListBean.TileRacetrackListBean tileRacetrackListBean : tileBean.getTileRacetrackList()) {
            racetrackBuilder.append(tileRacetrackListBean.getRacetrackName() + ",");
        }
        //去掉末尾的逗号
        String racetracks = "";
        if (racetrackBuilder.length() > 0) {
            racetracks = racetrackBuilder.substring(0, racetrackBuilder.length() - 1);
        }
        tv_race_track_name.setText(racetracks);

        recyclerView = il_configuration_view.findViewById(R.id.rl_country);
        // The joined countries are not shown as text; they are split again into the list behind
        // the flag adapter.
        configurationAdapter = new ConfigurationAdapter(getNationalFlagList(countries));
        // Every call builds a new horizontal layout manager and adapter, replacing those from the
        // previous tile.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(configurationAdapter);

        // Display types 0 to 3 map to the before, during, after and before-and-after race labels;
        // other values keep the previous text.
        switch (tileBean.getDisplayType()) {
            case 0:
                tv_display_type.setText(mContext.getResources().getString(R.string.string_race_before));
                break;
            case 1:
                tv_display_type.setText(mContext.getResources().getString(R.string.string_race_in));
                break;
            case 2:
                tv_display_type.setText(mContext.getResources().getString(R.string.string_race_after));
                break;
            case 3:
                tv_display_type.setText(mContext.getResources().getString(R.string.string_race_before_after));
                break;
        }

        // Quote type 0 shows the no label and 1 the yes label; other values keep the previous
        // text.
        switch (tileBean.getQuoteType()) {
            case 0:
                tv_type_quote.setText(mContext.getResources().getString(R.string.string_no));
                break;
            case 1:
                tv_type_quote.setText(mContext.getResources().getString(R.string.string_yes));
                break;
        }
    }

    /**
     * Splits the comma-joined names back into entries; "France,Japan" gives two entries, and an
     * empty string gives one empty entry, which the adapter shows as a blank flag.
     */
    private List<String> getNationalFlagList(String racetrackCountry) {
        // Clearing first keeps entries from the previous tile out of the new list.
        list.clear();
        String[] split = racetrackCountry.split(",");
        for (String s : split) {
            list.add(s);
        }
        return list;
    }
}
