/*
 * Shows a title-less detail screen built from the activity_my_shi_yong_detail layout, looking up
 * its price, status, title, time and image views after the layout is set.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import pelmera.android.tsou.R;

public class MyShiYongDetailActivity extends Activity {

	private static final String TAG = "MyShiYongDetailActivity";
	private TextView afx_price_danwei;
	private TextView afx_price;
	private ImageView afx_content_image;
	private TextView shiyong_status;
	private TextView afx_content_title;
	private TextView afx_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws an
		// AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_shi_yong_detail);
		// Must follow setContentView, because findViewById searches the view hierarchy installed
		// there and would otherwise return null.
		InitView();
		SetData();
	}

	private void SetData() {
	}

	/**
	 * Each cast assumes the layout declares that id with the matching widget type; a mismatch
	 * throws ClassCastException when the screen opens.
	 */
	private void InitView() {
		afx_price_danwei = (TextView) findViewById(R.id.afx_price_danwei);
		afx_price = (TextView) findViewById(R.id.afx_price);

		shiyong_status = (TextView) findViewById(R.id.shiyong_status);
		afx_content_title = (TextView) findViewById(R.id.afx_content_title);
		afx_time = (TextView) findViewById(R.id.afx_time);
		afx_content_image = (ImageView) findViewById(R.id.afx_content_image);

	}
}
