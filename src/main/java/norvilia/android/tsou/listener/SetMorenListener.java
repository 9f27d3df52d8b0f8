package norvilia.android.tsou.listener;

/**
 * Callback for making the address with this id the moren one.
 */
public interface SetMorenListener {

void onClickSetMorenAddress(Integer addressId);
}
