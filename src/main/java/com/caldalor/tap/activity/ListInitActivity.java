/*
 * Runs initialisation as numbered steps on the thread that created the activity. A subclass
 * overrides initStep and calls continue_init to post the next step. The handler runs initStep and
 * then advances the step counter. reInit resets the counter to zero and starts over.
 */
package com.caldalor.tap.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import org.apache.cordova.CordovaActivity;

/**
 * 初始化过程中，需要依赖其它初始化
 */
public class ListInitActivity extends CordovaActivity {
	//initStep就是其它
	protected void initStep(){
	}
	
	protected int init_updata_handler_index=0;//初始化步数
	public int getInit_updata_handler_index()
	{
		return init_updata_handler_index;
	}
	public void setInit_updata_handler_index(int update_index)
	{
		init_updata_handler_index = update_index;
	}
	
	//重新初始化
	protected void reInit() {
		init_updata_handler_index=0;
		continue_init();
	}
	
	protected Handler getInit_updata_handler(){
		return init_updata_handler;
	}
	
	protected void continue_init(){//继续初始化
		// The step runs later, when the handler takes this message, not during this call.
		init_updata_handler.obtainMessage(0).sendToTarget();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler init_updata_handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initStep();
				// The counter rises after initStep returns, so the first step sees 0 and the
				// second sees 1.
				init_updata_handler_index++;
				break;
			}
		}
	};
}
