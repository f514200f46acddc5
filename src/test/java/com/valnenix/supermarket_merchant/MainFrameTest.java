/*
 * Logs in and checks that each bottom tab swaps the single frame in the flipper and moves the
 * highlight, comparing tab icons by the resource each drawable came from and labels by text
 * colour. It then sends the back key and checks that the exit prompt appears and that its cancel
 * button only dismisses it, leaving the tabs working.
 */
package com.valnenix.supermarket_merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;

/** The home and user tabs swap frames and highlight; back asks before leaving. */
public class MainFrameTest extends AppTest {

    /**
     * The selected tab has icon home2 or home4 and colour 0xffdb4f38; the other has home1 or home3
     * and 0xff666666.
     */
    private static void assertTabs(MainFrameActivity main, Class<?> frame, int homeIcon, int userIcon,
            int homeColour, int userColour) {
        ViewFlipper flipper = main.findViewById(R.id.vf_main);
        // One child means each tap replaces the frame instead of stacking a new one.
        assertEquals(1, flipper.getChildCount());
        assertTrue(frame.isInstance(flipper.getCurrentView()));
        // getCreatedFromResId names the resource the drawable was built from, so icons compare as
        // resource ids.
        assertEquals(homeIcon, shadowOf(((ImageView) main.findViewById(R.id.ivMain_home)).getDrawable()).getCreatedFromResId());
        assertEquals(userIcon, shadowOf(((ImageView) main.findViewById(R.id.ivMain_user)).getDrawable()).getCreatedFromResId());
        assertEquals(homeColour, ((TextView) main.findViewById(R.id.tvMain_home)).getCurrentTextColor());
        assertEquals(userColour, ((TextView) main.findViewById(R.id.tvMain_user)).getCurrentTextColor());
    }

    @Test
    public void tabsSwapFramesAndBackShowsTheExitPrompt() {
        MainFrameActivity main = login(SHOP1);
        assertTabs(main, HomeFrame.class, R.mipmap.home2, R.mipmap.home3, 0xffdb4f38, 0xff666666);
        click(main, R.id.layoutMain_user);
        assertTabs(main, UserFrame.class, R.mipmap.home1, R.mipmap.home4, 0xff666666, 0xffdb4f38);
        click(main, R.id.layoutMain_home);
        assertTabs(main, HomeFrame.class, R.mipmap.home2, R.mipmap.home3, 0xffdb4f38, 0xff666666);

        // A device sends the back key down, then up; the prompt shows on the first.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The prompt is the newest dialog, built as a support AlertDialog.
        AlertDialog prompt = (AlertDialog) latestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(((TextView) prompt.findViewById(android.R.id.message)).getText().toString().startsWith("是否要退出"));
        // Only "取消": "确定" calls System.exit.
        assertEquals("取消", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(prompt.isShowing());
        // Cancel closes the prompt and leaves the activity running.
        assertFalse(main.isFinishing());
        click(main, R.id.layoutMain_user);
        // The tabs still switch after the prompt is gone.
        assertTabs(main, UserFrame.class, R.mipmap.home1, R.mipmap.home4, 0xff666666, 0xffdb4f38);
    }
}
