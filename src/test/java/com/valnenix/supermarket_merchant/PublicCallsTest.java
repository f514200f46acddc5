/*
 * Calls BaseDataService, HttpRequestUtil and the main frame's window stack directly against the
 * test server and checks what each one answers. The assertions show that service answers carry a
 * code field, 100 on success and 101 on refusal. The password test changes SHOP1's password, so
 * its login checks only hold in the order written.
 */
package com.valnenix.supermarket_merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.valnenix.supermarket_merchant.config.Define;
import com.valnenix.supermarket_merchant.data.BaseDataService;
import com.valnenix.supermarket_merchant.utils.ui.WindowsBase;
import com.valnenix.supermarket_merchant.utils.update.util.HttpRequestUtil;
import com.valnenix.supermarket_merchant.utils.update.util.IntentUtil;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The public calls no screen makes, called as the app's code would call them. */
public class PublicCallsTest extends AppTest {

    @Test
    public void launchAnswersThePublishedVersion() throws Exception {
        // launch must answer whatever version the server has published, not a fixed one.
        server.publishVersion("1.3");
        JSONObject launch = BaseDataService.launch();
        assertEquals(100, launch.getInt("code"));
        assertEquals("1.3", launch.getString("version"));
    }

    @Test
    public void getAccountAnswersTheShopAndItsBalance() throws Exception {
        JSONObject account = BaseDataService.getAccount("1002");
        assertEquals("鲜果时光水果店", account.getString("shopName"));
        assertEquals(2000.0, account.getDouble("score"), 0);
        // An unknown shop id answers with code 101.
        assertEquals(101, BaseDataService.getAccount("9999").getInt("code"));
    }

    @Test
    public void setEditPwdChecksTheOldPassword() throws Exception {
        // A wrong old password is refused and leaves the password unchanged, as the next login
        // shows.
        assertEquals(101, BaseDataService.setEditPwd("1001", "654321", "abc123").getInt("code"));
        assertEquals(100, BaseDataService.loginName(SHOP1, PASSWORD).getInt("code"));
        assertEquals(100, BaseDataService.setEditPwd("1001", PASSWORD, "abc123").getInt("code"));
        assertEquals(101, BaseDataService.loginName(SHOP1, PASSWORD).getInt("code"));
        assertEquals(100, BaseDataService.loginName(SHOP1, "abc123").getInt("code"));
    }

    @Test
    public void setAddFeedbackRefusesAnEmptyText() throws Exception {
        // A text made only of a space counts as empty and is refused.
        assertEquals(101, BaseDataService.setAddFeedback("1001", " ").getInt("code"));
        assertEquals(100, BaseDataService.setAddFeedback("1001", "配送很快").getInt("code"));
    }

    @Test
    public void getSourceResultPostsItsFormAndAnswersTheBodyOnlyOn200() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertNotEquals("CMWAP", IntentUtil.getNetType(context)); // the proxy branch is never taken
        Map<String, String> form = Collections.singletonMap("shopId", "1001");
        String body = HttpRequestUtil.getSourceResult(Define.BASEURL + "/bigStore/distribution/getAccount.do", form, context);
        assertEquals("惠邻生活超市", new JSONObject(body).getString("shopName"));
        // A path the server does not serve gets a status other than 200, so the call returns null.
        assertNull(HttpRequestUtil.getSourceResult(Define.BASEURL + "/bigStore/none.do", form, context));
    }

    /**
     * A window without content that counts its resumes, so the test can tell when closing the
     * window above brings this one back.
     */
    static class Window extends WindowsBase {
        int resumed;

        Window(Context context, boolean menu) {
            super(context);
            // The flag is set per window; the one marked true shows the main menu while it is on
            // top, as the assertions below show.
            isShowMainMenu = menu;
        }

        @Override
        public void onResume() {
            resumed++;
        }
    }

    @Test
    public void showWindowStacksAWindowAndCloseWindowBringsBackTheOneBeneath() {
        MainFrameActivity main = login(SHOP1);
        ViewFlipper flipper = main.findViewById(R.id.vf_main);
        View menu = main.findViewById(R.id.layoutMainmenu);
        View home = flipper.getCurrentView();
        Window under = new Window(main, true), top = new Window(main, false);
        main.showWindow(under);
        main.showWindow(top);
        // The flipper shows the top window, and that window's false flag hides the menu.
        assertEquals(top, flipper.getCurrentView());
        assertEquals(View.GONE, menu.getVisibility());
        main.closeWindow(top);
        assertEquals(under, flipper.getCurrentView());
        // resumed is 2 after under was shown and then uncovered, so closing top calls onResume on
        // the window beneath it.
        assertEquals(2, under.resumed);
        assertEquals(View.VISIBLE, menu.getVisibility());
        main.closeWindow(under);
        assertEquals(home, flipper.getCurrentView());
        // Closing both windows leaves only the home view in the flipper, so closed windows are
        // removed rather than just hidden.
        assertEquals(1, flipper.getChildCount());
    }
}
