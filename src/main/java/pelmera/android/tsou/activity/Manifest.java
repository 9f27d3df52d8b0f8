/*
 * Holds one permission-name string constant, reached as Manifest.permission.activity.
 */
package pelmera.android.tsou.activity;

public final class Manifest {
	public static final class permission {
		public static final String activity="getui.permission.GetuiService.pelmera.android.tsou.activity";
	}
}
