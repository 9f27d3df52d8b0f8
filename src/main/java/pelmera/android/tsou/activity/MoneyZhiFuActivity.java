package pelmera.android.tsou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

/**
 * This activity only shows the activity_money_zhi_fu layout and does nothing else.
 */
public class MoneyZhiFuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_zhi_fu);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.money_zhi_fu, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

}
