// Shop server replacement: withdrawals, withdrawal accounts, income, grade.
package shopserver;

class Money {

	static void register(final ShopServer s) {
	}
}
