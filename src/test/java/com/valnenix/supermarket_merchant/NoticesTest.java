/*
 * Opens the withdrawal history from the user tab as SHOP1 and checks the rows of each of four
 * tabs, then one failed withdrawal's detail. A second test opens the system notices, checks titles
 * and unread markers, opens the first notice's detail, then brings the list back through the
 * lifecycle to see only that notice marked read. Pages are found by the pager's fragment tag and
 * lists by the shared list id.
 */
package com.valnenix.supermarket_merchant;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.valnenix.supermarket_merchant.activitys.SystemNewsActivity;
import com.valnenix.supermarket_merchant.activitys.SystemNewsDetailsActivity;
import com.valnenix.supermarket_merchant.activitys.WithDrawNewsActivity;
import com.valnenix.supermarket_merchant.activitys.WithDrawNewsDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The withdrawal history in four tabs and the system notices, each with a detail. */
public class NoticesTest extends AppTest {

    /** "title/TXType" of each row of a history tab, once loaded. */
    private static List<String> tab(WithDrawNewsActivity history, int index) {
        // A one-slot array lets the lambda store the page it finds.
        Fragment[] page = new Fragment[1];
        // The wait ends only when the page exists, its view is built and its list has rows.
        waitFor(() -> (page[0] = history.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_fragment + ":" + index)) != null
                && page[0].getView() != null && rowCount(list(page[0].getView())) > 0);
        ListView rows = list(page[0].getView());
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < rowCount(rows); i++) {
            // Each label joins the row's title and orderNum texts.
            shown.add(text(row(rows, i), R.id.title) + "/" + text(row(rows, i), R.id.orderNum));
        }
        return shown;
    }

    @Test
    public void historyTabsShowTheirNoticesAndOneOpensItsDetail() {
        WithDrawNewsActivity history = fromUserTab(SHOP1, R.id.draw_history, WithDrawNewsActivity.class);
        // The first tab lists all six rows: three statuses, each for two withdrawal targets.
        assertEquals(asList("提现申请审核中/银行卡", "提现申请审核中/支付宝", "提现成功/银行卡", "提现成功/支付宝",
                "提现失败/银行卡", "提现失败/支付宝"), tab(history, 0));
        click(history, R.id.success);
        // Each later tab holds just the two rows of its status.
        assertEquals(asList("提现成功/银行卡", "提现成功/支付宝"), tab(history, 1));
        click(history, R.id.waiting);
        assertEquals(asList("提现申请审核中/银行卡", "提现申请审核中/支付宝"), tab(history, 2));
        click(history, R.id.fail);
        assertEquals(asList("提现失败/银行卡", "提现失败/支付宝"), tab(history, 3));

        View failed = row(list(history.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_fragment + ":3").getView()), 0);
        failed.performClick();
        WithDrawNewsDetailsActivity detail = open(history, WithDrawNewsDetailsActivity.class);
        // The detail screen fills in once the server answers.
        waitFor(() -> !text(detail, R.id.TXType).isEmpty());
        assertEquals("提现到：银行卡", text(detail, R.id.TXType));
        assertEquals("提现失败", text(detail, R.id.newType));
        // The detail's time is the row's createDate.
        assertEquals(text(failed, R.id.createDate), text(detail, R.id.time));
        assertEquals("您提现的100.00元未能到账中国工商银行/6222020200112345678（手续费2.00元已退回）：开户名与账号不符，金额已退回余额。",
                text(detail, R.id.type));
    }

    @Test
    public void systemNoticeOpensItsDetailAndIsListedReadAfter() {
        MainFrameActivity main = login(SHOP1);
        click(main, R.id.layoutMain_user);
        click(main, R.id.system_news);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SystemNewsActivity.class.getName(), started.getComponent().getClassName());
        // The controller is kept so the lifecycle can be driven after the detail closes.
        ActivityController<SystemNewsActivity> screen = Robolectric.buildActivity(SystemNewsActivity.class, started).setup();
        // The list is searched from the window's decor view.
        ListView notices = list(screen.get().getWindow().getDecorView());
        waitFor(() -> rowCount(notices) > 0);
        List<String> titles = new ArrayList<String>();
        List<Integer> unread = new ArrayList<Integer>();
        for (int i = 0; i < rowCount(notices); i++) {
            titles.add(text(row(notices, i), R.id.title));
            // readType visible marks an unread notice, invisible a read one.
            unread.add(row(notices, i).findViewById(R.id.readType).getVisibility());
        }
        assertEquals(asList("系统维护通知", "结算规则说明", "物流服务提醒"), titles);
        // The second notice is already read; the first and third are not.
        assertEquals(asList(View.VISIBLE, View.INVISIBLE, View.VISIBLE), unread);

        View first = row(notices, 0);
        first.performClick();
        SystemNewsDetailsActivity detail = open(screen.get(), SystemNewsDetailsActivity.class);
        waitFor(() -> !text(detail, R.id.newType).isEmpty());
        assertEquals("系统维护通知", text(detail, R.id.newType));
        assertEquals("平台将于本周日凌晨2:00至4:00进行系统维护，期间暂停提现服务。", text(detail, R.id.type));
        assertEquals(text(first, R.id.createDate), text(detail, R.id.time));

        detail.finish();
        // Pause, stop, restart and resume bring the list back the way returning from the detail
        // does.
        screen.pause().stop().restart().resume();
        // Waits for the reload to show the opened notice as read.
        waitFor(() -> row(notices, 0).findViewById(R.id.readType).getVisibility() == View.INVISIBLE);
        assertEquals(3, rowCount(notices));
        // Still three notices, and the third stays unread: opening one marks only that one.
        assertEquals(View.VISIBLE, row(notices, 2).findViewById(R.id.readType).getVisibility());
    }
}
