package com.alneto.app.http.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alneto.app.R;

import app.common.main.http.HttpClientProvider;
import app.common.main.http.glide.NetworkImageLoader;
import f.d.a.d_2;
import f.d.a.o.c_2;
import f.d.a.r.p.a0.k_2;
import f.d.a.r.p.b0.e_2;
import f.d.a.r.p.b0.l_2;
import f.d.a.r.q.g_2;
import f.d.a.t.a;

import java.io.File;
import java.io.InputStream;

/**
 *     desc   : Glide 配置
 */
@c_2
public final class GlideConfig extends a {

    /**
     * 磁盘缓存大小 500MB
     */
    private static final int DISK_CACHE_SIZE = 500 * 1024 * 1024;

    @Override
    public void a(@NonNull Context context, @NonNull d_2 builder) {
        // 配置磁盘缓存
        File fileDir = new File(context.getCacheDir(), "glide");
        // A plain file left at this path would block mkdirs, so it is removed before the directory
        // is created.
        if (fileDir.exists() && fileDir.isFile()) {
            fileDir.delete();
        }
        // The directory is created up front so the disk cache factory always finds a directory at
        // this path.
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // The factory is a lambda, so the cache is built only when the builder asks for it; 500 *
        // 1024 * 1024 is 524288000 bytes and still fits in an int.
        builder.j(() -> e_2.d(fileDir, DISK_CACHE_SIZE));

        // 计算默认缓存大小
        l_2.a adaptive = new l_2.a(context);
        l_2 calculator = adaptive.a();
        // Both sizes come from the same calculator, so the memory cache and the bitmap pool scale
        // together with the device.
        int memoryCacheSize = calculator.d();
        int bitmapPoolSize = calculator.b();

        // 设置内存缓存
        builder.q(new f.d.a.r.p.b0.i_2((int) (1.2 * memoryCacheSize)));

        // 设置 Bitmap 缓存
        builder.e(new k_2((int) (1.2 * bitmapPoolSize)));

        // 设置默认请求参数
        builder.h(new f.d.a.v.i_2()
                .w0(R.color.common_text_hint_color)
                .x(R.color.common_text_hint_color));
    }

    @Override
    public void b(@NonNull Context context, @NonNull f.d.a.c_2 glide, @NonNull f.d.a.k_2 registry) {
        // Requests keyed by g_2 are fetched through the shared HttpClientProvider client and not a
        // separate one.
        registry.y(g_2.class, InputStream.class, new NetworkImageLoader.Factory(HttpClientProvider.getClient()));
    }

    /**
     * Returning false means no modules are read from the manifest, so only this configuration
     * applies.
     */
    @Override
    public boolean c() {
        // 是否解析 XML 格式
        return false;
    }
}
