/*
 * Walks the settings screen reached from SHOP1's user tab and the screens its rows open: message
 * switches, settlement period, ZFB accounts, bank cards and the version check. Helpers tap a
 * control and read the toast, read an icon's resource id, or read one text per list row. Edits are
 * checked both on screen and through BaseDataService. The bank card test drives BankManageActivity
 * through an ActivityController, so the screen can be stopped while the add form runs and
 * restarted to reload its list. The update test follows the download from the dialog to the
 * install intent, then compares the saved file byte for byte.
 */
package com.valnenix.supermarket_merchant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.valnenix.supermarket_merchant.activitys.*;
import com.valnenix.supermarket_merchant.config.Define;
import com.valnenix.supermarket_merchant.data.BaseDataService;
import com.valnenix.supermarket_merchant.utils.update.po.Const;
import com.valnenix.supermarket_merchant.widget.BankDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The settings screen and the screens it opens. */
public class SettingsTest extends AppTest {

    /** Logs in, taps the user tab and its "set". */
    private static SetActivity settings() {
        // SHOP1's account is shop 1001, the id the service calls below read and write.
        return fromUserTab(SHOP1, R.id.set, SetActivity.class);
    }

    private static <T extends Activity> T openRow(SetActivity set, int row, Class<T> screen) {
        click(set, row);
        return open(set, screen);
    }

    /** The toast a tap shows at once (null for none). */
    private static String tap(Activity a, int id) {
        // Clearing the toasts first means a tap that shows none yields null rather than an older
        // toast.
        ShadowToast.reset();
        click(a, id);
        return latestToast();
    }

    private static int icon(Activity a, int id) {
        // Robolectric records which resource a drawable was created from, so the on and off icons
        // can be compared as resource ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < rowCount(list); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }

    private static void confirmDelete(ListView list, int position) {
        // Each row has its own delete control, and the deletion only goes ahead once the
        // AlertDialog's positive button is pressed.
        row(list, position).findViewById(R.id.del).performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void eachRowOpensItsScreen() {
        SetActivity set = settings();
        int[] rows = {R.id.inforSet, R.id.countSet, R.id.zfbManage, R.id.bankManage, R.id.payPw, R.id.update};
        Class<?>[] screens = {AlterInforSetActivity.class, CountSetActivity.class, ZFBManageActivity.class,
                BankManageActivity.class, AlterPayPwActivity.class, UpdateActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // rows and screens are parallel arrays; asSubclass turns each wildcard Class into a
            // Class of an Activity type for open().
            openRow(set, rows[i], screens[i].asSubclass(Activity.class)).finish();
        }
    }

    @Test
    public void messageTogglesStartFromTheServerAndStoreThePair() throws Exception {
        // The stored setting is four comma-separated flags, and setting it first fixes the
        // starting icons: with the first flag 0 the order icon is off, and with the last flag 1
        // the system icon is on.
        BaseDataService.setEditMess("1001", "0,0,0,1");
        AlterInforSetActivity mess = openRow(settings(), R.id.inforSet, AlterInforSetActivity.class);
        // The icon follows the server's answer, which can arrive after the screen is shown, so it
        // is polled.
        waitFor(() -> icon(mess, R.id.img_order) == R.mipmap.offinfo);
        assertEquals(R.mipmap.oninfo, icon(mess, R.id.img_sysytem));
        click(mess, R.id.order);
        waitFor(() -> icon(mess, R.id.img_order) == R.mipmap.oninfo);
        // Tapping order flips only the first flag, so 0,0,0,1 becomes 1,0,0,1; tapping system then
        // clears the last flag.
        assertEquals("1,0,0,1", BaseDataService.getMessSet("1001").getString("messSet"));
        click(mess, R.id.system);
        waitFor(() -> icon(mess, R.id.img_sysytem) == R.mipmap.offinfo);
        assertEquals("1,0,0,0", BaseDataService.getMessSet("1001").getString("messSet"));
    }

    @Test
    public void settlementPeriodIsCheckedAndStored() throws Exception {
        CountSetActivity c = openRow(settings(), R.id.countSet, CountSetActivity.class);
        // The current period is loaded from the server before anything is chosen.
        waitFor(() -> "当前账期： 按天结算/7".equals(text(c, R.id.type)));
        assertEquals("请选择结算类型！", tap(c, R.id.ok));
        // Each type needs its own number field; with the type chosen but its field empty, each
        // refusal names that field.
        int[] rows = {R.id.day, R.id.weak, R.id.month, R.id.hao};
        String[] refusals = {"请填写结算账期天数！", "请填写结算账期周数！", "请填写结算账期月数！", "请填写每月几号结算！"};
        for (int i = 0; i < rows.length; i++) {
            click(c, rows[i]);
            assertEquals(refusals[i], tap(c, R.id.ok));
        }
        click(c, R.id.hao); // a second tap takes the type back
        assertEquals("请选择结算类型！", tap(c, R.id.ok));
        click(c, R.id.month);
        type(c, R.id.monthNum, "2");
        click(c, R.id.anMoney); // switching tabs clears the choice
        assertEquals(View.GONE, c.findViewById(R.id.day1).getVisibility());
        assertEquals(View.INVISIBLE, c.findViewById(R.id.month1).getVisibility());
        assertEquals(View.VISIBLE, c.findViewById(R.id.money1).getVisibility());
        assertEquals("请选择结算类型！", tap(c, R.id.ok));
        click(c, R.id.money);
        assertEquals("请填写结算账期金额！", tap(c, R.id.ok));
        type(c, R.id.moneyNum, "500");
        click(c, R.id.anDay);
        assertEquals(View.VISIBLE, c.findViewById(R.id.month1).getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.money1).getVisibility());
        assertEquals("请选择结算类型！", tap(c, R.id.ok));
        click(c, R.id.weak);
        // Spaces around the number are accepted, and it is stored as 2, as the billing value read
        // back shows.
        type(c, R.id.weakNum, " 2 ");
        click(c, R.id.ok);
        waitForToast("修改成功，与本次账期结束后生效！");
        JSONObject stored = BaseDataService.getBillingType("1001");
        assertEquals("按周结算/2", stored.getString("billType") + "/" + stored.getString("billing"));
        // The screen closes itself after a successful save.
        waitFor(c::isFinishing);
    }

    @Test
    public void aFailedSettlementSaveSaysSo() {
        CountSetActivity c = openRow(settings(), R.id.countSet, CountSetActivity.class);
        waitFor(() -> !text(c, R.id.type).isEmpty());
        click(c, R.id.day);
        type(c, R.id.dayNum, "3");
        String url = Define.BASEURL;
        Define.BASEURL = "http://127.0.0.1:1"; // nothing listens there
        try {
            click(c, R.id.ok);
            waitForToast("抱歉，系统繁忙！");
        } finally {
            // BASEURL is a shared static, so it is restored in finally; otherwise every later test
            // would reach the closed port.
            Define.BASEURL = url;
        }
    }

    @Test
    public void zfbAccountsListAddAndDelete() {
        ZFBManageActivity zfb = openRow(settings(), R.id.zfbManage, ZFBManageActivity.class);
        ListView list = list(zfb.getWindow().getDecorView());
        waitFor(() -> rowCount(list) == 2);
        // The seeded accounts come back in the server's order, and only the first is marked as the
        // default.
        assertEquals(List.of("zhangwei@example.com", "13800000001"), column(list, R.id.ZFBNum));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.def).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.def).getVisibility());

        click(zfb, R.id.addZFB);
        AddNewZFBActivity add = open(zfb, AddNewZFBActivity.class);
        assertEquals("请输入姓名", tap(add, R.id.ok));
        type(add, R.id.name, "王芳");
        assertEquals("请输入支付宝账号", tap(add, R.id.ok));
        type(add, R.id.et_zfb, "13800000001");
        click(add, R.id.ok);
        // A number already in the list is refused and the form stays open, so a second number can
        // be tried.
        waitForToast("此账号已存在不能重复添加");
        type(add, R.id.et_zfb, "wangfang@example.com");
        click(add, R.id.ok);
        waitFor(add::isFinishing);
        // The add screen's result is handed back to the list screen by hand, and the list then
        // reloads to three rows.
        shadowOf(zfb).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor(() -> rowCount(list) == 3);
        assertEquals("wangfang@example.com", column(list, R.id.ZFBNum).get(2));
        assertEquals("王芳", text(row(list, 2), R.id.realName));

        confirmDelete(list, 0);
        waitFor(() -> rowCount(list) == 2);
        // Deleting row 0 removes the default account, and the other two keep their order.
        assertEquals(List.of("13800000001", "wangfang@example.com"), column(list, R.id.ZFBNum));
    }

    /** Opens the add screen from the bank card screen, which stops meanwhile. */
    private static AddNewBandCarActivity addCardForm(ActivityController<BankManageActivity> bank) {
        click(bank.get(), R.id.addBank);
        // The list screen is paused and stopped as it would be behind the add form, so a later
        // restart is what reloads its list.
        bank.pause().stop();
        return open(bank.get(), AddNewBandCarActivity.class);
    }

    /** Picks the bank `wheelRows` below the first on BankDialog's wheel. */
    private static void pickBank(AddNewBandCarActivity add, int wheelRows) {
        click(add, R.id.choose_bank);
        // The test waits until BankDialog is both the latest dialog and showing before turning its
        // wheel.
        waitFor(() -> latestDialog() instanceof BankDialog && latestDialog().isShowing());
        dragWheel(latestDialog().findViewById(R.id.bankName), wheelRows);
        latestDialog().findViewById(R.id.btn_myinfo_sure).performClick();
    }

    private static void fill(AddNewBandCarActivity add, String address, String number, String holder) {
        type(add, R.id.address, address);
        type(add, R.id.bankNum, number);
        type(add, R.id.bankName, holder);
    }

    @Test
    public void bankCardsListAddWithTheWheelAndDelete() {
        SetActivity set = settings();
        click(set, R.id.bankManage);
        // The started intent is taken instead of calling open(), so the screen can be built
        // through a controller the test can stop and restart.
        Intent started = shadowOf(set).getNextStartedActivity();
        assertEquals(BankManageActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<BankManageActivity> bank = Robolectric.buildActivity(BankManageActivity.class, started).setup();
        ListView list = list(bank.get().getWindow().getDecorView());
        waitFor(() -> rowCount(list) == 2);
        assertEquals(List.of("中国工商银行", "招商银行"), column(list, R.id.bankName));
        assertEquals(List.of("6222020200112345678", "6225880123456789"), column(list, R.id.bankNum));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.def).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.def).getVisibility());

        AddNewBandCarActivity add = addCardForm(bank);
        fill(add, "杭州市西湖区文三路支行", "6228480012345678", "王芳");
        assertEquals("请选择银行", tap(add, R.id.ok)); // "请选择银行" left as it is
        pickBank(add, 2);
        // Two rows down the wheel is the third bank; its name shows in bankname, a different view
        // from the holder's bankName field.
        assertEquals("中国农业银行", text(add, R.id.bankname));
        fill(add, "", "6228480012345678", "王芳");
        // Once a bank is chosen, each empty field is refused in turn: address, then card number,
        // then holder.
        assertEquals("请填写开户行地址", tap(add, R.id.ok));
        fill(add, "杭州市西湖区文三路支行", "", "王芳");
        assertEquals("请输入银行卡号", tap(add, R.id.ok));
        fill(add, "杭州市西湖区文三路支行", "6228480012345678", "");
        assertEquals("请输入持卡人姓名", tap(add, R.id.ok));
        fill(add, "杭州市西湖区文三路支行", "6225880123456789", "王芳"); // approved seeded card
        click(add, R.id.ok);
        // A card that is already approved is refused as a duplicate.
        waitForToast("此账号已存在不能重复添加");
        fill(add, "杭州市西湖区文三路支行", "6228480012345678", "王芳");
        click(add, R.id.ok);
        waitForToast("银行卡添加成功，请等待审核");
        waitFor(add::isFinishing);
        // Restarting the stopped list screen reloads it, and the new card appears as the third
        // row.
        bank.restart().start().resume();
        waitFor(() -> rowCount(list) == 3);
        assertEquals("中国农业银行", column(list, R.id.bankName).get(2));
        assertEquals("6228480012345678", column(list, R.id.bankNum).get(2));

        AddNewBandCarActivity again = addCardForm(bank);
        pickBank(again, 0);
        assertEquals("中国工商银行", text(again, R.id.bankname));
        fill(again, "杭州市西湖区文三路支行", "6228480012345678", "王芳"); // still under review
        click(again, R.id.ok);
        // The card just added is still under review, which gives a different refusal from the
        // approved duplicate above.
        waitForToast("此账号审核中不能重复添加");
        again.finish();
        bank.restart().start().resume();

        confirmDelete(list, 0);
        waitFor(() -> rowCount(list) == 2);
        // Deleting the first card leaves the approved card and the one under review, in that
        // order.
        assertEquals(List.of("6225880123456789", "6228480012345678"), column(list, R.id.bankNum));
    }

    @Test
    public void versionCheckTellsLatestOrDownloadsAndInstalls() throws Exception {
        UpdateActivity update = openRow(settings(), R.id.update, UpdateActivity.class);
        // With 1.0 published the check reports the latest version; with 1.2 it offers a download.
        server.publishVersion("1.0");
        click(update, R.id.ok);
        waitForToast("当前版本是最新版本");

        server.publishVersion("1.2");
        click(update, R.id.ok);
        waitFor(() -> latestDialog() instanceof AlertDialog && latestDialog().isShowing());
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the offer starts the download behind a ProgressDialog.
        waitFor(() -> latestDialog() instanceof ProgressDialog);
        ProgressDialog progress = (ProgressDialog) latestDialog();
        Intent[] next = new Intent[1];
        // The test waits for the install intent, and by then the progress must read 100.
        waitFor(() -> (next[0] = shadowOf(update).getNextStartedActivity()) != null);
        File apk = new File(Const.apkSavepath);
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        assertEquals("application/vnd.android.package-archive", next[0].getType());
        assertEquals(Uri.fromFile(apk), next[0].getData());
        assertEquals(100, progress.getProgress());
        // The saved file must match, byte for byte, what the server serves at that path.
        try (InputStream in = new URL(Define.BASEADDR1 + "fenxiang/merchant_app.apk").openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
    }
}
