// Shop server replacement: markets, shops, my shop, favourites.
package shopserver;

class Market {

	static void register(final ShopServer s) {
	}
}
