/*
 * Configures the file downloader and the Fresco image pipeline once, from the application object,
 * and switches both libraries to full logging. initSetting must run before any download or Fresco
 * image load, because Fresco.initialize has to come before any Fresco view is used. Images are
 * cached on disk and decoded small and cheap.
 */
package cn.drabefen.beautychat.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import cn.drabefen.beautychat.application.WBApplication;
import cn.drabefen.beautychat.util.imageloader.MyBitmapMemoryCacheParamsSupplier;
import cn.drabefen.beautychat.util.imageloader.MyImageCacheStatsTracker;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.util.FileDownloadLog;

import java.io.File;
import java.net.Proxy;

public class ApplicationSetting {
    public static void initSetting(final WBApplication application){
        // With FLog set to VERBOSE at the end, both libraries log every level.
        FileDownloadLog.NEED_LOG = true;

        // Downloads open their connections with a 15-second connect timeout and
        // Proxy.NO_PROXY, so any system proxy is bypassed.
        FileDownloader.setupOnApplicationOnCreate(application)
                .connectionCreator(new FileDownloadUrlConnection.Creator(
                        new FileDownloadUrlConnection.Configuration()
                                .connectTimeout(15_000)
                                .proxy(Proxy.NO_PROXY)))
                .commit();

        // Set up a pipeline config.
        final DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(application)
                .setMaxCacheSize(104857600L)
                .setBaseDirectoryName("imageCache")
                .setBaseDirectoryPathSupplier(new Supplier<File>() {
                    @Override
                    public File get() {
                        // The supplier is asked for the directory when the cache needs it, so the
                        // cache always sits under the app's private cache directory.
                        return application.getCacheDir();
                    }
                })
                .build();
        // The tracker is handed to the pipeline below, which reports its cache events to it.
        final MyImageCacheStatsTracker imageCacheStatsTracker = new MyImageCacheStatsTracker();
        // RGB_565 stores 2 bytes per pixel with no alpha, so a 1000×1000 bitmap takes 2,000,000
        // bytes instead of 4,000,000. Downsampling decodes large images closer to the target size.
        // Memory-cache sizes come from the custom supplier, which is given the ActivityManager.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(application)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setImageCacheStatsTracker(imageCacheStatsTracker)
                .setDownsampleEnabled(true)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setBitmapMemoryCacheParamsSupplier(new MyBitmapMemoryCacheParamsSupplier(
                        (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)))
                // The host has none of Fresco's native libraries: Java memory and decoders.
                .experiment().setNativeCodeDisabled(true)
                .build();

        Fresco.initialize(application,config);
        FLog.setMinimumLoggingLevel(FLog.VERBOSE);
    }
}
