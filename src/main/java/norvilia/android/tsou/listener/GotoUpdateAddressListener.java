package norvilia.android.tsou.listener;

/**
 * Callback for editing the address at the given list position.
 */
public interface GotoUpdateAddressListener {
	void onClickUpdateAddress(Integer position);
}
