package com.valnenix.supermarket_merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnenix.supermarket_merchant.activitys.LogInActivity;

import java.util.List;

import org.junit.Test;

/**
 * The start: the launcher intent the manifest declares opens the login form. Run alone
 * (mvn test -Dtest=StartAppTest) it prints what the first screen shows.
 */
public class StartAppTest extends AppTest {

    @Test
    public void launcherOpensTheLoginForm() {
        LogInActivity login = launch();
        List<String> texts = visibleTexts(login.getWindow().getDecorView());
        System.out.println("First screen (" + login.getClass().getSimpleName() + "): " + texts);
        assertEquals("", text(login, R.id.account));
        assertEquals("", text(login, R.id.pw));
        assertTrue(texts.contains("登录"));
        assertTrue(texts.contains("忘记密码"));
    }
}
