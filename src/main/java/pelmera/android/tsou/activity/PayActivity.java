/*
 * Reads order text and WeChat pay parameters from intent extras, shows the order in a TextView,
 * then signs and sends a PayReq through the WeChat SDK; a failed send is reported on the same
 * screen.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.text.DecimalFormat;
import java.util.UUID;

/**
 * WeChat pay hand-off: shows the order and amount and sends a signed PayReq for it; the
 * result comes back through wxapi.WXPayEntryActivity.
 */
public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String appId = getIntent().getStringExtra("wxpay_appid");
		TextView text = new TextView(this);
		text.setPadding(30, 30, 30, 30);
		// ##0.00 always gives two decimals: 5 becomes 5.00, and a missing totalMoney shows 0.00.
		text.setText("订单号:" + getIntent().getStringExtra("orderCode")
				+ "\n" + getIntent().getStringExtra("product_name")
				+ "\n支付金额:￥" + new DecimalFormat("##0.00").format(getIntent().getDoubleExtra("totalMoney", 0)));
		setContentView(text);

		IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
		api.registerApp(appId);
		PayReq req = new PayReq();
		req.appId = appId;
		req.partnerId = getIntent().getStringExtra("wxpay_mchid");
		// log_id is the only pay reference the server hands over for the order.
		req.prepayId = getIntent().getStringExtra("log_id");
		// Random UUID without hyphens, 32 hex characters.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		// Seconds since the epoch, not milliseconds.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		// Keys are joined in ascending order with key appended last, then the MD5 hex is
		// upper-cased; a request field changed after this line would not be covered by the
		// signature.
		req.sign = MD5Tools.toMD5("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
				+ "&key=" + getIntent().getStringExtra("wxpay_paysignkey")).toUpperCase();
		// false means the request was not sent, so the order stays unpaid.
		if (!api.sendReq(req)) {
			text.append("\n未能启动微信支付,订单尚未支付");
		}
	}
}
