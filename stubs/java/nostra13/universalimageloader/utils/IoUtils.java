// Stand-in for the missing part of the Universal Image Loader copy: only the listener type that
// DiskCache names.
package nostra13.universalimageloader.utils;

public final class IoUtils {

	public interface CopyListener {
	}

	private IoUtils() {
	}
}
