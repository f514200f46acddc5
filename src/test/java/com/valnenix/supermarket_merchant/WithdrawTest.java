/*
 * Tests the withdrawal screen opened from the first shop's user tab, and the screen that sets the
 * pay password. `openDraw` waits until the balance, the explanation and the default bank card have
 * loaded, so later steps don't race those loads. `submit` fills the amount and pay password and
 * presses confirm. It reads the toast at once, which only works for checks made on the device;
 * answers from the server are awaited with `waitForToast`. `pick` chooses a row in an account
 * list, and `balanceShows` waits for both balance fields.
 */
package com.valnenix.supermarket_merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valnenix.supermarket_merchant.activitys.AccoutDrawActivity;
import com.valnenix.supermarket_merchant.activitys.AlterPayPwActivity;
import com.valnenix.supermarket_merchant.activitys.WithDrawNewsActivity;
import com.valnenix.supermarket_merchant.config.Define;
import com.valnenix.supermarket_merchant.data.BaseDataService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Withdraw from the user tab to a bank card or a zfb account; set the pay password. */
public class WithdrawTest extends AppTest {

    private static AccoutDrawActivity openDraw() {
        AccoutDrawActivity draw = fromUserTab(SHOP1, R.id.draw_money, AccoutDrawActivity.class);
        balanceShows(draw, "1000.0");
        waitFor(() -> !text(draw, R.id.body).isEmpty() && text(draw, R.id.bank).startsWith("中国工商银行"));
        return draw;
    }

    /** Fills the form, presses 确认提现 and returns the toast it shows at once. */
    private static String submit(AccoutDrawActivity draw, String amount, String payPassword) {
        type(draw, R.id.drawMoney, amount);
        type(draw, R.id.drawPw, payPassword);
        click(draw, R.id.ok);
        return latestToast();
    }

    /** Opens the account list behind `label` and picks its row `position`. */
    private static void pick(AccoutDrawActivity draw, int label, int position) {
        click(draw, label);
        // ProgressDialog is a subclass of android.app.AlertDialog, so it is excluded to avoid
        // taking the loading indicator for the account list.
        waitFor(() -> latestDialog() instanceof android.app.AlertDialog && !(latestDialog() instanceof ProgressDialog)
                && latestDialog().isShowing());
        ListView accounts = (ListView) shadowOf((android.app.AlertDialog) latestDialog()).getView();
        // Clicks the row at `position`, passing that same number as the item id.
        accounts.performItemClick(row(accounts, position), position, position);
    }

    private static void balanceShows(AccoutDrawActivity draw, String balance) {
        waitFor(() -> text(draw, R.id.bcode).equals(balance) && text(draw, R.id.bmoney).equals(balance));
    }

    @Test
    public void checksTheFormThenWithdrawsToABankCardAndToZfb() throws Exception {
        BaseDataService.delZfbCard("2003"); // the default zfb account: the shop has none then
        AccoutDrawActivity draw = openDraw();
        assertEquals("中国工商银行/6222020200112345678", text(draw, R.id.bank));
        assertEquals("请选择支付宝账号", text(draw, R.id.zfb));
        String[] explain = text(draw, R.id.body).split("\n");
        assertEquals(3, explain.length);
        assertTrue(explain[0].startsWith("1. 提现手续费为提现金额的0.6%"));

        // Checks are made in order: no amount, then 1000.01 against the balance of 1000, then no
        // pay password, then no method chosen, then zfb chosen with no account.
        assertEquals("请输入提现金额！", submit(draw, "", ""));
        assertEquals("金额数据不对，请重新输入！", submit(draw, "1000.01", PAY_PASSWORD));
        assertEquals("请输入二级密码！", submit(draw, "500", ""));
        assertEquals("请输入提现方式！", submit(draw, "500", PAY_PASSWORD));
        click(draw, R.id.zfb_c);
        assertEquals("您尚未选择支付宝账号！", submit(draw, "500", PAY_PASSWORD));

        click(draw, R.id.bank_c); // zfb off, bank card on
        pick(draw, R.id.bank, 1);
        assertEquals("招商银行/6225880123456789", text(draw, R.id.bank));
        submit(draw, "500", PAY_PASSWORD);
        waitFor(() -> latestDialog() instanceof AlertDialog);
        AlertDialog quote = (AlertDialog) latestDialog();
        // The fee is 0.6% of 500, which is 3.0, so 500 - 3.0 = 497.0 reaches the card.
        assertEquals("实际到账：497.0,手续费：3.0", ((TextView) quote.findViewById(android.R.id.message)).getText().toString());
        quote.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("提现已保存，请等待审核！");
        // The balance drops by the full 500, from 1000 to 500, and the amount field is cleared for
        // the next request.
        balanceShows(draw, "500.0");
        assertEquals("", text(draw, R.id.drawMoney));

        click(draw, R.id.zfb_c);
        pick(draw, R.id.zfb, 0); // the one left
        assertEquals("张伟/13800000001", text(draw, R.id.zfb));
        submit(draw, "200", "000000");
        waitForToast("密码错误，请重新输入！");
        // A wrong pay password clears only the password field; the amount typed is kept.
        waitFor(() -> text(draw, R.id.drawPw).isEmpty());
        assertEquals("200", text(draw, R.id.drawMoney));
        submit(draw, "200", PAY_PASSWORD); // no quote for zfb
        waitForToast("提现已保存，请等待审核！");
        // Taking 200 from 500 leaves 300.
        balanceShows(draw, "300.0");

        click(draw, R.id.history);
        WithDrawNewsActivity history = open(draw, WithDrawNewsActivity.class);
        ListView all = list(history.getWindow().getDecorView());
        // Row 0 is the zfb withdrawal, made last, and row 1 the bank card one, so the list is
        // newest first. Amounts are shown with two decimals.
        waitFor(() -> rowCount(all) == 8);
        View zfb = row(all, 0), bank = row(all, 1);
        assertEquals("提现申请审核中", text(zfb, R.id.title));
        assertEquals("支付宝", text(zfb, R.id.orderNum));
        assertTrue(text(zfb, R.id.content).startsWith("您申请提现200.00元至张伟/13800000001，"));
        assertEquals("银行卡", text(bank, R.id.orderNum));
        assertTrue(text(bank, R.id.content).startsWith("您申请提现500.00元至招商银行/6225880123456789，"));
    }

    @Test
    public void theNewPayPasswordIsTheOneWithdrawTakes() {
        AccoutDrawActivity draw = openDraw();
        click(draw, R.id.getPw);
        AlterPayPwActivity set = open(draw, AlterPayPwActivity.class);
        click(set, R.id.ok);
        assertEquals("请输入手机号码", latestToast());
        type(set, R.id.phone, SHOP1);
        click(set, R.id.ok);
        assertEquals("请输入支付密码", latestToast());
        type(set, R.id.pw1, "246810");
        type(set, R.id.pw2, "246811");
        click(set, R.id.ok);
        assertEquals("前后密码不一样", latestToast());
        type(set, R.id.phone, "13900000000");
        type(set, R.id.pw2, "246810");
        click(set, R.id.ok);
        waitForToast("账号不存在！");
        type(set, R.id.phone, SHOP1);
        click(set, R.id.ok);
        waitForToast("支付密码设置成功！");
        waitFor(set::isFinishing);

        // No zfb row is picked here, so the default zfb account loaded with the screen is the one
        // used.
        click(draw, R.id.zfb_c);
        submit(draw, "100", PAY_PASSWORD);
        waitForToast("密码错误，请重新输入！");
        submit(draw, "100", "246810");
        waitForToast("提现已保存，请等待审核！");
        // 1000 - 100 = 900 once the new password is accepted.
        balanceShows(draw, "900.0");
    }

    @Test
    public void noAccountIsChosenWhenTheDefaultsFailToLoad() {
        MainFrameActivity main = login(SHOP1);
        click(main, R.id.layoutMain_user);
        click(main, R.id.draw_money);
        String url = Define.BASEURL;
        // Define.BASEURL is static and shared by later tests, so the old value is restored in the
        // finally block. The screen is built after the swap, so its loads go to the new address.
        Define.BASEURL = "http://127.0.0.1:1"; // nothing listens there: every request of the screen fails
        try {
            AccoutDrawActivity draw = open(main, AccoutDrawActivity.class);
            settle();
            click(draw, R.id.zfb_c);
            // With the defaults not loaded, each method reports that no account is chosen, even
            // for an amount of 0.
            assertEquals("您尚未选择支付宝账号！", submit(draw, "0", PAY_PASSWORD));
            click(draw, R.id.bank_c);
            assertEquals("您尚未选择银行卡账号！", submit(draw, "0", PAY_PASSWORD));
        } finally {
            Define.BASEURL = url;
        }
    }

    @Test
    public void noAccountListOnceTheScreenIsClosed() {
        AccoutDrawActivity draw = openDraw();
        // Clears the record of shown dialogs, so index 0 is the progress dialog opened by the tap
        // on the zfb list.
        ShadowDialog.reset();
        draw.findViewById(R.id.zfb).performClick();
        draw.finish(); // back before the list answers
        // Waits until that progress dialog has closed, then expects no second dialog: the account
        // list must not open for a finished screen.
        waitFor(() -> !ShadowDialog.getShownDialogs().isEmpty() && !ShadowDialog.getShownDialogs().get(0).isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // the progress indicator alone
    }
}
