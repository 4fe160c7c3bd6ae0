/*
 * Part of the score engine's stand-in (see ShadowNativeAPI), for Robolectric as the app's host: a
 * SurfaceView there never gets a surface, so the engine would never start drawing. This shadow
 * creates one once the view is attached and laid out, calling the holder's callbacks as a device
 * does.
 */
package com.raldara.extasyengine.standin;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

@Implements(SurfaceView.class)
public class ShadowEngineSurfaceView extends ShadowSurfaceView {
    @RealObject
    private SurfaceView view;
    private boolean created;

    @Override
    @Implementation
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        view.post(() -> {
            // A surface is created once per view, with no surfaceDestroyed on detach, unlike
            // Android, where SurfaceView destroys its surface on detach and recreates it on
            // re-attach.
            if (!created && view.isAttachedToWindow()) {
                created = true;
                SurfaceHolder holder = getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : new ArrayList<>(getFakeSurfaceHolder().getCallbacks())) {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
                }
            }
        });
    }
}
