// Stand-in for the Baidu map route screen: no map here; it shows the shop's coordinates and address.
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class RoutePlanDemo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		Object latitude = extras == null ? null : extras.get("c_latitude");
		Object longitude = extras == null ? null : extras.get("c_longtitude");
		Object address = extras == null ? null : extras.get("location_address");
		TextView text = new TextView(this);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setText(String.valueOf(address) + "\n" + String.valueOf(latitude) + ", "
				+ String.valueOf(longitude));
		setContentView(text);
	}
}
