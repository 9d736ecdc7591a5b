/*
 * Lists the SSIDs of the latest Wi-Fi scan. On a tap it stores the chosen network's capabilities,
 * BSSID and SSID in preferences, then opens WifiPasswordActivity with the SSID. The list is
 * rebuilt on each onResume from WifiAdmin.startScan, and scanResults keeps that same list, so a
 * row's position indexes the network it shows. An SSID delivered through onNewIntent is marked as
 * connected at the next rebuild.
 */
package com.pelviria.horserace.view.wifi.view;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelviria.horserace.R;
import com.pelviria.horserace.base.BaseActivity;
import com.pelviria.horserace.utils.CommonValues;
import com.pelviria.horserace.utils.SPUtil;
import com.pelviria.horserace.view.wifi.model.WifiPasswordModel;
import com.pelviria.horserace.view.wifi.view.widgt.WifiAdmin;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi 列表: the networks around; choosing one asks for its password.
 */
public class WifiConfigurationActivity extends BaseActivity {

    private WifiAdmin mWifiAdmin;
    private ArrayAdapter<String> adapter;
    private List<ScanResult> scanResults = new ArrayList<>();
    private String connectedSsid;

    @Override
    protected int getActLayoutId() {
        return R.layout.activity_wifi_configuration;
    }

    @Override
    protected void initToolBar() {
        mToolBar.setVisibility(View.GONE);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mWifiAdmin = new WifiAdmin(this);
        ListView lv_wifi = findViewById(R.id.lv_wifi);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        lv_wifi.setAdapter(adapter);
        lv_wifi.setOnItemClickListener((parent, view, position, id) -> {
            // Rows are added in scanResults order, so row N shows scanResults entry N.
            ScanResult scanResult = scanResults.get(position);
            SPUtil.saveString(mContext, CommonValues.WIFI_CAPABILITIES, scanResult.capabilities);
            SPUtil.saveString(mContext, CommonValues.WIFI_BSSID, scanResult.BSSID);
            SPUtil.saveString(mContext, CommonValues.WIFI_NAME, scanResult.SSID);
            Intent intent = new Intent(this, WifiPasswordActivity.class);
            intent.putExtra(WifiPasswordModel.SSID, scanResult.SSID);
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        scanResults = mWifiAdmin.startScan();
        adapter.clear();
        for (ScanResult scanResult : scanResults) {
            // A null connectedSsid matches no row; with connectedSsid "Home", the row for Home
            // reads "Home" followed by the connected label.
            adapter.add(scanResult.SSID.equals(connectedSsid)
                    ? scanResult.SSID + " " + getString(R.string.string_connected) : scanResult.SSID);
        }
    }

    /**
     * WifiPasswordActivity comes back here with the joined network's SSID.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Android delivers onNewIntent before the onResume that follows, so that rebuild already
        // sees this SSID.
        connectedSsid = intent.getStringExtra("SSID");
    }
}
