/*
 * Shows the merchant's profile page and lets the merchant replace the shop avatar. The constructor
 * inflates frame_user, fills it from the shared Data.getInstance().shopInfo, and wires each menu
 * entry to open its activity. The avatar runs as a chain of activity results that share state:
 * showPictureSelector leads to gallery or camera, each of which sets photoNmae. crop then derives
 * uritempFile from photoNmae, and onActivityResult decodes that crop, saves it, shows it and
 * uploads it on a worker thread. The Context passed in must be an Activity that forwards its
 * permission and activity results to this view, because every picker step is started through it.
 */
package com.valnenix.supermarket_merchant;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenix.supermarket_merchant.activitys.AccoutDrawActivity;
import com.valnenix.supermarket_merchant.activitys.LogInActivity;
import com.valnenix.supermarket_merchant.activitys.MyCountActivity;
import com.valnenix.supermarket_merchant.activitys.SearchMoneyActivity;
import com.valnenix.supermarket_merchant.activitys.SearchNumActivity;
import com.valnenix.supermarket_merchant.activitys.SetActivity;
import com.valnenix.supermarket_merchant.activitys.SystemNewsActivity;
import com.valnenix.supermarket_merchant.activitys.WithDrawNewsActivity;
import com.valnenix.supermarket_merchant.bean.ShopInfo;
import com.valnenix.supermarket_merchant.config.Define;
import com.valnenix.supermarket_merchant.data.BaseDataService;
import com.valnenix.supermarket_merchant.data.Data;
import com.valnenix.supermarket_merchant.exception.NetConnectionException;
import com.valnenix.supermarket_merchant.utils.ImageUtils;
import com.valnenix.supermarket_merchant.utils.SharedPreferencesUtils;
import com.valnenix.supermarket_merchant.utils.ui.DialogUtils;
import com.valnenix.supermarket_merchant.utils.ui.ProgressDialogEx;
import com.valnenix.supermarket_merchant.utils.ui.WindowsBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFrame extends WindowsBase {
    private Context mContext;
    private CircleImageView shop_src;
    private TextView shop_name;
    private TextView shop_id;
    private TextView address;
    private LinearLayout search_money;
    private LinearLayout draw_money;
    private LinearLayout draw_history;
    private LinearLayout system_news;
    private TextView set;
    private LinearLayout search_sell;
    private LinearLayout myCount;
    private Button out;
    private ProgressDialogEx progressDlgEx;
    private Bitmap bm;
    private String fileUlr;
    /**
     * Holds raw Maps with the keys "path" (the local JPEG file) and "bitmap" (the decoded crop),
     * in the form BaseDataService.setEditIcon receives them.
     */
    private List listBm = new ArrayList();
    private ShopInfo mShopInfo;
    //照相
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    //相册
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    //裁剪
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    //临时文件, 照相/相册选中
    private String photoNmae;
    /**
     * Timestamp file name such as "1000.jpg", set by gallery or camera and read later by crop and
     * by the crop-result branch; a crop result therefore pairs with whichever name was set last.
     */
    private File tempFile;
    //裁剪后的图片路径
    private Uri uritempFile;

    /**
     * Created on the thread that builds the view; the upload thread posts its progress-dialog and
     * popup calls back through it.
     */
    private Handler mHandler = new Handler();

    /**
     * ct is cast to Activity in the logout, picker and permission code, so a non-Activity Context
     * fails with ClassCastException on the first of those actions.
     */
    public UserFrame(Context ct) {
        super(ct);
        mContext = ct;
        LinearLayout llt = (LinearLayout) LayoutInflater.from(ct).inflate(R.layout.frame_user, null);
        addView(llt, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        progressDlgEx = new ProgressDialogEx(mContext, mHandler);

        // Read once at construction; later changes to Data.getInstance().shopInfo do not reach
        // this view, and a null value makes the next line throw NullPointerException.
        mShopInfo = Data.getInstance().shopInfo;
        shop_src = (CircleImageView) findViewById(R.id.shop_src);
        // The icon URL is Define.BASEADDR1 followed directly by the stored icon path, with no
        // separator added.
        ImageLoader.getInstance().displayImage(Define.BASEADDR1+ mShopInfo.getIcon(),shop_src, Define.getDisplayImageOptions());
        shop_src.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureSelector();
            }
        });
        //店名
        shop_name = (TextView)findViewById(R.id.shop_name);
        shop_name.setText(mShopInfo.getShopName());
        //id
        shop_id = (TextView)findViewById(R.id.shop_id);
        shop_id.setText("ID:"+mShopInfo.getShopCode());
        //地址
        address = (TextView)findViewById(R.id.address);
        // Province, city and area names are joined with no separator between them.
        address.setText(mShopInfo.getProvinceName()+mShopInfo.getCityName()+mShopInfo.getAreaName());

        search_money = (LinearLayout)findViewById(R.id.search_money);
        search_money.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent money = new Intent(mContext, SearchMoneyActivity.class);
                mContext.startActivity(money);
            }
        });
        draw_money = (LinearLayout)findViewById(R.id.draw_money);
        draw_money.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //提现
                Intent drawMoney = new Intent(mContext, AccoutDrawActivity.class);
                mContext.startActivity(drawMoney);
            }
        });
        draw_history = (LinearLayout)findViewById(R.id.draw_history);
        draw_history.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //提现记录
                Intent drawHistory = new Intent(mContext, WithDrawNewsActivity.class);
                mContext.startActivity(drawHistory);
            }
        });
        system_news = (LinearLayout)findViewById(R.id.system_news);
        system_news.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //系统信息
                Intent mNews = new Intent(mContext, SystemNewsActivity.class);
                mContext.startActivity(mNews);
            }
        });
        set = (TextView)findViewById(R.id.set);
        set.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置
                Intent set = new Intent(ct, SetActivity.class);
                ct.startActivity(set);
            }
        });
        search_sell = (LinearLayout)findViewById(R.id.search_sell);
        search_sell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchSell = new Intent(mContext, SearchNumActivity.class);
                mContext.startActivity(searchSell);
            }
        });
        myCount = (LinearLayout)findViewById(R.id.myCount);
        myCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //我的账目
                Intent myCount = new Intent(mContext, MyCountActivity.class);
                mContext.startActivity(myCount);
            }
        });
        out = (Button)findViewById(R.id.out);
        out.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext)
                        .setTitle("提示:是否要退出登录")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Stores an empty shopId, then opens the login screen and finishes
                                // the host activity, so the back button cannot return to this
                                // page.
                                SharedPreferencesUtils.put(mContext,"shopId","");//商户id初始化
                                Intent intent = new Intent(mContext,LogInActivity.class);
                                mContext.startActivity(intent);
                                ((Activity)mContext).finish();
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });

        // A type of "1" hides the sales-count and my-account entries. Any other value, including
        // null because "1".equals is null-safe, hides balance search and withdrawal history
        // instead.
        String type = Data.getInstance().type;//初始安卓布局
        if("1".equals(type)){
            search_sell.setVisibility(View.GONE);
            myCount.setVisibility(View.GONE);
        }else{
            search_money.setVisibility(View.GONE);
            draw_history.setVisibility(View.GONE);
        }
    }

    /**
     * 选择图片出现选择
     */
    public void showPictureSelector(){
        new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setPositiveButton("手机相册", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        gallery();
                    }
                }).setNegativeButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Before API 23 the install-time permission is enough. From API 23 the request
                // reuses PHOTO_REQUEST_CAMERA as its code, so the answer comes back through
                // onRequestPermissionsResult, which calls camera() once it is granted.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){ //判断是否运行在API23以上
                    if(ContextCompat.checkSelfPermission(mContext,Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){  //判断权限是否授予了,没有就调用
                        ActivityCompat.requestPermissions((Activity)mContext,new String[]{Manifest.permission.CAMERA},PHOTO_REQUEST_CAMERA);
                    }  else {
                        camera();
                    }
                }else {
                    camera();
                }
            }
        }).show();
    }

    /**
     * 相册
     */
    public void gallery() {
        // 激活系统图库，选择一张图片
        photoNmae=getStrFromDate(); //相片名称
        // photoNmae is set just before this even though the gallery writes no file; crop needs it
        // to name its output.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*"); // 开启Pictures画面Type设定为image
        ((Activity)mContext).startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * Milliseconds since the epoch plus ".jpg"; for example, 1000 ms gives "1000.jpg". Two calls
     * in the same millisecond return the same name.
     */
    public static String getStrFromDate(){
        return new Date().getTime()+".jpg";
    }

    /**
     * 相机
     */
    public void camera() {
        // 激活相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {
            // The camera is told to write its full-size photo to external storage under this name;
            // onActivityResult rebuilds the same path to find it.
            photoNmae=getStrFromDate();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), photoNmae)));
        }
        ((Activity)mContext).startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    private boolean hasSdcard() {
        // Returns true only for MEDIA_MOUNTED, so read-only or removed storage counts as
        // unavailable.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the camera request code is handled; any other code is ignored.
        switch (requestCode) {
            case PHOTO_REQUEST_CAMERA:
                // 请求被取消时结果数组为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //判断授权是否是手动打开（相机），若出现手动授权为跳转到调用系统相机返回结果
                    camera();
                }  else {
                    // The dialog cannot be dismissed without a choice: "好的" asks again, which
                    // lands back in this method, and "拒绝" ends with a toast and no camera.
                    new AlertDialog.Builder(mContext)
                            .setTitle("重要提示")
                            .setMessage("启动相机需要您授予权限，谢谢您的支持！")
                            .setCancelable(false)
                            .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions((Activity)mContext,new String[]{Manifest.permission.CAMERA},PHOTO_REQUEST_CAMERA);
                                }
                            }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(mContext,"相机启动授权失败！",Toast.LENGTH_SHORT).show();
                        }
                    }).show();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For a gallery pick, only a null Intent is rejected; resultCode is not checked, and the
        // returned content Uri goes straight to the cropper.
        if(requestCode==PHOTO_REQUEST_GALLERY){//判断为相册返回
            if(null!=data){
                Uri uri = data.getData();
                crop(uri);
            }
        }else if (requestCode == PHOTO_REQUEST_CAMERA) {
            // 从相机返回的数据
            if (resultCode != Activity.RESULT_CANCELED) {
                if (hasSdcard()) {
                    // The captured image is read from the EXTRA_OUTPUT file set in camera(), not
                    // from the returned Intent.
                    tempFile = new File(Environment.getExternalStorageDirectory(), photoNmae); //照片存储的地方
                    crop(Uri.fromFile(tempFile)); //进行裁剪
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // 从剪切图片返回的数据
            if (resultCode != Activity.RESULT_CANCELED) {
                // The local save path is Define.getPathBase() plus the timestamp name, separate
                // from the crop output on external storage.
                fileUlr = Define.getPathBase()+photoNmae;
                try {
                    // If the crop file is missing, openInputStream throws and bm becomes null. If
                    // the file exists but cannot be decoded, decodeStream itself returns null.
                    InputStream in = mContext.getContentResolver().openInputStream(uritempFile);
                    bm = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    bm = null;
                }
                // 裁剪结果缺失或无法解码时不保存、不上传
                if (bm == null) {
                    Toast.makeText(mContext, "头像修改失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Re-encodes the crop at its own size with quality 100 to fileUlr, whose path the
                // upload sends as the "path" entry.
                ImageUtils.saveJPEGImage(fileUlr,bm,bm.getWidth(),bm.getHeight(),100);

                Map map = new HashMap();
                map.put("path",fileUlr);
                map.put("bitmap",bm);
                // Each upload passes only the newest crop.
                listBm.clear();
                listBm.add(map);
                // The new avatar is shown before the upload finishes, and it is not reverted if
                // the server rejects it.
                showImg(shop_src,bm);
                // The network call runs off the UI thread; progress and error popups return to the
                // UI through mHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressDlgEx.simpleModeShowHandleThread();
                            JSONObject resultObj = BaseDataService.setEditIcon(mShopInfo.getShopId(),listBm);
                            // Only code 100 counts as success; any other code, a network
                            // failure or an unreadable answer shows a popup.
                            if (resultObj.getInt("code") != 100){
                                DialogUtils.showPopMsgInHandleThread(mContext,mHandler,"头像修改失败");
                            }
                        } catch (NetConnectionException e) {
                            e.printStackTrace();
                            DialogUtils.showPopMsgInHandleThread(mContext,mHandler,"头像修改失败");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DialogUtils.showPopMsgInHandleThread(mContext,mHandler,"头像修改失败");
                        }finally {
                            // Runs on every path, including success and both caught exceptions, so
                            // the progress dialog never stays open after the thread ends.
                            progressDlgEx.closeHandleThread();
                        }
                    }
                }).start();
            }
        }
        // The parent handler is called for every request code, including the three handled above,
        // except the crop branch that returns early when decoding fails.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 剪切图片
     * @param uri
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The intent asks for a square 1:1 selection scaled to 250×250, written as JPEG with face
        // detection off. Because the parameters are fixed here, the saved and uploaded avatar size
        // follows from them.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        //图片大小
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat",
                "JPEG");
        intent.putExtra("noFaceDetection",
                true); // no face detection

        // The output name is photoNmae plus another ".jpg". For a name of "1000.jpg" this gives
        // ".../1000.jpg.jpg", a different file from the camera's "1000.jpg", so the crop never
        // overwrites its own source.
        uritempFile = Uri.parse("file:///" +
                Environment
                        .getExternalStorageDirectory()
                        .getPath() + "/" + photoNmae
                        + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        // Replaces the earlier "outputFormat" extra; CompressFormat.JPEG.toString() is the enum
        // name "JPEG", so the value stays the same.
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        ((Activity)mContext).startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Sets the bitmap directly on the given view, bypassing ImageLoader, so the image shows at
     * once without a network round trip.
     */
    public void showImg(CircleImageView view,Bitmap bm){
        view.setImageBitmap(bm);
    }

}
