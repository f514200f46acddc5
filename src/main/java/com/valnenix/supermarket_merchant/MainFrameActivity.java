/*
 * Hosts the app's windows in a ViewFlipper under a two-entry bottom menu. setDialog swaps the root
 * window between HomeFrame and UserFrame, creating each once and reusing it, and highlights the
 * matching menu entry. showWindow pushes a further window onto the flipper with a slide animation,
 * and closeWindow pops it. Each switch pauses the outgoing window, resumes the incoming one and
 * applies its isShowMainMenu flag. Restarts, activity results and permission results are forwarded
 * to the window on display. The activity puts itself in static fields so other code can reach it.
 */
package com.valnenix.supermarket_merchant;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valnenix.supermarket_merchant.utils.AnimationRes;
import com.valnenix.supermarket_merchant.utils.ui.AppMainInterface;
import com.valnenix.supermarket_merchant.utils.ui.Application;
import com.valnenix.supermarket_merchant.utils.ui.FrameParent;
import com.valnenix.supermarket_merchant.utils.ui.WindowsBase;

public class MainFrameActivity extends AppCompatActivity implements
        AppMainInterface {
    private static String TAG = "MainFrameActivity";

    public static Activity mainActivity;
    private String currentDlgKey = null;
    public static InputMethodManager imm;

    private HomeFrame mHomeFrame = null;
    private UserFrame mUserFrame =null;//用户窗口
    private ViewFlipper vfMain = null; //竖起切换的菜单
    private LinearLayout layoutMainmenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainframe);
        this.getIntent().getStringExtra("TYPE");
        mainActivity = this;

        // Must be set before any window is shown, because showWindow and closeWindow reach the
        // menu through Application.appMain.
        Application.appMain = this;

        vfMain = (ViewFlipper) findViewById(R.id.vf_main);

        imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);

        layoutMainmenu = (LinearLayout) findViewById(R.id.layoutMainmenu);

        View layoutMain_home = findViewById(R.id.layoutMain_home);
        layoutMain_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDialog("HomeFrame");
            }
        });

        View layoutMain_user = findViewById(R.id.layoutMain_user);
        layoutMain_user.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setDialog("UserFrame");
            }
        });

        // Home is the first window, so vfMain has a current view before any forwarding method
        // reads it.
        setDialog("HomeFrame");
    }

    /**
     * Highlights the entry whose key matches and sets the other to its default icon and colour. A
     * key that matches neither leaves both in the default state.
     */
    private void setMenuBg(String menu) {
        ImageView ivMain_home = (ImageView) findViewById(R.id.ivMain_home);
        ImageView ivMain_user = (ImageView) findViewById(R.id.ivMain_user);
        TextView  tvMain_home = (TextView)findViewById(R.id.tvMain_home);
        TextView  tv_Main_user = (TextView)findViewById(R.id.tvMain_user);
        if (menu.equals("HomeFrame")) {
            ivMain_home.setImageResource(R.mipmap.home2);
            tvMain_home.setTextColor(0xffdb4f38);
        } else {
            ivMain_home.setImageResource(R.mipmap.home1);
            tvMain_home.setTextColor(0xff666666);
            }
        if (menu.equals("UserFrame")) {
            ivMain_user.setImageResource(R.mipmap.home4);
            tv_Main_user.setTextColor(0xffdb4f38);
            } else {
            ivMain_user.setImageResource(R.mipmap.home3);
            tv_Main_user.setTextColor(0xff666666);
        }
    }



    @Override
    // 新建子对话框
    public void setSubDialog(String mainKey, boolean isFastRefresh) {

    }
    @Override
    public void setDialog(String mainKey) {
        // Nothing is rebuilt when the key equals currentDlgKey.
        if (! mainKey.equals(currentDlgKey)) {

            // Every child of vfMain is cast to WindowsBase, so only windows may be added to it.
            WindowsBase currentView = (WindowsBase) vfMain.getCurrentView();

            if (currentView != null)
            {
                currentView.onPause();
            }

            // Clears the whole stack, including windows pushed by showWindow. Only the one on
            // display received onPause above.
            vfMain.removeAllViews();

            if ("HomeFrame".equals(mainKey)) {
                if (mHomeFrame == null) {
                    // The frame is built once and reused, so HomeFrame's constructor, with its
                    // pages and permission request, runs once per activity instance.
                    mHomeFrame = new HomeFrame(this);
                }

                vfMain.addView(mHomeFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                mHomeFrame.onResume();
            }

            if ("UserFrame".equals(mainKey)) {
                if (mUserFrame == null) {
                        mUserFrame = new UserFrame(this);
                    }

                vfMain.addView(mUserFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                mUserFrame.onResume();
            }


            // Unknown keys still reach this point, after the flipper has been emptied, and leave
            // it with no window.
            setMenuBg(mainKey);
        }


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void showWindow(WindowsBase win)
    {
        // Needs a window already on display. setDialog in onCreate provides one.
        WindowsBase currentWin =  (WindowsBase) vfMain.getCurrentView();

        currentWin.onPause();

        vfMain.addView(win, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        vfMain.setInAnimation(AnimationRes.inFromRightAnimation());
        vfMain.setOutAnimation(AnimationRes.outToLeftAnimation());
        // The new window was appended after the others, so showNext lands on it only while the
        // current window is the last child.
        vfMain.showNext();

        Application.appMain.showMainMenu(win.isShowMainMenu);

        win.onResume();



    }

    @Override
    public void closeWindow(WindowsBase win)
    {
        win.onPause();

        vfMain.setInAnimation(AnimationRes.inFromLeftAnimation());
        vfMain.setOutAnimation(AnimationRes.outToRightAnimation());
        // The flipper steps back before win is removed. The window below then stays the displayed
        // child while win is taken out.
        vfMain.showPrevious();

        vfMain.removeView(win);

        // After removal, the window that was below win is current, and its own menu flag and
        // resume are applied.
        WindowsBase currentWin =  (WindowsBase) vfMain.getCurrentView();

        Application.appMain.showMainMenu(currentWin.isShowMainMenu);

        currentWin.onResume();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);


        WindowsBase currentWin =  (WindowsBase) vfMain.getCurrentView();

        currentWin.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {

        super.onRestart();
        WindowsBase currentWin =  (WindowsBase) vfMain.getCurrentView();

        currentWin.onRestart();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WindowsBase currentWin =  (WindowsBase) vfMain.getCurrentView();
        // Only the window shown when the answer arrives receives it. HomeFrame handles code 1.
        // An answer that comes while HomeFrame is still being built (a request still open when
        // the activity is recreated) finds no window and is dropped.
        if (currentWin != null) {
            currentWin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void showMainMenu(boolean visable) {
        if (visable) {
            layoutMainmenu.setVisibility(View.VISIBLE);
        } else {
            layoutMainmenu.setVisibility(View.GONE);
        }
    }

    @Override
    public WindowsBase getCurrentWindow() {
        WindowsBase currentView = (WindowsBase) vfMain.getCurrentView();
        // A root window must also be a FrameParent. For it, the inner dialog it reports is
        // returned rather than the frame itself.
        if (currentView.isRootWindow) {
            FrameParent currentFrame = (FrameParent)currentView;
            return currentFrame.getCurrentDialog();
        } else {
            return currentView;
        }
    }

    @Override
    public Context getAppContext() {
        return this;
    }
    @Override
    public void onResume(){
        super.onResume();

    }
    @Override
    public void onPause(){
        super.onPause();

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // Every back press shows the exit prompt and consumes the key.
                initDialog();

                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Asks whether to quit. The negative button has no listener, so it only closes the dialog.
     */
    private void initDialog()
    {
        new AlertDialog.Builder(MainFrameActivity.this)
                .setTitle("提示")
                .setMessage("是否要退出优选超市商家端")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainFrameActivity.this.finish();
                        // Ends the whole process right after the activity finishes, not only this
                        // screen.
                        System.exit(0);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

}
