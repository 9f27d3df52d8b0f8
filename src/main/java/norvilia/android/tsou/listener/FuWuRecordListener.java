/*
 * Callback that hands implementers the service id whose record list should be shown.
 */
package norvilia.android.tsou.listener;

public interface FuWuRecordListener {

	void OnClickShowRecordList(Integer serviceId);
}
