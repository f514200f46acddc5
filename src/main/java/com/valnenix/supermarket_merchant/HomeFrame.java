/*
 * Shows a set of status pages in a ViewPager paired with a RadioGroup of tabs, and keeps the two
 * in step in both directions. The constructor inflates the layout, builds the pages once through
 * initFragment, and on Android M and later asks for external-storage write permission with request
 * code 1. Later calls to initFragment, from a tab change or onRestart, only refresh the page at
 * selIdx. The hosting activity forwards the permission answer to onRequestPermissionsResult. A
 * refusal shows a dialog that either asks again or finishes the activity.
 */
package com.valnenix.supermarket_merchant;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.valnenix.supermarket_merchant.adapter.StateFragmentPagerAdapter;
import com.valnenix.supermarket_merchant.fragment.StateFragment;
import com.valnenix.supermarket_merchant.utils.ui.WindowsBase;

import java.util.ArrayList;
import java.util.List;

public class HomeFrame extends WindowsBase {
    private AppCompatActivity mContext;
    private ViewPager mViewPager;
    private RadioGroup mRadioGroup;
    /**
     * Pages in tab order; it is filled once, so a non-empty list marks the pager as built.
     */
    private List<StateFragment> List_fragment;
    /**
     * Index of the selected tab, 0 to 5. A swipe also updates it, because onPageSelected checks
     * the matching radio button, which runs the checked-change handler.
     */
    private int selIdx = 0;
    public HomeFrame(Context context) {
        super(context);
        // The context must be an AppCompatActivity, or this cast throws. The activity supplies the
        // fragment manager and is the target of the permission request.
        mContext = (AppCompatActivity) context;
        LinearLayout llHome = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.frame_home, null);
        // The layout was inflated without a parent, so its size comes only from these match-parent
        // params.
        this.addView(llHome, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mViewPager = (ViewPager)findViewById(R.id.vp_fragment);
        mRadioGroup = (RadioGroup)findViewById(R.id.my_order_rg);
        List_fragment = new ArrayList<>();
        // This must run after mRadioGroup and List_fragment are set, because it reads the tab
        // count and the list size.
        initFragment();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
            if (ContextCompat.checkSelfPermission(getContext(),
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                ActivityCompat.requestPermissions(mContext, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }

        }
    @Override
    public void onRestart() {
        // Refreshes the page that is showing before the restart reaches the base class.
        initFragment();
        super.onRestart();
    }
    private void initFragment()
    {
        // Once the pages exist, only the selected page is refreshed. The others keep their data
        // until they are chosen.
        if(List_fragment.size() > 0)
        {
            StateFragment fragment = List_fragment.get(selIdx);
            fragment.refresh();
        }else
        {
            // Page i is paired with radio child i, so the layout order of the buttons fixes the
            // page order. After a recreation the pager shows the page Android restored under its
            // tag, so that one is kept and refreshed.
            for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
                StateFragment fragment = (StateFragment) mContext.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_fragment + ":" + i);
                if (fragment == null) {
                    fragment = new StateFragment(mContext, i);
                }
                List_fragment.add(fragment);
            }

            // The adapter receives the same list object, so the page at index i is the fragment
            // built for radio child i.
            StateFragmentPagerAdapter adapter = new StateFragmentPagerAdapter(mContext.getSupportFragmentManager(), List_fragment);
            mViewPager.setAdapter(adapter);

            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Position i is taken as radio child i and cast to RadioButton, so every child
                    // of the group must be a RadioButton. Checking it fires the checked-change
                    // listener below.
                    RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(position);
                    radioButton.setChecked(true);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Each case ties a button id to a fixed page index. For example, the
                    // waitConsignment id sets page 2 and selIdx 2, then refreshes fragment 2.
                    // These ids must sit at the same child positions in the layout, or a swipe
                    // checks one tab while the handler selects another page. Ids not listed here
                    // do nothing.
                    switch (checkedId) {
                        case R.id.all:
                            mViewPager.setCurrentItem(0);
                            selIdx = 0;
                            initFragment();
                            break;
                        case R.id.obligation:
                            mViewPager.setCurrentItem(1);
                            selIdx = 1;

                            initFragment();
                            break;
                        case R.id.waitConsignment:
                            mViewPager.setCurrentItem(2);
                            selIdx = 2;
                            initFragment();
                            break;

                        case R.id.forGood:
                            mViewPager.setCurrentItem(3);
                            selIdx = 3;
                            initFragment();
                            break;
                        case R.id.offStocks:
                            mViewPager.setCurrentItem(4);
                            selIdx = 4;
                            initFragment();
                            break;
                        case R.id.forRefund:
                            mViewPager.setCurrentItem(5);
                            selIdx = 5;
                            initFragment();
                            break;
                    }
                }
            });

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 1 matches the request made in the constructor and the one made again from the
            // dialog below.
            case 1: {
                // 请求被取消时结果数组为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(mContext, "感谢您的支持！", Toast.LENGTH_SHORT).show();
                }else {
                    // The dialog cannot be cancelled, so the user must choose. Asking again sends
                    // the answer back through this method, and refusing ends the activity.
                    new AlertDialog.Builder(mContext)
                            .setTitle("重要提示")
                            .setMessage("图片的读取与显示需要您授予权限，谢谢您的支持！")
                            .setCancelable(false)
                            .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(mContext,new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                }
                            })
                            .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mContext.finish();
                                }
                            }).show();
                }
                break;
            }
            default:
        }
    }
}
