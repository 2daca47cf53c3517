/* Stand-in for FFmpegAndroid's LoadBinaryResponseHandler (see FFmpeg): the answer of loadBinary. */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onFailure() {
    }

    public void onSuccess() {
    }
}
