/*
 * Tests the profile avatar: the dialog the avatar opens, picking a photo that is uploaded through
 * StandIn and then shown, deleting it, and the error shown when the camera permission is refused.
 * The profile screen comes from ProfileTest.open, and StandIn serves a temporary directory created
 * once for the class.
 */
package com.renlenor.mybuilder.features.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.renlenor.mybuilder.R;
import com.renlenor.mybuilder.StandIn;
import com.renlenor.mybuilder.data.managers.UserManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

    private static File data;

    @BeforeClass
    public static void startBackend() throws Exception {
        data = Files.createTempDirectory("avatar").toFile();
        StandIn.start(data);
    }

    /**
     * Clicks the avatar and then the dialog item at this index, passing the index as both position
     * and id. Before clicking, it records the first two labels joined by "|", so the caller can
     * tell which set was offered: "Take a photo|Choose a photo" with no avatar, "Change
     * photo|Delete photo" once one is set.
     */
    private static String tapAvatar(ProfileActivity profile, int item) {
        profile.findViewById(R.id.ivAvatar).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String offered = items.getAdapter().getItem(0) + "|" + items.getAdapter().getItem(1);
        items.performItemClick(null, item, item);
        return offered;
    }

    private static String read(File file) throws Exception {
        // ISO-8859-1 maps each byte to exactly one char, so two files compare byte for byte even
        // when they are binary PNGs.
        return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
    }

    @Test
    public void chosenPhotoIsUploadedAndShownThenDeleted() throws Exception {
        ProfileActivity profile = ProfileTest.open();
        ImageView avatar = profile.findViewById(R.id.ivAvatar);
        Drawable before = avatar.getDrawable();
        // Granted before choosing, so that picking the photo does not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        assertEquals("Take a photo|Choose a photo", tapAvatar(profile, 1));
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = File.createTempFile("photo", ".png");
        // An 8 by 8 RGB image written as PNG serves as the chosen photo.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // Picasso hands its results over after a delay: the clock runs while waiting.
        StandIn.await(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            return avatar.getDrawable() != null && avatar.getDrawable() != before;
        });
        // The new avatar URL points at StandIn's uploads path, and the stored copy lies under "s3"
        // plus that path. For example, ".../uploads/user/avatar/a.png" maps to
        // data/s3/uploads/user/avatar/a.png, whose bytes must equal the photo's.
        String url = UserManager.getAvatarHttps();
        assertTrue(url, url.matches("http://localhost:\\d+/uploads/user/avatar/.*"));
        assertEquals(read(photo), read(new File(data, "s3" + url.substring(url.indexOf("/uploads/")))));
        assertEquals("Your profile photo was updated.", ShadowToast.getTextOfLatestToast());

        // With an avatar set, item 1 is now "Delete photo".
        assertEquals("Change photo|Delete photo", tapAvatar(profile, 1));
        StandIn.await(() -> UserManager.getAvatarHttps().isEmpty());
        // The deletion reaches StandIn as an update that sets avatar_https to an empty string, and
        // the screen falls back to the default avatar drawable.
        assertTrue(read(new File(data, "api/user/avatar/2.json")).contains("\"avatar_https\":\"\""));
        assertEquals(R.drawable.ic_avatar_default, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void refusedPermissionShowsAnError() {
        ProfileActivity profile = ProfileTest.open();
        tapAvatar(profile, 0);
        // Item 0 takes a photo, so the request asks for the camera permission only.
        String[] asked = shadowOf(profile).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked);
        // -1 is PackageManager.PERMISSION_DENIED, so this replays a refusal.
        profile.onRequestPermissionsResult(shadowOf(profile).getLastRequestedPermission().requestCode, asked, new int[]{-1});
        assertEquals("Error: Permission refused", ShadowToast.getTextOfLatestToast());
    }
}
