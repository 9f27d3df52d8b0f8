// Shop server replacement: partners, becoming a partner, recruiting.
package shopserver;

class Partners {

	static void register(final ShopServer s) {
	}
}
