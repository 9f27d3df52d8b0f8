/*
 * Callback that takes a primitive int position, never null, for the order action.
 */
package norvilia.android.tsou.listener;

public interface GoodOrderCaoZuoListener {

  void OnclickGoodOrderCaozuo(int position);
}
