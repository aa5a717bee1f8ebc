/*
 * Lets the user set an avatar either by tapping one of 12 preset images or by uploading a photo
 * from the gallery or camera. onCreate fills 12 placeholder URLs and binds the 12 image views.
 * initData then asks GetAvatarPresenter for the preset list and registers JiushiZhegeReceiver.
 * showSuccess stores the list in preferences and broadcasts, the receiver reads it back into
 * mAvatarLists, and showAvatar draws it. selectAvatar and onActivityResult both send the change
 * through postAvatar, and showChangeSuccess copies the returned UserBean into an MUserBean that is
 * synced on a background thread.
 */
package com.valvivio.custom.View.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.custom.Bean.UserBean;
import com.valvivio.custom.Presenter.GetAvatarPresenter;
import com.valvivio.custom.Presenter.utils.Constant;
import com.valvivio.custom.Presenter.utils.ImageUtil;
import com.valvivio.custom.Presenter.utils.LogUtil;
import com.valvivio.custom.Presenter.utils.SharePrefUtil;
import com.valvivio.custom.R;
import com.valvivio.custom.View.IViewGetAvatar;
import com.valvivio.custom.View.ZBMyApplication;
import com.valvivio.custom.View.view.MySimpleDraweeView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.userlibrary.AsyncListener;
import tv.garvoza.userlibrary.MUserBean;
import tv.garvoza.userlibrary.YZBHelper;

/**
 * 头像设置
 */
public class AvatarSettingActivity extends BaseActivity implements IViewGetAvatar, View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a gallery pick from a camera shot.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;//标记：从图库获取图片
    private static final int CODE_CAMERA_REQUEST = 0xa1;//标记：调用相机拍照
    private static final int CODE_RESULT_REQUEST = 0xa2;
    /**
     * The camera writes its full-size photo to this file in the external storage root, and
     * onActivityResult reads it back from the same path.
     */
    private static final String IMAGE_FILE_NAME = "yzb_avatar_temp_head_image.jpg";
    /**
     * Target of the 320x480 compression step; the uploaded file is this copy, not the original.
     */
    private static final String IMAGE_FILE_NAME2 = "yzb_avatar_temp_head_image2.jpg";
    private GridView mUserAvatarGridView;
    private LinearLayout mLoginRootLinearLayout;
    private SimpleDraweeView mImg0MySimpleDraweeView;
    private MySimpleDraweeView mImg1MySimpleDraweeView;
    private MySimpleDraweeView mImg2MySimpleDraweeView;
    private MySimpleDraweeView mImg3MySimpleDraweeView;
    private MySimpleDraweeView mImg4MySimpleDraweeView;
    private MySimpleDraweeView mImg5MySimpleDraweeView;
    private MySimpleDraweeView mImg6MySimpleDraweeView;
    private MySimpleDraweeView mImg7MySimpleDraweeView;
    private MySimpleDraweeView mImg8MySimpleDraweeView;
    private MySimpleDraweeView mImg9MySimpleDraweeView;
    private MySimpleDraweeView mImg10MySimpleDraweeView;
    private MySimpleDraweeView mImg11MySimpleDraweeView;
    /**
     * Shared by showAvatar, selectAvatar and ImageAdapter. The receiver replaces the whole list,
     * so it may end up with any length or be null.
     */
    private List<String> mAvatarLists = new ArrayList<>();
    private ImageButton mExitImageButton;
    String[] list = new String[12];
    /**
     * Reused by every showChangeSuccess call, which overwrites each of its fields before the sync.
     */
    MUserBean bean = new MUserBean();
    private GridView gv_user_avatar;
    private ImageAdapter imageAdapter;
    private ImageButton ib_avatar_exit;
    private Button btn_select_avatar;
    /**
     * Registered in initData and unregistered in onDestroy; the two must stay paired or the
     * receiver leaks past the activity.
     */
    private JiushiZhegeReceiver jiushiZhegeReceiver;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar);
        // Twelve entries, one per image view, so that selectAvatar's bounds check passes for every
        // slot before the real list arrives.
        for (int i = 0; i < 12; i++) {
            mAvatarLists.add("http://cdn.example/avatar/default.png");
        }
        initView();
        initData();
    }

    private void initData() {
        GetAvatarPresenter.getInstance(this).getAvatarList(null, null);
        jiushiZhegeReceiver = new JiushiZhegeReceiver();
        // The action is a package-name prefix stored in preferences (empty if absent) followed by
        // a fixed suffix. showSuccess builds the identical string, so both must change together or
        // the list will never reach the receiver.
        registerReceiver(jiushiZhegeReceiver, new IntentFilter(SharePrefUtil.getString(this, "action_zb_my_app_package_name", "") + "jiushita_wobuguan_jiushi_xuyao_update_data"));
    }

    /**
     * Creates the adapter on the first call and reattaches and refreshes it on later calls. The
     * adapter reads mAvatarLists live, so a refresh is enough to show a replaced list.
     */
    private void setDataOrNitify() {
        if (imageAdapter == null) {
            imageAdapter = new ImageAdapter(this);
            gv_user_avatar.setAdapter(imageAdapter);
        } else {
            gv_user_avatar.setAdapter(imageAdapter);
            imageAdapter.notifyDataSetChanged();
        }

    }

    private void initView() {
        gv_user_avatar = findViewById(R.id.gv_user_avatar);
        ib_avatar_exit = findViewById(R.id.ib_avatar_exit);
        btn_select_avatar = findViewById(R.id.btn_select_avatar);

        // Slot 0 is stored in a SimpleDraweeView field, so the explicit cast is needed here.
        mImg0MySimpleDraweeView = ((MySimpleDraweeView) findViewById(R.id.msdv_avatar_img0));
        mImg1MySimpleDraweeView = findViewById(R.id.msdv_avatar_img1);
        mImg2MySimpleDraweeView = findViewById(R.id.msdv_avatar_img2);
        mImg3MySimpleDraweeView = findViewById(R.id.msdv_avatar_img3);
        mImg4MySimpleDraweeView = findViewById(R.id.msdv_avatar_img4);
        mImg5MySimpleDraweeView = findViewById(R.id.msdv_avatar_img5);
        mImg6MySimpleDraweeView = findViewById(R.id.msdv_avatar_img6);
        mImg7MySimpleDraweeView = findViewById(R.id.msdv_avatar_img7);
        mImg8MySimpleDraweeView = findViewById(R.id.msdv_avatar_img8);
        mImg9MySimpleDraweeView = findViewById(R.id.msdv_avatar_img9);
        mImg10MySimpleDraweeView = findViewById(R.id.msdv_avatar_img10);
        mImg11MySimpleDraweeView = findViewById(R.id.msdv_avatar_img11);
        // Every slot uses the activity as its listener; onClick maps the view id back to the slot
        // index.
        mImg0MySimpleDraweeView.setOnClickListener(this);
        mImg1MySimpleDraweeView.setOnClickListener(this);
        mImg2MySimpleDraweeView.setOnClickListener(this);
        mImg3MySimpleDraweeView.setOnClickListener(this);
        mImg4MySimpleDraweeView.setOnClickListener(this);
        mImg5MySimpleDraweeView.setOnClickListener(this);
        mImg6MySimpleDraweeView.setOnClickListener(this);
        mImg7MySimpleDraweeView.setOnClickListener(this);
        mImg8MySimpleDraweeView.setOnClickListener(this);
        mImg9MySimpleDraweeView.setOnClickListener(this);
        mImg10MySimpleDraweeView.setOnClickListener(this);
        mImg11MySimpleDraweeView.setOnClickListener(this);
        // Only slot 11 gets a URL at this point; the other slots get theirs when showAvatar runs.
        mImg11MySimpleDraweeView.setImageURI(Uri.parse("http://cdn.example/avatar/default.png"));
        ib_avatar_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        btn_select_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择头像
                showCameraSelectDialog();
            }
        });
    }

    /**
     * Opens any app that offers image content; the chosen item comes back to onActivityResult
     * under CODE_GALLERY_REQUEST.
     */
    private void choseHeadImageFromGallery() {
        Intent intentFromGallery = new Intent();
        intentFromGallery.setType("image/*"); // 设置文件类型
        intentFromGallery.setAction(
                "android.intent.action.GET_CONTENT");
        startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
    }

    private void choseHeadImageFromCameraCapture() {
        // Without mounted storage, EXTRA_OUTPUT is not set, but the camera is still launched. The
        // camera branch of onActivityResult then finds no storage and leaves the path empty.
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AvatarSettingActivity.this, "没有可用存储空间", Toast.LENGTH_SHORT).show();
                }
            });
        }
        startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
    }

    /**
     * Returns true only for MEDIA_MOUNTED; a read-only or absent volume counts as no card.
     */
    public boolean hasSdcard() {//判断有没有SD卡
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 弹出选择框
     */
    public void showCameraSelectDialog() {
        // Each button launches its picker directly; the result is handled in onActivityResult, not
        // here.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.avatar_select_list_layout, null);
        Button gallery = view.findViewById(R.id.btn_gallery);
        Button camera = view.findViewById(R.id.btn_camera);
        gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                choseHeadImageFromGallery();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                choseHeadImageFromCameraCapture();
            }
        });
        builder.setView(view);
        builder.create().show();
    }

    /**
     * A cancel only shows a toast and keeps the activity open. Any other result code resolves a
     * file path, compresses it, posts it if the code is RESULT_OK, and then finishes.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        //处理选择图片后的返回
        if (resultCode == RESULT_CANCELED) {
            Toast.makeText(getApplication(), "取消", Toast.LENGTH_SHORT).show();
        } else {
            // An unknown request code matches no case, so the path stays empty.
            String path = "";
            switch (requestCode) {
                case CODE_GALLERY_REQUEST:
                    try {
                        // The gallery path comes from the DATA column of the returned URI; if the
                        // query or the column lookup throws, the toast asks the user to pick
                        // through the system gallery and nothing is uploaded.
                        Uri uri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // The image's file system path comes from the DATA column of the first
                        // row.
                        Cursor cursor = managedQuery(uri, proj, null, null, null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        path = cursor.getString(column_index);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "不要通过其他软件选择哦~", Toast.LENGTH_SHORT).show();
                        back();
                        return;
                    }
                    break;
                case CODE_CAMERA_REQUEST:
                    // storage is checked again here, because the camera was launched even without
                    // it and may have written nothing.
                    if (hasSdcard()) {
                        File tempFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);

                        path = tempFile.getAbsolutePath();
                    } else {
                        Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
                    }
                    break;
            }

            // 压缩图片后再上传
            try {
                // Scales the image into the bounds 320 by 480 and writes it to IMAGE_FILE_NAME2.
                // If FileNotFoundException is thrown, path keeps the uncompressed location,
                // because it is reassigned only after the call returns.
                ImageUtil.getInstance().ratioAndGenThumb(path, Environment.getExternalStorageDirectory() + File.separator + IMAGE_FILE_NAME2, 320f, 480f, true);
                File tempFile2 = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME2);
                path = tempFile2.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // Results other than OK or cancel, such as RESULT_FIRST_USER, get a retry toast and
            // nothing is uploaded.
            if (resultCode == RESULT_OK) {
                LogUtil.getInstance().i("这个路径是：the path is :" + path);
                String[] key = new String[]{"uid", "imgUrl"};
                // The literal "upload" in imgUrl goes with the file part named "file", in contrast
                // to selectAvatar, which sends a preset URL and no file.
                String[] value = new String[]{ZBMyApplication.userBean.uid, "upload"};
                String[] key2 = new String[]{"file"};
                String[] value2 = new String[]{path};
                GetAvatarPresenter.getInstance(this).postAvatar(key, value, key2, value2);
            } else {
                Toast.makeText(this, "请重新选择图片", Toast.LENGTH_SHORT).show();
            }
            super.onActivityResult(requestCode, resultCode, data);
            // The activity finishes right after posting, so it does not wait for showChangeSuccess
            // or showChangeFaild.
            back();
        }
    }


    @Override
    public void showSuccess(List<String> mDatas) {
        // The list travels through preferences, not intent extras. The receiver reads the same
        // key, so the save must come before the broadcast.
        SharePrefUtil.saveStringList(this, "jiushita_wobuguan_jiushi_xuyao_update_data", mDatas);
        sendBroadcast(new Intent(SharePrefUtil.getString(this, "action_zb_my_app_package_name", "") + "jiushita_wobuguan_jiushi_xuyao_update_data"));
    }

    private void showAvatar() {
        if (mAvatarLists != null && mAvatarLists.size() > 0) {
            // Slot i takes entry i. A list of 5 updates img0 to img4 and leaves the rest as they
            // were, and entries past index 11 match no case and are ignored.
            for (int i = 0; i < mAvatarLists.size(); i++) {
                switch (i) {
                    case 0:
                        mImg0MySimpleDraweeView.setImageURI(Uri.parse(mAvatarLists.get(i)));
                        break;
                    case 1:
                        mImg1MySimpleDraweeView.setImageURI(Uri.parse(mAvatarLists.get(i)));
                        break;
                    case 2:
                        mImg2MySimpleDraweeView.setImageURI(Uri.parse(mAvatarLists.get(i)));
                        break;
                    case 3:
                        mImg3MySimpleDraweeView.setImageURI(Uri.parse(mAvatarLists.get(i)));
                        break;
                    case 4:
                        mImg4MySimpleDraweeView.setImageURI(Uri.parse(mAvatarLists.get(i)));
                        break;
                    case 5:
                        mImg5MySimpleDraweeView.setImageURI(Uri.parse(mAvatarLists.get(i)));
                        break;
                    case 6:
                        mImg6MySimpleDraweeView.setImageURI(Uri.parse(mAvatarLists.get(i)));
                        break;
                    case 7:
                        mImg7MySimpleDraweeView.setImageURI(Uri.parse(mAvatarLists.get(i)));
                        break;
                    case 8:
                        mImg8MySimpleDraweeView.setImageURI(Uri.parse(mAvatarLists.get(i)));
                        break;
                    case 9:
                        mImg9MySimpleDraweeView.setImageURI(Uri.parse(mAvatarLists.get(i)));
                        break;
                    case 10:
                        mImg10MySimpleDraweeView.setImageURI(Uri.parse(mAvatarLists.get(i)));
                        break;
                    case 11:
                        mImg11MySimpleDraweeView.setImageURI(Uri.parse(mAvatarLists.get(i)));
                        break;
                }
            }
        }
    }

    @Override
    public void showFailed(String mErrMsg) {
        // Only a toast is shown; mAvatarLists keeps its 12 placeholders, so taps still post the
        // default URL.
        Toast.makeText(this, "获取头像列表失败", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void showChangeSuccess(Object mObj) {
        Toast.makeText(this, "头像修改成功", Toast.LENGTH_SHORT).show();
        // mObj is cast to UserBean on each field read, so any other type throws ClassCastException
        // before the toast's side effects finish.
        bean.setXuid(((UserBean) mObj).getUid());
        bean.setXavatar(((UserBean) mObj).getAvatar());
        // Long.decode accepts decimal, 0x/# hex and leading-zero octal text; a null, empty or
        // non-numeric birthday is sent as 0.
        try {
            bean.setBirthday(Long.decode((((UserBean) mObj).getBirthday())));
        } catch (Exception e) {
            bean.setBirthday(0);
        }
        bean.setNickname(((UserBean) mObj).getNickname());
        // Sex is not taken from the returned bean; every sync sends UNKNOWN.
        bean.setSex(MUserBean.Sex.UNKNOWN);
        bean.setXphone(((UserBean) mObj).getPhone());
        bean.setSign(((UserBean) mObj).getSign());
        // The app-wide user is replaced before the sync decision, so the uid check below tests the
        // new bean.
        ZBMyApplication.userBean = (UserBean) mObj;
        if (ZBMyApplication.userBean == null || TextUtils.isEmpty(ZBMyApplication.userBean.uid)) {
            //不同步
        } else {
            // modifyUserInfo runs on a new thread, and its callback sends ACTION_CHANGE_USER_INFO
            // only on success; a failure is silent.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new YZBHelper().modifyUserInfo(bean, new AsyncListener<MemberBean>() {
                        @Override
                        public void onFinish(boolean success, String message, MemberBean memberBean) {
                            if (success) {
                                //同步小咖用户信息
                                sendBroadcast(new Intent(Constant.ACTION_CHANGE_USER_INFO));

                            }
                        }
                    });
                }
            }).start();
        }
        back();
    }

    @Override
    public void showChangeFaild(String mErrMsg) {
        Toast.makeText(this, "头像修改失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Ids msdv_avatar_img0 to img11 map to indices 0 to 11; any other id does nothing.
        int id = v.getId();
        if (id == R.id.msdv_avatar_img0) {
            selectAvatar(0);
        } else if (id == R.id.msdv_avatar_img1) {
            selectAvatar(1);
        } else if (id == R.id.msdv_avatar_img2) {
            selectAvatar(2);
        } else if (id == R.id.msdv_avatar_img3) {
            selectAvatar(3);
        } else if (id == R.id.msdv_avatar_img4) {
            selectAvatar(4);
        } else if (id == R.id.msdv_avatar_img5) {
            selectAvatar(5);
        } else if (id == R.id.msdv_avatar_img6) {
            selectAvatar(6);
        } else if (id == R.id.msdv_avatar_img7) {
            selectAvatar(7);
        } else if (id == R.id.msdv_avatar_img8) {
            selectAvatar(8);
        } else if (id == R.id.msdv_avatar_img9) {
            selectAvatar(9);
        } else if (id == R.id.msdv_avatar_img10) {
            selectAvatar(10);
        } else if (id == R.id.msdv_avatar_img11) {
            selectAvatar(11);
        }
    }

    private void selectAvatar(int i) {
        // The guard covers a null list from the receiver and a list shorter than 12. For example,
        // with 5 entries a tap on slot 7 returns without posting.
        if (mAvatarLists == null || i >= mAvatarLists.size()) {
            return;
        }
        String[] key = new String[]{"uid", "imgUrl"};
        // No file arrays are passed, so the server receives only the chosen URL.
        String[] value = new String[]{ZBMyApplication.userBean.uid, mAvatarLists.get(i)};
        GetAvatarPresenter.getInstance(this).postAvatar(key, value, null, null);
        // The in-memory avatar and the ACTION_CHANGE_AVATAR broadcast change at once, without
        // waiting for postAvatar's result.
        ZBMyApplication.userBean.setAvatar(mAvatarLists.get(i));
        sendBroadcast(new Intent(Constant.ACTION_CHANGE_AVATAR));

        back();
    }

    private void back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The null check allows onDestroy to run even when initData never created the receiver.
        if (jiushiZhegeReceiver != null) {
            unregisterReceiver(jiushiZhegeReceiver);
        }
        super.onDestroy();
    }

    /**
     * Serves the grid from mAvatarLists at call time, so a list replaced by the receiver shows up
     * after notifyDataSetChanged.
     */
    private class ImageAdapter extends BaseAdapter {

        private Context mContext;


        public ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            // A null list reports zero items, so the grid shows nothing instead of failing.
            return mAvatarLists == null ? 0 : mAvatarLists.size();
        }

        public Object getItem(int position) {
            return mAvatarLists.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on every call and convertView is never reused.
            View view = View.inflate(AvatarSettingActivity.this, R.layout.layout_avatar_item, null);
            MySimpleDraweeView msdv_avatar_img = view.findViewById(R.id.msdv_avatar_img);
            // The size is a fixed 180 by 180 pixels, not density-independent units, so the image
            // looks smaller on denser screens.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(180,180);
            msdv_avatar_img.setLayoutParams(params);
            msdv_avatar_img.setImageURI(Uri.parse(mAvatarLists.get(position)));

            msdv_avatar_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final, so each listener keeps its own index; a tap follows the
                    // same path as the fixed slots.
                    selectAvatar(position);
                }
            });
            return view;

        }

    }

    class JiushiZhegeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // If the key is missing, the default null is returned and becomes the new list.
            List<String> stringList = SharePrefUtil.getStringList(context, "jiushita_wobuguan_jiushi_xuyao_update_data", null);
            // The stored list replaces the 12 defaults outright; a list missing from preferences
            // yields null, which showAvatar and selectAvatar skip.
            AvatarSettingActivity.this.mAvatarLists = stringList;
            showAvatar();
        }
    }
}
