/*
 * Scrolling list of the current shop's bank cards, loaded page by page from
 * BaseDataService.getListBankCard and read from the response's results array. Loading starts in
 * the constructor, and getDataSource also toggles an empty-state placeholder; getView builds each
 * row with a delete control. Deleting asks for confirmation, then calls delBankCard on a new
 * thread behind a progress dialog. The list reloads when the server answers with code 100, while
 * network and JSON failures show a short message instead.
 */
package com.valnenix.supermarket_merchant.list;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.supermarket_merchant.R;
import com.valnenix.supermarket_merchant.bean.Bank;
import com.valnenix.supermarket_merchant.data.BaseDataService;
import com.valnenix.supermarket_merchant.data.Data;
import com.valnenix.supermarket_merchant.exception.NetConnectionException;
import com.valnenix.supermarket_merchant.maxwin.view.XListView;
import com.valnenix.supermarket_merchant.utils.ui.BaseXListView;
import com.valnenix.supermarket_merchant.utils.ui.DialogUtils;
import com.valnenix.supermarket_merchant.utils.ui.ProgressDialogEx;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankList extends BaseXListView {
    private JSONObject mJSONObject;
    private Context mContext;
    /**
     * A Handler made with no arguments is bound to the looper of the thread that constructs the
     * list; both the placeholder updates and the progress helper go through it.
     */
    private Handler mHandler = new Handler();
    private ProgressDialogEx progressDlgEx;

    public BankList(Context context) {
        super(context, R.layout.forumpostlist);
        setArrayName("results");
        mContext = context;
        setFooter(false);
        progressDlgEx = new ProgressDialogEx(context, mHandler);
        startRefresh();
    }

    @Override
    public JSONObject getDataSource(int page) throws NetConnectionException, JSONException {
        // The two numbers go out as decimal strings, so page 2 is sent as "2".
        mJSONObject = BaseDataService.getListBankCard(Data.getInstance().shopInfo.getShopId(), String.valueOf(9999), String.valueOf(page));
        // getJSONArray throws JSONException when results is absent or not an array, so such a
        // response fails the load before any visibility change.
        JSONArray results = mJSONObject.getJSONArray("results");
        // The placeholder is hidden when cards exist and shown again when none are left, e.g.
        // after the last one is deleted. The change is posted through mHandler, so it runs on the
        // thread that built this view.
        if (results.length() != 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.layout_listView).setVisibility(View.GONE);
                    ((XListView) layoutMain.findViewById(R.id.xListView)).setVisibility(View.VISIBLE);
                }
            });
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.layout_listView).setVisibility(View.VISIBLE);
                    ((XListView) layoutMain.findViewById(R.id.xListView)).setVisibility(View.GONE);
                }
            });
        }
        return mJSONObject;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, LayoutInflater mInflater) {
        if (position < items.size()) {
            // A fresh row is inflated on every call rather than reusing convertView, so the
            // default marker's visibility and the delete listener never carry over from another
            // card.
            convertView = mInflater.inflate(R.layout.bank_item, null);
            TextView bankName = (TextView) convertView.findViewById(R.id.bankName);
            TextView bankNum = (TextView) convertView.findViewById(R.id.bankNum);
            TextView realName = (TextView) convertView.findViewById(R.id.realName);
            TextView bankAddress = (TextView) convertView.findViewById(R.id.bankAddress);
            LinearLayout bankDel = (LinearLayout) convertView.findViewById(R.id.del);
            LinearLayout bankDef = (LinearLayout) convertView.findViewById(R.id.def);
            // Every key read below must be present, since an absent one gives null and toString
            // then throws; isDef must also parse as an integer.
            Map map = (Map) items.get(position);
            final String muserBankcardId = map.get("userBankcardId").toString();
            String isDef = map.get("isDef").toString();
            String mrealName = map.get("realName").toString();
            String mbankName = map.get("bankName").toString();
            String mbank = map.get("bank").toString();
            String mbankAddress = map.get("bankAddress").toString();

            final Bank bank = new Bank();
            bank.setId(muserBankcardId);
            bank.setIsDef(new Integer(isDef));
            bank.setRealName(mrealName);
            bank.setBankName(mbankName);
            bank.setBank(mbank);
            bank.setBankAddress(mbankAddress);

            bankName.setText(mbankName);
            bankNum.setText(mbank);
            realName.setText(mrealName);
            bankAddress.setText(mbankAddress);
            // INVISIBLE hides the default marker yet keeps its space, so rows for default and
            // other cards keep the same layout.
            if ("0".equals(isDef)) {
                bankDef.setVisibility(View.INVISIBLE);
            }
            bankDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initDialog(bank);
                }
            });
        }
        return convertView;
    }

    /**
     * The confirmation cannot be dismissed by tapping outside; only the cancel button, which has
     * no listener, or the confirm button close it.
     */
    private void initDialog(final Bank bank) {
        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("是否要删除“" + bank.getBank() + "”这张银行卡").setCancelable(
                false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Deletion runs off the UI thread, and the progress and error messages use the
                // HandleThread helpers, which are given mHandler for their UI work.
                new Thread(new Runnable() {   // 开启线程联网删除银行卡
                    @Override
                    public void run() {
                        try {
                            progressDlgEx.simpleModeShowHandleThread();
                            JSONObject jsonObject = BaseDataService.delBankCard(bank.getId());
                            // Only code 100 reloads the list; any other code leaves it as it was,
                            // with no message.
                            if (jsonObject.getInt("code") == 100) {
                                startRefresh();
                            }
                        } catch (NetConnectionException e) {
                            e.printStackTrace();
                            DialogUtils.showPopMsgInHandleThread(mContext, mHandler, "网络连接失败");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DialogUtils.showPopMsgInHandleThread(mContext, mHandler, "抱歉，系统繁忙！");
                        } finally {
                            progressDlgEx.closeHandleThread();
                        }
                    }
                }).start();
            }
        }).setNegativeButton("取消", null).show();

    }
}
