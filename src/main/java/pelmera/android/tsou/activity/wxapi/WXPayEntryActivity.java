/*
 * Receives the result of a WeChat payment and reports it to the rest of the app. The WeChat API
 * object built in onCreate parses the launching intent, and any later intent passed to
 * onNewIntent, then calls back into onResp. onResp shows a toast, closes the screen and sends one
 * of two broadcast actions, depending on whether the error code is zero.
 */
package pelmera.android.tsou.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import pelmera.android.tsou.activity.R;
import pelmera.android.tsou.tuils.ToastShow;

public class WXPayEntryActivity extends Activity implements
		IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;
	private TextView success_title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		success_title=(TextView) findViewById(R.id.success_title);
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the intent just handed to the
		// API.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e(TAG,"支付回调成功啦");
		Log.e(TAG, "onPayFinish, errCode = " + resp.errCode);
		Log.e(TAG, "resp.getType() = " + resp.getType());
		Log.e(TAG, "ConstantsAPI.COMMAND_PAY_BY_WX = 5");
			
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// Zero is the only code treated as success; every other code is reported as a cancel and
		// triggers the order-list broadcast instead.
		if (resp.errCode==0) {
			ToastShow.getInstance(WXPayEntryActivity.this).show("恭喜您,支付成功");
			// 发送支付成功的广播
			finish();
			// finish only schedules the close, so the broadcast below is still sent.
			Intent intent=new Intent();
			intent.setAction("ORDER_ZHIFU_FINISH");
			sendBroadcast(intent);
		}else {
			ToastShow.getInstance(WXPayEntryActivity.this).show("您已取消支付");
			finish();
			Intent intent=new Intent();
			intent.setAction("ORDER_LIST_CHANGE");
			sendBroadcast(intent);
		}
	}
}
