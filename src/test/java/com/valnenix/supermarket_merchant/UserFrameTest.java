/*
 * Tests the user tab of the main screen: the shop card for two shops, changing the shop icon, and
 * logging out. Each test logs in, and `userTab` switches the main flipper to the user page. The
 * icon tests go from picking a picture (from the gallery or the camera) to a crop request.
 * `answerCrop` then writes a JPEG where that crop asked for its output, returns the result and
 * waits for the upload dialog to close. `servedIcon` downloads the icon the server now names, so
 * each test can compare it byte for byte with the file the app uploaded.
 */
package com.valnenix.supermarket_merchant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.valnenix.supermarket_merchant.activitys.LogInActivity;
import com.valnenix.supermarket_merchant.config.Define;
import com.valnenix.supermarket_merchant.data.BaseDataService;
import com.valnenix.supermarket_merchant.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

/** The shop card on the user tab, changing the shop icon, logging out. */
public class UserFrameTest extends AppTest {

    /**
     * Clicks the user tab and takes the flipper's current view; the cast fails if the click did
     * not switch the flipper to the user page.
     */
    private static UserFrame userTab(MainFrameActivity main) {
        click(main, R.id.layoutMain_user);
        return (UserFrame) ((ViewFlipper) main.findViewById(R.id.vf_main)).getCurrentView();
    }

    /**
     * Clicks a button of the newest support AlertDialog, then settles so the click's effects have
     * run before the caller asserts on them.
     */
    private static void press(int button) {
        ((AlertDialog) latestDialog()).getButton(button).performClick();
        settle();
    }

    @Test
    public void theShopCardShowsTheShopAndItsTypesEntries() {
        MainFrameActivity main = login(SHOP1);
        UserFrame user = userTab(main);
        assertEquals("惠邻生活超市", text(user, R.id.shop_name));
        assertEquals("ID:HL1001", text(user, R.id.shop_id));
        assertEquals("浙江省杭州市西湖区", text(user, R.id.address));
        int[] shown = {R.id.search_money, R.id.draw_history};
        int[] hidden = {R.id.search_sell, R.id.myCount};
        for (int id : shown) assertEquals(View.VISIBLE, user.findViewById(id).getVisibility());
        for (int id : hidden) assertEquals(View.GONE, user.findViewById(id).getVisibility());
        // Closes the first shop's screen before logging in as the second shop, so the second user
        // tab is read from a new activity.
        main.finish();

        user = userTab(login(SHOP2));
        assertEquals("鲜果时光水果店", text(user, R.id.shop_name));
        assertEquals("ID:XG1002", text(user, R.id.shop_id));
        assertEquals("江苏省南京市鼓楼区", text(user, R.id.address));
        for (int id : shown) assertEquals(View.GONE, user.findViewById(id).getVisibility());
        for (int id : hidden) assertEquals(View.VISIBLE, user.findViewById(id).getVisibility());
    }

    /** Writes a 250 by 250 JPEG of one colour, as the camera and crop apps write theirs. */
    private static void writeJpeg(OutputStream out, int colour) throws Exception {
        // The size of 250 matches the width assertion, and the callers sample the centre pixel at
        // 125,125. Quality 90 JPEG shifts colours slightly, which is why colour checks allow a
        // difference of 8.
        Bitmap picture = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        // try-with-resources closes the caller's stream once compress has written it, so the file
        // is complete before any result is delivered.
        try (OutputStream closed = out) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, closed);
        }
    }

    /** Answers the crop where it asked for its output, waits for the upload; the file the app sent. */
    private static byte[] answerCrop(MainFrameActivity main, IntentForResult crop, int colour) throws Exception {
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The app names the file it wants the crop written to; writing the JPEG there does what a
        // crop app would.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new FileOutputStream(output.getPath()), colour);
        // The result intent is empty, so the app has to read the picture from the output it named
        // rather than from the returned data.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The upload shows a ProgressDialog; once the newest dialog is one and is no longer
        // showing, the upload has finished.
        waitFor(() -> latestDialog() instanceof ProgressDialog && !latestDialog().isShowing());
        String path = output.getPath();
        // Reads the file the app uploaded, whose path is the crop output with its last four
        // characters (".jpg") dropped: for ".../icon.jpg" it reads ".../icon". This relies on the
        // output path ending in ".jpg".
        return Files.readAllBytes(new File(path.substring(0, path.length() - ".jpg".length())).toPath());
    }

    /** The shop icon as the stand-in serves it now. */
    private static byte[] servedIcon() throws Exception {
        // Logs in again to learn the icon path the server holds now, then fetches that path from
        // the image address. A later icon change is visible here because the path is read anew on
        // each call.
        String icon = BaseDataService.loginName(SHOP1, PASSWORD).getString("icon");
        try (InputStream in = new URL(Define.BASEADDR1 + icon).openStream()) {
            return in.readAllBytes();
        }
    }

    private static byte[] changeIconFromGallery(MainFrameActivity main, UserFrame user, int colour) throws Exception {
        return answerCrop(main, cropOfGalleryPicture(main, user), colour);
    }

    /** Picks a gallery picture for the shop icon; the crop request that follows. */
    private static IntentForResult cropOfGalleryPicture(MainFrameActivity main, UserFrame user) {
        // Tapping the icon opens a chooser whose positive button is the gallery.
        user.findViewById(R.id.shop_src).performClick();
        press(DialogInterface.BUTTON_POSITIVE); // 手机相册
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(picture, crop.intent.getData());
        return crop;
    }

    @Test
    public void aCroppedGalleryPictureBecomesTheShopIcon() throws Exception {
        MainFrameActivity main = login(SHOP1);
        byte[] jpeg = changeIconFromGallery(main, userTab(main), Color.rgb(200, 30, 60));
        // 0xFF 0xD8 are the JPEG start-of-image marker, so the upload is the cropped JPEG and not
        // the gallery picture.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap read = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(250, read.getWidth());
        // The red channel of the sample pixel should be near 200, the red of the colour written; 8
        // is the allowed JPEG drift.
        assertEquals(200, Color.red(read.getPixel(125, 125)), 8);
        assertArrayEquals(jpeg, servedIcon());
    }

    @Test
    public void aSecondIconChangeUploadsOnlyTheNewCrop() throws Exception {
        MainFrameActivity main = login(SHOP1);
        UserFrame user = userTab(main);
        changeIconFromGallery(main, user, Color.rgb(200, 30, 60));
        // The second crop is blue where the first was red. Matching the served icon to the second
        // upload shows the new crop is sent, not the first file again.
        byte[] second = changeIconFromGallery(main, user, Color.rgb(30, 60, 200));
        assertArrayEquals(second, servedIcon());
    }

    @Test
    public void aCropThatWroteNoPictureKeepsTheIcon() throws Exception {
        MainFrameActivity main = login(SHOP1);
        byte[] before = servedIcon();
        IntentForResult crop = cropOfGalleryPicture(main, userTab(main));
        // Deleting the output file makes the crop answer OK without having written a picture.
        new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).delete();
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        settle();
        assertEquals("头像修改失败", latestToast());
        // The failed change must not reach the server: the icon it serves is still the one from
        // before.
        assertArrayEquals(before, servedIcon());
    }

    /**
     * The host's part of the media provider: it answers the scan of a capture's file:// output
     * with a content:// URI for that file.
     */
    public static class MediaStandIn extends ContentProvider {
        /**
         * Maps each content URI that `call` hands out to the file path it was asked to scan; the
         * camera test reads it to find the file the capture must write.
         */
        private final Map<Uri, File> files = new HashMap<Uri, File>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            assertEquals("scan_file", method);
            Uri uri = Uri.parse("content://media/external/images/media/" + (files.size() + 100));
            files.put(uri, new File(arg));
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }

        /**
         * The other provider operations do nothing and answer null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aCameraPictureBecomesTheShopIconOnceTheCameraIsAllowed() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaStandIn media = Robolectric.setupContentProvider(MediaStandIn.class, "media");
        MainFrameActivity main = login(SHOP1);
        UserFrame user = userTab(main);
        user.findViewById(R.id.shop_src).performClick();
        press(DialogInterface.BUTTON_NEGATIVE); // 拍照
        String[] camera = {Manifest.permission.CAMERA};
        assertArrayEquals(camera, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        // The first camera request is denied with request code 1. The app then shows a dialog, and
        // its negative button leads to the failure toast.
        main.onRequestPermissionsResult(1, camera, new int[] {PackageManager.PERMISSION_DENIED});
        press(DialogInterface.BUTTON_NEGATIVE); // 拒绝
        assertEquals("相机启动授权失败！", latestToast());

        // Grants the permission on the application before delivering GRANTED, so a later
        // permission check by the app also passes; the capture is then started with request code
        // 1.
        shadowOf(main.getApplication()).grantPermissions(camera);
        main.onRequestPermissionsResult(1, camera, new int[] {PackageManager.PERMISSION_GRANTED});
        IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(1, capture.requestCode);

        // The stand-in camera writes its picture to the file the intent's output names, and answers OK.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new FileOutputStream(media.files.get(output)), Color.rgb(30, 160, 60));
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        // The crop's data is a file path to the captured picture; green near 160 shows it is the
        // camera's picture.
        Bitmap captured = BitmapFactory.decodeFile(crop.intent.getData().getPath());
        assertEquals(160, Color.green(captured.getPixel(125, 125)), 8);

        byte[] jpeg = answerCrop(main, crop, Color.rgb(240, 200, 20));
        assertArrayEquals(jpeg, servedIcon());
        // After the upload the icon view shows the cropped picture, whose red 240 and green 200
        // match the colour written for the crop.
        Bitmap shown = ((BitmapDrawable) ((ImageView) user.findViewById(R.id.shop_src)).getDrawable()).getBitmap();
        assertEquals(240, Color.red(shown.getPixel(125, 125)), 8);
        assertEquals(200, Color.green(shown.getPixel(125, 125)), 8);
    }

    @Test
    public void logOutClearsTheShopIdAndOpensTheLoginForm() {
        MainFrameActivity main = login(SHOP1);
        SharedPreferences prefs = main.getSharedPreferences(SharedPreferencesUtils.FILE_NAME, Context.MODE_PRIVATE);
        assertEquals("1001", prefs.getString("shopId", null));
        userTab(main).findViewById(R.id.out).performClick();
        press(DialogInterface.BUTTON_POSITIVE); // 确认
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LogInActivity.class.getName(), next.getComponent().getClassName());
        // The shop id is left as an empty string rather than removed, since the null default would
        // otherwise be returned.
        assertEquals("", prefs.getString("shopId", null));
        assertTrue(main.isFinishing());
    }
}
