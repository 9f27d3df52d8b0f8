// Stand-in for the missing part of the Universal Image Loader copy: the display target type that
// BitmapDisplayer names.
package nostra13.universalimageloader.core.imageaware;

public interface ImageAware {
}
