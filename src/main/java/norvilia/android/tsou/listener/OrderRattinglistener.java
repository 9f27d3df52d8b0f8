/*
 * Callback that pairs a primitive int position with its total score.
 */
package norvilia.android.tsou.listener;

public interface OrderRattinglistener {
	void onClickRattingOrder(int position, int totalScore);
}
