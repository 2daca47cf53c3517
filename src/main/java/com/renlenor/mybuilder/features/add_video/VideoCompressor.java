package com.renlenor.mybuilder.features.add_video;

import android.content.Context;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.renlenor.mybuilder.features.add_video.interfaces.VideoCompressListener;

/**
 * Re-encodes a video with the bundled FFmpeg binary.
 */
public class VideoCompressor {
    public final static String TAG = "VideoCompress";

    public static void compress(Context context, String videopath, final String out, final VideoCompressListener callback) {
        // Each path is one argument, spaces and all. Audio is copied unchanged while video is
        // re-encoded to H.264 at 30 fps, ultrafast preset, CRF 28.
        String[] cmd = {"-threads", "2",
                "-y", "-i", videopath,  //one pass to make mp4 file
                "-r", "30", "-strict", "-2", "-vcodec", "libx264", "-preset", "ultrafast", "-crf", "28", "-acodec", "copy", "-ac", "2", out};
        try {
            final FFmpeg ffmpeg = FFmpeg.getInstance(context);
            // Failures thrown while loading or starting FFmpeg reach the callback as a failure.
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    // onFinish is called after the result callback in both the success and failure
                    // paths.
                    if (callback != null) {
                        callback.onFailure("Compress video failed!: " + s);
                        callback.onFinish();
                    }
                }

                @Override
                public void onSuccess(String message) {
                    if (callback != null) {
                        callback.onSuccess("Compress video successed! " + message);
                        callback.onFinish();
                    }
                }

                @Override
                public void onProgress(String message) {
                    Log.d(TAG, "Progress: " + message);
                }

            });
        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure("Compress video failed!: " + e);
                callback.onFinish();
            }
        }
    }
}
