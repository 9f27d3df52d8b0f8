// Shop server replacement: cart, checkout, cashier and payment, addresses.
package shopserver;

class Orders {

	static void register(final ShopServer s) {
	}
}
