/*
 * Callback that hands implementers the boxed receive id to delete.
 */
package norvilia.android.tsou.listener;

public interface DeleteUserReceiveListener {
 void onClickDeleteUserReceive(Integer receiveId);
}
