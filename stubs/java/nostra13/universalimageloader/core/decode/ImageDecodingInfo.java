// Stand-in for the missing part of the Universal Image Loader copy: the decoding input type that
// ImageDecoder names.
package nostra13.universalimageloader.core.decode;

public class ImageDecodingInfo {
}
