package com.renlenor.mybuilder.features.add_video;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helpers for the video flow, doing the host's part: videos made with ffmpeg, the device's
 * media store that a picker answers with, and the job scheduler that runs the services' work
 * (its shadow keeps the work the app enqueues; use it with @Config(shadows = Videos.Jobs.class)).
 */
public final class Videos {

    /**
     * The list index of each picked video is its id in the content URI that Media.query resolves.
     */
    private static final List<File> media = new ArrayList<>();
    /**
     * Synchronized because enqueue() and until() may reach this list from different threads.
     */
    private static final List<Intent> work = Collections.synchronizedList(new ArrayList<>());

    private Videos() {
    }

    /** A test pattern video of these seconds, made with ffmpeg with these output options. */
    public static File make(File dir, String name, int seconds, String size, String... options) throws Exception {
        File video = new File(dir, name);
        // "-y" overwrites an existing file of that name, and "-v error" keeps the output, which
        // run() throws on failure, to errors only.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=duration=" + seconds + ":size=" + size + ":rate=10"));
        // Options go after the input and before the path, so ffmpeg applies them to the output.
        cmd.addAll(Arrays.asList(options));
        cmd.add(video.getPath());
        run(cmd.toArray(new String[0]));
        return video;
    }

    /** What ffprobe tells of a video: "codec_name=h264", "width=320", "duration=6.000000", "bit_rate=...". */
    public static List<String> probe(File video) throws Exception {
        return Arrays.asList(run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=codec_name,width,height:format=duration,bit_rate", "-of", "default=nw=1", video.getPath()).split("\n"));
    }

    /** The video as the device's media store hands it to a picker (content://media/...), its metadata known to the host. */
    public static Uri pick(File video) throws Exception {
        // The provider is registered only at the first pick after a reset, because reset() empties
        // this list.
        if (media.isEmpty()) Robolectric.setupContentProvider(Media.class, "media");
        media.add(video);
        Uri uri = Uri.parse("content://media/external/video/media/" + (media.size() - 1));
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri);
        String[] keys = {"duration", "bit_rate", "width", "height"};
        int[] codes = {MediaMetadataRetriever.METADATA_KEY_DURATION, MediaMetadataRetriever.METADATA_KEY_BITRATE,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT};
        for (String line : probe(video)) {
            String[] pair = line.split("=");
            int key = Arrays.asList(keys).indexOf(pair[0]);
            // Skips lines for other keys and blank lines.
            if (key < 0) continue;
            // ffprobe gives duration in seconds and the retriever gives milliseconds, so
            // "6.000000" becomes "6000". Other values pass through as text.
            String value = key == 0 ? String.valueOf(Math.round(Double.parseDouble(pair[1]) * 1000)) : pair[1];
            ShadowMediaMetadataRetriever.addMetadata(source, codes[key], value);
        }
        return uri;
    }

    /** Forgets the picked videos and the enqueued work (a new test, or the app's process ended), and the videos the stand-in got. */
    public static void reset(File data) throws Exception {
        media.clear();
        work.clear();
        // A null directory clears only the lists.
        if (data != null) run("rm", "-rf", data + "/api/videos", data + "/s3/renlenor-videos");
    }

    /** Runs the services' work and the main looper until the condition holds, for up to a minute. */
    public static void until(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            // Work enqueued while handling work is run in the same pass, before the looper idles.
            while (!work.isEmpty()) {
                Intent next = work.remove(0);
                Class<? extends Service> type = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
                // The declared abstract method dispatches to the service's override, and
                // setAccessible is needed because it is protected.
                Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
                handle.setAccessible(true);
                // Each work item gets a freshly created service instance.
                handle.invoke(Robolectric.buildService(type).create().get(), next);
            }
            // Idling after the work delivers whatever it posted to the main thread before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The condition is checked first, so one that holds at the deadline still passes.
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(50);
        }
    }

    private static String run(String... cmd) throws Exception {
        // Stderr is merged into stdout and read fully before waitFor(), so a failure's message
        // carries the tool's errors.
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) throw new IllegalStateException(out);
        return out;
    }

    /** The job scheduler, keeping the work that JobIntentService enqueues for until() to run. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class Jobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        @Override
        @Implementation(minSdk = Build.VERSION_CODES.O)
        public int enqueue(JobInfo job, JobWorkItem item) {
            // The copy carries the job's service as its component, which until() needs to find the
            // class. The call still reaches the shadow's own bookkeeping.
            work.add(new Intent(item.getIntent()).setComponent(job.getService()));
            return super.enqueue(job, item);
        }
    }

    /** The media store: each picked video's row, with its path in "_data". */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            // Projection and selection are ignored and there is always one row. An id never picked
            // throws.
            cursor.addRow(new Object[]{media.get(Integer.parseInt(uri.getLastPathSegment())).getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The type is the same for every row, whatever the file holds.
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are accepted and change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
