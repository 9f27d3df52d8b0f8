package nostra13.universalimageloader.cache.memory.impl;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import nostra13.universalimageloader.cache.memory.BaseMemoryCache;

/**
 * 通过Map将图片缓存到内存中，值采用弱引用方法类型
 *     - 弱引用对象，
 * Memory cache of {@link Bitmap bitmaps} <b>without size limit</b>. Keeps {@link Bitmap bitmaps} in {@link WeakReference
 * weak references}. Provides best memory utilization but {@link Bitmap bitmaps} can be collected by GC any time.
 * <br />
 * <b>NOTE:</b> This cache uses only weak references for stored Bitmaps.
 *
 *  Bitmap  内存缓存实现没有大小限制。保持Bitmap对象的WeakReference。提供最好的内存利用，Bitmap对象能被GC回收.
 *  注意：该缓存只能使用bitmap的弱引用。
 *
 */
public class WeakMemoryCache extends BaseMemoryCache {

	@Override
	//创建值value为弱引用采用的是WeakReference
	protected Reference<Bitmap> createReference(Bitmap value) {
		// A weak reference lets the garbage collector reclaim the bitmap once no strong reference
		// to it remains. This is why the cache needs no size limit.
		return new WeakReference<Bitmap>(value);
	}
}
