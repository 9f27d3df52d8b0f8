/*
 * Single-method callback that hands implementers the boxed module id to add.
 */
package norvilia.android.tsou.listener;

public interface AddUserModuleListener {
void onClickAddUserModule(Integer moduleId);
}
