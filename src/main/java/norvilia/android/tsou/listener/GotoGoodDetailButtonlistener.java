/*
 * Callback that hands implementers the boxed good id whose detail should open.
 */
package norvilia.android.tsou.listener;

public interface GotoGoodDetailButtonlistener {
	void onClickGotoGoodDetail(Integer goodId);
}
