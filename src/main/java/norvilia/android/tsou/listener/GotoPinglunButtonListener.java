/*
 * Callback that hands implementers the boxed item id from the PingLun button.
 */
package norvilia.android.tsou.listener;

public interface GotoPinglunButtonListener {
	void onClickGotoPingLun(Integer itemId);
}
