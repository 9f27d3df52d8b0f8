// Shop server replacement: trial goods, trial reports, shares and comments.
package shopserver;

class Trials {

	static void register(final ShopServer s) {
	}
}
