package com.valnenix.supermarket_merchant;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.valnenix.supermarket_merchant.activitys.GoodsSellSearchActivity;
import com.valnenix.supermarket_merchant.activitys.SearchNumActivity;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;

/** The goods' sales, then one item's sales today, on a picked day and over a picked period. */
public class SalesTest extends AppTest {

    @Test
    public void goodsListThenOneItemOnADayAndOverAPeriod() {
        SearchNumActivity search = fromUserTab(SHOP2, R.id.search_sell, SearchNumActivity.class);
        ListView list = list(search.getWindow().getDecorView());
        waitFor(() -> rowCount(list) == 3);
        // name, spec, total sales of shop 1002's items 201-203 (k + 1 + k + 2 + 3 + 2k + 6)
        String[][] goods = {{"红富士苹果", "脆甜多汁，产地直发", "销量：16"},
                {"海南香蕉", "自然熟，香甜软糯", "销量：20"}, {"新疆红枣", "个大肉厚，免洗即食", "销量：24"}};
        ImageView[] icons = new ImageView[goods.length];
        for (int i = 0; i < goods.length; i++) {
            View row = row(list, i);
            icons[i] = (ImageView) row.findViewById(R.id.itemIcon);
            assertEquals(goods[i][0], text(row, R.id.itemName));
            assertEquals(goods[i][1], text(row, R.id.guiGe));
            assertEquals(goods[i][2], text(row, R.id.sellMoney));
        }
        // each row's icon is fetched from the server (the loader shows nothing if that fails)
        waitFor(() -> Arrays.stream(icons).allMatch(icon -> icon.getDrawable() instanceof BitmapDrawable));

        row(list, 0).performClick();
        GoodsSellSearchActivity item = open(search, GoodsSellSearchActivity.class);
        assertEquals("红富士苹果", text(item, R.id.title));
        assertEquals("2", text(item, R.id.BCode));

        // Item 201 sold 2 today, 3 one day ago, 3 three days ago, 2 six days ago, 6 ten days ago.
        LocalDate today = LocalDate.now();
        pick(item, R.id.day, today.minusDays(1));
        assertEquals(date(today.minusDays(1)), text(item, R.id.day_y) + "-" + text(item, R.id.day_m) + "-" + text(item, R.id.day_d));
        click(item, R.id.day_search);
        assertEquals("3", changed(item, R.id.day_num, ""));

        // The period starts seven days back and ends today unless picked.
        assertEquals(date(today.minusDays(7)), text(item, R.id.time_y1) + "-" + text(item, R.id.time_m1) + "-" + text(item, R.id.time_d1));
        click(item, R.id.time_search);
        assertEquals("10", changed(item, R.id.time_num, ""));
        pick(item, R.id.time1, today.minusDays(10));
        pick(item, R.id.time2, today.minusDays(1));
        click(item, R.id.time_search);
        assertEquals("14", changed(item, R.id.time_num, "10"));
    }

    private static String date(LocalDate day) {
        return day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth();
    }

    /** Opens TimeDialog from `field`, turns its wheels from today to `day` and confirms. */
    private static void pick(Activity screen, int field, LocalDate day) {
        click(screen, field);
        Dialog dialog = latestDialog();
        LocalDate today = LocalDate.now();
        dragWheel(dialog.findViewById(R.id.time_year), day.getYear() - today.getYear());
        dragWheel(dialog.findViewById(R.id.time_month), day.getMonthValue() - today.getMonthValue());
        dragWheel(dialog.findViewById(R.id.time_day), day.getDayOfMonth() - today.getDayOfMonth());
        dialog.findViewById(R.id.time_sure).performClick();
    }

    /** Waits until the text differs from `before` and returns it. */
    private static String changed(Activity screen, int id, String before) {
        waitFor(() -> !before.equals(text(screen, id)));
        return text(screen, id);
    }
}
