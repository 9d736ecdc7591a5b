/*
 * Home screen with four tiles: WiFi setup, live view, configuration and system upgrade. On create
 * it resets the stored layout to -1 and, when the network is up, asks the presenter to register
 * the device and fetch the latest version; otherwise it opens WiFi setup. A successful
 * registration can open the live screen, the version reply toggles an upgrade badge, and the live
 * and configuration tiles send a new registration while the stored layout is still -1. A broadcast
 * offering another version starts DownloadTask, which saves the package in app storage and then
 * hands it to the system installer.
 */
package com.pelviria.horserace.view.main.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelviria.horserace.R;
import com.pelviria.horserace.base.BaseMvpActivity;
import com.pelviria.horserace.socket.BodyParams;
import com.pelviria.horserace.socket.NetStatusReceiver;
import com.pelviria.horserace.socket.WsManager;
import com.pelviria.horserace.utils.AlertUtils;
import com.pelviria.horserace.utils.AppDevice;
import com.pelviria.horserace.utils.DeviceUuidFactory;
import com.pelviria.horserace.utils.SPUtil;
import com.pelviria.horserace.view.configuration.view.ConfigurationActivity;
import com.pelviria.horserace.view.living.view.LiveActivity;
import com.pelviria.horserace.view.main.constract.MainContract;
import com.pelviria.horserace.view.main.model.MainResult;
import com.pelviria.horserace.view.main.presenter.MainPresenter;
import com.pelviria.horserace.utils.DrawBorderGridLayout;
import com.pelviria.horserace.view.systemupgrading.view.SystemUpgradingActivity;
import com.pelviria.horserace.view.systemupgrading.view.widgt.Tools;
import com.pelviria.horserace.view.wifi.view.WifiConfigurationActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class MainActivity extends BaseMvpActivity<MainPresenter> implements MainContract.View, View.OnClickListener {
    private DrawBorderGridLayout dbgl_main;
    private LinearLayout ll_configuration,ll_wifi_configuration,ll_living;
    private RelativeLayout ll_system_upgrading;
    private ImageView iv_system_upgrading,iv_upgrade_new, iv_wifi_configuration, iv_living, iv_configuration;
    private TextView tv_system, tv_wifi, tv_living, tv_configuration;
    /**
     * Connectivity receiver, registered in initView and unregistered in onDestroy.
     */
    private NetStatusReceiver netStatusReceiver;
    /**
     * Upgrade broadcast receiver, registered in initView and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 marks no layout; onClick reads this key and sends a registration instead of opening a
        // screen while it stays -1.
        SPUtil.saveInteger(this,"layout",-1);
        if (AppDevice.getInstance().checkNet()) {
            AppDevice.getInstance().getWifiId();
            // The two requests run independently, so successDeviceRegistered and successNew may
            // arrive in either order.
            mPresenter.deviceRegistered();
            mPresenter.getNew();
        } else {
            // Without a network neither request is sent; the user goes to WiFi setup instead.
            Intent intent = new Intent(this.getApplicationContext(), WifiConfigurationActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    protected int getActLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initToolBar() {
        mToolBar.setVisibility(View.GONE);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // deviceRegistered reads "version" and "uuid", and successNew reads "version", so both
        // must be stored before those run.
        SPUtil.saveString(this, "version", Tools.getVersion(this));
        SPUtil.saveString(this, "uuid", String.valueOf(DeviceUuidFactory.getInstance(this).getDeviceUuid()));
        dbgl_main = findViewById(R.id.dbgl_main);
        ll_wifi_configuration = findViewById(R.id.ll_wifi_configuration);
        ll_living = findViewById(R.id.ll_living);
        ll_configuration = findViewById(R.id.ll_configuration);
        ll_system_upgrading = findViewById(R.id.ll_system_upgrading);
        iv_upgrade_new = findViewById(R.id.iv_upgrade_new);
        tv_wifi = findViewById(R.id.tv_wifi);
        iv_wifi_configuration = findViewById(R.id.iv_wifi_configuration);
        tv_living = findViewById(R.id.tv_living);
        iv_living = findViewById(R.id.iv_living);
        tv_configuration = findViewById(R.id.tv_configuration);
        iv_configuration = findViewById(R.id.iv_configuration);
        tv_system = findViewById(R.id.tv_system);
        iv_system_upgrading = findViewById(R.id.iv_system_upgrading);
        ll_wifi_configuration.setOnClickListener(this);
        ll_living.setOnClickListener(this);
        ll_configuration.setOnClickListener(this);
        ll_system_upgrading.setOnClickListener(this);

        // Focus moves between tiles restyle them: the tile that lost focus gets the unselected
        // style, and the one that gained it gets the selected style.
        dbgl_main.getViewTreeObserver().addOnGlobalFocusChangeListener((oldFocus, newFocus) -> {
            // A null newFocus leaves every tile's style unchanged.
            if (newFocus == null) {
                return;
            }
            // On first focus oldFocus is null, so newFocus is reset here and then styled as
            // selected by the second switch, ending highlighted.
            View focused = oldFocus == null ? newFocus : oldFocus;
            switch (focused.getId()) {
                case R.id.ll_configuration:
                    ll_configuration.setBackgroundResource(R.drawable.main_unselected_bg);
                    tv_configuration.setTextColor(mContext.getResources().getColor(R.color.white));
                    iv_configuration.setBackgroundResource(R.mipmap.configuration);
                    break;
                case R.id.ll_living:
                    ll_living.setBackgroundResource(R.drawable.main_unselected_bg);
                    tv_living.setTextColor(mContext.getResources().getColor(R.color.white));
                    iv_living.setBackgroundResource(R.mipmap.living);
                    break;
                case R.id.ll_system_upgrading:
                    ll_system_upgrading.setBackgroundResource(R.drawable.main_unselected_bg);
                    tv_system.setTextColor(mContext.getResources().getColor(R.color.white));
                    iv_system_upgrading.setBackgroundResource(R.mipmap.upgrade);
                    break;
                case R.id.ll_wifi_configuration:
                    ll_wifi_configuration.setBackgroundResource(R.drawable.main_unselected_bg);
                    tv_wifi.setTextColor(mContext.getResources().getColor(R.color.white));
                    iv_wifi_configuration.setBackgroundResource(R.mipmap.wifi);
                    break;
                // Views other than the four tiles are not restyled.
                default:
                    break;
            }
            switch (newFocus.getId()) {
                case R.id.ll_configuration:
                    ll_configuration.setBackgroundResource(R.drawable.main_selected_bg);
                    tv_configuration.setTextColor(mContext.getResources().getColor(R.color.yellow_color));
                    iv_configuration.setBackgroundResource(R.mipmap.configuration_selected);
                    break;
                case R.id.ll_living:
                    ll_living.setBackgroundResource(R.drawable.main_selected_bg);
                    tv_living.setTextColor(mContext.getResources().getColor(R.color.yellow_color));
                    iv_living.setBackgroundResource(R.mipmap.living_selected);
                    break;
                case R.id.ll_system_upgrading:
                    ll_system_upgrading.setBackgroundResource(R.drawable.main_selected_bg);
                    tv_system.setTextColor(mContext.getResources().getColor(R.color.yellow_color));
                    iv_system_upgrading.setBackgroundResource(R.mipmap.upgrade_selected);
                    break;
                case R.id.ll_wifi_configuration:
                    ll_wifi_configuration.setBackgroundResource(R.drawable.main_selected_bg);
                    tv_wifi.setTextColor(mContext.getResources().getColor(R.color.yellow_color));
                    iv_wifi_configuration.setBackgroundResource(R.mipmap.wifi_selected);
                    break;
                default:
                    break;
            }
        });
        /**
         * 注册网络监听广播
         */
        netStatusReceiver = new NetStatusReceiver();
        // Only the connectivity action is registered; what a change does is up to
        // NetStatusReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netStatusReceiver, filter);

        /**
         * 注册系统升级广播
         */
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    case "broadcast_receiver_system_upgrading":
                        // The body extra is JSON that Gson maps onto BodyParams; its data carries
                        // the package URL and the offered version.
                        String body = intent.getStringExtra("body");
                        Gson gson = new Gson();
                        BodyParams mRequest = gson.fromJson(body, BodyParams.class);
                        String filePath = mRequest.getData().getFilePath();
                        String version = mRequest.getData().getVersion();
                        // Any difference starts a download, not only a higher version: with "1.0"
                        // installed, an offered "1.0" does nothing and "1.1" downloads.
                        if (!version.equals(Tools.getVersion(MainActivity.this))) {
                            // execute passes filePath through as sUrl[0] in doInBackground.
                            DownloadTask downloadTask=new DownloadTask(MainActivity.this);
                            downloadTask.execute(filePath);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_receiver_system_upgrading");
        // From API 33 a context-registered receiver must state whether it is exported;
        // RECEIVER_NOT_EXPORTED stops other apps from delivering this action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }
    /**
     * Name of the downloaded package in getFilesDir; DownloadTask writes it and installApp reads
     * it, so both use the same file.
     */
    private static final String DOWNLOAD_NAME = "HorseRace";
    /**
     * Downloads the package on a background thread. doInBackground returns null on success and an
     * error text otherwise, and onPostExecute uses that to choose between installing and a failure
     * toast.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {
        private Context context;
        private PowerManager.WakeLock mWakeLock;
        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen may turn off, so the
            // download continues; onPostExecute releases it.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
        }
        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpsURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                // The cast needs an https URL; for any other connection class it throws, and the
                // catch returns that as the error text.
                connection = (HttpsURLConnection) url.openConnection();
                connection.connect();
                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();
                File file = null;
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // getFilesDir is the app's private directory, the same place installApp reads
                    // from.
                    file = new File(getFilesDir(), DOWNLOAD_NAME);
                    if (!file.exists()) {
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                    }
                }
                // download the file
                input = connection.getInputStream();
                output = new FileOutputStream(file);
                // The copy uses 4096-byte chunks and ends when read returns -1.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        // When cancelled, the loop returns null early and the finally block still
                        // closes the streams; AsyncTask then calls onCancelled instead of
                        // onPostExecute, so installApp does not run.
                        input.close();
                        return null;
                    }
                    // Progress is a percentage of the reported length, e.g. 2048 of 8192 bytes
                    // gives 25; the long total keeps total * 100 from overflowing int.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }

            } catch (Exception e) {
                // Any failure, such as a malformed URL or a failed write, becomes a non-null
                // result that onPostExecute reports as an update failure.
                return e.toString();
            } finally {
                // Close errors are ignored because the result is already decided; the connection
                // is disconnected either way.
                try {
                    if (output != null)
                        output.close();
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Published progress only reaches the base method, which does nothing with it, so no
            // progress is shown.
            super.onProgressUpdate(progress);
        }
        @Override
        protected void onPostExecute(String result) {
            // The wake lock from onPreExecute is released before either outcome is handled.
            mWakeLock.release();
            //下载失败
            if (result != null) {
                Toast.makeText(mContext, getResources().getString(R.string.string_update_failed), Toast.LENGTH_SHORT).show();
            } else {
                //下载完成
                installApp();
            }
        }
    }

    private void installApp() {
        // ACTION_VIEW with the package-archive MIME type hands the file to the system installer.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(this, "com.pelviria.horserace.fileProvider", new File(getFilesDir(), DOWNLOAD_NAME));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File file = new File(getFilesDir(), DOWNLOAD_NAME);
            // Before N the installer reads the file itself: it may read it, but not change it.
            file.setReadable(true, false);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    @Override
    public void successDeviceRegistered(MainResult mainResult) {
        // With no schema, the same dialog as for a -1 layout appears: a prompt to set parameters
        // followed by the stored device uuid.
        if (mainResult.getData().getSchema() != null) {
            // The socket connection starts only once a schema is present, and the registration is
            // saved before the live screen opens.
            WsManager.getInstance(this).init();
            AppDevice.getInstance().saveDeviceRegistered(mainResult);
            // A layout other than -1 opens LiveActivity; with -1 the user stays here and sees the
            // prompt.
            if (mainResult.getData().getSchema().getLayout() != -1) {
                Intent intent = new Intent(this, LiveActivity.class);
                startActivity(intent);
            } else {
                AlertUtils.dialog(mContext, null, getResources().getString(R.string.string_set_parameters) + "\n"
                        + getResources().getString(R.string.string_device) + SPUtil.getString(AppDevice.getInstance(), "uuid", ""), (dialog, which) -> dialog.dismiss());
            }
        } else {
            AlertUtils.dialog(mContext, null, getResources().getString(R.string.string_set_parameters) + "\n"
                    + getResources().getString(R.string.string_device) + SPUtil.getString(AppDevice.getInstance(), "uuid", ""), (dialog, which) -> dialog.dismiss());
        }
    }

    @Override
    public void successNew(MainResult mainResult) {
        // The upgrade version, URL and introduction are stored first, then the installed version
        // is compared with new_version.
        SPUtil.saveString(this, "new_version", mainResult.getData().getUpgrade().getVersion());
        SPUtil.saveString(this, "version_url", mainResult.getData().getUpgrade().getFilePath());
        SPUtil.saveString(this, "introduction", mainResult.getData().getUpgrade().getIntroduction());
        // Example: with version "1.0" and new_version "1.1" the badge shows; any inequality
        // counts.
        if (SPUtil.getString(this, "version", "").equals(SPUtil.getString(this, "new_version", ""))) {
            //版本一致，不显示升级标识
            iv_upgrade_new.setVisibility(View.GONE);
        } else {
            //版本不一致，显示升级标识
            iv_upgrade_new.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The live and configuration tiles need a network and a stored layout other than -1; with
        // a network but layout -1 they send a registration, and its success handler may then open
        // the live screen.
        switch (v.getId()) {
            case R.id.ll_configuration://配置信息
                if (AppDevice.getInstance().checkNet()) {
                    Integer layout = SPUtil.getInteger(mContext, "layout", -1);
                    if (layout != -1) {
                        Intent intent = new Intent(this.getApplicationContext(), ConfigurationActivity.class);
                        startActivity(intent);
                    } else {
                        mPresenter.deviceRegistered();
                    }
                } else {
                    AlertUtils.dialog(mContext, null, getResources().getString(R.string.string_first_connect_network), (dialog, which) -> dialog.dismiss());
                }
                break;
            case R.id.ll_living://直播
                if (AppDevice.getInstance().checkNet()) {
                    Integer layout = SPUtil.getInteger(mContext, "layout", -1);
                    if (layout != -1) {
                        Intent intent = new Intent(this.getApplicationContext(), LiveActivity.class);
                        startActivity(intent);
                    } else {
                        mPresenter.deviceRegistered();
                    }
                } else {
                    AlertUtils.dialog(mContext, null, getResources().getString(R.string.string_first_connect_network), (dialog, which) -> dialog.dismiss());
                }
                break;
            case R.id.ll_system_upgrading://系统升级
                if (AppDevice.getInstance().checkNet()) {
                    SPUtil.getInteger(mContext, "layout", -1);

                    // System upgrade needs only a network, not a layout.
                    Intent intent = new Intent(this.getApplicationContext(), SystemUpgradingActivity.class);
                    startActivity(intent);

                } else {
                    AlertUtils.dialog(mContext, null, getResources().getString(R.string.string_first_connect_network), (dialog, which) -> dialog.dismiss());
                }
                break;
            case R.id.ll_wifi_configuration://wifi配置
                // WiFi setup is the one tile that opens without a network check.
                Intent intent = new Intent(this.getApplicationContext(), WifiConfigurationActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void failed(int code, String message) {
        // Code 500 is not shown; any other code shows its message as a toast, e.g. failed(404,
        // "not found") shows "not found".
        if (code != 500) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters both receivers from initView; the null checks skip a receiver that was never
        // created.
        super.onDestroy();
        if (netStatusReceiver != null) {
            unregisterReceiver(netStatusReceiver);
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
