package nostra13.universalimageloader.cache.memory;

import android.graphics.Bitmap;

import java.util.Collection;

/**
 *描述：内存缓存借口--标示和图片对应关系的缓存和一般的缓存规约，如添加、删除、查询对象，字节管理等
 *
 *MemoryCache 内存缓存
 * Interface for memory cache
 *
 */
public interface MemoryCache {
	/**
	 *
	 * 把图片放在缓存中。
	 *
	 *
	 * @return <b>true</b> - 成功标记; <b>false</b> - 失败标记
	 */
	boolean put(String key, Bitmap value);

	/** Returns value by key. If there is no value for key then null will be returned. */
	//通过key值 获取图片
	Bitmap get(String key);

	/** Removes item by key */
	//通过key值 移除缓存中的图片
	Bitmap remove(String key);

	/**
	 * Returns all keys in the cache. Whether the collection is a copy or a live view is left to
	 * the implementation.
	 */
	Collection<String> keys();

	/** Remove all items from cache */
	//移除该缓存中所有的图片
	void clear();
}
