/*
 * Form screen for one card: shows the card's name and price from the extras set by
 * SelectCardTypeActivity, then reads a card number and password. It hands these, with the card key
 * and URL, to native cardDoCharge while a wait dialog shows. showDialog with tag 100 finishes it
 * with RESULT_OK for its parent.
 */
package com.quavarel.charge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.poemtest.R;

public class ChargeActivity extends BaseActivity{
	
	private EditText cardNoEditText, cardPswEditText;
	private Button btn;	
	private ChargeActivity context;
	private String cardKey, url ,pbName,cardName,priceShow;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActivity.app = this;
		this.context = this;
		Intent intent = getIntent();
		// Extras must be present; a launch without them throws when the first string is read.
		Bundle bundle = intent.getExtras();
		cardKey = bundle.getString("CARD_KEY");
		url = bundle.getString("CARD_URL");
		pbName = bundle.getString("CARD_PBNAME");
		cardName = bundle.getString("CARD_NAME");
		priceShow = bundle.getString("CARD_PRICE_SHOW");
		String tip = "" + pbName + "" +cardName + priceShow+"";
		if(Channel_id == CHANNEL_BAIDU)
		{
			tip = "" + pbName + "" +cardName + priceShow+"";
		}
		
		setContentView(R.layout.charge_fill_info);
		TextView tv = this.findViewById(R.id.textView1);
		tv.setText(tip);		
		cardNoEditText = findViewById(R.id.editText1);
		cardNoEditText.setHint("");
		cardPswEditText = findViewById(R.id.editText2);
		cardPswEditText.setHint("");
		btn = this.findViewById(R.id.button1);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击确定充值键
				String cardNum = cardNoEditText.getText().toString();
				String cardPsw = cardPswEditText.getText().toString();
				// Both fields must be non-empty; otherwise the click does nothing.
				if(cardNum != null && cardNum.length() > 0 &&
				   cardPsw != null && cardPsw.length() > 0) {
					// The native request is sent before the wait dialog is posted.
					context.cardDoCharge(cardKey, url, cardNum, cardPsw);	
					showWait();
				}
			}	
		});
	}
	
	/**
	 * Reclaims app so the static dialogs attach here again after another screen was in front.
	 */
	protected void onResume() {
		BaseActivity.app = this;
		super.onResume();
	}
	
	private native void cardDoCharge(String key, String url, String no, String psw);
	
}
