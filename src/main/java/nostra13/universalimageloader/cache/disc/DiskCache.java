package nostra13.universalimageloader.cache.disc;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import nostra13.universalimageloader.utils.IoUtils;

/**
 * 磁盘缓存接口
 *
 * 注意:
 * 该接口应该是线程安全的。实现者要保证实现线程安全性。（加锁-->可能对CPU性能有影响 ， 无锁(同步数据结构)-->一种会浪费设备资源的忙等，为了追求比普通的阻塞获得更高的性能而设计的一种锁，但这种锁结构只适合于低并发）
 */
public interface DiskCache {
    /** Returns root directory of disk cache */
    // 返回磁盘缓存的根目录
    File getDirectory();

    /**
     * Returns file of cached image
     *
     * @return File of cached image or null if image was not cached
     */
    // 根据imageUri 返回被缓存的图片
    File get(String imageUri);

    /**
     * Saves image stream in disk cache.
     * Incoming image stream shouldn't be closed in this method.
     *
     * @return <b>true</b> - if image was saved successfully; <b>false</b> - if image wasn't saved in disk cache for
     *         some reason
     * @throws IOException
     *             if some I/O error occurs during operation
     *
     *
     * 描述：将一张图片输入流缓存到磁盘
     * imageUri 标示、
     * imageStream  图片输入流
     * listener 复制数据监听
     * 返回：boolean 是否保存成功
     */
    boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException;

    /**
     * Saves bitmap in disk cache.
     *
     * @return <b>true</b> - if bitmap was saved successfully; <b>false</b> - if bitmap wasn't saved in disk cache for
     *         some reason
     * @throws IOException
     *             if some I/O error occurs during operation
     *
     * 描述：将一张图片缓存到磁盘
     * imageUri 标示、
     * bitmap 图片
     * 返回：boolean 是否保存成功
     *
     */
    boolean save(String imageUri, Bitmap bitmap) throws IOException;

    /**
     * Removes image file associated with incoming URI.
     *
     * @return <b>true</b> - if image was deleted successfully; <b>false</b> - if image wasn't deleted
     *         because some error occurred
     *
     * 描述：删除缓存在磁盘中的一张图片
     * imageUri 标示、
     * 返回：boolean 是否删除成功
     */
    boolean remove(String imageUri);

    /** Closes disk cache, releases resources relates to disk cache. Cache becomes invalid after this call. */
    //  关闭磁盘缓存，释放所有相关资源。调用之后，缓存失效。
    void close();

    /** Clears disk cache */
    //清理磁盘缓存
    void clear();
}
