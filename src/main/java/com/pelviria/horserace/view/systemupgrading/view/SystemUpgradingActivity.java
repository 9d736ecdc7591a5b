/*
 * Shows the installed version name next to the newest version the presenter reports, and lets the
 * user start that upgrade. The version request goes out in onCreate. Its answer lands either in
 * successNewUpdate, which fills the screen and keeps the upgrade record in a field, or in failed,
 * which only shows a toast. The upgrade button reads that field, so it does nothing until an
 * answer has arrived.
 */
package com.pelviria.horserace.view.systemupgrading.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelviria.horserace.R;
import com.pelviria.horserace.base.BaseMvpActivity;
import com.pelviria.horserace.socket.BodyParams;
import com.pelviria.horserace.utils.CommonValues;
import com.pelviria.horserace.view.main.model.MainResult;
import com.pelviria.horserace.view.systemupgrading.constract.SystemUpgradingContract;
import com.pelviria.horserace.view.systemupgrading.model.SystemUpgradingResult;
import com.pelviria.horserace.view.systemupgrading.presenter.SystemUpgradingPresenter;
import com.pelviria.horserace.view.systemupgrading.view.widgt.Tools;

/**
 * 系统升级: the current and the newest version; the button starts the upgrade.
 */
public class SystemUpgradingActivity extends BaseMvpActivity<SystemUpgradingPresenter> implements SystemUpgradingContract.View {

    private TextView tv_current_version, tv_new_version, tv_introduction;
    /**
     * Null until successNewUpdate runs; upgrade() returns early while it is null, so a click
     * before the answer or after a failure is ignored.
     */
    private MainResult.UpgradeBean upgrade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter.getNewUpdate();
    }

    @Override
    protected SystemUpgradingPresenter createPresenter() {
        return new SystemUpgradingPresenter();
    }

    @Override
    protected int getActLayoutId() {
        return R.layout.activity_system_upgrading;
    }

    @Override
    protected void initToolBar() {
        mToolBar.setVisibility(View.GONE);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_current_version = findViewById(R.id.tv_current_version);
        tv_new_version = findViewById(R.id.tv_new_version);
        tv_introduction = findViewById(R.id.tv_introduction);
        // Tools.getVersion gives an empty string when the package info can't be read, which leaves
        // this field blank.
        tv_current_version.setText(Tools.getVersion(this));
        findViewById(R.id.rl_upgrade).setOnClickListener(v -> upgrade());
    }

    @Override
    public void successNewUpdate(SystemUpgradingResult systemUpgradingResult) {
        upgrade = systemUpgradingResult.getData().getUpgrade();
        tv_new_version.setText(upgrade.getVersion());
        tv_introduction.setText(upgrade.getIntroduction());
    }

    @Override
    public void failed(int code, String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hands the newest version to the download the main screen does for a pushed upgrade.
     */
    private void upgrade() {
        if (upgrade == null) {
            return;
        }
        BodyParams bodyParams = new BodyParams();
        // 40003 is the code WsManagerTest pushes to get the system-upgrading broadcast. Here the
        // same body layout, a code plus data with the file path and version, is built and sent as
        // Gson JSON in the "body" extra.
        bodyParams.setCode(40003);
        bodyParams.setData(new BodyParams.DataBean());
        bodyParams.getData().setFilePath(upgrade.getFilePath());
        bodyParams.getData().setVersion(upgrade.getVersion());
        Intent intent = new Intent(CommonValues.BROADCAST_RECEIVER_APP_UPDATE);
        intent.putExtra("body", new Gson().toJson(bodyParams));
        sendBroadcast(intent);
    }
}
