// Stand-in for the missing part of the Universal Image Loader copy: the failure type that
// ImageLoadingListener names.
package nostra13.universalimageloader.core.assist;

public class FailReason {
}
