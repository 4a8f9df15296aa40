/*
 * Loads and lists titled groups of images for the job and member number passed in the intent.
 * onCreate reads the "job_no" and "mno" extras, prepares an external cache folder and immediately
 * calls executeTask, which sends both values to SystemUtil.GET_DOC_URL through AsyncHttpTask. The
 * callback's onExecute builds the shared _list itself, resolving each image through ImageService
 * with the cache folder. onExecuteResult hands that list to the adapter, so the result string it
 * receives is not read. The sign-out dialog clears the stored password and returns to
 * LoginActivity.
 */
package com.mirovel.unifreightenapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.mirovel.uni.adapter.ImageModel;
import com.mirovel.uni.adapter.ImageViewAdapter;
import com.mirovel.uni.adapter.UriUrl;
import com.mirovel.uni.core.AsyncHttpTask;
import com.mirovel.uni.core.HttpCallback;
import com.mirovel.uni.core.ImageService;
import com.mirovel.uni.core.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewImageActivity extends Activity {
    Context _context = null;
    ImageViewAdapter _adapter = null;
    String _job_no = "";
    String _mno = "";
    private File cache;
    
    List<ImageModel> _list = new ArrayList<ImageModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        
        _context = this;
        
        // This folder under external storage is passed to ImageService.getImageURI for every
        // image, and it is created if absent.
        cache = new File(Environment.getExternalStorageDirectory(), "cache");
        if (!cache.exists()) {
            cache.mkdir();
        }
        
		Intent intent = getIntent();
		// A missing extra leaves the value as an empty string; VolumeInquiryActivity sends only
		// "job_no", so when opened from there _mno stays empty.
		if (intent != null && intent.hasExtra("job_no")) {
			_job_no = intent.getStringExtra("job_no");
		}
		if (intent != null && intent.hasExtra("mno")) {
			_mno = intent.getStringExtra("mno");
		}

		dialog = new ProgressDialog(_context);
        Window wd = dialog.getWindow();
        WindowManager.LayoutParams lp = wd.getAttributes();
        lp.alpha = 0.7f;// 设置半透明
        wd.setAttributes(lp);

        ListView listView1=(ListView)findViewById(R.id.listView1);
		List<ImageModel> items = new ArrayList<ImageModel>();
		_adapter = new ImageViewAdapter(this,items);
		listView1.setAdapter(_adapter);
		
		executeTask();
    }
    
    public void back_click(View v)
    {
    	finish();
    }
    
    /**
     * 注销
     * 
     * @param view
     */
    public void signout_click(View view) {
        // Confirming clears "psw" in the "keep" preferences, sets SystemUtil.Logined to false and
        // opens LoginActivity, ignoring any save error; cancelling only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("你確定要註銷帳號嗎？");
        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
        		SharedPreferences sharedPreferences = getSharedPreferences("keep", Context.MODE_PRIVATE);
                try
                {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("psw", "");
                editor.commit();
                }
                catch(Exception e)
                {

                }
                SystemUtil.Logined=false;
            	Intent intent = new Intent(_context,LoginActivity.class);        	
            	startActivity(intent);
            	finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.create().show();
    }

    private ProgressDialog dialog;
	Map<String, String> _map = new HashMap<String, String>();
	
	HttpCallback _httpCallback = new HttpCallback() {

		@Override
		public String onExecute(Context context, String url,
				Map<String, String> map) {
			// _list is replaced before the request, so if the reply is not a JSON array, the
			// constructor below throws and the adapter later receives an empty list.
			_list = new ArrayList<ImageModel>();
			String msg = HttpHelper.invoke(url, map);
			try {
				JSONArray groups = new JSONArray(msg);
				int size = groups.length();
				_list = new ArrayList<ImageModel>();
				for(int i=0;i<size;i++)
				{
					JSONObject group = groups.getJSONObject(i);
					// Each group must have "drs", "title" and "count"; a missing one throws a
					// JSONException that ends the loop, keeping only the groups already added.
					JSONArray images = group.getJSONArray("drs");
					ImageModel model = new ImageModel();
					model.Title = group.getString("title");
					// Count is taken from the reply as given and is not derived from the images
					// added to List, so the two can differ.
					model.Count = group.getInt("count");
					for(int j=0;j<images.length();j++)
					{
						JSONObject image = images.getJSONObject(j);
						// Errors are caught per image, so one bad entry is skipped: a group with
						// three images whose second fails ends up with two UriUrl entries. url
						// holds the "url1" value, while uri comes from resolving "url" against the
						// cache folder.
						try
						{
							UriUrl uriUrl = new UriUrl();
							uriUrl.url = image.getString("url1");
							uriUrl.uri = ImageService.getImageURI(image.getString("url"), cache, null);
							model.List.add(uriUrl);
						}
						catch (Exception ex) 
						{
							ex.printStackTrace();
						}
					}
					_list.add(model);
				}
						
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return msg;
		}

		@Override
		public void onExecuteResult(Context context, String result) {
			try {
				dialog.dismiss();
				// Reads the _list filled by onExecute, so it relies on onExecute having finished
				// for this task.
				_adapter.setData(_list);
				_adapter.notifyDataSetChanged();
			} catch (Exception e) {
				Toast.makeText(context, "查詢異常", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

		}
	};

	AsyncHttpTask _inq_task = null;

	private void executeTask() {
		dialog.setIcon(null);
		dialog.setMessage("加载图片中...");
		dialog.setCancelable(false);
		dialog.show();
		
		if (_inq_task != null) {
			_inq_task.cancel(true);
		}
		_inq_task = new AsyncHttpTask(this,
				_httpCallback);
		_map.put("job_no", _job_no);
		_map.put("mno", _mno);
		_inq_task.setMap(_map);
		_inq_task.execute(SystemUtil.GET_DOC_URL);
	}
}
