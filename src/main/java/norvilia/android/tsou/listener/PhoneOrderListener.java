/*
 * Callback that hands implementers the boxed item id behind a phone click.
 */
package norvilia.android.tsou.listener;

public interface PhoneOrderListener {
	void onClickPhone(Integer itemId);
}
