/*
 * Takes a Wi-Fi password for the network named by the intent's SSID extra and tries to join it
 * through WifiAdmin. A submit comes from the button or the keyboard's done action. It reads the
 * stored capability string, removes any saved configuration for that SSID, then joins as WPA, WEP
 * or without a password. If the join succeeds it opens WifiConfigurationActivity with the SSID; if
 * not, it shows a password error dialog. A global focus listener keeps the submit button's look in
 * step with keyboard focus.
 */
package com.pelviria.horserace.view.wifi.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelviria.horserace.R;
import com.pelviria.horserace.base.BaseActivity;
import com.pelviria.horserace.utils.AlertUtils;
import com.pelviria.horserace.utils.SPUtil;
import com.pelviria.horserace.view.wifi.model.WifiConfigurationModel;
import com.pelviria.horserace.view.wifi.model.WifiPasswordModel;
import com.pelviria.horserace.utils.DrawBorderGridLayout;
import com.pelviria.horserace.view.wifi.view.widgt.WifiAdmin;

/**
 * @类名: WifiPasswordActivity
 * @描述:wifi密码页面
 */
public class WifiPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in initView before the submit listeners can fire. Every lookup, removal and join
     * goes through this one instance.
     */
    private WifiAdmin mWifiAdmin;

    private EditText et_wifi_pwd;
    private RelativeLayout rl_submit;
    private TextView tv_submit;
    /**
     * Used only for its view tree, which hosts the global focus listener.
     */
    private DrawBorderGridLayout dbgl_wifi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getActLayoutId() {
        return R.layout.activity_wifi_pwd;
    }

    /**
     * Hides the toolbar, so this page shows none.
     */
    @Override
    protected void initToolBar() {
        mToolBar.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Looks up the views and sends both the button click and the keyboard's done action to submit.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {

        et_wifi_pwd = findViewById(R.id.et_wifi_pwd);
        rl_submit = findViewById(R.id.rl_submit);
        dbgl_wifi = findViewById(R.id.dbgl_wifi);
        tv_submit = findViewById(R.id.tv_submit);

        rl_submit.setOnClickListener(this);



        mWifiAdmin = new WifiAdmin(this);

        // Swaps the submit button between its selected and unselected look as focus enters or
        // leaves it. When oldFocus is null, newFocus stands in, so the unselected style is applied
        // first and then replaced by the selected one. Focus that leaves the window has a null
        // newFocus.
        dbgl_wifi.getViewTreeObserver().addOnGlobalFocusChangeListener((oldFocus, newFocus) -> {

            View focusView = oldFocus;
            if (focusView == null) {
                focusView = newFocus;
            }
            if (focusView != null && focusView.getId() == R.id.rl_submit) {
                rl_submit.setBackgroundResource(R.drawable.submit_unselected);
                tv_submit.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            if (newFocus != null && newFocus.getId() == R.id.rl_submit) {
                rl_submit.setBackgroundResource(R.drawable.submit_selected);
                tv_submit.setTextColor(mContext.getResources().getColor(R.color.yellow_color));
            }
        });


        // Only IME_ACTION_DONE is consumed. Returning false for any other action leaves it to the
        // default handling.
        et_wifi_pwd.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submit();
                return true;
            }
            return false;
        });

    }

    /**
     * rl_submit is the only view registered with this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_submit:
                submit();
                break;
        }
    }


    /**
     * 提交
     */
    private void submit() {

        // The text is trimmed, so spaces typed at either end are not part of the password.
        String pwdStr = et_wifi_pwd.getText().toString().trim();
        //获取wifi加密方式
        String capabilities = SPUtil.getString(mContext, "wifi_capabilities", "");
        //判断wifi是否存在,存在就清除
        WifiConfiguration wifiConfiguration = mWifiAdmin.IsExsits(getIntent().getStringExtra(WifiPasswordModel.SSID));
        // If IsExsits returns null, nothing is removed and the join goes ahead.
        if (wifiConfiguration != null) {
            mWifiAdmin.removeNetworkLink(wifiConfiguration.networkId);
        }
        //判断wifi类型,进行连接
        if (capabilities.toUpperCase().contains("WPA")) {
            //wpa加密方式
            // WPA is tested before WEP, so a capability string naming both takes this branch.
            connect(WifiAdmin.WifiCipherType.WIFICIPHER_WPA, pwdStr);
        } else if (capabilities.toUpperCase().contains("WEP")) {
            //wep加密方式
            connect(WifiAdmin.WifiCipherType.WIFICIPHER_WEP, pwdStr);
        } else {
            //其他加密方式
            // Anything not WPA or WEP, including an empty stored capability string, is joined as
            // an open network through connectSpecificAP. That call uses the stored BSSID, and the
            // typed password is ignored.
            WifiConfigurationModel wifiModel = new WifiConfigurationModel();
            // The SSID comes from the intent. The capabilities and BSSID come from stored values
            // under the keys shown, and a missing value reads as an empty string.
            wifiModel.setSsid(getIntent().getStringExtra(WifiPasswordModel.SSID));
            wifiModel.setCapabilities(SPUtil.getString(mContext, "wifi_capabilities", ""));
            wifiModel.setBssid(SPUtil.getString(mContext, "wifi_bssid", ""));
            connectWithoutPassword(wifiModel);

        }
    }



    /**
     * 是否连接成功
     */
    private void connect(WifiAdmin.WifiCipherType type, String password) {
        // The boolean from Connect alone decides which branch runs below. The one-second pause
        // follows the call whatever it returns.
        boolean connected = mWifiAdmin.Connect(getIntent().getStringExtra(WifiPasswordModel.SSID), password, type);
        try {
            // An interruption is only printed, and the result is still acted on afterwards.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (connected) {
            Intent intent = new Intent(this, WifiConfigurationActivity.class);
            intent.putExtra("SSID", getIntent().getStringExtra(WifiPasswordModel.SSID));
            // Because CLEAR_TOP is combined with SINGLE_TOP, an existing WifiConfigurationActivity
            // in the task is not recreated. It is brought forward, the activities above it are
            // finished, and it gets the intent in onNewIntent.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            // The message is the SSID, a space, then the password-error text; for the SSID Home it
            // reads "Home " followed by that text. The button callback only closes the dialog.
            AlertUtils.dialog(mContext, getIntent().getStringExtra(WifiPasswordModel.SSID) + " " + getResources().getText(R.string.string_password_error),
                    null, (dialog, which) -> {
                        dialog.dismiss();
                    });

        }
    }

    /**
     * Same flow as connect, but for networks joined without a password, using the model's SSID,
     * capabilities and BSSID.
     */
    private void connectWithoutPassword(WifiConfigurationModel wifiModel) {
        // The model comes from submit, with its BSSID and capabilities read from storage.
        boolean connected = mWifiAdmin.connectSpecificAP(wifiModel);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // A failure shows the same password-error message as connect, though no password was sent.
        if (connected) {
            Intent intent = new Intent(this, WifiConfigurationActivity.class);
            intent.putExtra("SSID", getIntent().getStringExtra(WifiPasswordModel.SSID));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            AlertUtils.dialog(mContext, getIntent().getStringExtra(WifiPasswordModel.SSID) + " " + getResources().getText(R.string.string_password_error),
                    null, (dialog, which) -> {
                        dialog.dismiss();
                    });
        }
    }
    /**
     * 显示log
     *
     * @param msg
     */
    private void showLog(final String msg) {
        // doInBackground does no work and returns null. The AsyncTask only serves to build and
        // show the dialog in onPostExecute, on the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The close button's listener is empty, so tapping it has only the dialog's
                // default behaviour.
                final AlertDialog dialog = new AlertDialog.Builder(WifiPasswordActivity.this).setTitle(msg).setPositiveButton(WifiPasswordActivity.this.getResources().getText(R.string.string_close), (mDialog, which) -> {
                }).create();
                dialog.show();
                // getButton is called after show() because the dialog's buttons are created when
                // it is shown.
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setTextColor(WifiPasswordActivity.this.mContext.getResources().getColor(R.color.white));
                button.setBackground(WifiPasswordActivity.this.mContext.getResources().getDrawable(R.drawable.submit_unselected));
                // The cast needs the button's parent to use LinearLayout params. If it does not,
                // this throws ClassCastException.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                // The button is centred at its content width instead of filling the button row.
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                button.setLayoutParams(layoutParams);
            }
        }.execute();
    }


}
