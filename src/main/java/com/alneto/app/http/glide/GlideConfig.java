/*
 * Configures the app-wide Glide instance, which finds this class through @GlideModule and calls
 * its hooks while it initializes. applyOptions sets up a disk cache under the app cache directory,
 * enlarges the memory caches and sets default placeholder and error images. registerComponents
 * routes URL loads through the OkHttp client that EasyConfig holds at that moment.
 */
package com.alneto.app.http.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alneto.app.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.http.EasyConfig;

import java.io.File;
import java.io.InputStream;

/**
 *     desc   : Glide 配置
 */
@GlideModule
public final class GlideConfig extends AppGlideModule {

    /**
     * 磁盘缓存大小 500MB
     */
    private static final int DISK_CACHE_SIZE = 500 * 1024 * 1024;

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // 配置磁盘缓存
        File fileDir = new File(context.getCacheDir(), "glide");
        // A plain file at this path would stop mkdirs from making the directory, so it is removed
        // first.
        if (fileDir.exists() && fileDir.isFile()) {
            fileDir.delete();
        }
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // The factory runs when Glide first needs the disk cache; 500 * 1024 * 1024 is 524,288,000
        // bytes, which still fits in an int.
        builder.setDiskCache(() -> DiskLruCacheWrapper.create(fileDir, DISK_CACHE_SIZE));

        // 计算默认缓存大小
        MemorySizeCalculator.Builder adaptive = new MemorySizeCalculator.Builder(context);
        MemorySizeCalculator calculator = adaptive.build();
        int memoryCacheSize = calculator.getMemoryCacheSize();
        // These defaults are based on the device's memory and screen. Each is multiplied by 1.2
        // and truncated below, so 10,000,001 bytes becomes 12,000,001.
        int bitmapPoolSize = calculator.getBitmapPoolSize();

        // 设置内存缓存
        builder.setMemoryCache(new LruResourceCache((int) (1.2 * memoryCacheSize)));

        // 设置 Bitmap 缓存
        builder.setBitmapPool(new LruBitmapPool((int) (1.2 * bitmapPoolSize)));

        // 设置默认请求参数
        builder.setDefaultRequestOptions(new RequestOptions()
                .placeholder(R.color.common_text_hint_color)
                .error(R.color.common_text_hint_color));
    }

    /**
     * replace removes the loaders Glide registered for GlideUrl to InputStream, so this one is the
     * only loader left.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Requests keyed by GlideUrl are fetched through the shared EasyHttp client and not a
        // separate one.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(EasyConfig.getInstance().getClient()));
    }

    /**
     * Returning false makes Glide skip searching the manifest for modules, so the annotated module
     * is the only source of configuration.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        // 是否解析 XML 格式
        return false;
    }
}
