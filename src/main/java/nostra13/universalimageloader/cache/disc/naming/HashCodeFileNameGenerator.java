package nostra13.universalimageloader.cache.disc.naming;

/**
 * 对磁盘中缓存文件命名实现类，
 *
 * Generates unique file name using {@link String#hashCode() hashCode} of original image URI.
 */
public class HashCodeFileNameGenerator implements FileNameGenerator {

	@Override
	public String generate(String imageUri) {
		// Distinct URIs can share a hash code, and the name can start with a minus sign.
		return String.valueOf(imageUri.hashCode());
	}
}
