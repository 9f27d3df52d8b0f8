/*
 * Reuses the Umeng social library's WeChat callback activity without adding behaviour.
 */
package pelmera.android.tsou.activity.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
