/*
 * Callback that hands implementers a boxed phone id from the dianhua click.
 */
package norvilia.android.tsou.listener;

public interface OnClickDianHuaListener {
	void onClickdianhua(Integer phoneId);
}
