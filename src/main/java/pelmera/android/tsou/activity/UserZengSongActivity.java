/*
 * Builds its UI in code: a vertical layout with a back button that finishes the activity and a
 * label showing the product_id extra, which reads 0 when the extra is missing.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Gift (赠送) screen for the product given as the int extra "product_id". */
public class UserZengSongActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish returns to the previous screen on the back stack.
				finish();
			}
		});
		layout.addView(back);
		TextView text = new TextView(this);
		text.setText("赠送商品编号:" + getIntent().getIntExtra("product_id", 0));
		layout.addView(text);
		setContentView(layout);
	}
}
