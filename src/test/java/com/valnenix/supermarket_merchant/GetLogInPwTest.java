/*
 * Walks the forgotten-password screen from the login form: a malformed number, each refused form
 * input, then a successful reset whose result fills the login form and logs in. submit fills the
 * code and both password fields, taps ok and checks the latest toast without waiting, so each
 * refusal it checks must already show once the tap's main-looper idle returns. The SMS code comes
 * from the server's record of what it sent.
 */
package com.valnenix.supermarket_merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.valnenix.supermarket_merchant.activitys.GetLogInPwActivity;
import com.valnenix.supermarket_merchant.activitys.LogInActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Reset the login password with the SMS code, back at the login form filled in. */
public class GetLogInPwTest extends AppTest {

    /**
     * Only the three form fields change here; the phone field keeps whatever the test typed last.
     */
    private static void submit(GetLogInPwActivity reset, String code, String pw1, String pw2, String toast) {
        type(reset, R.id.code, code);
        type(reset, R.id.pw1, pw1);
        type(reset, R.id.pw2, pw2);
        click(reset, R.id.ok);
        assertEquals(toast, latestToast());
    }

    @Test
    public void theSmsCodeSetsANewPasswordAndFillsTheLoginForm() {
        LogInActivity login = launch();
        click(login, R.id.forget);
        GetLogInPwActivity reset = open(login, GetLogInPwActivity.class);

        // A number starting with 2 is refused before any request; settle gives a worker time to
        // post a later toast, and the refusal is still the latest.
        type(reset, R.id.phone, "23800000001");
        click(reset, R.id.getCode);
        settle();
        assertEquals("请输入正确的手机号码", latestToast());
        // Even with all other fields filled, the bad phone number is the reported problem.
        submit(reset, "1234", "abc123", "abc123", "请输入正确的手机号码");

        type(reset, R.id.phone, SHOP1);
        click(reset, R.id.getCode);
        waitForToast("验证码获取成功");
        // The server keeps the last code it sent per number, so the test uses it without reading
        // an SMS.
        String code = server.lastSmsCode(SHOP1);
        submit(reset, "", "abc123", "abc123", "请输入验证码");
        submit(reset, code, "", "abc123", "请输入密码");
        submit(reset, code, "abc123", "", "请再次输入密码");
        submit(reset, code, "abc123", "abc124", "前后密码不一样");
        submit(reset, "0000", "abc123", "abc123", "验证码错误");
        type(reset, R.id.phone, SHOP2);
        // The code sent to SHOP1 is refused when the phone field holds SHOP2.
        submit(reset, code, "abc123", "abc123", "手机号码不正确");
        settle();
        // None of the refused submissions closed the screen.
        assertFalse(reset.isFinishing());

        type(reset, R.id.phone, SHOP1);
        // Code and matching passwords are still in the fields from the last submit; only the
        // number is restored.
        click(reset, R.id.ok);
        waitFor(reset::isFinishing);
        assertEquals("密码修改成功!", latestToast());
        ShadowActivity result = shadowOf(reset);
        // Robolectric does not route the result back by itself; this hands reset's result code and
        // intent to login as its activity result.
        shadowOf(login).receiveResult(reset.getIntent(), result.getResultCode(), result.getResultIntent());
        assertEquals(SHOP1, text(login, R.id.account));
        assertEquals("abc123", text(login, R.id.pw));
        click(login, R.id.logIn);
        // Logging in with the new password reaches the main frame.
        open(login, MainFrameActivity.class);
    }
}
