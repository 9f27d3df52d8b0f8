/*
 * Test screen on the afinal framework: a TextView is bound by annotation with clicks routed to
 * btnClick, and each onResume shows a wait dialog and posts an empty parameter set to a fixed URL
 * through a callback that overrides nothing.
 */
package pelmera.android.tsou.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import pelmera.android.tsou.tuils.Utils;

public class TestAfinalActivity extends FinalActivity {
	private static final String TAG="TestAfinalActivity";
	/**
	 * FinalActivity fills this field from R.id.textview01 and calls the method named btnClick when
	 * it is clicked.
	 */
	@ViewInject(id = R.id.textview01, click = "btnClick")
	TextView textview01;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_afinal);
	}
	
	@Override
	protected void onResume() {
		Utils.onCreateDialog(TestAfinalActivity.this, "请稍后...");
		TestFinalHttp();
		super.onResume();
	}
   
	private void TestFinalHttp() {
		FinalHttp fh = new FinalHttp();  
		AjaxParams params = new AjaxParams();
		fh.post("http://demo-api.example/App/index-1.html", params, new AjaxCallBack<Object>() {
			
		});
	};
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.test_afinal, menu);
		return true;
	}
	
	public void btnClick(View btn) {
		
	}

}
