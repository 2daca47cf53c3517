package com.renlenor.mybuilder.features.add_video.interfaces;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;

/**
 * No-op base handler; subclasses override only the callbacks they need.
 */
public class VideoCompressListener extends ExecuteBinaryResponseHandler {
    /**
     * Callback when Compress video failed
     * @param message - compress video failed (Compress video failed!: message)
     */
    @Override
    public void onFailure(String message) {}
    /**
     * Callback when Compress video success
     * @param message - compress video message success.
     */
    @Override
    public void onSuccess(String message) {}
}
