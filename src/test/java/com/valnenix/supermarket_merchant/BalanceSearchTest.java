package com.valnenix.supermarket_merchant;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.valnenix.supermarket_merchant.activitys.SearchMoneyActivity;
import com.valnenix.supermarket_merchant.utils.TimeDialog;

import java.time.LocalDate;

import org.junit.Test;

/** The balance search of the user tab: the total, one day and a period picked on date wheels. */
public class BalanceSearchTest extends AppTest {

    /** Opens the date dialog behind `field`, turns its year wheel back one year and confirms. */
    private static void yearBack(Activity screen, int field) {
        click(screen, field);
        TimeDialog dialog = (TimeDialog) latestDialog();
        dragWheel(dialog.findViewById(R.id.time_year), -1);
        dialog.findViewById(R.id.time_sure).performClick();
    }

    @Test
    public void showsTheServersSumsForTheTotalADayAndAPeriod() {
        SearchMoneyActivity search = fromUserTab(SHOP1, R.id.search_money, SearchMoneyActivity.class);
        waitFor(() -> text(search, R.id.BCode).equals("1000.0"));
        click(search, R.id.day_search); // today
        waitFor(() -> text(search, R.id.day_code).equals("120.5"));
        LocalDate weekAgo = LocalDate.now().minusDays(7); // the period starts a week back, across months too
        assertEquals(weekAgo.getYear() + "-" + weekAgo.getMonthValue() + "-" + weekAgo.getDayOfMonth(),
                text(search, R.id.time_y1) + "-" + text(search, R.id.time_m1) + "-" + text(search, R.id.time_d1));
        click(search, R.id.time_search);
        waitFor(() -> text(search, R.id.time_code).equals("551.7"));

        String lastYear = String.valueOf(LocalDate.now().getYear() - 1);
        yearBack(search, R.id.day); // this day a year ago: no records
        assertEquals(lastYear, text(search, R.id.day_y));
        click(search, R.id.day_search);
        waitFor(() -> text(search, R.id.day_code).equals("0.0"));
        yearBack(search, R.id.time1); // from a year ago to today: every record
        assertEquals(lastYear, text(search, R.id.time_y1));
        click(search, R.id.time_search);
        waitFor(() -> text(search, R.id.time_code).equals("651.6"));
    }
}
