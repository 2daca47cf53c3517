/* Stand-in for FFmpegAndroid's exception (see FFmpeg): one command runs at a time. */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {
}
