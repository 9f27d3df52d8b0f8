// Shop server replacement: the older home page and its update check and download.
package shopserver;

class OldHome {

	static void register(final ShopServer s) {
	}
}
