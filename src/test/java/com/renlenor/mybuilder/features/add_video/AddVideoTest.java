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
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renlenor.mybuilder.App;
import com.renlenor.mybuilder.R;
import com.renlenor.mybuilder.StandIn;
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

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Add video: pick, trim, transcode, upload and save; edit an asset; resume and discard. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Videos.Jobs.class)
public class AddVideoTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    static File data;

    @BeforeClass
    public static void backend() throws Exception {
        data = ToolsTest.backendData();
        StandIn.start(data);
    }

    @Before
    public void setUp() throws Exception {
        Videos.reset(data);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).mkdirs();
    }

    static CaptureActivity capture(Intent intent) {
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup().visible().get();
    }

    static Fragment screen(CaptureActivity capture) {
        shadowOf(Looper.getMainLooper()).idle();
        return capture.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Chooses the video on the pick screen, as the device's picker returns it. */
    static void choose(CaptureActivity capture, File video) throws Exception {
        tap(capture, R.id.video_choose);
        Intent picker = shadowOf(capture).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(capture).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Videos.pick(video)));
        screen(capture);
    }

    static File h264(File dir, String name, int seconds) throws Exception {
        return Videos.make(dir, name, seconds, "160x120", "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p");
    }

    /** The uploads of the video with this uuid in the stand-in's bucket. */
    static File upload(String uuid, String name) {
        return new File(data, "s3/renlenor-videos/" + uuid + "/" + name);
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    static String notice() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        return shown.isEmpty() ? null : shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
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
        CaptureActivity capture = capture(shadowOf(main).getNextStartedActivity());
        assertTrue(screen(capture) instanceof VideoFragment);

        choose(capture, h264(folder.getRoot(), "short.mp4", 3));
        assertEquals("The video must be at least five seconds long.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(screen(capture) instanceof VideoFragment);

        choose(capture, h264(folder.getRoot(), "six.mp4", 6));
        assertTrue(screen(capture) instanceof TrimFragment);
    }

    @Test
    public void aTrimmedVideoIsTranscodedUploadedWithItsMetadataAndAdded() throws Exception {
        List<RxEvent.EventVideoAddFinish> finished = new ArrayList<>();
        RxBus.INSTANCE.listen(RxEvent.EventVideoAddFinish.class).subscribe(finished::add);
        CaptureActivity capture = capture(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
        choose(capture, Videos.make(folder.getRoot(), "eight.avi", 8, "160x120", "-c:v", "mpeg4"));
        ((SeekBar) capture.findViewById(R.id.trim_left)).setProgress(2000);
        shadowOf(capture).clickMenuItem(R.id.trim_menu_item);
        Videos.until(() -> screen(capture) instanceof ActionsFragment);

        tap(capture, R.id.video_buy);
        assertTrue(screen(capture) instanceof ViewAllAssetsFragment);
        back(capture);
        assertEquals("Buy", ((TextView) capture.<android.view.ViewGroup>findViewById(R.id.stories).getChildAt(0)).getText().toString());
        tap(capture, R.id.video_next);
        assertTrue(screen(capture) instanceof InfoPageFragment);
        fill(capture, R.id.video_title, "Summer");
        fill(capture, R.id.video_tags, "sun, sea");
        tap(capture, R.id.video_save);
        assertTrue(capture.isFinishing());

        File added = new File(data, "api/videos/1.json");
        Videos.until(() -> !finished.isEmpty());
        String uuid = upload("", "").list()[0];
        assertTrue(read(added), read(added).matches("\\{\"id\":\"1\",\"title\":\"Summer\",\"description\":\"\",\"uuid\":\"" + uuid
                + "\",\"language\":\"1\",\"length\":\"\\d*\",\"has_actions\":\"1\",\"tags\":\\[\"sun\",\"sea\"],\"markets\":\"1\"}"));
        List<String> video = Videos.probe(upload(uuid, "video.mp4"));
        assertTrue(video.toString(), video.contains("codec_name=h264"));
        assertEquals(6.0, Double.parseDouble(video.get(3).split("=")[1]), 1.0); // cut at key frames
        assertEquals("{\"interactions\":[\"buy\"]}", read(upload(uuid, "metadata.json")));
        assertEquals("Video saved", notice());
        assertEquals(List.of(new RxEvent.EventVideoAddFinish(uuid, "1")), finished);
        assertNull(CreateVideoManager.getUploadingVideo());
    }

    @Test
    public void anAssetsEditIsSavedWithEditVideo() throws Exception {
        AssetDetailActivity detail = ToolsTest.detail("1", null);
        tap(detail, R.id.asset_edit);
        CaptureActivity capture = capture(shadowOf(detail).getNextStartedActivity());
        assertTrue(screen(capture) instanceof ActionsFragment);
        tap(capture, R.id.video_website);
        back(capture);
        tap(capture, R.id.video_next);
        assertEquals("Spring video", ((EditText) capture.findViewById(R.id.video_title)).getText().toString());
        fill(capture, R.id.video_title, "Spring video, new cut");
        tap(capture, R.id.video_save);
        assertEquals(CaptureActivity.EDITED, shadowOf(capture).getResultCode());

        File edited = new File(data, "api/videos/1/1.json");
        Videos.until(edited::exists);
        assertTrue(read(edited).startsWith("{\"id\":\"1\",\"title\":\"Spring video, new cut\",\"description\":\"Our spring range in one minute.\","
                + "\"language\":\"1\",\"has_actions\":\"1\",\"tags\":[\"Spring\",\"Promo\"]"));
        assertFalse(new File(data, "api/videos/1.json").exists());
    }

    @Test
    public void anUnfinishedUploadResumesAtTheStartAndDiscardingCancelsIt() throws Exception {
        CaptureActivity capture = capture(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
        choose(capture, h264(folder.getRoot(), "six.mp4", 6));
        shadowOf(capture).clickMenuItem(R.id.trim_menu_item);
        Videos.until(() -> screen(capture) instanceof ActionsFragment);
        tap(capture, R.id.video_next);
        tap(capture, R.id.video_save);
        Videos.reset(null); // the app stops before its uploads run

        Robolectric.buildActivity(MainActivity.class).setup();
        File added = new File(data, "api/videos/1.json");
        Videos.until(added::exists);
        assertTrue(read(added).contains("\"has_actions\":\"0\""));

        CaptureActivity again = capture(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
        choose(again, h264(folder.getRoot(), "seven.mp4", 7));
        shadowOf(again).clickMenuItem(R.id.trim_menu_item);
        Videos.until(() -> screen(again) instanceof ActionsFragment);
        assertTrue(CreateVideoManager.getUploadingVideo() != null);
        back(again);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Videos.until(() -> notice() == null);
        assertNull(CreateVideoManager.getUploadingVideo());
        assertTrue(screen(again) instanceof VideoFragment);
    }
}
