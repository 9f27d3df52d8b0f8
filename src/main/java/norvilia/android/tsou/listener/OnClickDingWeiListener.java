/*
 * Callback that hands implementers a boxed location id from the dingwei click.
 */
package norvilia.android.tsou.listener;

public interface OnClickDingWeiListener {
	void onClickdingwei(Integer locationId);
}
