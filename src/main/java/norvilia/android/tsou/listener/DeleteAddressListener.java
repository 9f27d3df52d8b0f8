package norvilia.android.tsou.listener;

/**
 * Callback for deleting the address with the given id.
 */
public interface DeleteAddressListener {
void onClickDeleteAddress(Integer addressId);
}
