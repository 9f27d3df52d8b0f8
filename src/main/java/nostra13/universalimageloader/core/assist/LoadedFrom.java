package nostra13.universalimageloader.core.assist;

/**
 * Defines loading source for image
 * 
 */
public enum LoadedFrom {
	//描述：网络
	/** Image was loaded from network */
	NETWORK,

	//描述：磁盘缓存
	/** Image was loaded from disc cache */
	DISC_CACHE,

	//描述：内存缓存
	/** Image was loaded from memory cache */
	MEMORY_CACHE,
	/**
	 * The comma before this semicolon lets new constants be added without touching the last line.
	 */
	;
}
