package pelmera.android.tsou.activity;

import android.app.Activity;
import android.os.Bundle;

/** Host of the older home page (HomeIndexFragment), which no other screen adds. */
public class HomeIndexActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on first creation; after a recreation the fragment manager restores the fragment,
		// and adding it again would duplicate it.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(android.R.id.content, new HomeIndexFragment()).commit();
		}
	}
}
