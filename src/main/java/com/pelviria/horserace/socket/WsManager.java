/*
 * Keeps a single WebSocket connection to the push server, turns its JSON messages into app
 * broadcasts, and reconnects with a growing delay after failures. init opens the socket
 * asynchronously, and the WsListener callbacks drive the rest. On connect, the listener sends a
 * device frame, marks CONNECT_SUCCESS, starts HeartBeatService and cancels pending retries. A
 * connect error or disconnect marks CONNECT_FAIL, stops the service and calls reconnect, which
 * posts mReconnectTask on mHandler to build a fresh socket. mStatus, reconnectCount, ws and url
 * are shared between the library's callback threads and the handler's thread.
 */
package com.pelviria.horserace.socket;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.pelviria.horserace.utils.AppDevice;
import com.pelviria.horserace.utils.SPUtil;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class WsManager {
    private final String TAG = this.getClass().getSimpleName();
    private Boolean isAuth = false;
    private final static String DEF_URL = "ws://api.stablefeed.example:9688/websocket";
    private final static String DEF_TEST_URL = "ws://api.stablefeed.example:9688/websocket";//备用测试地址
    private static WsManager mInstance;
    private String url;
    private WebSocket ws;
    /**
     * Created with no Looper argument, so it binds to the thread that constructs the singleton,
     * which must have a Looper; reconnect tasks run on that thread.
     */
    private Handler mHandler = new Handler();
    private WsListener mListener;
    private WsStatus mStatus;
    private Context context;
    /**
     * Counts attempts since the last success; cancelReconnect and a missing network reset it to
     * zero.
     */
    private int reconnectCount = 0;   //重连次数
    /**
     * Delays: attempts 1 to 3 wait minInterval, and later ones wait minInterval times (count - 2),
     * capped at maxInterval. For example, attempt 4 waits 6000 ms, attempt 5 waits 9000 ms, and
     * from attempt 22 on the wait is 60000 ms.
     */
    private long minInterval = 3000;  //重连最小时间间隔
    private long maxInterval = 60000;  //重连最大时间间隔

    private static final int CONNECT_TIMEOUT = 5000;// 连接超时时长
    private static final int FRAME_QUEUE_SIZE = 5;// 设置发送队列的大小。

    /**
     * 连接状态
     * 连接中 连接成功 连接失败
     */
    public enum WsStatus {
        CONNECT_SUCCESS, CONNECT_FAIL, CONNECTING
    }

    private WsManager() {

    }

    private WsManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is stored; later callers get the same instance and their
     * context is ignored. That context is used to build the HeartBeatService intents.
     */
    public static WsManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (WsManager.class) {
                if (mInstance == null) {
                    mInstance = new WsManager(context);
                }
            }
        }
        return mInstance;
    }

    public void init() {
        Log.d("init", "init");
        try {
            String uri = "";
            url = TextUtils.isEmpty(uri) ? DEF_URL : uri;
            // connectAsynchronously returns at once; success or failure arrives later on the
            // WsListener callbacks, and the listener is also kept in mListener.
            ws = new WebSocketFactory()
                    .createSocket(url, CONNECT_TIMEOUT)
                    .setFrameQueueSize(FRAME_QUEUE_SIZE)
                    .setMissingCloseFrameAllowed(false)
                    .addListener(mListener = new WsListener())
                    .connectAsynchronously();
            setStatus(WsStatus.CONNECTING);
            Log.d("jason", "First connection");
        } catch (IOException e) {
            // If createSocket fails, ws keeps its previous value and the status is not changed.
            e.printStackTrace();
        }
    }

    class WsListener extends WebSocketAdapter {
        @Override
        public void onTextMessage(WebSocket websocket, String text) throws Exception {
            super.onTextMessage(websocket, text);
            Gson gson = new Gson();
            // The frame is JSON whose body field is itself a JSON string, parsed a second time
            // into BodyParams.
            MessageParams params = gson.fromJson(text, MessageParams.class);
            BodyParams bodyParams = gson.fromJson(params.getBody(), BodyParams.class);
            //接口调用
            switch (params.getUri()) {
                // Dispatch by uri here and the code switch below run independently, so one message
                // can trigger both; for example, uri 476 with code 40005 sends a ping reply and
                // also broadcasts a data refresh.
                case 988: //系统消息
                    sysInvake(bodyParams);
                    break;
                case 476: //心跳检测
                case 732: //客户端断开通知
                    pingInvake(bodyParams.getData());
                    break;
                case 1756: //公告
                    broadcastInvake(bodyParams);
                    break;
                case 1244: //关闭连接
                    closeInvake(null);
                    break;
                default:
                    break;
            }
            //根据code码接收服务器数据
            switch (bodyParams.getCode()) {
                // Codes 40001 to 40005 map to broadcasts, most forwarding the still-serialized
                // body as the body extra. Code 40004 instead stores the parsed BodyParams first
                // and sends a refresh without extras.
                case 40001:
                    Log.d("jason", "~~~~~~~~~~~~~~~~~WebSocket advertisement push~~~~~~~~~~~~~~");
                    Intent AdvertIntent = new Intent("broadcast_receiver_advert_message");
                    AdvertIntent.putExtra("body", params.getBody());
                    AppDevice.getInstance().sendBroadcast(AdvertIntent);
                    break;
                case 40002:
                    Log.d("jason", "~~~~~~~~~~~~~~~WebSocket add message puth~~~~~~~~~~~~~~~~~");
                    Intent messageAddIntent = new Intent("broadcast_receiver_message");
                    messageAddIntent.putExtra("body", params.getBody());
                    AppDevice.getInstance().sendBroadcast(messageAddIntent);
                    break;
                case 40003:
                    Log.d("jason", "~~~~~~~~~~~~~~~~~~WebSocket System upgrade push~~~~~~~~~~~~~~");
                    Log.d("jason", "WebSocket System upgrade push：：" + text);
                    Intent systemUpgradeIntent = new Intent("broadcast_receiver_system_upgrading");
                    systemUpgradeIntent.putExtra("body", params.getBody());
                    AppDevice.getInstance().sendBroadcast(systemUpgradeIntent);
                    break;
                case 40004:
                    Log.d("jason", "~~~~~~~~~~~~~~~~WebSocket Template parameters change push~~~~~~~~~~~~~~~~~~");
                    AppDevice.getInstance().saveTemplateParameter(bodyParams);
                    Intent refreshLayoutIntent = new Intent("broadcast_receiver_refresh_layout");
                    AppDevice.getInstance().sendBroadcast(refreshLayoutIntent);
                    break;
                case 40005:
                    Log.d("jason", "~~~~~~~~~~~~~~~~~~~WebSocket Competition update push~~~~~~~~~~~~~~~~~~");
                    Intent refreshDataIntent = new Intent("broadcast_receiver_refresh_data");
                    refreshDataIntent.putExtra("body", params.getBody());
                    AppDevice.getInstance().sendBroadcast(refreshDataIntent);
                    //update horse racing information data
                    break;
            }
        }

        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
            super.onConnected(websocket, headers);
            Log.d("jason", "successfu lconnection");
            //发送连接请求
            openInvake();
            setStatus(WsStatus.CONNECT_SUCCESS);
            if (Build.VERSION.SDK_INT >= 26) {
                // On API 26+ the service must be started as a foreground service; HeartBeatService
                // then calls startForeground itself.
                AppDevice.getInstance().startForegroundService(new Intent(context, HeartBeatService.class));
            } else {
                AppDevice.getInstance().startService(new Intent(context, HeartBeatService.class));
            }
            // Resets the attempt counter and drops any pending retry, so a later failure starts
            // again at the shortest delay.
            cancelReconnect();
        }

        @Override
        public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
            exception.printStackTrace();
            super.onConnectError(websocket, exception);
            Log.d("jason", "connection error");
            // Status must leave CONNECTING before reconnect runs, since reconnect returns early
            // while the status is CONNECTING.
            setStatus(WsStatus.CONNECT_FAIL);
            AppDevice.getInstance().stopService(new Intent(context, HeartBeatService.class));
            reconnect();
        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
            Log.d("jason", "disconnect");
            setStatus(WsStatus.CONNECT_FAIL);
            AppDevice.getInstance().stopService(new Intent(context, HeartBeatService.class));
            reconnect();
        }
    }

    /**
     * 发送连接请求
     */
    private void openInvake() {
        // Builds the device frame with code 10000 and the id stored under the uuid preference key,
        // then sends it.
        String deviceId = SPUtil.getString(AppDevice.getInstance(), "uuid", "");
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setCode(10000);
        deviceInfo.setDeviceId(deviceId);
        String mess = new Gson().toJson(deviceInfo);
        send(true, mess);
    }

    /**
     * 客户端心跳检测
     */
    private void pingInvake(BodyParams.DataBean data) {
        // Replies with a fixed single-quoted frame carrying code 10016.
        String mess = "{'code':10016}";
        send(isAuth, mess);
    }

    /**
     * 接口988：系统消息
     */
    private void sysInvake(BodyParams bodyParams) {
        // Codes 20001 to 20003 are only logged; any other code is ignored.
        switch (bodyParams.getCode()) {
            case 20001:         //当前用户数量
                Log.i("current user:", "current user count");
                break;
            case 20002:         //认证结果通知
                Log.i("auth result:", "auth result");
                break;
            case 20003:         //系统消息
                Log.i("system message:", "system message");
                break;
        }
    }

    /**
     * 接口1244：关闭连接
     */
    private void closeInvake(String data) {
        // Only logs; the socket is left as it is.
        Log.i("closeInvake:", "Logon failed, network connection abnormal");
    }

    /**
     * 接口1756：公告
     * 描述：公告信息
     */
    private void broadcastInvake(BodyParams params) {

    }

    private void send(Boolean auth, String mess) {
        Log.i("send=:", mess);
        // Requires init to have created ws first; otherwise this call throws NullPointerException.
        ws.sendText(mess);
    }

    private void setStatus(WsStatus status) {
        mStatus = status;
    }

    public WsStatus getStatus() {
        return mStatus;
    }

    public void disconnect() {
        if (ws != null) {
            // Closing makes the library report onDisconnected, whose handler sets CONNECT_FAIL and
            // calls reconnect, so a retry is scheduled if the network is up.
            ws.disconnect();
            AppDevice.getInstance().stopService(new Intent(AppDevice.getInstance(), HeartBeatService.class));
        }
    }

    /**
     * 重连
     */
    public void reconnect() {
        // Without a network the counter resets and nothing is scheduled; only a later call to this
        // method retries.
        if (!isNetConnect()) {
            reconnectCount = 0;
            Log.d("jason", "Reconnect failed network unavailable");
            return;
        }
        // Skips when there is no socket yet, when it is open, or when an attempt is already
        // pending, so a second failure callback does not queue another task while one waits.
        if (ws == null || ws.isOpen() || getStatus() == WsStatus.CONNECTING) {
            return;
        }
        reconnectCount++;
        setStatus(WsStatus.CONNECTING);
        long reconnectTime = minInterval;
        if (reconnectCount > 3) {
            url = DEF_URL;
            long temp = minInterval * (reconnectCount - 2);
            reconnectTime = temp <= maxInterval ? temp : maxInterval;
        }
        Log.d("jason", "Ready to start" + reconnectCount + "Secondary reconnection, reconnection interval%d -- url:" + url);
        mHandler.postDelayed(mReconnectTask, reconnectTime);
    }

    //取消重连
    private void cancelReconnect() {
        reconnectCount = 0;
        mHandler.removeCallbacks(mReconnectTask);
    }

    private boolean isNetConnect() {
        ConnectivityManager manager = (ConnectivityManager) AppDevice.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // Counts as online only when an active network exists and reports itself connected.
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    private Runnable mReconnectTask = new Runnable() {
        @Override
        public void run() {
            try {
                // A new WebSocket and listener are created for every attempt rather than reusing
                // the old object; the status stays CONNECTING until a listener callback changes
                // it.
                ws = new WebSocketFactory()
                        .createSocket(url, CONNECT_TIMEOUT)
                        .setFrameQueueSize(FRAME_QUEUE_SIZE)
                        .setMissingCloseFrameAllowed(false)
                        .addListener(mListener = new WsListener())
                        .connectAsynchronously();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    public void sendMsg(MessageParams request) {
        Log.d("jason1", "upgrade_new Gson().toJson(request)::" + new Gson().toJson(request));
        // Serializes request with Gson and sends it as one text frame; like send, it needs ws to
        // exist.
        ws.sendText(new Gson().toJson(request));
    }
}
