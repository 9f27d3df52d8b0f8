// Shop server replacement: points, daily sign-in, coupons.
package shopserver;

class Points {

	static void register(final ShopServer s) {
	}
}
