/*
 * Opens the user tab's accounts screen as SHOP2 and checks bills on three pager pages tied to a
 * radio group, paging on the first, and each bill's detail screen. tab reads a page from the
 * pager's adapter and waits for its view; bill taps a row, opens the detail screen and waits for
 * the server's answer; detail then checks type, period, amount and state. A second test recreates
 * the screen and finds the rebuilt page by the pager's fragment tag.
 */
package com.valnenix.supermarket_merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valnenix.supermarket_merchant.activitys.DetialCountActivity;
import com.valnenix.supermarket_merchant.activitys.MyCountActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** My accounts, bills in three tabs with paging, and one bill's detail. */
public class MyCountTest extends AppTest {

    @Test
    public void billsInThreeTabsThenOneBillsDetail() {
        MyCountActivity accounts = fromUserTab(SHOP2, R.id.myCount, MyCountActivity.class);

        // Settled bills of shop 1002: 5008-5015 by day (7), then 5016 week, 5017 month, 5018 day of month.
        ListView settled = tab(accounts, 0);
        // The first page holds the eight daily bills.
        waitFor(() -> rowCount(settled) == 8);
        LocalDate today = LocalDate.now();
        // The first row is the bill starting twenty days back; its detail period runs seven days,
        // to fourteen days back.
        assertEquals(today.minusDays(20).toString(), text(row(settled, 0), R.id.time));
        assertEquals("549.5", text(row(settled, 0), R.id.money));
        detail(accounts, settled, 0, "按天结 / 7", today.minusDays(20) + "至" + today.minusDays(14), "549.5", "已结账期");

        // Eight rows sit at positions 0 to 7, so position 8 is the footer, whose first child holds
        // its text.
        TextView footer = (TextView) ((ViewGroup) row(settled, 8)).getChildAt(0); // the load-more footer
        assertEquals("查看更多", footer.getText().toString());
        footer.performClick();
        // One tap adds the three remaining bills, 8 to 11 rows.
        waitFor(() -> rowCount(settled) == 11);
        assertEquals("按周结 / 1", text(bill(accounts, settled, 8), R.id.type));
        assertEquals("按月结 / 1", text(bill(accounts, settled, 9), R.id.type));
        String start = text(row(settled, 10), R.id.time);
        // The expected text comes from the row's start date: a start on day 15 gives "每月15 号".
        assertEquals("每月" + LocalDate.parse(start).getDayOfMonth() + " 号", text(bill(accounts, settled, 10), R.id.type));
        footer.performClick();
        waitFor(() -> "没有更多了".equals(footer.getText().toString()));
        // A further tap finds nothing: the footer text changes and the count stays 11.
        assertEquals(11, rowCount(settled));

        // The other tabs, picked on the radio group: unsettled 5006 (state 1), processing 5007 (state 2).
        click(accounts, R.id.unsettled);
        ListView unsettled = tab(accounts, 1);
        waitFor(() -> rowCount(unsettled) == 1);
        detail(accounts, unsettled, 0, "按天结 / 7", today.minusDays(6) + "至" + today, "522.0", "未结账期");
        click(accounts, R.id.processing);
        // Tapping the third radio moves the pager to page 2.
        assertEquals(2, ((ViewPager) accounts.findViewById(R.id.vp_fragment)).getCurrentItem());
        ListView processing = tab(accounts, 2);
        waitFor(() -> rowCount(processing) == 1);
        detail(accounts, processing, 0, "按天结 / 7", today.minusDays(13) + "至" + today.minusDays(7), "535.75", "处理中");
        // a swipe back to the first page checks its tab
        ((ViewPager) accounts.findViewById(R.id.vp_fragment)).setCurrentItem(0);
        // Moving the pager back to page 0 checks the first radio, the sync in the other direction.
        assertTrue(((RadioButton) accounts.findViewById(R.id.settled)).isChecked());
    }

    @Test
    public void billsKeepTheirTabWhenTheScreenIsRecreated() {
        MainFrameActivity main = login(SHOP2);
        click(main, R.id.layoutMain_user);
        click(main, R.id.myCount);
        // Built by hand so the controller stays available for recreate.
        ActivityController<MyCountActivity> controller =
                Robolectric.buildActivity(MyCountActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        controller.recreate(); // the system rebuilds the pages through their empty constructor
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
        // position 1 is the rebuilt unsettled page.
        Fragment page = controller.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_fragment + ":1");
        waitFor(() -> page.getView() != null);
        ListView unsettled = list(page.getView());
        waitFor(() -> rowCount(unsettled) > 0);
        assertEquals(1, rowCount(unsettled));
        // The rebuilt page still loads its one bill, the period starting six days back.
        assertEquals(LocalDate.now().minusDays(6).toString(), text(row(unsettled, 0), R.id.time));
    }

    private static ListView tab(MyCountActivity accounts, int index) {
        ViewPager pager = (ViewPager) accounts.findViewById(R.id.vp_fragment);
        // The page from getItem is used as it comes; its view is null until the pager creates it.
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        waitFor(() -> page.getView() != null);
        return list(page.getView());
    }

    /** Taps a bill and checks its detail: type, period, amount, state. */
    private static void detail(MyCountActivity accounts, ListView list, int position, String... shown) {
        DetialCountActivity bill = bill(accounts, list, position);
        int[] ids = {R.id.type, R.id.time, R.id.money, R.id.state};
        for (int i = 0; i < ids.length; i++) {
            // shown must give type, period, amount and state in this order.
            assertEquals(shown[i], text(bill, ids[i]));
        }
    }

    /** Taps a bill and returns its detail screen once the server's answer shows. */
    private static DetialCountActivity bill(MyCountActivity accounts, ListView list, int position) {
        // row builds the view with the adapter's click listener, so this tap reaches the list's
        // handler.
        row(list, position).performClick();
        DetialCountActivity screen = open(accounts, DetialCountActivity.class);
        // The state field stays empty until the server's answer is shown.
        waitFor(() -> text(screen, R.id.state).length() > 0);
        return screen;
    }
}
