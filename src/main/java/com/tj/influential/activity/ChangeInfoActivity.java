/*
 * Lets the user view and edit their profile (name, age, gender, school and avatar). The title
 * bar's right button switches between view mode and edit mode. Each edit is written into the
 * shared params map and into userEntity. Edits come from picker dialogs through the handler, from
 * returned activities through onActivityResult, or from an avatar upload. Submitting sends params
 * to the update endpoint and, on status "1", stores userEntity as JSON. Name changes are saved by
 * ChangeUserNameActivity itself. uploadAvatar posts the image on a background thread and then
 * hands the path to the handler so the image is shown on the UI thread.
 */
package com.tj.influential.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.tj.influential.R;
import com.tj.influential.base.BaseApplication;
import com.tj.influential.base.BaseLoadActivity;
import com.tj.influential.entity.FileUploadEntity;
import com.tj.influential.entity.ResultEntity;
import com.tj.influential.entity.UserEntity;
import com.tj.influential.http.HttpManager;
import com.tj.influential.utils.AlertHelp;
import com.tj.influential.utils.ContactUtil;
import com.tj.influential.utils.GsonUtils;
import com.tj.influential.utils.ImgUtils;
import com.tj.influential.utils.SPUtils;
import com.tj.influential.utils.UIUtils;
import com.tj.influential.widget.RoundImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ChangeInfoActivity extends BaseLoadActivity implements View.OnClickListener {

    /**
     * True while the fields are editable and the right button reads "提交". False in view mode. Only
     * changeEdittextState changes it, and onRightBtnClick branches on it.
     */
    private boolean isEnable = false; //标识是否正在编辑状态不是就是正在提交
    /**
     * The handler maps index 0 to "M" and any other index to "F".
     */
    private String[] sexStr={"男","女"};
    /**
     * Filled in initData with the last 100 years, newest first. The age picker shows these birth
     * years, and the handler converts the chosen one back to an age.
     */
    private String[] ageStr=new String[100];

    private TextView etName,etAge,etGender,etShool;
    private RoundImageView roundImageView;
    /**
     * Set once in initData. Both the building of ageStr and the year-to-age conversion in the
     * handler depend on this same value.
     */
    private int curYear;
    private UserEntity userEntity;

    /**
     * School name to university id. It is replaced in initData by the application's map and
     * consulted when ChooseSchoolActivity returns a name.
     */
    private Map<String,String> schoolMap = new HashMap<>();

    @Override
    protected boolean needHttp() {
        return true;
    }

    @Override
    protected View initCusView() {
        addTitleBar("基本资料",null,"修改");
        mTitleBar.setBackBtnVisibility(View.VISIBLE);
        View v = View.inflate(this, R.layout.activity_change_info, null);
        etShool = UIUtils.findViewById(v,R.id.etShool);
        etAge = UIUtils.findViewById(v,R.id.etAge);
        etGender = UIUtils.findViewById(v,R.id.etGender);
        etName = UIUtils.findViewById(v,R.id.etName);

        roundImageView = UIUtils.findViewById(v,R.id.iv_user_info_avatar);

        // The avatar view gets its click listener only in edit mode, through changeEdittextState.
        etGender.setOnClickListener(this);
        etName.setOnClickListener(this);
        etAge.setOnClickListener(this);
        etShool.setOnClickListener(this);

        // In-memory copy of the user that every edit updates and that saveUserInfo serializes. If
        // it is null, initData leaves the fields showing their layout text.
        userEntity = SPUtils.getUser();

        return v;
    }

    @Override
    protected void initData() {
        BaseApplication application = (BaseApplication) getApplicationContext();
        schoolMap = application.getSchoolMap();

        if (getIntent() != null && userEntity != null) {
            // The avatar URL is a fixed host prefix plus the stored resourceUrl. default_header is
            // shown while the image loads.
            Glide.with(ChangeInfoActivity.this).load("http://img.app.example/" + userEntity.getResourceUrl()).placeholder(R.mipmap.default_header).into(roundImageView);
            if (!TextUtils.isEmpty(userEntity.getRealName())) {
                etName.setText(userEntity.getRealName());
            }
            // An age of zero or less is treated as unset, so the field keeps its layout text.
            if (userEntity.getAge() > 0) {
                etAge.setText(userEntity.getAge()+"");
            }
            if (!TextUtils.isEmpty(userEntity.getSex())) {
                // Sex is stored as "M" or "F". Any other value leaves the gender field unchanged.
                if (userEntity.getSex().equals("M")) {
                    etGender.setText("男");
                } else if (userEntity.getSex().equals("F")) {
                    etGender.setText("女");
                }
            }
            if (!TextUtils.isEmpty(userEntity.getUniversityName())) {
                etShool.setText(userEntity.getUniversityName());
            }
        }

        curYear = Calendar.getInstance().get(Calendar.YEAR);
        // The loop runs exactly 100 times to match the array length. Index 0 holds curYear and
        // index 99 holds curYear - 99.
        for (int i = curYear; i > curYear-100; i--) {
            ageStr[curYear-i] = i+"";
        }
    }

    @Override
    public void onRightBtnClick() {
        // In edit mode, any field still containing "必填" counts as unfilled. Checks run in the
        // order name, age, sex, school, and the first failure shows a toast and stays in edit
        // mode.
        if (isEnable) {
            String name = etName.getText().toString().trim();
            String age = etAge.getText().toString().trim();
            String sex = etGender.getText().toString().trim();
            String shool = etShool.getText().toString().trim();

            if (name.contains("必填")){
                UIUtils.showToastSafe("请填写用户姓名！");
            }else if (age.contains("必填")){
                UIUtils.showToastSafe("请选择用户年龄！");
            }else if (sex.contains("必填")){
                UIUtils.showToastSafe("请选择用户性别！");
            }else if (shool.contains("必填")){
                UIUtils.showToastSafe("请填写用户学校！");
            }else {
                // View mode is restored before the request is sent, so a failed save still leaves
                // the screen read-only.
                mTitleBar.setRightBtn("修改");
                changeEdittextState(false);
                saveUserInfo();
            }
        } else {
            mTitleBar.setRightBtn("提交");
            changeEdittextState(true);
            // 清空params
            this.params.clear();
        }

    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo() {
        // With no changes nothing is sent. userId is added after the check so that it never counts
        // as a change.
        if(!params.isEmpty()){
            params.put("userId", SPUtils.getUser().getUserId());
            mHttpManager.dogetNoF("http://www.app.example/user/update.do", params, new HttpManager.CusCallback() {
                @Override
                public void onSuccess(String response) {
                    ResultEntity resultEntity = GsonUtils.fromJson(response, ResultEntity.class);
                    // Only status "1" counts as success. Otherwise SP keeps the previous user JSON
                    // while the screen shows the edited values.
                    if (resultEntity.getStatus().equals("1")) {
                        // Saves the whole edited userEntity, so the local copy matches what was
                        // just submitted.
                        SPUtils.putUserInfoString("sp_user_json_str", GsonUtils.toJson(userEntity)); //存入SP
                        UIUtils.showToastSafe("用户信息成功！");
                    }
                }
                @Override
                public void onFailure(int code) {
                }
            });
        }
    }

    /**
     * 当正在编辑状态的时候,设置输入框的状态
     * @param state
     */
    private void changeEdittextState(boolean state) {
        etShool.setEnabled(state);
        etAge.setEnabled(state);
        etGender.setEnabled(state);
        etName.setEnabled(state);
        // The avatar view is enabled and given a listener together, so it opens the picker dialog
        // only while editing.
        roundImageView.setEnabled(state);
        if (state) {
            roundImageView.setOnClickListener(this);
        } else {
            roundImageView.setOnClickListener(null);
        }
        // Updated last so that onRightBtnClick's next press sees the new mode.
        isEnable = state;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Request codes 10 and 11 match the cases in onActivityResult. The gender and age dialogs
        // report back through the handler with what 1 and 2.
        switch (v.getId()){
            case R.id.iv_user_info_avatar:
                AlertHelp.showDialog(this);
                break;
            case R.id.etName:
                intent = new Intent();
                intent.setClass(this, ChangeUserNameActivity.class);
                startActivityForResult(intent, 10);
                break;
            case R.id.etGender:
                AlertHelp.showSexDialog(this, "性别", sexStr, handler, 1);
                break;
            case R.id.etAge:
                AlertHelp.showSexDialog(this, "年龄", ageStr, handler, 2);
                break;
            case R.id.etShool:
                intent = new Intent();
                intent.setClass(this, ChooseSchoolActivity.class);
                startActivityForResult(intent, 11);
                break;
        }

    }

    /**
     * Created as an activity field, so it runs on the thread that constructs the activity. It
     * receives what 1 (gender index in arg1), what 2 (birth-year index in arg1) and what 5
     * (uploaded avatar path in obj).
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1: //性别选择
                    int position = msg.arg1;
                    // Picking index 1 gives params "sex" = "F", sets userEntity sex to "F" and
                    // shows "女".
                    if(sexStr.length>position){
                        if (position == 0) {
                            params.put("sex", "M");
                            userEntity.setSex("M");
                        } else {
                            params.put("sex", "F");
                            userEntity.setSex("F");
                        }
                        etGender.setText(sexStr[position]);
                    }
                    break;
                case 2: //年龄选择,列表中是出生年份
                    if(ageStr.length>msg.arg1){
                        // Because ageStr[i] is curYear - i, the age equals the picked index.
                        // Choosing index 20 yields 20.
                        int age = curYear - Integer.parseInt(ageStr[msg.arg1]);
                        params.put("age", age);
                        userEntity.setAge(age);
                        etAge.setText(age+"");
                    }
                    break;
                case 5:
                    if (msg.obj != null){
                        String iconPath=msg.obj.toString();
                        File file = new File(iconPath);
                        if (file.exists()){
                            Bitmap bitmap = BitmapFactory.decodeFile(iconPath);
                            roundImageView.setImageBitmap(bitmap);
                            // On a successful upload, this ends the loading dialog that
                            // uploadAvatar opened.
                            mHttpManager.dismissLoading();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The name was already saved on the server by ChangeUserNameActivity, so only the
            // entity and the display are updated, not params.
            case 10: //修改姓名回调
                if (resultCode == RESULT_OK) {
                    String userName = data.getStringExtra("realName");
                    userEntity.setRealName(userName);
                    etName.setText(userName);
                }
                break;
            case 11://学校回调
                if (resultCode == RESULT_OK) {
                    String name = data.getStringExtra("schoolName");
                    userEntity.setUniversityName(name);
                    // universityId is sent only when the name is found in schoolMap. Otherwise
                    // just the shown name and the entity's name change.
                    if (!schoolMap.isEmpty() && schoolMap.containsKey(name)) {
                        userEntity.setUniversityId(schoolMap.get(name));
                        params.put("universityId", schoolMap.get(name));
                    }
                    etShool.setText(name);
                }
                break;
            case 200:   //图库的回调
                // The first attempt reads the file path from the _data column of the returned
                // content URI. If the column is absent, the index is -1 and getString throws,
                // which leads to the decoding fallback in the catch block.
                if (resultCode == RESULT_OK) {
                    try {
                        Uri uri = data.getData();
                        Cursor cursor = getContentResolver().query(uri, null,
                                null, null, null);
                        if (cursor == null) {
                            // A null cursor ends handling silently, with no upload and no
                            // fallback.
                            return;
                        }
                        int columnIndex = cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA); //_data字段包含文件路径
                        cursor.moveToFirst();
                        String imgPath;
                        try {
                            imgPath = cursor.getString(columnIndex);//取出文件路径
                        } finally {
                            cursor.close();
                        }
                        uploadAvatar(imgPath);
                    }catch (Exception e){
                        e.printStackTrace();
                        try {
                            ContentResolver cr = ChangeInfoActivity.this.getContentResolver();
                            Uri originalUri = data.getData();
                            Bitmap bm = MediaStore.Images.Media.getBitmap(cr, originalUri);
                            Bitmap bitmap = ImgUtils.ResizeBitmap(bm, 720);
                            // The original bitmap is recycled only when ResizeBitmap returned a
                            // different object, so the bitmap being written is never freed.
                            if (bm != bitmap && !bm.isRecycled()) {
                                bm.recycle();
                                bm = null;
                                System.gc();
                            }
                            // The fallback writes the resized image as a JPEG named by the
                            // formatted current time in the app's pictures directory, then uploads
                            // that copy.
                            String file = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/sdcarImage";
                            File mFile  = new File(file);
                            if (!mFile.exists())  mFile.mkdir();
                            String filepath = file + "/" + ContactUtil.getFormatDateByOffset("yyMMddHHssmm",0) + ".jpg";
                            File imageUrl = new File(filepath);
                            if (!imageUrl.exists()) imageUrl.createNewFile();
                            ImgUtils.compressBmpToFile(bitmap, imageUrl);
                            uploadAvatar(filepath);
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                            UIUtils.showToastSafe("请选择拍照功能！选择本地图片失败！");
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            UIUtils.showToastSafe("请选择拍照功能！选择本地图片失败！");
                        }
                    }
                }
                break;
            case 300:
                if (resultCode == RESULT_OK) {
                    // Camera result: the photo file is the one AlertHelp.mediaFile points to.
                    Uri imageUri = Uri.fromFile(AlertHelp.mediaFile);
                        if (imageUri != null) {
                            String imagePath = imageUri.getPath();
                            uploadAvatar(imagePath);
                        }
                }
                break;
        }

    }

    /**
     * 将imgPath对应的图片压缩上传
     * @param imgPath
     */
    private void uploadAvatar(String imgPath) {
        // The loading dialog opens first. It is closed by the failure callback, by an empty upload
        // body, by an IOException, or by the handler's what 5 case.
        mHttpManager.setLoadingMsg("正在上传头像图片");
        mHttpManager.showLoading();

        try {
            String filePath = imgPath;
            File tempFile = new File(filePath);
            if (tempFile.exists()){
                int size = (int)tempFile.length();
                // Files over 150000 bytes are first compressed by ImgUtils.getimage. For
                // "/dir/photo.jpg" the name passed is "photo_tmp", and the returned path is
                // uploaded instead.
                if (size > 150000) { // 超过150000字节先压缩再上传
                    String filename = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf(".")) + "_tmp";
                    filePath = ImgUtils.getimage(filePath,filename);
                }
                // Final copies let the anonymous classes capture the path and the file that is
                // finally uploaded.
                final String realPath = filePath;
                final File file = new File(filePath);
                // The upload starts on a new thread, so onSuccess posts to the handler rather than
                // touching the image view directly.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String,Object> objectMap = new HashMap<>();
                        objectMap.put("picture", file);
                        mHttpManager.sendUpload("http://www.app.example/header/upload.do", objectMap, new HttpManager.CusCallback() {
                            @Override
                            public void onSuccess(String response) {
                                FileUploadEntity fileUploadEntity = GsonUtils.fromJson(response, new TypeToken<FileUploadEntity>() {}.getType());
                                if (!TextUtils.isEmpty(fileUploadEntity.getBody())) {
                                    // The returned id is only queued in params. The profile's
                                    // avatar changes on the server when the user next submits.
                                    params.put("resourceId", fileUploadEntity.getBody());
                                    Message msg = new Message();
                                    msg.what = 5;
                                    msg.obj = realPath;
                                    handler.sendMessage(msg);
                                } else {
                                    UIUtils.showToastSafe("上传头像失败,请重新上传");
                                    mHttpManager.dismissLoading();
                                }
                            }
                            @Override
                            public void onFailure(int code) {
                                UIUtils.showToastSafe("事件发布失败,请重新发布");
                                mHttpManager.dismissLoading();
                            }
                        });
                    }
                }).start();
            }
        } catch (IOException e) {
            UIUtils.showToastSafe("上传头像失败,请重新上传");
            mHttpManager.dismissLoading();
        }
    }
}
