/*
 * Logs in from the launcher as each shop and checks the stored shop type, then checks that an
 * empty account, an empty password and a wrong password each keep the form open with a toast.
 */
package com.valnenix.supermarket_merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.valnenix.supermarket_merchant.activitys.LogInActivity;
import com.valnenix.supermarket_merchant.data.Data;

import org.junit.Test;

/** Log in from the launcher; empty fields and a wrong password are refused. */
public class LogInTest extends AppTest {

    @Test
    public void eachShopTypeReachesTheMainFrame() {
        MainFrameActivity main = login(SHOP1);
        assertEquals("1", Data.getInstance().type);
        // Waits for the home frame's content before finishing, so the second login starts after
        // the first is done.
        waitFor(() -> main.findViewById(R.id.my_order_rg) != null);
        main.finish();
        login(SHOP2);
        assertEquals("2", Data.getInstance().type);
    }

    @Test
    public void emptyFieldsAndAWrongPasswordStayOnTheForm() {
        LogInActivity login = launch();
        click(login, R.id.logIn);
        assertEquals("请输入账号", latestToast());
        type(login, R.id.account, SHOP1);
        click(login, R.id.logIn);
        assertEquals("请输入密码", latestToast());
        // This is the pay password's value, not the login password, so the server refuses it.
        type(login, R.id.pw, "654321");
        click(login, R.id.logIn);
        waitForToast("账号或密码错误");
        settle();
        // settle gave a late reply time to act; no screen was started and the form stays.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
