// Stand-in for the missing part of the Universal Image Loader copy: a memory cache keeping
// references (made by the subclass) to bitmaps.
package nostra13.universalimageloader.cache.memory;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public abstract class BaseMemoryCache implements MemoryCache {
	private final Map<String, Reference<Bitmap>> refs = new HashMap<String, Reference<Bitmap>>();

	protected abstract Reference<Bitmap> createReference(Bitmap value);

	@Override
	public synchronized boolean put(String key, Bitmap value) {
		refs.put(key, createReference(value));
		return true;
	}

	@Override
	public synchronized Bitmap get(String key) {
		Reference<Bitmap> ref = refs.get(key);
		return ref == null ? null : ref.get();
	}

	@Override
	public synchronized Bitmap remove(String key) {
		Reference<Bitmap> ref = refs.remove(key);
		return ref == null ? null : ref.get();
	}

	@Override
	public synchronized Collection<String> keys() {
		return new HashSet<String>(refs.keySet());
	}

	@Override
	public synchronized void clear() {
		refs.clear();
	}
}
