/*
 * First screen of the charge flow: it lists charge types and, when one is picked, calls native
 * getChargeInfo for that type while a wait dialog shows. showSZFUI packs card arrays into extras
 * and starts SelectCardTypeActivity for a result, from the current screen or, when none is set,
 * from the init activity. onActivityResult mirrors the card screen: it passes RESULT_OK up or
 * reports RESULT_CANCELED, then finishes.
 */
package com.quavarel.charge;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.poemtest.R;

public class SelectChargeTypeActivity extends BaseActivity {
	
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private ListView listView;
	private int[] idArr;
	/**
	 * Parallel to idArr: the display name and the bid taken from each CHARGE_NAME entry.
	 */
	private String[] nameArr, bidArr;
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			// The id was stored as a string, so it is parsed back; any exception is swallowed, and
			// then no wait dialog appears.
			String sid = list.get(position).get("id");
			String bid = list.get(position).get("bid");
			try {
				int cSelect = Integer.parseInt(sid);
				getChargeInfo(cSelect, bid);
				showWait();

			}
			catch(Exception e) { }
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActivity.app = this;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// CHARGE_ID needs at least as many entries as CHARGE_NAME, since both are read by the same
		// index.
		idArr = bundle.getIntArray("CHARGE_ID");
		String[] arr = bundle.getStringArray("CHARGE_NAME");
		nameArr = new String[arr.length];
		bidArr = new String[arr.length];
		for(int i=0; i<arr.length; i++) {
			// Splits on a literal plus sign: "Card+7" gives the name "Card" and the bid "7". An
			// entry with no plus has no temArr[1] and throws, and text after a second plus is
			// dropped.
			String[] temArr = arr[i].split("\\+");
			nameArr[i] = temArr[0];
			bidArr[i] = temArr[1];
			Map<String, String> tempMap = new HashMap<String, String>();
			tempMap.put("id", "" + idArr[i]);
			tempMap.put("name", nameArr[i]);
			tempMap.put("bid", bidArr[i]);
			list.add(tempMap);
		}
		
		listView = new ListView(this);
		SimpleAdapter sa = new SimpleAdapter(this, list, R.layout.charge_list_item, 
				new String[] { "name" }, new int[] { R.id.charge_item_text });
		listView.setAdapter(sa);
		listView.setOnItemClickListener(listener);
		
		LinearLayout layout1 = new LinearLayout(this);
		layout1.setBackgroundColor(Color.BLACK);
		layout1.setOrientation(LinearLayout.VERTICAL);
		layout1.addView(listView);
		if (Channel_id == CHANNEL_BAIDU)
		{
			TextView tipTextView = new TextView(this);
			tipTextView.setTextSize(18);
			tipTextView.setGravity(Gravity.CENTER);
			tipTextView.setText("");
			layout1.addView(tipTextView);
		}
		
		setContentView(layout1);
	}
	
	protected void onResume() {
		BaseActivity.app = this;
		super.onResume();
	}
	
	public static void showSZFUI(String[] billingIdArr, String[] priceShowArr, String[] synokArr, String[] urlArr,
			String[] passNameArr, String[] numNameArr, String[] otherArr, String[] nameArr, String[] synErrArr, 
			String[] cueArr, String[] keyArr, String[] pbnameArr) {
		closeWait();

		// The wait dialog is closed first, so a null or empty key array just ends the wait without
		// opening a screen.
		if(keyArr == null || keyArr.length == 0) {
			return;
		}
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putStringArray("CARD_BILLING_ID", billingIdArr);
		bundle.putStringArray("CARD_PRICE_SHOW", priceShowArr);
		bundle.putStringArray("CARD_SYNOK", 	 synokArr);
		bundle.putStringArray("CARD_URL", 	 	 urlArr);
		bundle.putStringArray("CARD_PASSWORD_NAME",   passNameArr);
		bundle.putStringArray("CARD_NUMBER_NAME",  numNameArr);
		bundle.putStringArray("CARD_PRICE_OTHER",  otherArr);
		bundle.putStringArray("CARD_NAME",  nameArr);
		bundle.putStringArray("CARD_SYNERR",  synErrArr);
		bundle.putStringArray("",  cueArr);
		bundle.putStringArray("CARD_KEY",  keyArr);
		bundle.putStringArray("CARD_PBNAME",  pbnameArr);
		intent.putExtras(bundle);
		
		// Launching from app means that screen's onActivityResult receives REQUEST_CODE_CHARGE;
		// the init activity is used only when no charge screen is registered.
		if (app != null) {
			intent.setClass(app, SelectCardTypeActivity.class);
			app.startActivityForResult(intent, REQUEST_CODE_CHARGE);
		} else if (activity != null){
			intent.setClass(activity, SelectCardTypeActivity.class);
			activity.startActivityForResult(intent, REQUEST_CODE_CHARGE);
		}
		
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("test", "onActivityResult closeWait");
		closeWait();

		if(requestCode == REQUEST_CODE_CHARGE) {
			if(resultCode == RESULT_OK) {
				setResult(RESULT_OK);
			}
			else {
				setResult(RESULT_CANCELED);
			}
			finish();
		}
	}
		
	public static native void getChargeInfo(int type, String bid);
	
}
