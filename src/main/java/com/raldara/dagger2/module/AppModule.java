/*
 * Supplies the application-wide singletons. Every provider uses the context kept by the
 * constructor. The image loader and the injected LruCache are the same cache object because
 * providePicassoCache stores it in a field. The single SoundPool built here is the one the sound
 * managers in ManagerModule receive.
 */
package com.raldara.dagger2.module;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.support.annotation.NonNull;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.raldara.analytics.base.AnalyticsEventsCreator;
import com.raldara.bus.BusProvider;
import com.raldara.manager.launch.ILaunchCounterManager;
import com.raldara.manager.product.IProductManager;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Application-wide objects: the application context, the image loader with its memory cache,
 * analytics, the event bus and the one SoundPool that the sound managers share.
 */
@dagger.Module
public class AppModule {

    /**
     * At most 10 sounds play at once across every manager that shares the pool.
     */
    private static final int MAX_SOUND_STREAMS = 10;

    private final Context context;
    private LruCache picassoCache;

    public AppModule(Context context) {
        // Keeps the application context so the singletons don't hold an activity; the passed
        // context is used only when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Provides @Singleton @NonNull
    public Context provideContext() {
        return context;
    }

    @Provides @Singleton @NonNull
    public LruCache providePicassoCache() {
        // Created on the first call and reused afterwards, so both this provider and
        // providePicasso hand out the same instance.
        if (picassoCache == null) {
            picassoCache = new LruCache(context);
        }
        return picassoCache;
    }

    @Provides @Singleton @NonNull
    public Picasso providePicasso() {
        return new Picasso.Builder(context).memoryCache(providePicassoCache()).build();
    }

    @Provides @Singleton @NonNull
    public AnalyticsEventsCreator provideAnalytics(IProductManager productManager, ILaunchCounterManager launchCounterManager) {
        return new AnalyticsEventsCreator(productManager, launchCounterManager);
    }

    @Provides @Singleton @NonNull
    public BusProvider provideBusProvider() {
        return new BusProvider();
    }

    @Provides @Singleton @NonNull
    public SoundPool provideSoundPool() {
        // STREAM_MUSIC routes the sounds through the media volume; the last argument is
        // SoundPool's sample-rate quality, passed as 0.
        return new SoundPool(MAX_SOUND_STREAMS, AudioManager.STREAM_MUSIC, 0);
    }
}
