package nostra13.universalimageloader.cache.disc.naming;

/**
 * 作用；  对磁盘中缓存图片文件命名
 * Name generator for images files for disc cache.
 */
public interface FileNameGenerator {
	/** Generates unique file name for image defined by URI */
	String generate(String imageUri);
}
