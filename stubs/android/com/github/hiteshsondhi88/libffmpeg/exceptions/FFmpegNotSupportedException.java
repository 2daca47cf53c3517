/* Stand-in for FFmpegAndroid's exception (see FFmpeg): no ffmpeg for this device. */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
}
