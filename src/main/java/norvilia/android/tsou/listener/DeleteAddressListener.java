package norvilia.android.tsou.listener;

/**
 * Callback for deleting the address at the given list position.
 */
public interface DeleteAddressListener {
void onClickDeleteAddress(Integer position);
}
