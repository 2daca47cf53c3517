/*
 * Stand-in for FFmpegAndroid's FFmpeg (com.writingminds:FFmpegAndroid), whose bundled binaries run
 * only on Android devices: it runs the ffmpeg found on the PATH (Debian's package) with the same
 * arguments, reading its log line by line, and answers on the main thread as the library does.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static FFmpeg instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Process running;

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) instance = new FFmpeg();
        return instance;
    }

    /** Succeeds when an ffmpeg can be run. */
    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        // This stub never throws FFmpegNotSupportedException, unlike the library on a device it
        // does not support.
        try {
            new ProcessBuilder("ffmpeg", "-version").redirectErrorStream(true).start().waitFor();
            main.post(handler::onSuccess);
        } catch (IOException | InterruptedException e) {
            main.post(handler::onFailure);
        }
    }

    /** Runs ffmpeg with these arguments; its log comes line by line to onProgress, then whole to onSuccess or onFailure. */
    public synchronized void execute(String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (running != null) throw new FFmpegCommandAlreadyRunningException();
        List<String> args = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-hide_banner"));
        args.addAll(Arrays.asList(cmd));
        final Process process;
        try {
            process = new ProcessBuilder(args).redirectErrorStream(true).redirectInput(new File("/dev/null")).start();
        } catch (IOException e) {
            main.post(() -> {
                handler.onFailure(e.toString());
                handler.onFinish();
            });
            return;
        }
        running = process;
        handler.onStart();
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            int code = -1;
            try (BufferedReader log = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = log.readLine()) != null; ) {
                    output.append(line).append('\n');
                    final String progress = line;
                    main.post(() -> handler.onProgress(progress));
                }
                code = process.waitFor();
            } catch (IOException | InterruptedException e) {
                output.append(e);
            }
            synchronized (FFmpeg.this) {
                running = null;
            }
            final boolean success = code == 0;
            main.post(() -> {
                if (success) handler.onSuccess(output.toString());
                else handler.onFailure(output.toString());
                handler.onFinish();
            });
        }).start();
    }

    /** Stops the running command; true when one was running. */
    public synchronized boolean killRunningProcesses() {
        if (running == null) return false;
        running.destroy();
        return true;
    }
}
