// Shop server replacement: goods: product details, product lists, search, categories, reviews, ranking.
package shopserver;

class Goods {

	static void register(final ShopServer s) {
	}
}
