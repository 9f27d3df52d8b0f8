// Stand-in for the Alipay SDK demo pay screen: no payment service here; it shows the order and
// that it was not paid.
package com.alipay.sdk.pay.demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PayDemoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		Object orderCode = extras == null ? null : extras.get("orderCode");
		Object totalMoney = extras == null ? null : extras.get("totalMoney");
		TextView text = new TextView(this);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setText("Order " + orderCode + "\nAmount " + totalMoney
				+ "\nnot paid: the payment service is not available here");
		setContentView(text);
	}
}
