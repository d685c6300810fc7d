/*
 * Prepares process-wide state before any screen opens: Utils gets the application context that its
 * preference and login helpers need, then Fresco is set up for image loading.
 */
package com.melnovex.app.mine;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.melnovex.doctor.lib.base.Utils;

public class MineApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Must run first, because Utils reads preferences through this context.
        Utils.init(this);
        // A pure-Java image pipeline: no native image libraries are needed.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build());
    }
}
