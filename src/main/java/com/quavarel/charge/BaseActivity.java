/*
 * Holds static state shared by the charge screens, plus static helpers that act on whichever
 * screen is current. Each subclass stores itself in app on create and resume, so showWait,
 * closeWait and showDialog post their work to that screen's UI thread. The activity passed to init
 * is the fallback context for OpenURL. showDialog reports button presses to native code through
 * okPressed and cancelPressed, and tag 100 also finishes the current charge screen with RESULT_OK.
 */
package com.quavarel.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class BaseActivity extends Activity{
	
	public static Activity activity; //外部传入的activity对象
	public static BaseActivity app; //用于Java activity对象
	/**
	 * Request code for every startActivityForResult in the charge flow; the onActivityResult
	 * handlers act only on this code.
	 */
	public static final int REQUEST_CODE_CHARGE = 10086;
	
	//渠道id
	public static int Channel_id = 0;
	public static final int CHANNEL_BAIDU = 8; //百度

	public static void init(Activity act)
	{
		activity = act;
	}
	
	public static void init(Activity act, int channel)
	{
		activity = act;
		Channel_id = channel;
	}
	
	/**
	 * Single dialog slot, written and cleared only inside runnables on the UI thread; closeWait
	 * cancels it and resets it to null, so a repeated close does nothing.
	 */
	private static ProgressDialog progressDialog; 
	
	/**
	 * 显示等待框
	 * 
	 */
	public static void showWait() {
		Log.i("test", "showWait");
		Log.i("test", "showWait aaa");
		try
		{
			// Needs app to be set; if it is null, the NullPointerException is caught and printed,
			// so no dialog appears.
			app.runOnUiThread(new Runnable() {
				public void run() {
					progressDialog = new ProgressDialog(BaseActivity.app);
					progressDialog.setMessage("");
					progressDialog.setIndeterminate(true);
					progressDialog.setCancelable(true);
					progressDialog.show();				
				}	
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
	}
	
	/**
	 * 关闭等待框
	 * 
	 */
	public static void closeWait() {
		Log.i("test", "closeWait");
		Log.i("test", "closeWait aaa");
		try
		{
			app.runOnUiThread(new Runnable() {
				
				public void run() {
					if (progressDialog != null) 
					{
						progressDialog.cancel();
						progressDialog = null;
					}
					
				}
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	public static native void initSDK(String urlId, int serverId);
	
	public static void showDialog(final String title, final String text, final int tag, final int btnCount) {
		// Dismisses any wait dialog first; both steps go through runOnUiThread, so the cancel runs
		// before the alert is built. Requires app to be set.
		closeWait();
		Log.i("test", "BaseActivity showDialog title = " + title + ", text = " + text +
				", tag = " + tag + ", btnCount = " + btnCount);
		
		app.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder alert = new AlertDialog.Builder(app)
						.setTitle(title).setMessage(text);
				
				// With btnCount of 1 or less, only the OK button is shown.
				if(btnCount > 1) { //显示“取消”按钮
					alert.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {	
									//点击取消
									cancelPressed(tag);
									// Tag 100 finishes a charge screen with RESULT_OK; each
									// parent's onActivityResult then finishes too, closing the
									// chain.
									if (tag == 100) {	
										if(app instanceof SelectChargeTypeActivity || app instanceof SelectCardTypeActivity || app instanceof ChargeActivity) {
											try {
												app.setResult(RESULT_OK);
												app.finish();
											}
											catch(Exception e) { }
										}
									}
								}
					});
				}
				
				alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() { //显示“确定”按钮
					public void onClick(DialogInterface dialog, int whichButton) {
						//点击确定
						okPressed(tag);
						if (tag == 100) {					
							if(app instanceof SelectChargeTypeActivity || app instanceof SelectCardTypeActivity || app instanceof ChargeActivity) {
								try {
									app.setResult(RESULT_OK);
									app.finish();
								}
								catch(Exception e) { }
							}
						}
					}
				});
				alert.show();				
			}
		});
	}
	
	public static void OpenURL(final String url) {
		try {
			closeWait();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		Log.i("test", "open url = " + url);
		try {
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Prefers the current charge screen and falls back to the activity from init; with
			// neither set, nothing is started.
			if (app != null)
				app.startActivity(myIntent);
			else if(activity != null)
				activity.startActivity(myIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static native void okPressed(int tag);
	
	public static native void cancelPressed(int tag);

}
