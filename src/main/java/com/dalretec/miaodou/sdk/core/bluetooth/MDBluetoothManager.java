/*
 * Central singleton that connects an app to a door device over classic Bluetooth or over one of
 * two bound BLE UART services (NRF and CSR). initBluetooth must run first: it creates the scanner,
 * the shared BluetoothHandler and the classic service, and starts binding the BLE services.
 * Binding is asynchronous, so nrfService and csrService stay null until their ServiceConnection
 * callbacks fire. The services, the scanner and the broadcast receiver all post Messages to the
 * one BluetoothHandler. That handler turns message codes into calls on the static
 * BluetoothListener, and turns finished-I/O results into an IO_FINISHED_MSG broadcast. The same
 * receiver is registered to hear that broadcast.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.dalretec.miaodou.sdk.common.util.AppUtil;
import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.core.bluetooth.BtCommandQueue.Comment;
import com.dalretec.miaodou.sdk.core.bluetooth.BtCommandQueue.MsgDef;
import com.dalretec.miaodou.sdk.core.bluetooth.BtCommandQueue.OpenDoorPair;
import com.dalretec.miaodou.sdk.core.bluetooth.BtCommandQueue.OpenDoorQueue;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

public class MDBluetoothManager {
    private static final String TAG = "MDBluetoothManager";
    /**
     * Holds the Context passed on the first getInstance call; later calls return this object and
     * ignore their argument.
     */
    private static MDBluetoothManager instance;
    /**
     * Static, so the static nested BluetoothHandler can read it directly; setBTListener replaces
     * it for every user of the class.
     */
    private static BluetoothListener bluetoothListener;
    private Context mContext;
    private BluetoothService bluetoothService;
    private BluetoothScan mBluetoothScan;
    private NRFUartService nrfService;
    private CSRUartService csrService;
    private BluetoothHandler bluetoothHandler;
    private BluetoothLeBroadcastReceiver mBluetoothLeReceiver;
    /**
     * Written at the top of connect, before its arguments are checked, so these keep the last
     * values passed even when connect returns early.
     */
    String address_forTEST=null;
    MDVirtualKey mKey_forTEST =null;

    private MDBluetoothManager(Context context) {
        this.mContext = context;
    }

    public BluetoothService getBluetoothService() {
        return bluetoothService;
    }

    /**
     * Lazily creates the single manager on first use.
     */
    public static MDBluetoothManager getInstance(Context context) {
        if (instance == null) {
            instance = new MDBluetoothManager(context);
        }
        return instance;
    }

    public void setBTListener(BluetoothListener listener) {
        this.bluetoothListener = listener;
    }

    public void initBluetooth() {
        Logger.LOGI(TAG, "initBluetooth");
        // Sets the shared static flag to true only; nothing here resets it to false.
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            MiaodouKeyAgent.mBLE_enable = true;
        }
        mBluetoothScan = BluetoothScan.getInstance(mContext);
        // The handler is built before BluetoothService because the service is given the handler to
        // post its events to.
        bluetoothHandler = new BluetoothHandler(this);
        bluetoothService = new BluetoothService(mContext, bluetoothHandler);
        Logger.LOGI(TAG, "is ble enable " + MiaodouKeyAgent.mBLE_enable);
        // BLE services are bound only on devices with BLE; elsewhere nrfService and csrService
        // stay null, and the connectNRF and connectCSR calls report -2023.
        if (MiaodouKeyAgent.mBLE_enable) {
            Logger.LOGI(TAG, "mBLE_enable init begin");
            service_nrf_init();
            service_csr_init();
        }
    }

    /**
     * False both when the device has no adapter and when the adapter is switched off.
     */
    public boolean checkBluetoothEnable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    //NRF init
    private void service_nrf_init() {
        Logger.LOGI(TAG, "NRF init begin");
        Intent bindIntent = new Intent(mContext, NRFUartService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the binder arrives later in
        // nrfServiceConnection.
        mContext.bindService(bindIntent, nrfServiceConnection, Context.BIND_AUTO_CREATE);
    }

    //csr init
    private void service_csr_init() {
        Intent bindIntent = new Intent(mContext, CSRUartService.class);
        // Same as the NRF binding; the result arrives in csrServiceConnection.
        mContext.bindService(bindIntent, csrServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void registerReceiver() {
        // Drops any earlier receiver first, so repeated calls do not leave a second live receiver.
        // This needs initBluetooth to have run, or the new receiver gets a null handler.
        unregisterReceiver();
        mBluetoothLeReceiver = new BluetoothLeBroadcastReceiver(bluetoothHandler);
        registerLeReceiver(makeGattUpdateIntentFilter());
        // Lets the receiver hear the broadcast that BluetoothHandler sends when a command's I/O
        // finishes.
        registerLeReceiver(new IntentFilter(
                "IO_FINISHED_MSG"));
        registerLeReceiver(new IntentFilter(
                BluetoothDevice.ACTION_ACL_DISCONNECTED));
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        registerLeReceiver(filter);
    }

    private void registerLeReceiver(IntentFilter filter) {
        // Android 13 and higher require an export flag for receivers of non-system actions.
        // NOT_EXPORTED blocks other apps, and sendBroadcast sets this app's package so its own
        // IO_FINISHED_MSG still arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mBluetoothLeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mBluetoothLeReceiver, filter);
        }
    }

    public void unregisterReceiver() {
        // Unregistering a receiver that is not registered throws. The field is not cleared, so a
        // second call lands in this catch and is only logged.
        try {
            if (mBluetoothLeReceiver != null)
                mContext.unregisterReceiver(mBluetoothLeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Action strings of the two UART services. Only the NRF set has an action for a device without
     * UART support.
     */
    private IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
        intentFilter.addAction("com.hm.csrUART.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.hm.csrUART.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.hm.csrUART.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.hm.csrUART.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    public void cancel_service() {
        // Calls start() on the classic service; does nothing before initBluetooth has run.
        if (null != bluetoothService) {
            bluetoothService.start();
        }
    }

    public void cancel_service_open() {
        if (null != bluetoothService) {
            bluetoothService.open_cancel();
        }
    }

    /**
     * Closes both BLE connections but keeps the services bound; stop_ble_service is what unbinds
     * them.
     */
    public void close_service_ble() {
        if (null != nrfService) {
            nrfService.close();
        }
        if (null != csrService) {
            csrService.close();
        }
    }

    /**
     * Stops the classic bluetooth service.
     */
    public void stop_service() {
        if (null != bluetoothService) {
            bluetoothService.stop();
        }
    }

    public void stop_ble_service() {
        // Each unbind has its own catch, because unbindService throws IllegalArgumentException for
        // a connection that is not bound. This lets the CSR teardown run even if the NRF one
        // fails. The fields are nulled afterwards, so connect attempts report -2023 until
        // initBluetooth binds again.
        if (MiaodouKeyAgent.mBLE_enable) {
            try {
                mContext.unbindService(nrfServiceConnection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (null != nrfService) {
                nrfService.stopSelf();
                nrfService = null;
            }
            try {
                mContext.unbindService(csrServiceConnection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (null != csrService) {
                csrService.stopSelf();
                csrService = null;
            }
        }
    }

    /**
     * The cast to LocalBinder holds only for a service running in this process. initialize runs
     * once per successful bind.
     */
    protected ServiceConnection nrfServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName classname, IBinder rawBinder) {
            Logger.LOGI(TAG, "NFR connection call back, service init");
            nrfService = ((NRFUartService.LocalBinder) rawBinder).getService();
            nrfService.initialize();
        }

        // Called when the service's process dies, not on a normal unbind; clearing the field makes
        // connectNRF fail fast.
        public void onServiceDisconnected(ComponentName classname) {
            nrfService = null;
        }
    };

    protected ServiceConnection csrServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName classname, IBinder rawBinder) {
            csrService = ((CSRUartService.LocalBinder) rawBinder).getService();
            csrService.initialize();
        }

        public void onServiceDisconnected(ComponentName classname) {
            csrService = null;
        }
    };

    public void enableNRF() {
        // Silently skipped while the NRF service is not yet bound.
        if (null != nrfService)
            nrfService.enableTXNotification();
    }

    /**
     * find the bluetooth device list.
     */
    public void scan() {
        // Scan results are not returned; they come back as messages on bluetoothHandler.
        mBluetoothScan.doDiscovery(bluetoothHandler);
    }

    public void scanBind() {
        mBluetoothScan.doDiscoveryForBind(bluetoothHandler, MiaodouKeyAgent.mBLE_enable);
    }

    public void scanItem(MDVirtualKey mKey) {
        mBluetoothScan.doDiscovery(bluetoothHandler, mKey);
    }

    /**
     * selected the given bluetooth device to connect.
     *
     * @param address
     * @throws IOException
     */
    public void connect(String address, MDVirtualKey mKey) throws IOException {
        this.address_forTEST = address;
        this.mKey_forTEST = mKey;
        // The pair is built and initCommon runs before validation, so a rejected call still
        // creates one.
        OpenDoorPair pair = new OpenDoorPair(address, mKey);
        pair.initCommon();

        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");

        // A null key or an empty address is only logged; the caller gets no listener callback and
        // no exception.
        if (null == mKey || !AppUtil.isNotEmpty(address)) {
            Log.w(TAG, "No key matched the given device!");
            return;
        }

        // Hands the pair to the shared OpenDoorQueue; any connecting and writing is left to what
        // accept does.
        OpenDoorQueue.getQueue().accept(pair);
    }

    /**
     * selected the given NRF bluetooth device to connect.
     *
     * @param address
     */
    public void connectNRF(String address) {
        Logger.LOGI(TAG, "NRF connect begin " + address);
        // -2023 is reported both when the address is empty and when the service is unbound or not
        // yet bound. So it also shows up for a call made right after initBluetooth, before binding
        // has finished.
        if (null == nrfService || !AppUtil.isNotEmpty(address)) {
            if (null != bluetoothListener) {

                bluetoothListener.not_connected(-2023);
            }
            Logger.LOGI(TAG, "Did NRF Service had  being added to manifest? ");
            return;
        }
        Logger.LOGI(TAG, "NRF service.connect");
        nrfService.connect(address);
    }

    /**
     * selected the given csr bluetooth device to connect.
     *
     * @param address
     */
    public void connectCSR(String address) {

        // Same rule as connectNRF, for the CSR service.
        if (null == csrService || !AppUtil.isNotEmpty(address)) {
            if (null != bluetoothListener) {
                bluetoothListener.not_connected(-2023);
            }
            Log.e(TAG, "Did csrService had being added to manifest?");
            return;
        }
        Logger.LOGI(TAG, "connectcsr");
        csrService.connect(address);
    }

    public void writeMessage(byte[] message) throws IOException {
        // No null check: this needs initBluetooth to have run, or the call throws
        // NullPointerException.
        bluetoothService.write(message);
    }

    public void writeMessageNRF(byte[] message) {
        // nrfService is null until binding completes and again after stop_ble_service, so callers
        // must wait for the connected state.
        nrfService.writeRXCharacteristic(message);
    }

    public void writeMessageCSR(byte[] message) {
        csrService.writeValues(message);
    }

    private void sendBroadcast(String msgstr, String action, int num) {
        Intent intent = new Intent(action);
        // Restricts delivery to this app, which matches the not-exported registration on newer
        // Android.
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("MSG", msgstr);
        intent.putExtra("NUM", num);
        mContext.sendBroadcast(intent);
    }

    /**
     * Static nested class, so it keeps the manager only through mdManager. The no-argument Handler
     * constructor binds to the creating thread's Looper, so initBluetooth must run on a thread
     * that has one, such as the main thread.
     */
    public static class BluetoothHandler extends Handler {
        MDBluetoothManager mdManager;

        public BluetoothHandler(MDBluetoothManager mdManager) {
            super();
            this.mdManager = mdManager;
        }

        @Override
        public void handleMessage(Message msg) {
            MsgDef.IOFinishedResult iofinishedResult;
            // msg.what 1 carries a connection state in arg1: 3 calls connected(), 4 calls
            // not_connected(-2004), 5 calls disconnected(), and any other value is ignored.
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        case 3:
                            if (null != bluetoothListener) {
                                try {
                                    bluetoothListener.connected();
                                } catch (IOException ioe) {
                                    bluetoothListener.not_connected(0);
                                }
                            }
                            break;
                        case 4:
                            if (null != bluetoothListener) {
                                bluetoothListener.not_connected(-2004);
                            }
                            break;
                        case 5:
                            if (null != bluetoothListener) {
                                bluetoothListener.disconnected();
                            }
                            break;
                    }
                    break;
                case 1001:
                    if (null != bluetoothListener) {
                        // msg.obj is passed on uncast; its type is whatever the sender posted.
                        bluetoothListener.discovery(msg.obj);
                    }
                    break;
                case 1002:
                    if (null != bluetoothListener) {
                        bluetoothListener.not_discovery();
                    }
                    break;
                // Cases 2 and 10000 both pass the bytes and arg1 to read_message. They differ only
                // in how an IOException is reported: 2 gives not_connected(-2017), 10000 gives
                // disconnected().
                case 2:
                    if (null != bluetoothListener) {
                        try {
                            bluetoothListener.read_message((byte[]) msg.obj, msg.arg1);
                        } catch (IOException ioe) {
                            bluetoothListener.not_connected(-2017);
                        }
                    }
                    break;
                case 10000:
                    if (null != bluetoothListener) {
                        try {
                            bluetoothListener.read_message((byte[]) msg.obj, msg.arg1);
                        } catch (IOException ioe) {
                            bluetoothListener.disconnected();
                        }
                    }
                    break;
                // 10001 to 10003 mirror case 1 (connected, disconnected, failed), but the failure
                // code here is -2015 instead of -2004.
                case 10001:
                    if (null != bluetoothListener) {
                        try {
                            bluetoothListener.connected();
                        } catch (IOException ioe) {
                            bluetoothListener.not_connected(0);
                        }
                    }
                    break;
                case 10002://未连接
                    if (null != bluetoothListener) {
                        bluetoothListener.disconnected();
                    }
                    break;
                case 10003:
                    if (null != bluetoothListener) {
                        bluetoothListener.not_connected(-2015);
                    }
                    break;
                case 9999999: {
                    // The cast comes before the try, so a msg.obj of another type throws before
                    // any broadcast is sent.
                    iofinishedResult = (MsgDef.IOFinishedResult) msg.obj;
                    try {
                        // The 9999998 result code is not logged; every other code is.
                        if (iofinishedResult.errcode != 9999998) {
                            Logger.LOGI(TAG, "传感器返回信息:" + iofinishedResult.errcode);
                        }
                        try {
                            // setComment runs before the null check below, so a missing last
                            // comment throws NullPointerException, which the inner catch only
                            // prints.
                            iofinishedResult.getOpenDoorPair().getLastComment()
                                    .setComment(iofinishedResult.getErrmsg());

                            Comment comment = iofinishedResult.getOpenDoorPair()
                                    .getLastComment();
                            if (comment != null)
                                comment.setAtime("" + TimeUnit.MILLISECONDS.convert(System.nanoTime() - comment.getCreatetime(), TimeUnit.NANOSECONDS));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } finally {
                        // In finally, so the broadcast goes out even if the comment update fails;
                        // arg1 travels as the NUM extra.
                        mdManager.sendBroadcast(iofinishedResult.getErrmsg(),
                                "IO_FINISHED_MSG", msg.arg1);
                    }
                    break;
                }
            }
        }
    }
}
