/*
 * Drives the merchant's order screens through the logged-in main frame. tab() taps one of the
 * radio tabs in TABS, finds that page's fragment through the ViewPager's adapter, and polls until
 * the fragment's list passes a row predicate; labels() then reads each row's state text. Tests tap
 * rows to open the order detail screen, ship an order or confirm a return through its dialogs, and
 * check the stored order through BaseDataService. Each test logs in afresh with SHOP1, and every
 * tab index used below follows the order of TABS.
 */
package com.valnenix.supermarket_merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valnenix.supermarket_merchant.activitys.DetialOrderActivity;
import com.valnenix.supermarket_merchant.activitys.LogInActivity;
import com.valnenix.supermarket_merchant.data.BaseDataService;
import com.valnenix.supermarket_merchant.widget.ExpressDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Orders by state on the home tab, an order's detail, shipping it, confirming a return. */
public class OrdersTest extends AppTest {
    /**
     * Indexes into this array are also the ViewPager's page positions: the test that swipes to
     * page 2 expects the radio TABS[2] to be checked, so this order must match the pager's pages.
     */
    static final int[] TABS = {R.id.all, R.id.obligation, R.id.waitConsignment, R.id.forGood, R.id.offStocks, R.id.forRefund};

    /** Taps radio tab i and returns its page's list once it satisfies `ready`. */
    static ListView tab(MainFrameActivity main, int i, Predicate<ListView> ready) {
        click(main, TABS[i]);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.vp_fragment)).getAdapter();
        // A one-element array lets the lambda below store the list it found, because a lambda can
        // only capture effectively final locals.
        ListView[] list = new ListView[1];
        // The fragment's view may not exist yet right after the tap, so it is checked for null
        // first; the list is read again on every poll, and the one that last passed `ready` is
        // returned.
        waitFor(() -> pages.getItem(i).getView() != null && ready.test(list[0] = list(pages.getItem(i).getView())));
        return list[0];
    }

    /**
     * The count must match exactly, so a list that is still loading and one with extra rows both
     * keep waitFor polling.
     */
    static Predicate<ListView> rows(int n) {
        return l -> rowCount(l) == n;
    }

    static List<String> labels(ListView list) {
        List<String> states = new ArrayList<>();
        // Rows are read in display order, so the result can be compared directly with an expected
        // list.
        for (int i = 0; i < rowCount(list); i++) {
            states.add(text(row(list, i), R.id.stateOrder));
        }
        return states;
    }

    @Test
    public void eachTabListsItsStatesSwipingChecksItsRadioAndTheFooterPages() {
        MainFrameActivity main = login(SHOP1);
        ListView all = tab(main, 0, rows(6));
        assertEquals(Arrays.asList("待付款", "待发货", "待收货", "待评价", "已完成", "已取消"), labels(all));
        // Row 1 holds two goods at quantities 3 and 1: 79.00 × 3 + 32.80 × 1 = 269.80. The count
        // text says 2, the number of goods lines rather than units.
        assertTrue(visibleTexts(row(all, 1)).containsAll(Arrays.asList(
                "菜籽调和油", "5L/桶", "￥79.00", "X3", "散养土鸡蛋", "X1", "请尽快发货", "共2件商品", "￥269.80")));
        // label and count are indexed like TABS; index 0, the all tab, is checked above, so its
        // slots are unused.
        String[] label = {null, "待付款", "待发货", "待收货", "已完成", "申请退货"};
        int[] count = {0, 1, 6, 2, 2, 2};
        for (int i = 1; i < 6; i++) {
            assertEquals(Collections.nCopies(count[i], label[i]), labels(tab(main, i, rows(count[i]))));
        }
        ((ViewPager) main.findViewById(R.id.vp_fragment)).setCurrentItem(2);
        settle();
        assertTrue(((RadioButton) main.findViewById(R.id.waitConsignment)).isChecked());

        ListView more = tab(main, 0, rows(6));
        // Row 6 is one past the six orders counted, so it is the list footer, and its first child
        // holds the load-more text.
        View footer = ((ViewGroup) row(more, 6)).getChildAt(0);
        assertEquals("查看更多", ((TextView) footer).getText().toString());
        footer.performClick();
        waitFor(() -> rowCount(more) == 12);
        // The second page's six orders are appended after the first six, so only subList(6, 12) is
        // compared.
        assertEquals(Arrays.asList("申请退货", "已退货", "待发货", "待收货", "已完成", "申请退货"), labels(more).subList(6, 12));
    }

    @Test
    public void comingBackToAllRefreshesTheAllPage() throws Exception {
        MainFrameActivity main = login(SHOP1);
        tab(main, 0, rows(6));
        tab(main, 1, rows(1));
        // Order 1001002, row 1 on the all tab, is changed on the server directly while the all
        // page is not showing; code 100 is the success answer.
        assertEquals(100, BaseDataService.setSendItem("1001002", "1", "SF100").getInt("code"));
        // Row 1 can only show the new state if the all page reloads when revisited instead of
        // keeping its old rows.
        tab(main, 0, l -> "待收货".equals(text(row(l, 1), R.id.stateOrder)));
    }

    @Test
    public void tappingAnOrderShowsItsDetail() {
        MainFrameActivity main = login(SHOP1);
        // Row 2 of the all tab is order 1001003, which is waiting for receipt, so its detail shows
        // no ok button.
        row(tab(main, 0, rows(6)), 2).performClick();
        DetialOrderActivity detail = open(main, DetialOrderActivity.class);
        waitFor(() -> !text(detail, R.id.orderNum).isEmpty());
        assertEquals("1001003", text(detail, R.id.orderNum));
        assertTrue(visibleTexts(detail.findViewById(R.id.goodsView)).containsAll(
                Arrays.asList("散养土鸡蛋", "30枚/盒", "￥32.80", "X1")));
        assertEquals("共1件商品", text(detail, R.id.num));
        assertEquals("暂无", text(detail, R.id.tv_remark));
        assertEquals("￥32.80", text(detail, R.id.money));
        assertEquals("13912340003", text(detail, R.id.phone));
        assertEquals("浙江省杭州市西湖区幸福路18号3幢201室", text(detail, R.id.address));
        // Only the format of the time is checked, since its value is not fixed.
        assertTrue(text(detail, R.id.time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("等待确认收货", text(detail, R.id.stateOrder));
        assertEquals(View.GONE, detail.findViewById(R.id.ok).getVisibility());
    }

    @Test
    public void shippingNeedsACourierFromTheWheelAndANumber() throws Exception {
        MainFrameActivity main = login(SHOP1);
        // Row 0 of the waiting-to-ship tab is order 1001002, the order whose stored fields are
        // checked at the end.
        row(tab(main, 2, rows(6)), 0).performClick();
        DetialOrderActivity detail = open(main, DetialOrderActivity.class);
        waitFor(() -> "请确认订单".equals(text(detail, R.id.stateOrder)));
        click(detail, R.id.ok);
        Dialog confirm = latestDialog();
        confirm.findViewById(R.id.positiveButton).performClick();
        // The dialog refuses to confirm until a courier is picked, and then until a number is
        // typed; these two toasts check that order.
        assertEquals("请选择物流公司！", latestToast());

        confirm.findViewById(R.id.post).performClick();
        waitFor(() -> latestDialog() instanceof ExpressDialog);
        Dialog couriers = latestDialog();
        // Two rows down the courier wheel is the third courier, whose name must then show on the
        // post field.
        dragWheel(couriers.findViewById(R.id.bankName), 2);
        couriers.findViewById(R.id.btn_myinfo_sure).performClick();
        assertEquals("中通快递", text(confirm.findViewById(R.id.post), R.id.post));
        confirm.findViewById(R.id.positiveButton).performClick();
        assertEquals("请填写快递单号！", latestToast());

        ((TextView) confirm.findViewById(R.id.postNum)).setText("ZT2024001");
        confirm.findViewById(R.id.positiveButton).performClick();
        waitForToast("已确认发货！");
        waitFor(detail::isFinishing);
        JSONObject order = BaseDataService.getOrderdata("1001002");
        assertEquals(3, order.getInt("state"));
        assertEquals("中通快递", order.getString("expressName"));
        assertEquals("ZT2024001", order.getString("expressBillNo"));
        // The shipped order moves to tab 3, which grows from the two orders counted in the first
        // test to three.
        tab(main, 3, rows(3));
    }

    @Test
    public void confirmingAReturnShowsTheReasonAndReturnsTheOrder() throws Exception {
        MainFrameActivity main = login(SHOP1);
        // Row 0 of the return tab is order 1001007; confirming the return sets its stored state to
        // 8.
        row(tab(main, 5, rows(2)), 0).performClick();
        DetialOrderActivity detail = open(main, DetialOrderActivity.class);
        waitFor(() -> "退货审核中".equals(text(detail, R.id.stateOrder)));
        assertEquals("1001007", text(detail, R.id.orderNum));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.type7).getVisibility());
        assertEquals("规格与描述不符", text(detail, R.id.reason));
        assertEquals("确定退货", text(detail, R.id.ok));
        click(detail, R.id.ok);
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("已确认退货！");
        waitFor(detail::isFinishing);
        assertEquals(8, BaseDataService.getOrderdata("1001007").getInt("state"));
    }

    @Test
    public void theOrderTabsStillListTheirOrdersWhenTheScreenIsRecreated() {
        // The storage request is still open when the frame is recreated.
        LogInActivity login = launch();
        type(login, R.id.account, SHOP1);
        type(login, R.id.pw, PASSWORD);
        click(login, R.id.logIn);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        // Building the frame through a controller, from the intent the login screen started, is
        // what allows it to be recreated below.
        ActivityController<MainFrameActivity> frame = Robolectric.buildActivity(MainFrameActivity.class, started[0]).setup();
        tab(frame.get(), 2, rows(6));
        // After this, frame.get() returns the new instance, so each later call reaches the
        // recreated screen and its new fragments.
        frame.recreate();
        assertEquals(Collections.nCopies(6, "待发货"), labels(tab(frame.get(), 2, rows(6))));
        assertEquals("待付款", labels(tab(frame.get(), 0, rows(6))).get(0));
    }

    @Test
    public void aCancelledStoragePermissionRequestAsksAgain() {
        MainFrameActivity main = login(SHOP1);
        // A cancelled request answers with empty arrays.
        main.onRequestPermissionsResult(1, new String[0], new int[0]);
        // The frame must answer the empty result by showing a dialog whose standard message view
        // holds the storage explanation.
        assertEquals("图片的读取与显示需要您授予权限，谢谢您的支持！", text(latestDialog().getWindow().getDecorView(), android.R.id.message));
    }
}
