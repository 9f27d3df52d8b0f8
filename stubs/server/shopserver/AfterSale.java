// Shop server replacement: orders after purchase: lists, details, logistics, receipt, refunds, complaints, reviews.
package shopserver;

class AfterSale {

	static void register(final ShopServer s) {
	}
}
