/*
 * Static entry point of a Bluetooth door-key SDK that turns a key string or a shake into an open
 * request sent to a nearby key device. init loads the native library, reads the app key from
 * manifest meta-data, uploads cached open records and registers the accelerometer, and
 * registerBluetooth then installs bluetoothListener and starts a pre-scan, so init must run first.
 * openDoor builds and checks an MDVirtualKey, and connectKey picks a connection path by key type.
 * The listener callbacks then run connected → sendOpenRequest → read_message → handleResponse →
 * parseOpenResponse → saveOpenRecord and report back through actionListener. All state is static
 * and shared between these callbacks: the scanning, preScanning, scanForKey and doorOpening flags,
 * mKey and responseBuffer.
 */
package com.dalretec.miaodou.sdk;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.dalretec.miaodou.sdk.common.util.AppUtil;
import com.dalretec.miaodou.sdk.common.util.CommonInfo;
import com.dalretec.miaodou.sdk.common.util.JSONHelper;
import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.common.util.NativeCryptUtil;
import com.dalretec.miaodou.sdk.core.api.NewKeyPacket;
import com.dalretec.miaodou.sdk.core.bluetooth.BluetoothListener;
import com.dalretec.miaodou.sdk.core.bluetooth.MDActionListener;
import com.dalretec.miaodou.sdk.core.bluetooth.MDBluetoothManager;
import com.dalretec.miaodou.sdk.core.dao.FileHelper;
import com.dalretec.miaodou.sdk.core.dao.RecordsCache;
import com.dalretec.miaodou.sdk.core.model.FirstUse;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;
import com.dalretec.miaodou.sdk.core.model.OpenDoorInfo;
import com.dalretec.miaodou.sdk.core.protocol.MDKeyProtocol;
import com.dalretec.miaodou.sdk.core.protocol.MDNativeKeyUtil;
import com.dalretec.miaodou.sdk.core.task.FirstUseTask;
import com.dalretec.miaodou.sdk.core.task.GetBigSurprise;
import com.dalretec.miaodou.sdk.core.task.MyOpenDoorTask;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

/**
 * 总的业务类，实现了所有业务逻辑，请先注册Miaodou Agent初始化。如果用注册sensor请在摇动时调用openDoor方法开始开门动作
 */
public class MiaodouKeyAgent {
    public final static int SENSOR_SHAKE = 10;
    private final static String MSG = "Miaodou SDK version 1.1.1.160527";
    private static final String logTag = Logger.makeLogTag("Agent");
    /**
     * Assigned only in init, and only when the application context is non-null; nearly every other
     * method dereferences it without a check.
     */
    private static MDBluetoothManager bluetoothManager;
    /**
     * True while a scan or connection attempt is running. The shake handler will not start a new
     * scan while it is set, and timeouts, failures, disconnects and parseOpenResponse clear it.
     */
    private static boolean scanning;
    /**
     * Once set by the shake handler, discovery checks isDelay and openNoPassword before it
     * connects to a found key.
     */
    private static boolean doorOpening;
    /**
     * 扫描钥匙时不戳钥匙
     */
    private static boolean scanForKey;
    /**
     * Read from the manifest in init. openDoor refuses with -1000 when it is empty, and
     * makeVirtualKey copies it into each key it builds.
     */
    private static volatile String appKey;
    private static Context appContext;
    /**
     * Supplied by the host app. The shake handler does nothing while it is null and only starts a
     * scan when it has at least one entry.
     */
    public static List<MDVirtualKey> keyList;
    /**
     * Key of the current attempt. openDoor and connectKey set it, and the connection callbacks,
     * send methods and response parsing read it.
     */
    protected static MDVirtualKey mKey;
    /**
     * Key found by the pre-scan. scanDevices hands it out again without scanning while
     * isPreScanValid holds.
     */
    protected static MDVirtualKey mPreScanKey;
    private static volatile boolean nativeLoaded = false;
    private static MDActionListener actionListener;
    /**
     * connectNrf and connectCsr only connect while this is true; otherwise they report -2001.
     */
    public static boolean mBLE_enable = false;
    /**
     * Collects reply bytes across several read_message calls until a full response is seen. It is
     * set to null after parsing and on disconnect, so each connection starts empty.
     */
    private static byte[] responseBuffer = null;
    private static SensorManager sensorManager;
    private static Vibrator vibrator;
    /**
     * While true, notifyError passes nothing to the listener, so pre-scan timeouts and failures
     * stay silent.
     */
    private static boolean preScanning = false;
    private static boolean needSensor = false;
    /**
     * Per-axis acceleration limit compared in onSensorChanged; setSensorThreshold changes it.
     */
    private static int sensorThreshold = 16;
    private static boolean needSurprise = false;
    /**
     * 开始开门的时间
     */
    private static long openStartTime = 0l;
    /**
     * 最后一次读取数据的时间
     */
    private static long lastReadTime = 0l;
    /**
     * 型号中包含此字符的设备按nRF处理
     */
    private static String markerC = "BLZXC";
    /**
     * 型号中包含此字符的设备按nRF处理
     */
    private static String markerH = "BLZXH";
    /**
     * Set at the very end of init; the openDoor overloads return early while it is false.
     */
    private static boolean initialized = false;

    /**
     * 记录预扫描完成的时间，调用scanDevices时判断是否在30秒以内，超过则重新扫描
     */
    private static long preScanTime = 0l;
    /**
     * Runs when a GetBigSurprise task finishes. The result is cast to a List and passed to the
     * listener, if one is still set when the task finishes.
     */
    private static GetBigSurprise.TaskUiCallback surpriseCallback = new GetBigSurprise.TaskUiCallback() {
        @Override
        public void onTaskDone(Object o) {
            Logger.LOGI(logTag, "on task done");
            List items = (List) o;
            if (actionListener != null)
                actionListener.onOpendoorGetSurpirsed(items);
        }
    };
    /**
     * Registered by registerBluetooth. These callbacks move an open attempt from discovery through
     * connection, write and reply.
     */
    private static BluetoothListener bluetoothListener = new BluetoothListener() {

        @Override
        public void discovery(Object result) {
            // The flags are checked in a fixed order: preScanning, then scanForKey, then
            // doorOpening. When none is set, the found key is connected at once.
            if (result instanceof MDVirtualKey) {
                MDVirtualKey key = (MDVirtualKey) result;
                // A pre-scan only stores the key and does not connect. Clearing scanning lets a
                // shake start a real attempt, and preScanTime opens the 30-second window checked
                // by isPreScanValid.
                if (preScanning) {
                    preScanning = false;
                    mPreScanKey = key;
                    scanning = false;
                    preScanTime = System.currentTimeMillis();
                } else if (scanForKey) {
                    if (actionListener != null)
                        actionListener.findAvaliableKey(key);
                    scanForKey = false;
                } else if (doorOpening) {
                    // For a shake-started open, a key flagged by isDelay or one without
                    // openNoPassword ends the attempt with 1008/-3002.
                    if (MDNativeKeyUtil.isDelay(key)) {
                        scanning = false;
                        MiaodouKeyAgent.notifyError(1008, -3002, key);
                    } else if (key.openNoPassword) {
                        // 如果钥匙是免密的，那么无需判断是否开始，直接戳钥匙
                        connectKey(key);
                    } else {
                        // 如果是主动的开门请求那么钥匙必须是开始的状态
                        scanning = false;
                        MiaodouKeyAgent.notifyError(1008, -3002, key);
                    }
                } else {
                    connectKey(key);
                }

            } else {
                // Any result that is not an MDVirtualKey ends the scan with -2009 and clears both
                // scan flags.
                if (actionListener != null) {
                    MiaodouKeyAgent.notifyError(1008, -2009, null);
                }
                scanning = false;
                scanForKey = false;
            }
        }

        @Override
        public void not_discovery() {
            // Timeout handling. A key list scan and an active scan report 1009, while an idle
            // timeout reports 1008. After any timeout the service is cancelled and scanning and
            // preScanning are cleared, so a new scan can start.
            if (scanForKey) {
                MiaodouKeyAgent.notifyError(1009, -2009, null);
                scanForKey = false;
            } else if (actionListener != null) {
                // During a pre-scan timeout scanning is true, but preScanning is still set when
                // notifyError runs, so the 1009 report is dropped. preScanning is only cleared at
                // the end of this method.
                if (scanning) {
                    // 预扫描和普通扫描超时的处理
                    MiaodouKeyAgent.notifyError(1009, -2009, null);
                } else {
                    // 普通开门情况下扫描超时，如果不在扫描中
                    MiaodouKeyAgent.notifyError(1008, -2003, null);
                }
            } else {
                Log.e(logTag, "Error: Is listener inited?");
            }
            bluetoothManager.cancel_service();
            scanning = false;
            preScanning = false;
        }

        @Override
        public void connected() {
            // Type 4 keys need enableNRF on the manager before the open request is written.
            if (mKey != null) {
                if (mKey.type == 4) {
                    MiaodouKeyAgent.bluetoothManager.enableNRF();
                }
            }

            AppUtil.sleep(100);
            Logger.LOGI(logTag, "Device connected and write begin");

            // Dispatches on mKey.type. The device's reply comes back later through read_message.
            sendOpenRequest();
        }

        @Override
        public void write_message(byte[] message) {
        }

        @Override
        public void read_message(byte[] message, int len) {
            // Hex uses two characters per byte, so at most the first 80 bytes are logged.
            String tmp = AppUtil.bytes2HexString(message);
            if (tmp.length() > 160)
                tmp = tmp.substring(0, 160);

            Logger.LOGI(logTag, "Read message back" + tmp);

            // Stamped before handling, so parseOpenResponse measures the duration from
            // openStartTime to this last read.
            lastReadTime = System.currentTimeMillis();
            MiaodouKeyAgent.handleResponse(message, len);

        }

        @Override
        public void not_connected(int error_code) {
            // The manager's own error code is passed through as the status.
            MiaodouKeyAgent.notifyError(1008, error_code, mKey);
            bluetoothManager.cancel_service();

            scanning = false;
        }

        @Override
        public void disconnected() {
            // Drops any partial reply so that bytes from a new connection are not appended to it.
            responseBuffer = null;
            bluetoothManager.close_service_ble();

            scanning = false;
            if (actionListener != null) {
                actionListener.onDisconnect();
            }
        }
    };
    private static SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            int sensorType = event.sensor.getType();
            // values[0]:x轴，values[1]：y轴，values[2]：z轴
            float[] values = event.values;

            if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                // The readings are in m/s². With the default threshold of 16, resting gravity of about 9.8
                // on one axis does not trigger; only a shake stronger than 16 on any single axis
                // does.
                if ((Math.abs(values[0]) > sensorThreshold || Math.abs(values[1]) > sensorThreshold
                        || Math.abs(values[2]) > sensorThreshold)) {
                    // Hands the work to handler instead of scanning inside the sensor callback. A
                    // strong shake can post many messages, and the handler uses the scanning flag
                    // to ignore the extra ones.
                    handler.sendEmptyMessage(1);
                }

            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    /**
     * Only message 1, posted on a shake, is handled.
     */
    private static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                if (keyList == null) {
                    Logger.LOGE(logTag, "key list is null");
                    return;
                }
                // If the pre-scan is still running, it is turned into an open attempt without a
                // new scan. Because scanning is now true, the next if and the else-if are both
                // skipped, and the running scan's discovery goes to the doorOpening branch.
                if (preScanning && keyList.size() > 0 && needSensor && bluetoothManager.checkBluetoothEnable()) {
                    preScanning = false;
                    scanning = true;
                    doorOpening = true;
                    // Vibrates for 500 ms as feedback that the shake was accepted.
                    vibrator.vibrate(500);
                    if (actionListener != null)
                        actionListener.scaningDevices();
                }
                // When idle with keys and Bluetooth on, starts a fresh scan marked as a door
                // opening.
                if (!scanning && keyList != null && keyList.size() > 0 && bluetoothManager.checkBluetoothEnable()
                        && needSensor) {
                    scanning = true;
                    doorOpening = true;
                    vibrator.vibrate(500);
                    bluetoothManager.scan();
                    if (actionListener != null)
                        actionListener.scaningDevices();

                } else if (!scanning && needSensor) {
                    MiaodouKeyAgent.notifyError(1008, -2013, null);
                }
            }
        }
    };

    /**
     * @param context
     *            ：SDK回调需要
     */
    public static synchronized void init(Context context) {
        Log.w(logTag, MSG + "init begin");

        // Keeps the application context rather than the one passed in, because these static fields
        // outlive any Activity.
        appContext = context.getApplicationContext();
        if (appContext != null) {
            bluetoothManager = MDBluetoothManager.getInstance(appContext);
        }

        // Runs before any key is built. A load failure is only printed, so init goes on.
        loadNativeLibrary();
        // Null when the meta-data entry is absent, which later makes openDoor fail with -1000.
        String name = MiaodouKeyAgent.readAppKey(context);

        appKey = name;

        syncOnInit();
        // Sends a first-use report once per install, tracked by a SharedPreferences flag.
        reportFirstUse();

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The listener stays registered until unregisterMiaodouAgent; needSensor decides whether a
        // shake does anything.
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);

        // Clears the timing used to measure the open duration in parseOpenResponse.
        openStartTime = 0l;
        lastReadTime = 0l;

        initialized = true;

    }

    /**
     * Catching Error covers a library that fails to load. nativeLoaded then stays false, so a
     * later init tries again.
     */
    private static void loadNativeLibrary() {
        if (nativeLoaded)
            return;
        try {
            System.loadLibrary("miaodou_key_1");
            nativeLoaded = true;
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public static void disableToast() {
        // Global flag read elsewhere in the SDK through CommonInfo.
        CommonInfo.bToastNeed = false;
    }

    public static void enableToast() {
        CommonInfo.bToastNeed = true;
    }

    /**
     * If Bluetooth is off, the system enable dialog is requested with code 1028 without waiting
     * for its result. The manager is then set up, the listener attached before any scan so results
     * reach it, any earlier service cancelled, and a pre-scan started.
     */
    public static void registerBluetooth(Activity activity) {
        Logger.LOGI(logTag, "Reg bt begin");

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            if (!adapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivityForResult(enableBtIntent, 1028);
            }
        }

        bluetoothManager.initBluetooth();
        bluetoothManager.registerReceiver();
        bluetoothManager.setBTListener(bluetoothListener);
        bluetoothManager.cancel_service();
        startPreScan();
    }

    /**
     * 注册蓝牙成功后在开门前预扫描
     */
    private static void startPreScan() {
        // Setting scanning as well keeps the shake handler from launching a second scan; it
        // converts this one instead.
        preScanning = true;
        scanning = true;
        Logger.LOGI(logTag, "preScan device ");
        bluetoothManager.scan();
    }

    /**
     * Valid for 30 seconds after the pre-scan found a key. For example, a key found at time t is
     * reused at t+25 s and ignored at t+31 s.
     */
    private static boolean isPreScanValid() {
        return System.currentTimeMillis() - preScanTime > 30 * 1000 ? false : true;
    }

    /**
     * 在任意Activity中调用扫描钥匙列表
     */
    public static void scanDevices() {
        // Clearing preScanning first makes later discovery and error callbacks count as a normal
        // scan, so they reach the listener.
        preScanning = false;
        if (mPreScanKey != null && isPreScanValid()) {
            Logger.LOGI(logTag, "Already got a key!");
            if (actionListener != null)
                actionListener.findAvaliableKey(mPreScanKey);
        } else {
            // With scanForKey set, discovery reports the key instead of connecting to it, and the
            // stale pre-scan key is dropped.
            scanning = true;
            scanForKey = true;
            mPreScanKey = null;
            Logger.LOGI(logTag, "Scan device begin");
            bluetoothManager.scan();
            if (actionListener != null)
                actionListener.scaningDevices();

        }
    }

    private static void stopBleService() {

        // Exceptions are swallowed so that unregistering continues to the sensor and receiver
        // steps.
        try {
            bluetoothManager.cancel_service();
            bluetoothManager.stop_ble_service();
        } catch (Exception e) {
        }

    }

    public static void setMDActionListener(MDActionListener listener) {
        // A null listener silences every callback, because all notifications check for it.
        actionListener = listener;
    }

    /**
     * 摇晃功能开关
     */
    public static void setNeedSensor(Boolean b) {

        needSensor = b;
    }

    /**
     * 取消注册,程序结束时注销监听
     */
    public static synchronized void unregisterMiaodouAgent() {
        // The listener is cleared first, so no errors from the teardown reach the host.
        actionListener = null;
        needSensor = false;
        stopBleService();
        if (sensorManager != null)
            sensorManager.unregisterListener(sensorListener);
        if (bluetoothManager != null)
            bluetoothManager.unregisterReceiver();

    }

    /**
     * 构造一个新的钥匙，
     *
     * @param context
     *            上下文语境
     * @param userId
     *            用户id
     * @param name
     *            Key 名字
     * @param community
     *            小区
     * @param keyInfo
     *            合成的Key 信息字符串，以"&#"分隔
     */
    public static synchronized MDVirtualKey makeVirtualKey(Context context, String userId, String name,
            String community, String keyInfo) {
        // keyInfo is split on "&#" into id, expiry, ssid, encrypted server id, encrypted password,
        // address and pid, in that order. An empty string or fewer than seven parts gives a key
        // with only user, name and community set. Any exception is printed and returns the partly
        // filled key.
        String[] keyInfoString = null;
        MDVirtualKey virtualKey = new MDVirtualKey();

        if (AppUtil.isNotEmpty(keyInfo)) {
            keyInfoString = keyInfo.split("&#");
            virtualKey.userId = userId;
            virtualKey.name = name;
            virtualKey.community = community;

            try {
                if (keyInfoString.length >= 7) {
                    virtualKey.id = keyInfoString[0];
                    virtualKey.address = keyInfoString[5];
                    virtualKey.server_ssid = keyInfoString[2];
                    // Both secrets are decrypted with a key derived from the id, so the id has to
                    // be assigned first.
                    virtualKey.server_id = NativeCryptUtil.decrypt(MDVirtualKey.getDBKey(virtualKey.id),
                            keyInfoString[3]);
                    virtualKey.dataPassword = NativeCryptUtil
                            .decrypt(MDVirtualKey.getDBKey(virtualKey.id), keyInfoString[4]);
                    // expire date
                    virtualKey.time = keyInfoString[1];
                    // generate id2
                    virtualKey.id2 = virtualKey.getID2();
                    // set key app_key
                    virtualKey.appKey = appKey;
                    virtualKey.appPackage = context.getPackageName();
                    virtualKey.pid = keyInfoString[6];
                    resolveKeyType(virtualKey);
                    Logger.LOGD(logTag, "key id: " + virtualKey.pid + " type: " + virtualKey.type);
                    // Builds today as Y*10000 + M*100 + D, so an eight-digit expiry in the same
                    // form compares in calendar order.
                    int today = (Calendar.getInstance().get(Calendar.YEAR) * 10000)
                            + ((Calendar.getInstance().get(Calendar.MONTH) + 1) * 100)
                            + (Calendar.getInstance().get(Calendar.DATE));
                    // A key stays valid through its expiry day and becomes invalid the day after.
                    // A non-numeric expiry throws, and the exception handler returns the key with
                    // invalid still false.
                    if (virtualKey.time != null && today > Integer.valueOf(virtualKey.time)) {
                        virtualKey.invalid = true;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return virtualKey;
    }

    /**
     * 通过钥匙型号标识确定钥匙类型（3: csr，4: nRF），以后有新加入的型号在这儿注册
     *
     * @param virtualKey
     */
    private static void resolveKeyType(MDVirtualKey virtualKey) {
        // A missing or empty pid defaults to type 3.
        if (virtualKey.pid == null || virtualKey.pid.length() == 0) {
            virtualKey.type = 3;
            return;
        }
        // The match is trimmed and case-insensitive. For example, pid " xblzxc01" becomes
        // "XBLZXC01", which contains markerC, so the type is 4. Only 3 or 4 is ever assigned here.
        if (virtualKey.pid.trim().toUpperCase().contains(markerC)
                || virtualKey.pid.trim().toUpperCase().contains(markerH)) {
            virtualKey.type = 4;
        } else {
            virtualKey.type = 3;
        }

    }

    /**
     *
     * @param context
     *            上下文语境
     * @param userId
     *            用户id
     * @param name
     *            Key 名字
     * @param community
     *            小区
     * @param keyInfo
     *            合成的Key 信息字符串
     */
    public static synchronized void openDoor(Context context, String userId, String name, String community,
            String keyInfo) {
        // An expired key is reported with -2018 and no connection is attempted.
        if (!initialized) {
            Log.e(logTag, "ERROR:Is sdk initialized?");

            return;
        }

        MDVirtualKey key = makeVirtualKey(context, userId, name, community, keyInfo);

        Logger.LOGI(logTag, " synchronized open door begin");

        if (!key.invalid) {
            openDoor(key);
        } else {
            notifyError(1008, -2018, key);
        }
    }

    public static void openDoor(MDVirtualKey key, boolean getSurprise) {
        if (!initialized) {
            Log.e(logTag, "ERROR:Is sdk initialized?");

            return;
        }
        openDoor(key);
        // Stored for later getSurprise calls, which only run a promotion request while this is
        // true.
        MiaodouKeyAgent.needSurprise = getSurprise;
    }

    /**
     * 决定开门后是否弹出提示信息
     *
     * @param b
     *            ：True代表需要提示，false 不需要
     */
    public static void setNeedSurprise(boolean b) {
        needSurprise = b;
    }

    /**
     * Checks run in order: app key, isDelay, whether an adapter exists, whether Bluetooth is
     * enabled, then the address. Each failure sends its own 1008 status and stops the method.
     */
    public static void openDoor(MDVirtualKey key) {
        // Key为空
        if (key == null)
            return;

        if (!initialized) {
            Log.e(logTag, "ERROR:Is sdk initialized?");

            return;
        }

        // The type is recomputed from pid on every call, overriding any type already set on the
        // key.
        resolveKeyType(key);
        mKey = key;
        Logger.LOGD(logTag, "Opendoor begin,key id: " + mKey.pid + " type: " + mKey.type);
        Logger.LOGI(logTag, "open door begin");

        if (TextUtils.isEmpty(appKey)) {
            Logger.LOGE(logTag, "APP_KEY can not be empty");

            notifyError(1008, -1000, key);

            return;
        }
        // 进行时间检查,执行开门命令之前首先验证时间
        if (MDNativeKeyUtil.isDelay(key)) {

            notifyError(1008, -1000, key);

            return;
        }
        // 检查设备是否支持蓝牙
        if (!checkBluetoothExist()) {
            notifyError(1008, -2019, null);
            return;
        }

        // 检查蓝牙是否打开
        if (checkBluetoothEnable()) {

            // 检查Key的硬件地址是否为空
            if (!TextUtils.isEmpty(key.address)) {
                connectKey(key);
            } else {
                Logger.LOGE(logTag, "target device's mac address is empty");

                notifyError(1008, -2001, key);
            }

        } else {
            Logger.LOGE(logTag, "device's bluetooth not open");
            notifyError(1008, -2002, key);
        }

    }

    /**
     * Records openStartTime so the open duration can be measured. Keys with an address connect
     * directly, keys without one are found with scanItem, and an unknown type resets the timer.
     */
    private static void connectKey(MDVirtualKey key) {
        Logger.LOGI(logTag, "connectItem begin");

        resolveKeyType(key);
        mKey = key;
        // 记录下开始开门的时间
        openStartTime = System.currentTimeMillis();

        // 0、3: cj/csr钥匙，4: nRF钥匙，5: csr(BLE)钥匙
        switch (key.type) {
            case 0:
            case 3:
                if (bluetoothManager.checkBluetoothEnable()) {
                    if (AppUtil.isNotEmpty(key.address)) {
                        Logger.LOGI(logTag, "Connect cj begin");
                        // 对象中有硬件地址，无需再次扫描获取
                        String cjTemp = AppUtil.bytes2HexString(MDKeyProtocol.getInstance().getRequestForOpen(mKey));

                        Logger.LOGI(logTag, "cj value is " + cjTemp);
                        connectCj();
                    } else {
                        bluetoothManager.scanItem(key);
                    }
                }

                break;
            case 4:
                if (bluetoothManager.checkBluetoothEnable()) {
                    if (AppUtil.isNotEmpty(key.address)) {
                        Logger.LOGI(logTag, "Connect nrf begin");
                        connectNrf();
                    } else {
                        bluetoothManager.scanItem(key);
                    }
                }

                break;
            case 5:
                if (bluetoothManager.checkBluetoothEnable()) {
                    if (AppUtil.isNotEmpty(key.address)) {
                        Logger.LOGI(logTag, "Connect csr begin");
                        connectCsr();
                    } else {
                        bluetoothManager.scanItem(key);
                    }
                }

                break;
            default:
                openStartTime = 0l; // 恢复初值
                break;
        }

    }

    /**
     * A failed classic connection reports -2001 and clears scanning so a new attempt can start.
     */
    private static void connectCj() {
        String mac = formatMacAddress(mKey.address);
        try {
            Logger.LOGI(logTag, "connect cj + " + mac);
            bluetoothManager.connect(mac, mKey);
        } catch (IOException e) {
            Logger.LOGD(logTag, e.toString());
            notifyError(1008, -2001, mKey);
            scanning = false;
        }
    }

    private static void connectNrf() {
        String mac = formatMacAddress(mKey.address);
        // formatMacAddress returns null for a malformed address, which takes the -2001 branch
        // here.
        if (AppUtil.isNotEmpty(mac) && mBLE_enable) {
            bluetoothManager.connectNRF(mac);
        } else
            notifyError(1008, -2001, null);
    }

    private static void connectCsr() {
        String mac = formatMacAddress(mKey.address);
        if (AppUtil.isNotEmpty(mac) && mBLE_enable) {
            bluetoothManager.connectCSR(mac);
        } else {
            Logger.LOGI(logTag, "connectCSR error");
            notifyError(1008, -2001, null);
        }

    }

    /**
     * Expects at least 12 characters with no colons. For example, "A1B2C3D4E5F6" becomes
     * "A1:B2:C3:D4:E5:F6". Characters after the twelfth are ignored, and empty, short or
     * colon-containing input returns null.
     */
    private static String formatMacAddress(String originAddress) {
        StringBuilder macAddress = new StringBuilder();
        if (!AppUtil.isNotEmpty(originAddress) || originAddress.length() < 12 || originAddress.indexOf(":") != -1) {
            return null;
        }

        String first = originAddress.substring(0, 2);
        String second = originAddress.substring(2, 4);
        String third = originAddress.substring(4, 6);
        String fourth = originAddress.substring(6, 8);
        String fifth = originAddress.substring(8, 10);
        String sixth = originAddress.substring(10, 12);

        macAddress.append(first).append(":").append(second).append(":").append(third).append(":").append(fourth)
                .append(":").append(fifth).append(":").append(sixth);

        return macAddress.toString();

    }

    /**
     * Instance method that plays the default notification sound; it needs appContext, so init must
     * have run.
     */
    protected void playTips() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(appContext.getApplicationContext(), notification);
        r.play();
    }

    public static boolean checkBluetoothExist() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Uses the default adapter directly rather than bluetoothManager, so openDoor can call it even
     * before registerBluetooth.
     */
    public static boolean checkBluetoothEnable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled())
            return true;
        else
            return false;
    }

    private static void syncOnInit() {
        syncSavedRecords();
    }

    /**
     * 将本地存储的开门记录发送到后台，sdk使用
     */
    private synchronized static void syncSavedRecords() {
        // For each cached record id whose file still exists, the stored JSON is wrapped as a
        // one-element array and uploaded with that id. Ids without a file are skipped.
        RecordsCache cache = new RecordsCache(appContext);
        String all = cache.getAllRecords();
        Logger.LOGI(logTag, "ids: " + all);
        List<String> list = cache.getAllRecordsList();
        for (String id : list) {
            FileHelper fileHelper = new FileHelper(appContext, id);
            if (fileHelper.bIsFileExist()) {
                Logger.LOGI(logTag, "sync open door info, file exist: " + fileHelper.bIsFileExist());
                String temp = " [ " + fileHelper.getJsonStringFromFile() + " ] ";
                new MyOpenDoorTask(appContext, null).executeTask(new String[] { temp, id });
            }
        }

    }

    private static void reportFirstUse() {
        // The flag is written right after the task starts, so the report is attempted only once
        // whatever its outcome; commit writes synchronously.
        SharedPreferences pres = appContext.getSharedPreferences("USED", Context.MODE_PRIVATE);
        boolean b = pres.getBoolean("USED", false);
        if (b == false) {
            String id = String.valueOf(System.currentTimeMillis());
            String jsonString = JSONHelper.toJSON(FirstUse.createFirstRecord(appContext, readAppKey(appContext)));
            Logger.LOGI(logTag, jsonString);
            new FirstUseTask(appContext, null).executeTask(new String[] { jsonString, id });
            SharedPreferences.Editor edt = pres.edit();
            edt.putBoolean("USED", true);
            edt.commit();
        }
    }

    private static String readAppKey(Context context) {
        final String META_DATA_APP_KEY = "MIAODOU_APP_KEY";
        return readMetaData(context, META_DATA_APP_KEY);
    }

    /**
     * Returns null when the app has no meta-data bundle or the entry is missing. The -2008 error
     * only reaches a listener if one was already set.
     */
    private static String readMetaData(Context context, String name) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData == null) {

                return null;
            }
            return ai.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            MiaodouKeyAgent.notifyError(1008, -2008, null);
            e.printStackTrace();
            return null;
        }
    }

    private static void sendOpenRequest() {
        if (mKey != null) {
            // The log shows milliseconds from connectKey to the write.
            Logger.LOGD(logTag, "！！！send begin " + (System.currentTimeMillis() - openStartTime));

            // Mirrors the switch in connectKey: types 0 and 3 send one framed packet, while 4 and
            // 5 send 16-byte chunks.
            switch (mKey.type) {
                case 0:
                case 3:
                    sendOpenPacket();
                    break;
                case 4:
                    sendNrfPackets();
                    break;
                case 5:
                    sendCsrPackets();
                    break;
            }
        } else {
            Logger.LOGD(logTag, "Key error");
        }

    }

    private static void sendOpenPacket() {
        byte[] input = MDKeyProtocol.getInstance().getRequestForOpen(mKey);

        if (input != null) {
            try {
                // The whole request goes out as one packet. An IOException is only logged and
                // nothing is reported to the listener.
                bluetoothManager.writeMessage(NewKeyPacket.createPacket(input));
            } catch (IOException e) {
                Logger.LOGD(logTag, e.toString());
            }
        }
    }

    private static void sendNrfPackets() {
        byte[] input = MDKeyProtocol.getInstance().getRequestForOpen(mKey);

        int length = input.length;
        // 每包16字节
        int round = length / 16;
        for (int i = 0; i < round; i++) {
            byte[] buffer = NewKeyPacket.createPerPacket(input, i);
            bluetoothManager.writeMessageNRF(buffer);
            AppUtil.sleep(10);
        }

    }

    private static void sendCsrPackets() {
        byte[] input = MDKeyProtocol.getInstance().getRequestForOpen(mKey);

        int length = input.length;
        // 每包16字节
        int round = length / 16;
        // Same chunking as sendNrfPackets, written through the CSR characteristic path.
        for (int i = 0; i < round; i++) {
            byte[] buffer = NewKeyPacket.createPerPacket(input, i);
            bluetoothManager.writeMessageCSR(buffer);
            AppUtil.sleep(10);
        }

    }

    private static void notifyError(int error_type, int status, MDVirtualKey key) {
        // Status -2006 is never reported.
        if (status == -2006) {
            return;
        }
        if (actionListener != null) {
            if (!preScanning) {// 预扫描时不通知监听者
                // Each error is sent through both onError overloads, so a listener implementing
                // both receives it twice.
                actionListener.onError(error_type, status);
                actionListener.onError(error_type, status, key);

            }
        }
    }

    /**
     * Runs only while needSurprise is set; results arrive through surpriseCallback.
     */
    public static void getSurprise(String key_id, String mobile, String mobile_id) {
        if (needSurprise)
            new GetBigSurprise(appContext, null, surpriseCallback).executeTask(new String[] { key_id, mobile, mobile_id });
        else
            Logger.LOGI(logTag, "Promotion not needed");
    }

    /**
     * The second parameter is used as the number of valid bytes in read_message. Types 0 and 3
     * take the first offset bytes and append them to responseBuffer.
     */
    private static void handleResponse(byte[] read_message, int offset) {

        if (mKey != null) {

            switch (mKey.type) {
                case 0:
                case 3:
                    byte[] temp = MDNativeKeyUtil.subBytes(read_message, 0, offset);
                    if (temp != null)
                        responseBuffer = MDNativeKeyUtil.add(responseBuffer, temp);

                    // Once more than 8 bytes are buffered and the last four read as the text
                    // "95B4", the 4-byte header and 4-byte trailer are removed. For example, 20
                    // buffered bytes leave 12, taken from index 4.
                    if (responseBuffer != null && responseBuffer.length > 8) {

                        byte[] check_bytes = MDNativeKeyUtil.subBytes(responseBuffer, responseBuffer.length - 4, 4);
                        String ends = new String(check_bytes);
                        if (AppUtil.isNotEmpty(ends) && ends.equals("95B4")) {
                            byte[] response = MDNativeKeyUtil.subBytes(responseBuffer, 4, responseBuffer.length - 8);
                            responseBuffer = response;
                            parseOpenResponse();
                        }
                    }

                    break;
                case 4:
                case 5:
                    // Types 4 and 5 append each packet, then read a tail marker from the latest
                    // packet; "FF", "03" or "00" starts parsing the accumulated buffer.
                    responseBuffer = NewKeyPacket.appendPacket(responseBuffer, read_message);

                    Logger.LOGI(logTag,
                            "final parsing resbytes " + AppUtil.bytes2HexString(responseBuffer));

                    if (responseBuffer != null) {
                        String tair = NewKeyPacket.parsePacketNumberTair(read_message);
                        Logger.LOGI(logTag, "Parsed tair" + tair);
                        if (AppUtil.isNotEmpty(tair) && (tair.equals("FF") || tair.equals("03")||tair.equals("00")))
                            parseOpenResponse();
                        else {

                            Logger.LOGI(logTag, "Parsing failed");

                            notifyError(1008, -2007, mKey);

                        }

                    } else {
                        notifyError(1008, -2007, mKey);
                    }

                    break;

            }

        }
    }

    /**
     * The record id is the current time in milliseconds and is added to the cache first. When
     * online the record is uploaded now; otherwise it is written to a file under that id, which
     * syncSavedRecords sends on a later init.
     */
    private static void saveOpenRecord(int result, long time, int opentype) {

        RecordsCache cache = new RecordsCache(appContext);
        String record_id = String.valueOf(System.currentTimeMillis());
        cache.addRecords(record_id);
        OpenDoorInfo openDoorInfo = OpenDoorInfo.createOpenDetailRecord(mKey, result, time, opentype);
        if (AppUtil.isNetwork(appContext)) {
            String temp = " [ " + JSONHelper.toJSON(openDoorInfo) + " ] ";
            new MyOpenDoorTask(appContext, null).executeTask(new String[] { temp, record_id });
        } else {
            FileHelper fileHelper = new FileHelper(appContext, record_id);
            fileHelper.SaveLogToLocalDisk(JSONHelper.toJSON(openDoorInfo));
        }
    }

    /**
     * 解析开门应答,成功或者失败
     */
    private static void parseOpenResponse() {

        if (mKey != null) {
            // responseBuffer is cleared right after parsing, so each branch below leaves the next
            // attempt an empty buffer.
            String status = MDKeyProtocol.getInstance().parseOpen(responseBuffer, mKey);
            Logger.LOGI(logTag, "parsing status: " + status);
            responseBuffer = null;// clear the response;
            if (AppUtil.isNotEmpty(status)) {
                // Status "0" is success. For example, openStartTime 1000 and lastReadTime 3500
                // save a duration of 2500 ms. Durations over 99999 ms are saved as 0, and those
                // over 4000 ms are only logged. Success is recorded and reported only when a
                // listener is set.
                if (status.equals("0")) {
                    if (actionListener != null) {

                        Logger.LOGI(logTag,
                                "open door done, time spend: " + (lastReadTime - openStartTime));
                        if ((lastReadTime - openStartTime) > 4000)
                            Logger.LOGI(logTag, "Take too much time");

                        if (lastReadTime - openStartTime > 99999) {
                            Logger.LOGI(logTag,
                                    "Time error, done at " + lastReadTime + " begin at " + openStartTime);
                            // 记录开门行为
                            saveOpenRecord(1, 0l, 0);
                        } else {
                            // 记录开门行为
                            saveOpenRecord(1, lastReadTime - openStartTime, 0);
                        }

                        actionListener.onComplete(1008,mKey);
                    }
                } else if (status.equals("1")) {
                    // "1" and any other non-empty status report status 0, "2" reports -2003, and
                    // an empty status reports -2007.
                    notifyError(1008, 0, mKey);
                } else if (status.equals("2")) {
                    notifyError(1008, -2003, mKey);
                } else {
                    notifyError(1008, 0, mKey);
                }
            } else {
                notifyError(1008, -2007, mKey);
            }
        } else {// key is null
            Log.e(logTag, "Null key error");
            notifyError(1008, -3005, mKey);

        }
        // Cleared on every outcome, so a shake or scanDevices can start the next attempt.
        scanning = false;

    }

    /**
     * Compared against the absolute value on each axis. For example, 12 lets a weaker shake
     * trigger while staying above resting gravity of about 9.8.
     */
    public static void setSensorThreshold(int i) {
        sensorThreshold = i;
    }

}
