package pelmera.android.tsou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

/**
 * Shows the activity_zhu_ti_huo_dong_index layout with no logic of its own.
 */
public class ZhuTiHuoDongIndexActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhu_ti_huo_dong_index);
	}

	/**
	 * Returning true makes the inflated menu visible.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.zhu_ti_huo_dong_index, menu);
		return true;
	}

}
