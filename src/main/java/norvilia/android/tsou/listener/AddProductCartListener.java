/*
 * Single-method callback that hands implementers a boxed product id for the cart.
 */
package norvilia.android.tsou.listener;

public interface AddProductCartListener {

  void OnClickAddPruductToCart(Integer productId);
}
