/*
 * Callback that hands implementers a boxed module id for deletion, which may be null.
 */
package norvilia.android.tsou.listener;

public interface DeleteUserModuleListener {
	void onClickDeleteUserModule(Integer moduleId);
}
