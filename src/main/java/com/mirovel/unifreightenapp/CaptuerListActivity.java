/*
 * Main menu shown after login. Back closes the screen. Sign-out asks for confirmation, then blanks
 * the saved password, clears SystemUtil.Logined and opens LoginActivity. A list of six stage names
 * is bound through ClickItemAdapter, and a tap starts the capture activity that matches the row
 * position.
 */
package com.mirovel.unifreightenapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.mirovel.uni.adapter.ClickItemAdapter;
import com.mirovel.uni.core.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class CaptuerListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		Button btn_back = (Button)findViewById(R.id.btn_back);  
        // Each button is optional in the layout, so a listener is attached only when the button is
        // found.
        if (btn_back != null) {  
        	btn_back.setOnClickListener(new View.OnClickListener() {  
	                public void onClick(View v) {  
	                    finish(); 
	                }  
                });     
        } 
		
		Button btn_outsign = (Button)findViewById(R.id.btn_outsign);  
        if (btn_outsign != null) {  
        	btn_outsign.setOnClickListener(new View.OnClickListener() {  
	                public void onClick(View v) {
	                	AlertDialog.Builder builder = new AlertDialog.Builder(CaptuerListActivity.this);
                 	   	// The title and button labels are in Chinese. The positive button performs
                 	   	// the sign-out, and the negative one only dismisses the dialog.
                 	   	builder.setTitle("你确定要注销账号吗？");
                        // 设置确定按钮  
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {   
                             @Override   
                             public void onClick(DialogInterface dialog, int which) {
                            	 // Only psw is blanked. uid and cmp stay stored, so the next
                            	 // launch of IndexActivity posts them with an empty password.
                            	 SharedPreferences sharedPreferences = getSharedPreferences("keep", Context.MODE_PRIVATE);
                            	 try {  
       					    		 SharedPreferences.Editor editor = sharedPreferences.edit();
       					    		 editor.putString("psw", "");
       					    		 // Any failure writing the preference is swallowed, so
       					    		 // sign-out still goes on to the login screen.
       					    		 editor.commit();
                            	 }
                            	 catch(Exception ex){}
                            	 SystemUtil.Logined=false;
                            	 Intent intent = new Intent(CaptuerListActivity.this,  LoginActivity.class);
						    	 startActivity(intent);
						    	 // Finishing removes this menu from the back stack, so Back on the
						    	 // login screen does not return to it.
						    	 finish();  	 
                             }
                         });  
                        // 设置取消按钮  
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {   
                            @Override   
                            public void onClick(DialogInterface dialog, int which) {   
                            }  
                        });  
                        // 创建并显示对话框  
                        builder.create().show(); 
	                }  
                });     
        } 
		
		
		ListView listView1 = (ListView) findViewById(R.id.listView1);
		// Row order matters: the position of each name must match the switch case below that opens
		// its activity.
		List<String> items =new ArrayList<String>();
		items.add("PRE-LOADING");
		items.add("LOADING IN PROGRESS");
		items.add("LASHING & SECURING");
		items.add("LOADING COMPLETED");
		items.add("LIFTING STAGE (BB)");
		items.add("CARGO ON BOARD (BB)");
	    ClickItemAdapter adapter = new ClickItemAdapter(this, items);
	    listView1.setAdapter(adapter);
	    listView1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = null;
				// Maps the tapped position to its activity. For example, position 2, LASHING &
				// SECURING, opens AfterLoadingActivity, and positions 4 and 5 open
				// HoistingActivity and OnBoardActivity.
				switch(position){
					case 0:
						intent = new Intent();
						intent.setClass(CaptuerListActivity.this.getApplicationContext(), BeforLoadingActivity.class);
						// PRE-LOADING is the only entry that passes the jump extra, set to true.
						intent.putExtra("jump", true);
						break;
					case 1:
						intent = new Intent();
						intent.setClass(CaptuerListActivity.this.getApplicationContext(), LoadingActivity.class);
						break;
					case 2:
						intent = new Intent();
						intent.setClass(CaptuerListActivity.this.getApplicationContext(), AfterLoadingActivity.class);
						break;
					case 3:
						intent = new Intent();
						intent.setClass(CaptuerListActivity.this.getApplicationContext(), LoadingToShipmentActivity.class);
						break;
					case 4:
						intent = new Intent();
						intent.setClass(CaptuerListActivity.this.getApplicationContext(), HoistingActivity.class);
						break;
					case 5:
						intent = new Intent();
						intent.setClass(CaptuerListActivity.this.getApplicationContext(), OnBoardActivity.class);
						break;
				}
				// A position outside 0 to 5 leaves intent null, so nothing is started.
				if(intent!=null){
					startActivity(intent);
				}
			}
	    	
	    });
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Defers entirely to the default handling; no menu items are handled here.
		return super.onOptionsItemSelected(item);
	}
}
