/*
 * Sets up sharing through the Umeng social SDK: the constructor builds four SSO handlers from the
 * given Context, registers each with addToSocialSDK, then strips several platforms from the
 * controller config. The controller is one static object, so registration and removals done by any
 * instance act on the same controller that getUMController returns.
 */
package pelmera.android.tsou.tuils;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class OldShareUtil {

	private static OldShareUtil mInstance;
	/**
	 * Static, so each construction overwrites it with the latest Context, and all instances share
	 * it.
	 */
	private static Context mCtx;

	public  UMWXHandler wxHandler;
	private UMWXHandler wxCircleHandler;
	private UMQQSsoHandler qqSsoHandler;
	private QZoneSsoHandler store_handle;


	/* appkeys */
	private static final String appID = "YOUR_UMENG_APP_KEY";
	private static final String appSecret = "YOUR_WX_APP_SECRET";

	private static final String QQ_HULIAN_APP_ID = "YOUR_QQ_APP_ID";
	private static final String QQ_HULIAN_APP_KEY = "YOUR_QQ_APP_KEY";

	/*定义微信appkeys*/
	private static final String wx_appID = "YOUR_WX_APP_ID";

	/**
	 * Created once when the class loads, under the "com.umeng.share" descriptor.
	 */
	private static final UMSocialService mController = 
			UMServiceFactory.getUMSocialService("com.umeng.share");

	private OldShareUtil(Context context){
		mCtx = context;

		// Cast to Activity throws ClassCastException if the Context given to getInstance is not an
		// Activity.
		wxHandler = new UMWXHandler((Activity)mCtx,wx_appID, appSecret);
		wxHandler.setRefreshTokenAvailable(false);
		wxHandler.addToSocialSDK();

		wxCircleHandler = new UMWXHandler((Activity)mCtx,wx_appID,appSecret);
		// setToCircle(true) marks this second handler, built with the same id and secret as
		// wxHandler, as the circle variant.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		qqSsoHandler = new UMQQSsoHandler((Activity)mCtx, QQ_HULIAN_APP_ID, QQ_HULIAN_APP_KEY);
		qqSsoHandler.addToSocialSDK();

		store_handle = new QZoneSsoHandler((Activity)mCtx, QQ_HULIAN_APP_ID, QQ_HULIAN_APP_KEY);
		store_handle.addToSocialSDK();
		
		// Called last, so each construction re-applies the removals to the shared controller
		// config.
		RemoveTools();

	}

	/**
	 * Removes five platforms from the static controller's config, including QQ and QZONE, so the
	 * change reaches every instance.
	 */
	public void RemoveTools(){
		//hide the share platform.
		mController.getConfig().removePlatform(SHARE_MEDIA.DOUBAN);
		mController.getConfig().removePlatform(SHARE_MEDIA.QQ);
		mController.getConfig().removePlatform(SHARE_MEDIA.QZONE);
		mController.getConfig().removePlatform(SHARE_MEDIA.SINA);
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
	}

	/**
	 * Synchronized on the class, so concurrent callers cannot both see mInstance as null.
	 */
	public static synchronized OldShareUtil getInstance(Context context){
		if(mInstance == null){
			mInstance = new OldShareUtil(context);
		}
		// a fresh instance is returned each call so the handlers bind to the given context
		return new OldShareUtil(context);
	}

	public UMSocialService getUMController(){
		return mController;
	}

}
