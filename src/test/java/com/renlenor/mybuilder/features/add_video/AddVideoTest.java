/*
 * Drives CaptureActivity screen by screen through the add-video flow, using real video files made
 * by Videos.make and checked with Videos.probe. A local backend, started on shared backend data,
 * receives each upload under s3/renlenor-videos/<uuid>/ and each add or edit request under
 * api/videos, and the tests read those files. The helpers tap views or menu items and then idle
 * the main looper so fragment changes land, while Videos.until waits for work that finishes off
 * the main thread. The upload notification, its Pause or Resume action and the dialogs are read
 * through Robolectric shadows.
 */
package com.renlenor.mybuilder.features.add_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renlenor.mybuilder.R;
import com.renlenor.mybuilder.StandIn;
import com.renlenor.mybuilder.features.add_video.interfaces.VideoCompressListener;
import com.renlenor.mybuilder.features.add_video.models.CreateVideoManager;
import com.renlenor.mybuilder.features.asset_detail.AssetDetailActivity;
import com.renlenor.mybuilder.features.main.MainActivity;
import com.renlenor.mybuilder.features.view_all.ToolsTest;
import com.renlenor.mybuilder.features.view_all.ViewAllAssetsFragment;
import com.renlenor.mybuilder.utils.bus.RxBus;
import com.renlenor.mybuilder.utils.bus.RxEvent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Add video: pick, trim, transcode, upload and save; edit an asset; resume; the trim screen's
 * choices; a failed trim; discard, pause and resume; a failed upload and a failed add; the compressor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Videos.Jobs.class)
public class AddVideoTest {

    /**
     * A fresh folder per test holds the source videos.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    static File data;

    @BeforeClass
    public static void backend() throws Exception {
        // Uses ToolsTest's backend data, which includes asset 1, the asset the edit test opens.
        data = ToolsTest.backendData();
        StandIn.start(data);
    }

    @Before
    public void setUp() throws Exception {
        Videos.reset(data);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).mkdirs();
    }

    static CaptureActivity capture() {
        return capture(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
    }

    static CaptureActivity capture(Intent intent) {
        // visible() attaches the window, so clicks on views and menu items reach the screens.
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup().visible().get();
    }

    static Fragment screen(CaptureActivity capture) {
        // Idling first lets pending fragment transactions commit, so the container holds the
        // current screen.
        shadowOf(Looper.getMainLooper()).idle();
        return capture.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Chooses the video and saves it on the trim screen. */
    static void save(CaptureActivity capture, File video) throws Exception {
        choose(capture, video);
        shadowOf(capture).clickMenuItem(R.id.trim_menu_item);
    }

    /** Chooses the video on the pick screen, as the device's picker returns it. */
    static void choose(CaptureActivity capture, File video) throws Exception {
        tap(capture, R.id.video_choose);
        // The pick button must start a GET_CONTENT chooser; its result carries the URI that
        // Videos.pick returns for the file.
        Intent picker = shadowOf(capture).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(capture).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Videos.pick(video)));
        screen(capture);
    }

    static File h264(File dir, String name, int seconds) throws Exception {
        // A 160x120 H.264 video with yuv420p pixels, the source most tests use.
        return Videos.make(dir, name, seconds, "160x120", "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p");
    }

    /** The uploads of the video with this uuid in the stand-in's bucket. */
    static File upload(String uuid, String name) {
        // upload("", "") gives the bucket directory itself, whose listing yields the uuid folders.
        return new File(data, "s3/renlenor-videos/" + uuid + "/" + name);
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    /** The upload notification, if shown. */
    static Notification shown() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Only the first posted notification counts; null when none is shown.
        return shown.isEmpty() ? null : shown.get(0);
    }

    static String notice() {
        return shown() == null ? null : shown().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** The notification's Pause or Resume. */
    static Notification.Action action() {
        // Null when no notification is shown or it has no actions.
        return shown() == null || shown().actions == null ? null : shown().actions[0];
    }

    static boolean offers(String action) {
        return action() != null && action().title.toString().equals(action);
    }

    static String dialog() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the view and lets the screen follow. */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void back(CaptureActivity capture) {
        capture.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void fill(CaptureActivity capture, int field, String text) {
        ((EditText) capture.findViewById(field)).setText(text);
    }

    @Test
    public void theAddVideoTabPicksAVideoAndRefusesOneUnderFiveSeconds() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.<BottomNavigationView>findViewById(R.id.bottom_navigation).setSelectedItemId(R.id.nav_add_video);
        // Selecting the add-video tab starts CaptureActivity, which opens on the pick screen.
        CaptureActivity capture = capture(shadowOf(main).getNextStartedActivity());
        assertTrue(screen(capture) instanceof VideoFragment);

        // Five seconds is the floor: a 3 second video is refused with a dialog and the pick screen
        // stays, while a 6 second one reaches the trim screen.
        choose(capture, h264(folder.getRoot(), "short.mp4", 3));
        assertEquals("The video must be at least five seconds long.", dialog());
        assertTrue(screen(capture) instanceof VideoFragment);

        choose(capture, h264(folder.getRoot(), "six.mp4", 6));
        assertTrue(screen(capture) instanceof TrimFragment);
    }

    @Test
    public void aTrimmedVideoIsTranscodedUploadedWithItsMetadataAndAdded() throws Exception {
        List<RxEvent.EventVideoAddFinish> finished = new ArrayList<>();
        // Subscribing before the flow starts collects the finish event posted on the bus.
        RxBus.INSTANCE.listen(RxEvent.EventVideoAddFinish.class).subscribe(finished::add);
        CaptureActivity capture = capture();
        choose(capture, Videos.make(folder.getRoot(), "eight.avi", 8, "160x120", "-c:v", "mpeg4"));
        ((SeekBar) capture.findViewById(R.id.trim_left)).setProgress(2000);
        shadowOf(capture).clickMenuItem(R.id.trim_menu_item);
        Videos.until(() -> screen(capture) instanceof ActionsFragment);

        // Adding the Buy action opens the assets list; back returns to the actions screen, which
        // lists Buy among the chosen actions.
        tap(capture, R.id.video_buy);
        assertTrue(screen(capture) instanceof ViewAllAssetsFragment);
        back(capture);
        assertEquals("Buy", ((TextView) capture.<ViewGroup>findViewById(R.id.stories).getChildAt(0)).getText().toString());
        tap(capture, R.id.video_next);
        assertTrue(screen(capture) instanceof InfoPageFragment);
        fill(capture, R.id.video_title, "Summer");
        fill(capture, R.id.video_tags, "sun, sea");
        tap(capture, R.id.video_save);
        assertTrue(capture.isFinishing());

        File added = new File(data, "api/videos/1.json");
        Videos.until(() -> !finished.isEmpty());
        // The single uuid folder in the bucket names this upload.
        String uuid = upload("", "").list()[0];
        // In the add request, has_actions is 1 for the Buy action, "sun, sea" becomes the tags sun
        // and sea, and length may be any digits.
        assertTrue(read(added), read(added).matches("\\{\"id\":\"1\",\"title\":\"Summer\",\"description\":\"\",\"uuid\":\"" + uuid
                + "\",\"language\":\"1\",\"length\":\"\\d*\",\"has_actions\":\"1\",\"tags\":\\[\"sun\",\"sea\"],\"markets\":\"1\"}"));
        // Videos.probe answers key=value lines; the value on the fourth line is compared with the
        // six seconds left after the trim.
        List<String> video = Videos.probe(upload(uuid, "video.mp4"));
        assertTrue(video.toString(), video.contains("codec_name=h264"));
        assertEquals(6.0, Double.parseDouble(video.get(3).split("=")[1]), 1.0); // cut at key frames
        // metadata.json lists the chosen interactions.
        assertEquals("{\"interactions\":[\"buy\"]}", read(upload(uuid, "metadata.json")));
        assertEquals("Video saved", notice());
        assertEquals(List.of(new RxEvent.EventVideoAddFinish(uuid, "1")), finished);
        // Once the video is added, no video is left uploading.
        assertNull(CreateVideoManager.getUploadingVideo());
    }

    @Test
    public void anAssetsEditLosesACallToActionAndIsSavedWithEditVideo() throws Exception {
        AssetDetailActivity detail = ToolsTest.detail("1", null);
        tap(detail, R.id.asset_edit);
        CaptureActivity capture = capture(shadowOf(detail).getNextStartedActivity());
        // Editing opens straight on the actions screen, without the pick or trim screens.
        assertTrue(screen(capture) instanceof ActionsFragment);
        // Website is added and then tapped on the video frame, which leaves one child in the frame
        // and no action listed.
        tap(capture, R.id.video_website);
        assertTrue(screen(capture) instanceof ViewAllAssetsFragment);
        back(capture);
        ViewGroup frame = capture.findViewById(R.id.frame);
        tap(capture, frame.getChildAt(1).getId()); // the Website button placed on the video takes itself off
        assertEquals(1, frame.getChildCount());
        assertEquals(0, capture.<ViewGroup>findViewById(R.id.stories).getChildCount());
        tap(capture, R.id.video_next);
        assertEquals("Spring video", ((EditText) capture.findViewById(R.id.video_title)).getText().toString());
        fill(capture, R.id.video_title, "Spring video, new cut");
        tap(capture, R.id.video_save);
        // An edit ends with the EDITED result code.
        assertEquals(CaptureActivity.EDITED, shadowOf(capture).getResultCode());

        // Edits go to api/videos/1/1.json with has_actions 0, since the only action was removed,
        // and no add request is made.
        File edited = new File(data, "api/videos/1/1.json");
        Videos.until(edited::exists);
        assertTrue(read(edited).startsWith("{\"id\":\"1\",\"title\":\"Spring video, new cut\",\"description\":\"Our spring range in one minute.\","
                + "\"language\":\"1\",\"has_actions\":\"0\",\"tags\":[\"Spring\",\"Promo\"]"));
        assertFalse(new File(data, "api/videos/1.json").exists());
    }

    @Test
    public void anUnfinishedUploadResumesAtTheStart() throws Exception {
        CaptureActivity capture = capture();
        save(capture, h264(folder.getRoot(), "six.mp4", 6));
        Videos.until(() -> screen(capture) instanceof ActionsFragment);
        tap(capture, R.id.video_next);
        tap(capture, R.id.video_save);
        Videos.reset(null); // the app stops before its uploads run

        // Opening MainActivity resumes the unsent work, so the add request still arrives, with no
        // actions.
        Robolectric.buildActivity(MainActivity.class).setup();
        File added = new File(data, "api/videos/1.json");
        Videos.until(added::exists);
        assertTrue(read(added).contains("\"has_actions\":\"0\""));
    }

    /** Saves the video on the trim screen; answers what ffprobe tells of the video uploaded. */
    private static List<String> trimAndUpload(File video) throws Exception {
        CaptureActivity capture = capture();
        save(capture, video);
        Videos.until(() -> uploaded() != null);
        assertTrue(screen(capture) instanceof ActionsFragment);
        return Videos.probe(uploaded());
    }

    private static File uploaded() {
        String[] uuids = upload("", "").list();
        File video = uuids == null ? null : upload(uuids[0], "video.mp4");
        // The file counts only once the uploading video reports the upload done, so a partly
        // written file is never probed; a missing bucket gives null.
        return video != null && video.exists() && CreateVideoManager.getUploadingVideo().toString().contains("Uploaded video? true") ? video : null;
    }

    @Test
    public void aSelectionUnderFiveSecondsIsRefused() throws Exception {
        CaptureActivity capture = capture();
        choose(capture, h264(folder.getRoot(), "six.mp4", 6));
        ((SeekBar) capture.findViewById(R.id.trim_right)).setProgress(4000);
        shadowOf(capture).clickMenuItem(R.id.trim_menu_item);
        assertEquals("The video must be at least five seconds long.", dialog());
        assertTrue(screen(capture) instanceof TrimFragment);
    }

    @Test
    public void aFailedTrimStaysOnTheTrimScreen() throws Exception {
        CaptureActivity capture = capture();
        File video = h264(folder.getRoot(), "eight.mp4", 8);
        choose(capture, video);
        ((SeekBar) capture.findViewById(R.id.trim_left)).setProgress(2000);
        // Deleting the source after it is chosen makes the trim fail.
        assertTrue(video.delete());
        shadowOf(capture).clickMenuItem(R.id.trim_menu_item);
        Videos.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(capture) instanceof TrimFragment);
    }

    @Test
    public void aVideoWhoseContainerLacksBitrateAndSizeIsSaved() throws Exception {
        CaptureActivity capture = capture();
        choose(capture, h264(folder.getRoot(), "six.mp4", 6));
        // For this URI the retriever answers null bitrate, width and height, and the save must
        // still reach the actions screen.
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse("content://media/external/video/media/0"));
        for (int key : new int[]{MediaMetadataRetriever.METADATA_KEY_BITRATE, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT}) {
            ShadowMediaMetadataRetriever.addMetadata(source, key, null);
        }
        shadowOf(capture).clickMenuItem(R.id.trim_menu_item);
        Videos.until(() -> screen(capture) instanceof ActionsFragment);
    }

    @Test
    public void anH264VideoIsUploadedAsItIs() throws Exception {
        File video = h264(folder.getRoot(), "six.mp4", 6);
        trimAndUpload(video);
        // mismatch returns -1 only for identical files, so H.264 input is uploaded without
        // re-encoding.
        assertEquals(-1, Files.mismatch(video.toPath(), uploaded().toPath()));
    }

    @Test
    public void anotherCodecIsTranscodedToH264() throws Exception {
        List<String> video = trimAndUpload(Videos.make(folder.getRoot(), "six.avi", 6, "160x120", "-c:v", "mpeg4"));
        assertTrue(video.toString(), video.contains("codec_name=h264"));
    }

    @Test
    public void aWideVideoIsResizedToEvenSides() throws Exception {
        List<String> video = trimAndUpload(Videos.make(folder.getRoot(), "wide.mp4", 6, "2560x1440", "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p"));
        // From 2560x1440 the width becomes 1960 and the height 1440 × 1960 / 2560 = 1102.5, ending
        // at the even 1102.
        assertTrue(video.toString(), video.containsAll(Arrays.asList("codec_name=h264", "width=1960", "height=1102")));
    }

    @Test
    public void aHighBitrateVideoIsReencodedAndUploadedInParts() throws Exception {
        // Noise encoded losslessly with -qp 0 gives a high-bitrate source.
        File source = Videos.make(folder.getRoot(), "noisy.mp4", 6, "640x360", "-vf", "noise=alls=100:allf=t",
                "-c:v", "libx264", "-preset", "ultrafast", "-qp", "0", "-pix_fmt", "yuv420p");
        List<String> video = trimAndUpload(source);
        long size = uploaded().length();
        // The re-encoded file must still exceed 5 << 20 = 5,242,880 bytes yet stay under two
        // thirds of the source, and keep six seconds within half a second.
        assertTrue(size + " bytes", size > 5 << 20 && size < source.length() * 2 / 3);
        assertEquals(6.0, Double.parseDouble(video.get(3).split("=")[1]), 0.5);
    }

    @Test
    public void theUploadIsCanceledOnDiscardAndPausesAndResumesFromItsNotification() throws Exception {
        // With no network the upload waits, so its notification keeps offering Pause.
        network(false);
        CaptureActivity discarded = capture();
        save(discarded, h264(folder.getRoot(), "seven.mp4", 7));
        Videos.until(() -> offers("Pause"));
        int transfer = CreateVideoManager.getUploadingVideo().getVideoTransferId();
        back(discarded);
        // button1 is the dialog's positive button, which discards the video.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Videos.until(() -> notice() == null);
        TransferUtility transfers = TransferUtility.builder().context(discarded).s3Client(new AmazonS3Client()).build();
        TransferState state = transfers.getTransferById(transfer).getState();
        // The canceled transfer may not have left PENDING_CANCEL yet.
        assertTrue(state.name(), state == TransferState.PENDING_CANCEL || state == TransferState.CANCELED);
        assertNull(CreateVideoManager.getUploadingVideo());

        CaptureActivity capture = capture();
        File video = h264(folder.getRoot(), "six.mp4", 6);
        save(capture, video);
        Videos.until(() -> offers("Pause"));
        // The first send pauses the upload; the second, after the network returns, resumes it, and
        // the upload ends identical to the source.
        action().actionIntent.send();
        Videos.until(() -> offers("Resume"));
        network(true);
        action().actionIntent.send();
        Videos.until(() -> uploaded() != null);
        assertEquals(-1, Files.mismatch(video.toPath(), uploaded().toPath()));
    }

    /** The connectivity that the uploads watch; the network made up or down. */
    private static void network(boolean up) throws Exception {
        // The handler's connManager field is private, so reflection reaches it; a null active
        // network means no connection.
        Field field = TransferNetworkLossHandler.class.getDeclaredField("connManager");
        field.setAccessible(true);
        shadowOf((ConnectivityManager) field.get(TransferNetworkLossHandler.getInstance(RuntimeEnvironment.getApplication())))
                .setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void aFailedAddForgetsTheUpload() throws Exception {
        List<Object> finished = new ArrayList<>();
        RxBus.INSTANCE.listen(RxEvent.EventVideoAddFinish.class).subscribe(finished::add);
        assertTrue(new File(data, "api/videos").createNewFile()); // the backend cannot store videos
        CaptureActivity capture = capture();
        save(capture, h264(folder.getRoot(), "six.mp4", 6));
        Videos.until(() -> screen(capture) instanceof ActionsFragment);
        tap(capture, R.id.video_next);
        tap(capture, R.id.video_save);
        // A failed add clears the uploading video, shows no Video saved text and posts no finish
        // event.
        Videos.until(() -> CreateVideoManager.getUploadingVideo() == null);
        assertFalse("Video saved".equals(notice()));
        assertTrue(finished.isEmpty());
    }

    @Test
    public void aFailedUploadTakesItsNotificationDown() throws Exception {
        new File(data, "s3").mkdirs();
        assertTrue(new File(data, "s3/renlenor-videos").createNewFile()); // the bucket cannot store objects
        save(capture(), h264(folder.getRoot(), "six.mp4", 6));
        // The notification appears during the upload and is taken down after the upload fails.
        Videos.until(() -> notice() != null);
        Videos.until(() -> shown() == null);
    }

    @Test
    public void theCompressorReencodesToH264AndRefusesASecondRunMeanwhile() throws Exception {
        File out = new File(folder.getRoot(), "small.mp4");
        List<String> done = new ArrayList<>();
        // The first compression runs in the background, and the second, started while it runs, is
        // refused at once; that is why refused is checked before any waiting.
        VideoCompressor.compress(RuntimeEnvironment.getApplication(),
                Videos.make(folder.getRoot(), "in.avi", 2, "160x120", "-c:v", "mpeg4").getPath(), out.getPath(),
                new VideoCompressListener() {
                    @Override
                    public void onSuccess(String message) {
                        done.add(message);
                    }
                });
        List<String> refused = new ArrayList<>();
        VideoCompressor.compress(RuntimeEnvironment.getApplication(), out.getPath(), out.getPath() + ".mp4",
                new VideoCompressListener() {
                    @Override
                    public void onFailure(String message) {
                        refused.add(message);
                    }
                });
        assertEquals(1, refused.size());
        Videos.until(() -> !done.isEmpty());
        // The mpeg4 input comes out as H.264.
        assertTrue(Videos.probe(out).contains("codec_name=h264"));
    }
}
