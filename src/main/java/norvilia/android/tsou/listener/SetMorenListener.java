package norvilia.android.tsou.listener;

/**
 * Callback for making the address at this list position the moren one.
 */
public interface SetMorenListener {

void onClickSetMorenAddress(Integer position);
}
