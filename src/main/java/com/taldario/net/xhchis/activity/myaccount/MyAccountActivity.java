/*
 * Shows the signed-in user's account page with name, phone and avatar, opens the other account
 * screens from its rows, and changes the avatar. Tapping the avatar, once camera and storage
 * permissions are held, opens a dialog to choose camera or gallery. Either result goes to a crop
 * screen, whose output is scaled into the avatar view and saved to a file on a background task.
 * When that file exists, a handler message starts the upload through the presenter. The
 * presenter's reply then triggers a second presenter call, a reload of the avatar and a local save
 * of the returned value. The photoPath and picPath fields carry the image between these steps.
 */
package com.taldario.net.xhchis.activity.myaccount;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.activity.record.HospitalIntroductionActivity;
import com.taldario.net.xhchis.chat.utils.GlideEngine;
import com.taldario.net.xhchis.chat.utils.GlideUtils;
import com.taldario.net.xhchis.contract.accountContract.MyAccountContract;
import com.taldario.net.xhchis.entity.BaseBodyNotDataBean;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.CircleImageView;
import com.taldario.net.xhchis.widget.TopBarCustomView;
import com.taldario.net.xhchis.widget.dialog.CustomSelectDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MyAccountActivity extends BaseBlankActivity implements View.OnClickListener, TopBarCustomView.OnBackListener, MyAccountContract.View {
    /**
     * Request codes that onActivityResult uses to tell apart the camera capture, the gallery pick
     * and the crop screen.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;

    private RelativeLayout rl_info;
    private RelativeLayout rl_about;
    private RelativeLayout rl_setting;
    private RelativeLayout rl_add;
    private RelativeLayout rl_appointment;
    private RelativeLayout rl_address;
    private RelativeLayout rl_order;
    private RelativeLayout rl_record;
    private RelativeLayout rl_reset;
    private CircleImageView iv_head;
    private TextView tv_username, tv_phone;

    /**
     * Path of the latest image: first set to the crop result, then replaced by the path that the
     * background save returns.
     */
    private String photoPath = "";
    /**
     * File name handed to Tools.saveBitmap for the cropped avatar.
     */
    private String photoName = "header_upload";
    /**
     * Saved avatar file, set by MyAsyncTask and read by MyHandler when the upload starts; it keeps
     * its earlier value when a save returns an empty path.
     */
    private File picPath;

    /**
     * Created lazily in loadData; the upload callbacks below rely on it being set.
     */
    private MyAccountContract.PresenterImpl mPresenter;


    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because the platform accepts window features only
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_account_layout);
        initView();
        loadData();
    }

    /**
     * Fills the header from locally stored user data, without making any network request; the
     * avatar URL is the image base URL with the stored avatar value appended.
     */
    private void loadData() {
        if (mPresenter == null) {
            mPresenter = new MyAccountContract.PresenterImpl(this);
        }
        tv_phone.setText("手机号：" + Tools.getPhone(this));
        tv_username.setText(Tools.getUserName(this));
        setImage(Urls.IMG_URL + Tools.getAvatar(this), iv_head);
    }

    private void initView() {
        iv_head = (CircleImageView) findById(R.id.civ_dm_head);
        tv_username = (TextView) findById(R.id.tv_dm_user_name);
        tv_phone = (TextView) findById(R.id.tv_dm_phone_num);
        rl_info = (RelativeLayout) findById(R.id.rl_user_info);
        rl_about = (RelativeLayout) findById(R.id.rl_about_app);
        rl_setting = (RelativeLayout) findById(R.id.rl_setting);
        rl_add = (RelativeLayout) findById(R.id.rl_add_person);
        rl_appointment = (RelativeLayout) findById(R.id.rl_my_appointment);
        rl_record = (RelativeLayout) findById(R.id.rl_inquiry_record);
        rl_address = (RelativeLayout) findById(R.id.rl_my_address);
        rl_order = (RelativeLayout) findById(R.id.rl_physical_order);
        rl_reset = (RelativeLayout) findById(R.id.rl_reset_pws);

        rl_info.setOnClickListener(this);
        rl_reset.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        rl_order.setOnClickListener(this);
        rl_record.setOnClickListener(this);
        rl_appointment.setOnClickListener(this);
        findById(R.id.rl_user_feedback).setOnClickListener(this);
    }

    private void setImage(String path, ImageView imageView) {
        GlideUtils.loadHeadImg(this, path, imageView);
    }

    @Override
    public void onClick(View v) {
        // Each row opens its own screen; the avatar tap is the only branch that checks permissions
        // before acting.
        switch (v.getId()) {
            case R.id.rl_user_info://个人资料
                PersonInfoActivity.launch(this);
                break;
            case R.id.civ_dm_head://头像编辑
                // With camera and read-storage both held, the picker dialog opens at once;
                // otherwise a toast is shown and the dispatcher requests the permissions,
                // reopening the dialog through requestPermission once they are granted.
                if (PermissionUtils.hasSelfPermissions(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showCustomDialog();
                } else {
                    ToastUtil.shortAlert(this, "未获的访问相机权限");
                    MyAccountActivityPermissionsDispatcher.requestPermissionWithPermissionCheck(this);
                }
                break;
            case R.id.rl_add_person://家人联系人
                MyContactsActivity.launch(this, "0");
                break;
            case R.id.rl_my_appointment://我的预约
                MyOrderActivity.launch(this);
                break;
            case R.id.rl_inquiry_record://问诊记录
                InquiryRecordActivity.launch(this);
                break;
            case R.id.rl_my_address://我的地址
                MyAddressActivity.launch(this);
                break;
            case R.id.rl_physical_order://体检订单
                PhysicalOrderActivity.launch(this);
                break;
            case R.id.rl_reset_pws://修改密码
                ResetPwsActivity.launch(this);
                break;
            case R.id.rl_user_feedback://意见反馈
                UserFeedbackActivity.launch(this);
                break;
            case R.id.rl_about_app://关于app
                HospitalIntroductionActivity.launch(this, 4);
                break;
            case R.id.rl_setting://账号设置
                SettingActivity.launch(this);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results so the dispatcher can match its own request code and call
        // requestPermission.
        MyAccountActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void requestPermission() {
        showCustomDialog();
    }

    @Override
    public void onBackListener(View backView) {
        finish();
    }

    /**
     * 拍照获取图片
     */
    public void forCamera() {
        // Opens the camera through the picture selector with compression on, so the result read
        // back carries a compressed path.
        PictureSelector.create(this).openCamera(PictureMimeType.ofImage()).imageEngine(GlideEngine.createGlideEngine()).compress(true).forResult(CODE_CAMERA_REQUEST);
    }

    /**
     * 到相册选择图片
     */
    public void forAlbum() {
        // Uses the system pick action over external image content; the chosen item comes back as a
        // URI in the result data.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, CODE_GALLERY_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera result: only the first captured item is cropped, using its compressed path.
        if (resultCode == RESULT_OK && requestCode == CODE_CAMERA_REQUEST) {
            List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
            if (localMedias.size() > 0) {
                startCropImageActivity(localMedias.get(0).getCompressPath());//压缩图
            }
        } else if (resultCode == RESULT_OK && requestCode == CODE_GALLERY_REQUEST) {
            // Gallery result: the URI is resolved to a file path, and a null path shows an error
            // toast instead of cropping.
            Uri uri = data.getData();
            String picPath = getFilePath(uri);
            if (picPath != null) {
                startCropImageActivity(picPath);
            } else {
                Toast.makeText(this, "出错了。", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CODE_RESULT_REQUEST && data != null) {
            // Crop result, handled whenever data is present regardless of the result code; the
            // cropped image path comes from the "crop_image" extra.
            photoPath = data.getStringExtra("crop_image");
            Bitmap bm = null;
            try {
                // An IOException leaves bm null, so the avatar view keeps its old image.
                bm = Tools.revitionImageSize(photoPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The save task below starts whether or not a bitmap was read.
            if (bm != null) {
                iv_head.setImageBitmap(bm);
            }
            //异步存储本地
            new MyAsyncTask().execute(bm);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the user name is refreshed each time the screen returns to the foreground; phone
        // and avatar are set once in loadData.
        tv_username.setText(Tools.getUserName(this));
    }

    /**
     * 领取图片之后，去裁剪图片
     */
    private void startCropImageActivity(String imagePath) {
        // The crop screen's result comes back under CODE_RESULT_REQUEST.
        ClipImageActivity.startActivity(this, imagePath, CODE_RESULT_REQUEST);
    }

    // 获取文件路径(通过url获取其src的实际路径)
    public String getFilePath(Uri mUri) {
        String src = null;
        try {
            // A file URI already holds the path, and any other scheme is looked up through the
            // content resolver; a FileNotFoundException is caught and leaves the result null.
            if (mUri.getScheme().equals("file")) {
                src = mUri.getPath();
            } else {
                src = getFilePathByUri(mUri);
            }
        } catch (FileNotFoundException e) {
        }
        return src;
    }

    // 获取文件路径通过url
    private String getFilePathByUri(Uri mUri) throws FileNotFoundException {
        String path = null;
        // 以下是对获取资源进行的一系列操作
        Cursor cursor = this.getContentResolver().query(mUri, null, null,
                null, null);
        // Takes the file path column of the first row. No cursor, no row or no such column leaves
        // the path null.
        if (cursor != null) {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(column);
            }
            cursor.close();
        }
        return path;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void showProgress() {
        // Progress text shown while the avatar uploads.
        Tools.dialog(getContext(), "正在上传头像");
    }

    @Override
    public void hideProgress() {
        Tools.dismissDialog(getContext());
    }

    @Override
    public void showToast(String msg) {
        // Shows the presenter's message together with the network retry hint string.
        ToastUtil.showMsgAlert(this, msg, getResources().getString(R.string.check_network_retry_hint));
    }

    @Override
    public void onError(Exception e) {

    }

    /**
     * 修改头像
     */
    private void showCustomDialog() {
        List<String> dialogList = new ArrayList<>();
        dialogList.add("上传头像");
        dialogList.add("相机");
        dialogList.add("相册");

        showDialog(new CustomSelectDialog.SelectDialogListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first entry has no case here, so tapping it does nothing; position 1 starts
                // the camera and position 2 the gallery.
                switch (position) {
                    case 1:
                        forCamera();
                        break;
                    case 2:
                        forAlbum();
                        break;
                }
            }
        }, dialogList);
    }

    /**
     * Dialog操作按钮
     */
    private CustomSelectDialog showDialog(CustomSelectDialog.SelectDialogListener listener, List<String> names) {
        CustomSelectDialog dialog = new CustomSelectDialog(this, R.style.transparentFrameWindowStyle, listener, names);
        // The dialog is shown only while the activity is not finishing, but it is returned either
        // way.
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Saves the cropped bitmap under the name in photoName off the main thread. When the file
     * exists, onPostExecute posts message 1 so the upload starts from the main thread.
     */
    class MyAsyncTask extends AsyncTask<Bitmap, Void, File> {

        @Override
        protected File doInBackground(Bitmap... params) {
            // Runs on a worker thread and writes the activity's photoPath and picPath fields,
            // which are read back on the main thread afterwards.
            photoPath = Tools.saveBitmap(params[0], photoName);//异步存储图片到本地
            // An empty path leaves picPath at its earlier value, which is then returned.
            if (!"".equals(photoPath)) {
                picPath = new File(photoPath);
            }
            return picPath;
        }

        @Override
        protected void onPostExecute(File result) {
            // The upload is skipped unless the returned file exists as a regular file.
            if (result != null && result.isFile()) {
                new MyHandler(MyAccountActivity.this).sendEmptyMessage(1);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Starts the upload on the main thread when message 1 arrives; the weak reference lets the
     * handler skip the work once the activity is no longer reachable.
     */
    class MyHandler extends Handler {
        WeakReference<MyAccountActivity> mWeakReference;

        public MyHandler(MyAccountActivity myAccountActivity) {
            mWeakReference = new WeakReference<MyAccountActivity>(myAccountActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference.get() != null) {
                switch (msg.what) {
                    case 1:
                        //执行网络请求
                        mPresenter.loadHead(picPath); //开始上传头像
                        break;
                }
            }
        }
    }

    /**
     * 头像上传返回的信息
     */
    @Override
    public void onReturnUpLoadInfo(final String uploadInfo) {
        // Once CheckUtils accepts the reply, its value is used in three ways: the presenter saves
        // it, the avatar reloads from the image base URL plus that value, and it is stored in the
        // "user" preferences under "user_head".
        if (CheckUtils.isNotNull(uploadInfo)) {
            mPresenter.saveFile(uploadInfo); //保存头像到服务器上面
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    setImage(Urls.IMG_URL + uploadInfo, iv_head);
                }
            });
            SharedPreferences settings = getSharedPreferences("user", Context.MODE_PRIVATE);
            // commit writes synchronously on the calling thread, unlike apply.
            settings.edit().putString("user_head", uploadInfo).commit();
        }
    }

    @Override
    public void onSaveFileInfo(BaseBodyNotDataBean dataBean) {
        // Shows the data text of the save reply as a toast.
        if (CheckUtils.isNotNull(dataBean)) {
            ToastUtil.shortAlert(getContext(), dataBean.data);
        }
    }
}
