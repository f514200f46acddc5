/*
 * Manages the ZFB entries: it embeds a ZFBList view in the ZFBlist container, offers a back button
 * and opens AddNewZFBActivity to add an entry. When that screen returns RESULT_OK for request code
 * 0, the embedded list reloads itself, so a new entry appears without rebuilding the screen.
 */
package com.valnenix.supermarket_merchant.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.list.ZFBList;

public class ZFBManageActivity extends AppCompatActivity {

    private LinearLayout back;
    private TextView addZFB;
    private LinearLayout zfbListView;
    /**
     * Kept as a field so onActivityResult can refresh the same instance that is on screen.
     */
    private ZFBList zfbList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zfbmanage);

        back = (LinearLayout)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZFBManageActivity.this.finish();
            }
        });

        addZFB = (TextView)findViewById(R.id.addZFB);
        addZFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZFBManageActivity.this,AddNewZFBActivity.class);
                // Request code 0 is the value onActivityResult checks for before refreshing.
                startActivityForResult(intent,0);
            }
        });


        zfbListView = (LinearLayout)findViewById(R.id.ZFBlist);
        zfbList = new ZFBList(this);
        // Clears whatever the layout put in the container so the list is its only child.
        zfbListView.removeAllViews();
        zfbListView.addView(zfbList, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled add, or any other request code, leaves the list as it is.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK ) {
            zfbList.startRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
