// Stand-in for afinal's AjaxCallBack: result callbacks of FinalHttp, empty unless overridden.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
