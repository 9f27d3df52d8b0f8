package norvilia.android.tsou.listener;

/**
 * Callback for editing the address with the given id.
 */
public interface GotoUpdateAddressListener {
	void onClickUpdateAddress(Integer addressId);
}
