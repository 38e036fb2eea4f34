/*
 * Lists the card types passed in as parallel string arrays and opens ChargeActivity for the one
 * picked. onCreate turns index i of every array into one map, and the click listener copies five
 * of that map's fields into the next screen's extras. When ChargeActivity returns,
 * onActivityResult passes RESULT_OK through, turns any other result into RESULT_CANCELED, and
 * finishes, so a completed charge closes this screen too.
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

public class SelectCardTypeActivity extends BaseActivity {
	
	/**
	 * One map per card, in array order, so a list position equals the array index used in
	 * onCreate.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private ListView listView;
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// The position indexes straight into list because the adapter is built over this same
			// list.
			Map<String, String> map = list.get(position);
			String  cardKey = map.get("CARD_KEY");
			String  url		= map.get("CARD_URL");
			String pbname	= map.get("CARD_PBNAME");
			String name 	= map.get("CARD_NAME");
			String priceShow= map.get("CARD_PRICE_SHOW");
			Bundle bundle = new Bundle();
			bundle.putString("CARD_KEY", cardKey);
			bundle.putString("CARD_URL", url);
			bundle.putString("CARD_PBNAME", pbname);
			bundle.putString("CARD_NAME", name);
			bundle.putString("CARD_PRICE_SHOW", priceShow);
			// The context is the static app, which onCreate and onResume set to this screen.
			Intent intent = new Intent(SelectCardTypeActivity.app, ChargeActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CODE_CHARGE);
			Log.i("test","pos=" + position);
		}
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActivity.app = this;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String[] billingIdArr 	= bundle.getStringArray("CARD_BILLING_ID");
		String[] priceShowArr 	= bundle.getStringArray("CARD_PRICE_SHOW");
		String[] synokArr		= bundle.getStringArray("CARD_SYNOK");
		String[] urlArr			= bundle.getStringArray("CARD_URL");
		String[] passNameArr	= bundle.getStringArray("CARD_PASSWORD_NAME");
		String[] numNameArr		= bundle.getStringArray("CARD_NUMBER_NAME");
		String[] otherArr		= bundle.getStringArray("CARD_PRICE_OTHER");
		String[] nameArr		= bundle.getStringArray("CARD_NAME");
		String[] synErrArr		= bundle.getStringArray("CARD_SYNERR");
		String[] cueArr			= bundle.getStringArray("");
		String[] keyArr			= bundle.getStringArray("CARD_KEY");
		String[] pbnameArr		= bundle.getStringArray("CARD_PBNAME");
		// The row count comes from CARD_BILLING_ID, and every other array must be at least that
		// long: three billing ids with only two names throws at i = 2.
		for(int i=0; i<billingIdArr.length; i++) {
			Map<String, String> tempMap = new HashMap<String, String>();
			tempMap.put("CARD_BILLING_ID", billingIdArr[i]);
			tempMap.put("CARD_PRICE_SHOW", priceShowArr[i]);
			tempMap.put("CARD_SYNOK", 	   synokArr[i]);
			tempMap.put("CARD_URL", 	   urlArr[i]);
			tempMap.put("CARD_PASSWORD_NAME",   passNameArr[i]);
			tempMap.put("CARD_NUMBER_NAME",  numNameArr[i]);
			tempMap.put("CARD_PRICE_OTHER",  otherArr[i]);
			tempMap.put("CARD_NAME",  nameArr[i]);
			tempMap.put("CARD_SYNERR",  synErrArr[i]);
			tempMap.put("",  cueArr[i]);
			tempMap.put("CARD_KEY",  keyArr[i]);
			tempMap.put("CARD_PBNAME",  pbnameArr[i]);
			list.add(tempMap);
		}
		
		// Only CARD_NAME is bound to the row text; the other fields are kept for the click
		// handler.
		SimpleAdapter sa = new SimpleAdapter(this, list, R.layout.charge_list_item, 
				new String[] { "CARD_NAME" }, new int[] { R.id.charge_item_text });
		
		listView = new ListView(this);
		listView.setAdapter(sa);
		listView.setOnItemClickListener(listener);
		
		// When the channel matches, the list and a tip line sit in a black vertical layout;
		// otherwise the list alone is the content view.
		if (Channel_id == CHANNEL_BAIDU) {
			TextView tipTextView = new TextView(this);
			tipTextView.setTextSize(18);
			tipTextView.setGravity(Gravity.CENTER);
			tipTextView.setText("");
			
			LinearLayout layout1 = new LinearLayout(this);
			layout1.setBackgroundColor(Color.BLACK);
			layout1.setOrientation(LinearLayout.VERTICAL);
			layout1.addView(listView);
			layout1.addView(tipTextView);
			setContentView(layout1);
		}
		else {
			setContentView(listView);
		}
	}
	
	protected void onResume() {
		BaseActivity.app = this;
		super.onResume();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Dismisses any wait dialog left from the charge request before passing on the result.
			closeWait();
			if(requestCode == REQUEST_CODE_CHARGE) {
				// Any result other than RESULT_OK, including a back press, reaches the caller as
				// RESULT_CANCELED.
				if(resultCode == RESULT_OK) {
					setResult(RESULT_OK);
				}
				else {
					setResult(RESULT_CANCELED);
				}
				finish();
			}
	}
	
}
