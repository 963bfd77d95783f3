/*
 * Lists the logged-in user's doors from the server and, on a tap, opens the chosen door for each
 * of its tokens, either through the key agent SDK (supplier "001") or through its own BLE session
 * (supplier "002"). onCreate checks permissions and starts the SDK, requests the door list,
 * creates the BLEManager and registers a receiver for adapter broadcasts. In the BLE path,
 * openDoor starts discovery, and found devices reach bluetoothDevices through mHandler and
 * jionDeviceInfoArrList. Staged handler delays then connect to the device, write two commands and
 * disconnect. A daemon Timer dismisses the progress dialog after the timeout, and every open
 * attempt is also logged to the server. Both handlers belong to the thread that builds the
 * activity, so the shared fields bluetoothDevices, curConnState, curBluetoothDevice and progress
 * are changed from posted messages or runnables.
 */
package com.vallavan.app.door;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.door.ApartmentDoorTo;
import com.mivilia.ihome.module.door.BlueUserDoorLogParam;
import com.mivilia.ihome.module.door.BlueUserDoorLogTo;
import com.mivilia.ihome.module.door.UserTokenInfoTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.DoorApi;
import com.ixletro.common.api.HttpCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.common.CommonUi;
import com.vallavan.app.door.adapter.MyDoorToAdapter;
import com.vallavan.app.door.ble.BLEDevice;
import com.vallavan.app.door.ble.BLEManager;
import com.vallavan.app.door.ble.OnBleConnectListener;
import com.vallavan.app.door.ble.OnDeviceSearchListener;
import com.vallavan.app.util.TypeConversion;
import com.vallavan.app.util.permission.PermissionListener;
import com.vallavan.app.util.permission.PermissionRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 一键开门
 */
public class OpenDoorActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "BLEMain";
	/**
	 * Message codes that the broadcast receiver and the BLE listeners post to mHandler;
	 * DISCOVERY_OUT_TIME has no case in its switch, so that message has no effect.
	 */
	private static final int CONNECT_SUCCESS = 0x01;
	private static final int CONNECT_FAILURE = 0x02;
	private static final int DISCONNECT_SUCCESS = 0x03;
	private static final int SEND_SUCCESS = 0x04;
	private static final int SEND_FAILURE = 0x05;
	private static final int RECEIVE_SUCCESS = 0x06;
	private static final int RECEIVE_FAILURE = 0x07;
	private static final int START_DISCOVERY = 0x08;
	private static final int STOP_DISCOVERY = 0x09;
	private static final int DISCOVERY_DEVICE = 0x0A;
	private static final int DISCOVERY_OUT_TIME = 0x0B;
	private static final int SELECT_DEVICE = 0x0C;
	private static final int BT_OPENED = 0x0D;
	private static final int BT_CLOSED = 0x0E;
	//开门超时消息
	private static final int OPEN_DOOR_TIMEOUT = 547;
	/**
	 * GATT service, read and write characteristic UUIDs passed to connectBleDevice; they use the
	 * standard Bluetooth base UUID, so they stand for the 16-bit IDs ffb0, ffb2 and ffb1.
	 */
	public static final String SERVICE_UUID = "0000ffb0-0000-1000-8000-00805f9b34fb";
	public static final String READ_UUID = "0000ffb2-0000-1000-8000-00805f9b34fb";
	public static final String WRITE_UUID = "0000ffb1-0000-1000-8000-00805f9b34fb";

	private TextView mTitle;
	private ImageView ivCursor;
	private final int bannerSlidTime = 3000;
	/**
	 * Nine seconds equals the BLE path's staged delays in openDoor (5000 + 3000 + 1000 ms), so the
	 * dialog closes at about the time the token command is written.
	 */
	private final int mOpenDoorTimeout = 9000;

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private MyDoorToAdapter mAdapter = null;
	/**
	 * Backing list for mAdapter, filled only by init's server callback and read by the item click
	 * handler.
	 */
	private List<ApartmentDoorTo> doorToList = new ArrayList<ApartmentDoorTo>();
	/**
	 * Shown by openDoor and dismissed only by the timeout message, never by a BLE or SDK result.
	 */
	private ProgressDialog progress = null;
	private Context mContext;
	/**
	 * Rebuilt by generateKeyList and then handed to the key agent's static keyList.
	 */
	private ArrayList<MDVirtualKey> keyList = new ArrayList<MDVirtualKey>();
	private BLEBroadcastReceiver bleBroadcastReceiver;
	/**
	 * Location rights asked for by initPermissions; denied ones are kept in deniedPermissionList.
	 */
	private String[] requestPermissionArray = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION};
	private List<String> deniedPermissionList = new ArrayList<String>();

	/**
	 * The order matters: views are found before the adapter is attached, and mContext is set
	 * before initData and any BLE connect use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_door_main);
		initMdSdk();
		findById();
		mTitle.setText("一键开门");
		mPullToRefreshListView.setMode((PullToRefreshBase.Mode.BOTH));
		// The adapter and the click listener go on the inner ListView that the pull-to-refresh
		// view wraps.
		mListView = mPullToRefreshListView.getRefreshableView();
		registerForContextMenu(mListView);
		mAdapter = new MyDoorToAdapter(this);
		mAdapter.setList(doorToList);
		mListView.setAdapter(mAdapter);
		init();
		mContext = this;
		iniListener();
		initData();
		// The receiver turns discovery start, discovery finish and adapter on/off broadcasts into
		// mHandler messages.
		initBLEBroadcastReceiver();
	}

	private void findById() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		mPullToRefreshListView = (PullToRefreshListView) this.findViewById(R.id.lv_PullToRefreshListView);
		mTitle =(TextView) this.findViewById(R.id.tv_title);
	}
	/**
	 * Does nothing for a logged-out user, so the list stays empty and no tap can open a door.
	 */
	private void init(){
		if(this.mUserHelper.isLogin()){
			ApiClient.create(DoorApi.class).findUserId(this.mUserHelper.getSid() , new HttpCallback<MessageTo<List<ApartmentDoorTo>>>(
					getApplication())
	    	{
				@Override
				public void success(MessageTo<List<ApartmentDoorTo>> to, Response response)
				{
					// A success code of 0 means the data is valid; any other code shows the
					// server's message instead.
					if(to.getSuccess() == 0){
						// Appends to doorToList rather than replacing it, so each successful call
						// adds rows.
						doorToList.addAll(to.getData());
						mAdapter.notifyDataSetChanged();
						// The click listener is attached only after the data arrives, so taps
						// before that do nothing.
						mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position,
							                        long id) {
								// The click position is one higher than the list index: a tap
								// reported as position 1 opens doorToList.get(0).
								ApartmentDoorTo to= doorToList.get(position-1);
								goToAnimation(1);
								ApartmentDoorTo adt = doorToList.get(position-1);
								openDoor(adt);
							}
						});
					}else{
						Toast.makeText(getThisContext(), to.getMessage(), Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void failure(RetrofitError error) {
					super.failure(error);
				}
			});
		}
	}
	/**
	 * 开门逻辑调用
	 * @param adt
	 */
	public void openDoor(final ApartmentDoorTo adt){
		// A door with no tokens only shows a toast. Otherwise each token is handled by its
		// supplier code; a token matching neither code is skipped, but the dialog and the timer
		// still start.
		if(adt.getUserTokenList().size() >0){
			progress = CommonUi.showProgress(this);
			for(UserTokenInfoTo to : adt.getUserTokenList()){
				// Builds a virtual key from the token's user, device token, sid and key, then asks
				// the agent to open the door directly.
				if(to.getSupplierSid().equals("001")){
					//普通门禁
					MDVirtualKey key = MiaodouKeyAgent.makeVirtualKey(getThisContext(),to.getOtherUserid(),to.getDeviceToken(), to.getOtherSid(),to.getTokenKey());
					MiaodouKeyAgent.openDoor(key,true);
				}
				// Each "002" token starts its own discovery, which clears bluetoothDevices, so
				// with two such tokens the later search replaces the earlier list.
				if(to.getSupplierSid().equals("002")){
					//蓝牙门禁
					searchBtDevice();
					//等待搜索5秒后再匹配设备
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Runs 5 s into a 15 s discovery and matches the device whose
							// advertised name equals the token's device token; only names
							// containing "YX" ever reach bluetoothDevices.
							for(int i= 0; i<bluetoothDevices.size(); i++){
								if(bluetoothDevices.get(i).getStrDeviceName().equals(to.getDeviceToken())){
									curBluetoothDevice = bluetoothDevices.get(i).getBluetoothDevice();
									// curConnState turns true only after service discovery
									// succeeds (through mHandler), so an already connected device
									// is reused rather than connected again.
									if (!curConnState) {
										if (bleManager != null) {
											bleManager.connectBleDevice(mContext, curBluetoothDevice, 15000, SERVICE_UUID, READ_UUID, WRITE_UUID, onBleConnectListener);
										}
									}
									// The two writes run on fixed delays, 3 s and then 1 s more,
									// whether or not the connection has finished.
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											//延时3秒后发送该指令
											if (bleManager != null) {
												// The fixed command is written first. Then the token
												// key is written and a disconnect is requested right
												// after it.
												bleManager.sendMessage("A902FCCF");
											}
											handler.postDelayed(new Runnable() {
												@Override
												public void run() {
													//发送验密指令
													if (bleManager != null) {
														bleManager.sendMessage(to.getTokenKey());
														bleManager.disConnectDevice();

													}
												}
											}, 1000);
										}
									}, 3000);
								}
							}
						}
					}, 5000);
				}
			}
			// Starts or restarts the single timeout that dismisses the dialog.
			reScheduleTimer(mOpenDoorTimeout);
		}else{
			Toast.makeText(getThisContext(), adt.getDoorName()+"没有token", Toast.LENGTH_LONG).show();
		}
		// Runs after either branch, so an attempt is logged even for a door without tokens; the
		// open time is the device clock at the moment of the tap.
		final BlueUserDoorLogParam param = new BlueUserDoorLogParam();
		param.setDoorSid(adt.getDoorSid());
		param.setUserSid(mUserHelper.getSid());
		param.setOpenTime(new Date());
		ApiClient.create(DoorApi.class).BlueUserDoorLog(param , new HttpCallback<MessageTo<BlueUserDoorLogTo>>(
				getApplication())
		{
			@Override
			public void success(MessageTo<BlueUserDoorLogTo> to, Response response)
			{
				// The result is read but not acted on, and failures go to the base callback only.
				to.getSuccess();
			}
			@Override
			public void failure(RetrofitError error) {
				super.failure(error);
			}

		});

	}

	/**
	 * 生成普通门禁TOKENKEY
	 * @param doorToList
	 */
	public void generateKeyList(List<ApartmentDoorTo> doorToList ){
		// Cleared first so that repeated calls do not pile up keys from earlier lists.
		this.keyList.clear();
		for(byte i=0; i< doorToList.size(); ++i){
			ApartmentDoorTo adt = doorToList.get(i);
			if(adt.getUserTokenList().size() >0){
				for(UserTokenInfoTo to : adt.getUserTokenList()){
					MDVirtualKey key = MiaodouKeyAgent.makeVirtualKey(getThisContext(), to.getOtherUserid(), to.getDeviceToken(), to.getOtherSid(), to.getTokenKey());
					this.keyList.add(key);
				}
			}
			// The agent's list is set to this same list object on every door pass, so after the
			// loop it holds the keys of all doors.
			MiaodouKeyAgent.keyList = this.keyList;
		}
	}
	/**
	 * 初始化Miaodou key sdk
	 */
	private void initMdSdk() {
		// Below API 23 this method does nothing. At 23 and above, the agent starts here only if
		// every listed right is already granted.
		if (Build.VERSION.SDK_INT >= 23) {
			String [] perList={Manifest.permission.WRITE_CONTACTS,Manifest.permission.READ_PHONE_STATE,Manifest.permission.BLUETOOTH,Manifest.permission.RECORD_AUDIO,Manifest.permission.BLUETOOTH_CONNECT
					,Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_ADMIN,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION};
			for(String per:perList) {
				if (ContextCompat.checkSelfPermission(this.getThisContext(), per)
						!= PackageManager.PERMISSION_GRANTED) {
					// One missing right triggers a request for the whole list and returns; the
					// agent then starts from onRequestPermissionsResult.
					requestPermissions(perList, 101);
					return;
				}
			}
			MiaodouKeyAgent.init(this);
			MiaodouKeyAgent.registerBluetooth(this);
			MiaodouKeyAgent.setNeedSensor(true);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The door SDK scans and connects over Bluetooth: its Bluetooth and location rights decide,
		// not contacts, phone state or audio. BLUETOOTH_SCAN and BLUETOOTH_CONNECT exist from
		// Android 12 (API 31) on; older versions refuse them without asking.
		boolean granted = grantResults.length > 0;
		// Example: on API 30 a refused BLUETOOTH_SCAN is ignored but a refused
		// ACCESS_FINE_LOCATION blocks the start. On API 31 both block it. An empty result also
		// blocks it, and any request code is treated the same way.
		for (int i = 0; i < grantResults.length; i++) {
			boolean newer = permissions[i].equals(Manifest.permission.BLUETOOTH_SCAN) || permissions[i].equals(Manifest.permission.BLUETOOTH_CONNECT);
			if ((permissions[i].contains("BLUETOOTH") || permissions[i].contains("LOCATION")) && (Build.VERSION.SDK_INT >= 31 || !newer)
					&& grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}
		if(granted){
			MiaodouKeyAgent.init(this);
			MiaodouKeyAgent.registerBluetooth(this);
			MiaodouKeyAgent.setNeedSensor(true);
		}
	}
	/**
	 * 开门超时计时器
	 */
	private Timer mTimer = null;
	private MyTask mMyTask = null;
	/**
	 * Cancels the pending task and timer first, so at most one timeout is pending; each tap
	 * restarts the full wait.
	 */
	public void reScheduleTimer(int milliseconds){
		if(mMyTask!=null){
			mMyTask.cancel();
			mMyTask = null;
		}
		if(mTimer!=null){
			mTimer.cancel();
			mTimer.purge();
			mTimer=null;
		}
		Timer mTmper=null;
		// A daemon timer, so its thread does not keep the process alive. The delay it uses is
		// mOpenDoorTimeout (9000 ms).
		mTmper = new Timer("OPENDOORTIMEOUT",true);
		MyTask task = new MyTask();
		mTmper.schedule(task, mOpenDoorTimeout);
		mMyTask = task;
		mTimer=mTmper;
	}

	/**
	 * 启用滚动监听器
	 */
	private void applyScrollListener() {
		// Image loading keeps running during a touch scroll and pauses during a fling.
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
		mListView.setOnScrollListener(listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on each resume, replacing any earlier scroll listener.
		applyScrollListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化
	 */
	private void initData() {
		// Always created, even when BLE is unsupported, so later null checks on bleManager pass
		// once onCreate has run.
		bleManager = new BLEManager();
		//手机不支持蓝牙4.0
		if (!bleManager.initBle(mContext)) {
			Log.d(TAG, "该设备不支持低功耗蓝牙");
			Toast.makeText(mContext, "该设备不支持低功耗蓝牙", Toast.LENGTH_SHORT).show();
		} else {
			// 打开蓝牙
			if (!bleManager.isEnable()) {
				// Asks to turn the adapter on only when it is currently off; the on/off result
				// comes back through the receiver as BT_OPENED or BT_CLOSED.
				bleManager.openBluetooth(mContext, false);
			}
		}
	}

	private BLEManager bleManager;

	/**
	 * 初始化蓝牙广播接收者
	 */
	private void initBLEBroadcastReceiver() {
		bleBroadcastReceiver = new BLEBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(bleBroadcastReceiver, intentFilter);
	}

	/**
	 * 申请定位权限
	 */
	private void initPermissions() {
		if (Build.VERSION.SDK_INT >= 23) {
			new PermissionRequest().requestRuntimePermission(this, requestPermissionArray, new PermissionListener() {
				@Override
				public void onGranted() {
					Log.d(TAG, "所有权限已被授予");
				}

				@Override
				public void onDenied(List<String> deniedList) {
					deniedPermissionList = deniedList;
					for (String permission : deniedPermissionList) {
						Log.e(TAG, "被拒绝权限：" + permission);
					}
				}
			});
		}
	}

	/**
	 * Only posts messages; all handling happens on mHandler's thread.
	 */
	private class BLEBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();
			//开始搜索
			if (TextUtils.equals(intentAction, BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
				Message msg = new Message();
				msg.what = START_DISCOVERY;
				mHandler.sendMessage(msg);
			}
			//结束搜索
			else if (TextUtils.equals(intentAction, BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
				Message msg = new Message();
				msg.what = STOP_DISCOVERY;
				mHandler.sendMessage(msg);
			} else if (TextUtils.equals(intentAction, BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// A missing extra reads as 0, which is neither STATE_OFF nor STATE_ON, so nothing
				// is posted.
				int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
				//关闭蓝牙
				if (blueState == BluetoothAdapter.STATE_OFF) {
					Message msg = new Message();
					msg.what = BT_CLOSED;
					mHandler.sendMessage(msg);
				}
				//打开蓝牙
				else if (blueState == BluetoothAdapter.STATE_ON) {
					Message msg = new Message();
					msg.what = BT_OPENED;
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * 搜索设备
	 */
	private void searchBtDevice() {
		//1、判断蓝牙是否经过初始化
		if (bleManager == null) {
			Log.d(TAG, "searchBtDevice()-->bleManager == null");
			return;
		}

		//2、判断系统是否处于搜索状态 如果在就停止搜索
		if (bleManager.isDiscovery()) {
			// A running discovery is stopped so that the cleared list and the new 15 s window
			// start together.
			bleManager.stopDiscoveryDevice();
		}

		//3、移除集合中的蓝牙设备
		if (bluetoothDevices != null) {
			bluetoothDevices.clear();
		}

		//设置回调
		bleManager.startDiscoveryDevice(onDeviceSearchListener, 15 * 1000);
	}

	/**
	 * Devices found by the current discovery, filtered by jionDeviceInfoArrList; read by
	 * openDoor's delayed matcher.
	 */
	List<BLEDevice> bluetoothDevices = new ArrayList<BLEDevice>();
	/**
	 * Handles only the timeout message; openDoor also posts its delayed BLE steps here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//超时时间到了，则自动关闭进度条
			if (msg.what == OPEN_DOOR_TIMEOUT) {
				if (progress != null) {
					progress.dismiss();
				}
				Log.i(TAG, "dismiss because timeout");
			}
		}
	};
	TimerTask timerCloseThisTask = new TimerTask() {
		@Override
		public void run() {}
	};


	/**
	 * 加入蓝牙设备列表中
	 */
	public void jionDeviceInfoArrList(BLEDevice bleDevice) {
		// Devices are matched by address, ignoring case. A known address takes the newly
		// advertised name and is removed if that name lacks "YX". Example: an entry renamed to
		// "YX-A" stays, but one renamed to "DOOR" is removed. A new address is added only with a
		// non-null name containing "YX".
		String deviceName = bleDevice.getStrDeviceName();
		boolean isExistDeviceMac = false;
		for (int i = 0; i < bluetoothDevices.size(); i++) {
			BLEDevice bleDevices = bluetoothDevices.get(i);
			//链表中有该蓝牙设备
			if (bleDevice.getStrDeviceAddress().equalsIgnoreCase(bleDevices.getStrDeviceAddress())) {
				//更新设备名 最终以广播到的名字为准
				if (deviceName != null && deviceName != "") {
					bleDevices.setStrDeviceName(deviceName);
					//过滤没有制定名字的设备
					if (deviceName.indexOf("YX") == -1) {
						bluetoothDevices.remove(bleDevices);
					}
				}
				isExistDeviceMac = true;
			}
		}
		//不存在相同mac的设备 则添加到列表中且过滤没有制定名字的设备
		if (!isExistDeviceMac && deviceName != null && deviceName.indexOf("YX") > -1) {
			bluetoothDevices.add(bleDevice);
		}
	}

	/**
	 * 初始化接口回调
	 */
	private void iniListener() {
	}


	private BluetoothDevice curBluetoothDevice;
	/**
	 * Set only by mHandler: true after service discovery, false on connect failure or disconnect.
	 */
	private boolean curConnState = false;
	/**
	 * Moves BLE and broadcast callbacks onto this handler's thread, where bluetoothDevices and the
	 * connection state are updated.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Posted from onServiceDiscoverySucceed rather than onConnectSuccess, so a link
				// counts as connected only after its services are found.
				case CONNECT_SUCCESS:
					Log.d(TAG, "连接成功");
					curConnState = true;
					break;
				case CONNECT_FAILURE:
					Log.d(TAG, "连接失败");
					curConnState = false;
					break;
				case DISCONNECT_SUCCESS:
					Log.d(TAG, "断开成功");
					curConnState = false;
					break;
				case SEND_SUCCESS:
					byte[] sendSuccessData = (byte[]) msg.obj;
					break;
				case SEND_FAILURE:
					byte[] sendFailureData = (byte[]) msg.obj;
					break;
				case RECEIVE_SUCCESS:    //接受成功  蓝牙门禁状态回调
					byte[] receiveSuccessData = (byte[]) msg.obj;
					TypeConversion.bytes2HexString(receiveSuccessData, receiveSuccessData.length);
					break;
				case RECEIVE_FAILURE:
					String errorData = (String) msg.obj;
					break;
				case START_DISCOVERY:
					Log.d(TAG, "开始搜索设备...");
					break;
				case STOP_DISCOVERY:
					Log.d(TAG, "停止搜索设备...");
					break;
				// The only path that adds to bluetoothDevices during discovery.
				case DISCOVERY_DEVICE:
					BLEDevice bleDevice = (BLEDevice) msg.obj;
					jionDeviceInfoArrList(bleDevice);
					break;
				case SELECT_DEVICE:
					BluetoothDevice device = (BluetoothDevice) msg.obj;
					curBluetoothDevice = device;
					break;
				case BT_OPENED:
					Log.d(TAG, "系统蓝牙已打开");
					break;
				case BT_CLOSED:
					Log.d(TAG, "系统蓝牙已关闭");
					break;
			}
		}
	};
	/**
	 * 设备搜索回调类
	 */
	private OnDeviceSearchListener onDeviceSearchListener = new OnDeviceSearchListener() {
		@Override
		public void onDeviceFound(BLEDevice bleDevice) {
			// Routed through mHandler so that bluetoothDevices changes only on the thread that
			// also runs openDoor's matcher.
			Message msg = new Message();
			msg.what = DISCOVERY_DEVICE;
			msg.obj = bleDevice;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onDiscoveryOutTime() {
			Message msg = new Message();
			msg.what = DISCOVERY_OUT_TIME;
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * 设备连接回调类
	 */
	private OnBleConnectListener onBleConnectListener = new OnBleConnectListener() {
		/**
		 * 连接中
		 */
		@Override
		public void onConnecting(BluetoothGatt gatt, BluetoothDevice device) {
		}

		/**
		 * 连接成功
		 */
		@Override
		public void onConnectSuccess(BluetoothGatt gatt, BluetoothDevice device, int status) {
		}

		/**
		 * 连接失败
		 */
		@Override
		public void onConnectFailure(BluetoothGatt gatt, BluetoothDevice device, String err, int status) {
			// Connection failure and service discovery failure both post CONNECT_FAILURE, which
			// clears curConnState.
			Message msg = new Message();
			msg.what = CONNECT_FAILURE;
			mHandler.sendMessage(msg);
		}

		/**
		 * 断开中
		 */
		@Override
		public void onDisConnecting(BluetoothGatt gatt, BluetoothDevice device) {

		}

		/**
		 * 断开成功
		 */
		@Override
		public void onDisConnectSuccess(BluetoothGatt gatt, BluetoothDevice device, int status) {
			// The status is attached as obj, but the DISCONNECT_SUCCESS case does not read it.
			Message msg = new Message();
			msg.what = DISCONNECT_SUCCESS;
			msg.obj = status;
			mHandler.sendMessage(msg);
		}

		/**
		 * 服务发现成功
		 */
		@Override
		public void onServiceDiscoverySucceed(BluetoothGatt gatt, BluetoothDevice device, int status) {
			// Connection counts as established here, after services are found.
			Message msg = new Message();
			msg.what = CONNECT_SUCCESS;
			mHandler.sendMessage(msg);
		}

		/**
		 * 服务发现失败
		 */
		@Override
		public void onServiceDiscoveryFailed(BluetoothGatt gatt, BluetoothDevice device, String errInfo) {
			Message msg = new Message();
			msg.what = CONNECT_FAILURE;
			mHandler.sendMessage(msg);
		}

		/**
		 * 接受到数据
		 */
		@Override
		public void onReceiveMessage(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattCharacteristic characteristic, byte[] msg) {
			Message message = new Message();
			message.what = RECEIVE_SUCCESS;
			message.obj = msg;
			mHandler.sendMessage(message);
		}

		/**
		 * 接受错误
		 */
		@Override
		public void onReceiveError(String error) {
			// The error text is not attached, so RECEIVE_FAILURE arrives with a null obj.
			Message message = new Message();
			message.what = RECEIVE_FAILURE;
			mHandler.sendMessage(message);
		}

		/**
		 * 读取设备的信号强度回调
		 */
		@Override
		public void onReadRssi(BluetoothGatt gatt, int rssi, int status) {

		}

		/**
		 * 写成功
		 */
		@Override
		public void onWriteSuccess(BluetoothGatt gatt, BluetoothDevice device, byte[] datas) {
			// The written bytes are passed along, but the SEND_SUCCESS case only casts them.
			Message message = new Message();
			message.what = SEND_SUCCESS;
			message.obj = datas;
			mHandler.sendMessage(message);
		}

		/**
		 * 写失败
		 */
		@Override
		public void onWriteFailure(BluetoothGatt gatt, BluetoothDevice device, byte[] datas, String errInfo) {
			Message message = new Message();
			message.what = SEND_FAILURE;
			message.obj = datas;
			mHandler.sendMessage(message);
		}

		/**
		 * 设置MTU失败
		 */
		@Override
		public void onMTUSetFailure(String errInfo) {

		}

		/**
		 * 设置MTU成功
		 */
		@Override
		public void onMTUSetSuccess(String info, int MTU) {

		}

	};
	//计时器任务
		class MyTask extends TimerTask{
		@Override
		public void run() {
			// Runs on the Timer's thread and posts to handler, so the dialog is dismissed on the
			// handler's thread.
			Message msg = new Message();
			msg.what = OPEN_DOOR_TIMEOUT;
			handler.sendMessage(msg);
		}
	}
}
