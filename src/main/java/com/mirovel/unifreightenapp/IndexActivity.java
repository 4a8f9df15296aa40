/*
 * Splash screen that tries an automatic login. onCreate copies uid, psw and cmp from the "keep"
 * preferences into SystemUtil.UserInfo, starts a timer and posts that map to the login URL through
 * AsyncHttpTask. Login results and timer ticks all arrive as messages on one Handler: 1 opens
 * MainActivity, 2 opens LoginActivity, and a late enough tick also opens LoginActivity. Each of
 * these routes stops the timer and finishes this screen.
 */
package com.mirovel.unifreightenapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mirovel.uni.core.AsyncHttpTask;
import com.mirovel.uni.core.HttpCallback;
import com.mirovel.uni.core.SystemUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class IndexActivity extends Activity {
	
	private Timer timer;  
	/**
	 * Tick counter, incremented on the timer thread and read in the handler.
	 */
	private int index=0;
	private Handler handler = new Handler() {  
        @SuppressWarnings("deprecation") 
        public void handleMessage(Message msg) {
        	Intent intent=null;
            switch (msg.what) {
            // 表示倒计时结束  
            case 0:
            	// Ticks arrive at 1.5 s and then every second, so index first exceeds 4 on the
            	// fifth tick, at 5.5 s. Earlier ticks return without navigating.
            	if(index>4){
            		_login_task.cancel(true);
	            	timer.cancel();
	        		intent = new Intent(IndexActivity.this, LoginActivity.class);
            	}
            	else return;
				break;
            case 1:
            	timer.cancel();
            	intent = new Intent(IndexActivity.this, MainActivity.class);
            	break;
            case 2:
            	_login_task.cancel(true);
            	timer.cancel();
        		intent = new Intent(IndexActivity.this, LoginActivity.class);
            	break;
            }
            startActivity(intent);
            finish();
            super.handleMessage(msg);
        }
    };
    
    Map<String, String> _map=new HashMap<String, String>();
    HttpCallback _httpCallback = new HttpCallback() {
		/**
		 * 调用方法
		 */
		@Override
		public String onExecute(Context context, String url, Map<String, String> map) {
			return HttpHelper.invoke(url, map);
		}

		/**
		 * 返回数据
		 */
		@Override
		public void onExecuteResult(Context context, String result) {
			try{
				JSONObject jsonObject = new JSONObject(result);
				// Expects a boolean msg field. Unparseable JSON or a missing field is caught and
				// sends no message, which leaves the timer to route to LoginActivity.
				if(jsonObject.getBoolean("msg")){
					SystemUtil.Logined = true;
					handler.sendEmptyMessage(1);
				}
				else{
					handler.sendEmptyMessage(2);
				}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};
	
	AsyncHttpTask _login_task=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);

		SharedPreferences preferences = getSharedPreferences("keep",Context.MODE_PRIVATE);
        // Cleared first so that no keys from an earlier session remain in the shared map.
        SystemUtil.UserInfo.clear();
        SystemUtil.UserInfo.put("uid", preferences.getString("uid", ""));
        SystemUtil.UserInfo.put("psw", preferences.getString("psw", ""));
        SystemUtil.UserInfo.put("cmp", preferences.getString("cmp", ""));
		
		timer = new Timer();  
        timer.schedule(new TimerTask() {  
            @Override  
            public void run() {
            	index+=1;
                handler.sendEmptyMessage(0);
            }  
        }, 1500, 1000);
        
        
		
		executeTask();
	}
	
	private void executeTask(){
		if(_login_task!=null){
			_login_task.cancel(true);
		}
		_login_task = new AsyncHttpTask(this, _httpCallback);
		_login_task.setMap(SystemUtil.UserInfo);
		_login_task.execute(SystemUtil.LOGIN_URL);
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		_login_task.cancel(true);
		// Dropping queued messages stops a late tick or login result from starting another screen
		// after this one is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
