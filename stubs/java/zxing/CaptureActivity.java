// Stand-in for the ZXing barcode scanner screen: there is no camera here, so it says so and closes.
package zxing;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this, "no camera here", Toast.LENGTH_SHORT).show();
		finish();
	}
}
