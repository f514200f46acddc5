package com.valnenix.supermarket_merchant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ViewFlipper;

import com.valnenix.supermarket_merchant.activitys.LogInActivity;
import com.valnenix.supermarket_merchant.config.Define;
import com.valnenix.supermarket_merchant.data.BaseDataService;
import com.valnenix.supermarket_merchant.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Jobs 8, 9 and 23: the shop card on the user tab, changing the shop icon, logging out. */
public class UserFrameTest extends AppTest {

    private static UserFrame userTab(MainFrameActivity main) {
        click(main, R.id.layoutMain_user);
        return (UserFrame) ((ViewFlipper) main.findViewById(R.id.vf_main)).getCurrentView();
    }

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
        main.finish();

        user = userTab(login(SHOP2));
        assertEquals("鲜果时光水果店", text(user, R.id.shop_name));
        assertEquals("ID:XG1002", text(user, R.id.shop_id));
        assertEquals("江苏省南京市鼓楼区", text(user, R.id.address));
        for (int id : shown) assertEquals(View.GONE, user.findViewById(id).getVisibility());
        for (int id : hidden) assertEquals(View.VISIBLE, user.findViewById(id).getVisibility());
    }

    @Test
    public void aCroppedGalleryPictureBecomesTheShopIcon() throws Exception {
        MainFrameActivity main = login(SHOP1);
        UserFrame user = userTab(main);
        user.findViewById(R.id.shop_src).performClick();
        press(DialogInterface.BUTTON_POSITIVE); // 手机相册
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picture, crop.intent.getData());

        // The crop app writes its JPEG where it was asked to.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.rgb(200, 30, 60));
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> latestDialog() instanceof ProgressDialog && !latestDialog().isShowing());

        String path = output.getPath();
        File saved = new File(path.substring(0, path.length() - ".jpg".length()));
        byte[] jpeg = Files.readAllBytes(saved.toPath());
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap read = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(250, read.getWidth());
        assertEquals(200, Color.red(read.getPixel(125, 125)), 8);

        String icon = BaseDataService.loginName(SHOP1, PASSWORD).getString("icon");
        try (InputStream in = new URL(Define.BASEADDR1 + icon).openStream()) {
            assertArrayEquals(jpeg, in.readAllBytes());
        }
    }

    @Test
    public void theCameraIsStartedOnceItsPermissionIsGranted() {
        MainFrameActivity main = login(SHOP1);
        userTab(main).findViewById(R.id.shop_src).performClick();
        press(DialogInterface.BUTTON_NEGATIVE); // 拍照
        String[] camera = {Manifest.permission.CAMERA};
        assertArrayEquals(camera, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        main.onRequestPermissionsResult(1, camera, new int[] {PackageManager.PERMISSION_DENIED});
        press(DialogInterface.BUTTON_NEGATIVE); // 拒绝
        assertEquals("相机启动授权失败！", latestToast());

        shadowOf(main.getApplication()).grantPermissions(camera);
        main.onRequestPermissionsResult(1, camera, new int[] {PackageManager.PERMISSION_GRANTED});
        IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(1, capture.requestCode);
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
        assertEquals("", prefs.getString("shopId", null));
        assertTrue(main.isFinishing());
    }
}
