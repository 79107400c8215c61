/*
 * Builds an event post from a title, body text and a set of pictures, uploads the pictures, then
 * submits the event with the reference the upload returns. The imgs list backs a grid: the real
 * pictures, followed by the shared imgAdd tile, which is put back after each change while the list
 * holds fewer than nine entries. Grid actions reach handler as message 1 (remove), 2 (preview) and
 * 3 (pick from the gallery), and message 5 submits. A picked or cropped picture fills the entity
 * that message 3 created and is appended. Publishing runs in two stages: a background thread
 * re-encodes large files and uploads them, and on success message 5 starts the second request from
 * handler.
 */
package com.tj.influential.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.tj.influential.R;
import com.tj.influential.adapter.GvAdapter;
import com.tj.influential.base.BaseLoadActivity;
import com.tj.influential.engine.CropHandler;
import com.tj.influential.engine.CropHelper;
import com.tj.influential.engine.CropParams;
import com.tj.influential.engine.PreviewActivity;
import com.tj.influential.entity.FileUploadEntity;
import com.tj.influential.entity.ImageEntity;
import com.tj.influential.entity.ResultEntity;
import com.tj.influential.http.HttpManager;
import com.tj.influential.utils.ContactUtil;
import com.tj.influential.utils.GsonUtils;
import com.tj.influential.utils.ImgUtils;
import com.tj.influential.utils.SPUtils;
import com.tj.influential.utils.UIUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishEventActivity extends BaseLoadActivity implements CropHandler {

    private GridView gv;
    private GvAdapter adapter;
    /**
     * Entries are kept in grid order. When imgAdd is present it stays last, because each append
     * first removes it and then adds it back.
     */
    private List<ImageEntity> imgs;
    /**
     * The picture slot being filled. Message 3 creates it before opening the picker, and updateImg
     * or onPhotoCropped then sets its path and appends it. Message 2 also overwrites it with the
     * tapped entry.
     */
    private ImageEntity entity;
    /**
     * Handed to the crop helper through getCropParams. Its uri is the crop output read in
     * onPhotoCropped and the cached file cleared in onDestroy.
     */
    private CropParams cropParams;
    /**
     * A single placeholder instance, found by contains, remove and identity comparison wherever
     * the list is changed.
     */
    private ImageEntity imgAdd;
    private EditText etTaskTab;
    private EditText etTaskContent;
    private TextView tvNumber;
    /**
     * Rebuilt on each preview from the non-empty local paths only.
     */
    private ArrayList<String> checkBigPics = new ArrayList<>();

    @Override
    protected boolean needHttp() {
        return true;
    }

    @Override
    protected void init() {
        // initData adds imgAdd to imgs and relies on it being set here. setAdd(true) flags it as
        // the add tile.
        imgAdd = new ImageEntity();
        imgAdd.setAdd(true);
        cropParams = new CropParams();
    }

    @Override
    protected View initCusView() {
        addTitleBar("上传风云事件", null, "发布");
        mTitleBar.setBackBtnVisibility(View.VISIBLE);
        View v = View.inflate(this, R.layout.activity_publish_event, null);
        gv = (GridView) UIUtils.findViewById(v, R.id.gv);
        etTaskTab = (EditText) UIUtils.findViewById(v, R.id.etTaskTab);
        etTaskContent = (EditText) UIUtils.findViewById(v, R.id.etTaskContent);
        tvNumber = (TextView) UIUtils.findViewById(v, R.id.tvNumber);
        etTaskContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cuts the body back to 140 characters. setText fires this watcher again, which
                // then finds 140 characters and only updates the counter. Example: pasting 150
                // characters keeps the first 140 and shows "140/140".
                if (s.length() > 140) {
                    String sub = s.toString().substring(0, 140);
                    etTaskContent.setText(sub);
                    etTaskContent.setSelection(140);
                }
                tvNumber.setText(etTaskContent.length() + "/140");
            }
        });
        etTaskTab.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same clamp for the title at 10 characters, with no counter.
                if (s.length() > 10) {
                    String sub = s.toString().substring(0, 10);
                    etTaskTab.setText(sub);
                    etTaskTab.setSelection(10);
                }
            }
        });
        return v;
    }

    @Override
    public void onLeftBtnClick() {
        super.onLeftBtnClick();
    }

    // 把剪裁后的图片设置到原来的图片控件
    @Override
    public void onPhotoCropped(Uri uri) {
        // Copies the crop result from cropParams.uri, not from the callback's uri argument, to a
        // new temp file name. It is then appended the same way as in updateImg.
        String path = CropHelper.saveImg2SD(this, cropParams.uri, ImgUtils.getTempFileName());
        if (imgs.contains(imgAdd)) {
            imgs.remove(imgAdd);
        }
        entity.setLocalUrl(path);
        imgs.add(entity);
        // Example: with eight pictures plus the tile, the tile is removed and the new picture
        // makes nine, so the tile is not added back and no more can be picked.
        if (imgs.size() < 9 && !imgs.contains(imgAdd)) {
            imgs.add(imgAdd);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCropCancel() {
        // Cancel and failure only restore the tile; entity is left unfilled and is not added to
        // the list.
        if (imgs.size() < 9 && !imgs.contains(imgAdd)) {
            imgs.add(imgAdd);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCropFailed(String message) {
        if (imgs.size() < 9 && !imgs.contains(imgAdd)) {
            imgs.add(imgAdd);
            adapter.notifyDataSetChanged();
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    ImageEntity deleteEntity = (ImageEntity) msg.obj;
                    // Removing the tile before the delete and adding it back afterwards keeps it
                    // last. Example: nine pictures with no tile drop to eight and get the tile
                    // back.
                    if (imgs.contains(imgAdd)) {
                        imgs.remove(imgAdd);
                    }
                    imgs.remove(deleteEntity);
                    if (imgs.size() < 9) {
                        imgs.add(imgAdd);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    entity = (ImageEntity) msg.obj;
                    checkBigPics.clear();
                    // currentPage is an index into imgs, while checkBigPics skips entries without
                    // a path. imgAdd is kept last and is never given a path here, so the indexes
                    // of the real pictures line up in both lists.
                    int currentPage = 0;
                    for (int i = 0; i < imgs.size(); i++) {
                        if (imgs.get(i).equals(entity)) {
                            currentPage = i;
                        }
                        if (!TextUtils.isEmpty(imgs.get(i).getLocalUrl())) {
                            checkBigPics.add(imgs.get(i).getLocalUrl());
                        }

                    }
                    Intent in = new Intent(PublishEventActivity.this, PreviewActivity.class);
                    in.putExtra(PreviewActivity.IMAGE_URL_OR_PATH, checkBigPics);
                    in.putExtra(PreviewActivity.IMAGE_CURRENT_PAGE, currentPage);
                    startActivity(in);
                    break;
                case 3:
                    // A fresh entity is made for each pick. Request code 200 routes the result to
                    // onActivityResult.
                    entity = new ImageEntity();
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, 200);
                    break;
                case 5:
                    // The upload callback posts message 5 so that the event request is started
                    // from this handler rather than from the upload thread.
                    publishEvent();
                    break;

                default:
                    break;
            }

        }
    };

    @Override
    public CropParams getCropParams() {
        return cropParams;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    protected void initData() {
        imgs = new ArrayList<>();
        // The starting pictures come from an optional single "imagePath" extra, then from an
        // optional "imagePathList", in that order.
        String imagePath = getIntent().getStringExtra("imagePath");
        @SuppressWarnings("unchecked")
        ArrayList<String> imagePathList = (ArrayList<String>) getIntent().getSerializableExtra("imagePathList");
        if (imagePath != null && !TextUtils.isEmpty(imagePath)) {
            ImageEntity en = new ImageEntity();
            en.setAdd(false);
            en.setLocalUrl(imagePath);
            imgs.add(en);
        }
        if (imagePathList != null && imagePathList.size() > 0) {
            for (int i = 0; i < imagePathList.size(); i++) {
                ImageEntity en = new ImageEntity();
                en.setAdd(false);
                en.setLocalUrl(imagePathList.get(i));
                imgs.add(en);
            }
        }

        // The tile is added only when the starting list has fewer than nine pictures; a longer
        // list is kept in full.
        if (imgs.size() < 9) {
            imgs.add(imgAdd);
        }
        // The adapter is given handler, so it has the means to post the grid messages handled
        // above.
        adapter = new GvAdapter(PublishEventActivity.this, imgs, handler);
        gv.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200:
                if (resultCode == RESULT_OK) {
                    try {
                        Uri uri = data.getData();
                        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null) {
                            // The file path is read from the "_data" column. If any step throws
                            // (including a null data intent), the catch decodes the bitmap
                            // instead, scales it with 720, writes it under the app's pictures
                            // directory and uses that path.
                            int columnIndex = cursor.getColumnIndex("_data");
                            cursor.moveToFirst();
                            String filePath;
                            try {
                                filePath = cursor.getString(columnIndex);
                            } finally {
                                cursor.close();
                            }
                            updateImg(filePath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            ContentResolver resolver = getContentResolver();
                            // 照片的原始资源地址
                            Uri originalUri = data.getData();
                            // 使用ContentProvider通过URI获取原始图片
                            @SuppressWarnings("deprecation")
                            Bitmap bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                            Bitmap bitmap = ImgUtils.ResizeBitmap(bm, 720);
                            // The original is recycled only when ResizeBitmap returned a different
                            // bitmap, so the bitmap about to be compressed is never recycled here.
                            if (bm != bitmap && !bm.isRecycled()) {
                                bm.recycle();
                                System.gc();
                            }
                            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "sdcarImage");
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            // The file is named from the current time, formatted with the given
                            // pattern.
                            String filepath = file + "/" + ContactUtil.getFormatDateByOffset("yyMMddHHssmm", 0) + ".jpg";
                            File imageUrl = new File(filepath);
                            if (!imageUrl.exists()) {
                                imageUrl.createNewFile();
                            }
                            // 压缩图片
                            ImgUtils.compressBmpToFile(bitmap, imageUrl);
                            updateImg(filepath);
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

            default:
                break;
        }
    }

    /**
     * Moves the tile behind the newly filled entity. Both branches of onActivityResult use it.
     * Example: two pictures plus the tile become three pictures plus the tile.
     */
    private void updateImg(String path) {
        if (imgs.contains(imgAdd)) {
            imgs.remove(imgAdd);
        }
        entity.setLocalUrl(path);
        imgs.add(entity);
        if (imgs.size() < 9 && !imgs.contains(imgAdd)) {
            imgs.add(imgAdd);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRightBtnClick() {
        // Both fields are trimmed, so input that is only whitespace counts as empty. The content
        // is checked before the title.
        String content = etTaskContent.getText().toString().trim();
        String tab = etTaskTab.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            UIUtils.showToastSafe("事件内容为空");
        } else if (TextUtils.isEmpty(tab)) {
            UIUtils.showToastSafe("事件标签为空");
        } else {
            // This loading indicator is dismissed on upload failure, on an empty upload body, on
            // an exception, or in publishEvent.
            mHttpManager.showLoading();
            params.clear();
            // These keys are sent later by publishEvent, after the upload callback adds
            // "resources".
            params.put("user.userId", SPUtils.getUser().getUserId());
            params.put("title", tab);
            params.put("content", content);
            params.put("resourceType", 1);
            params.put("publishSource", 1);

            // File size checks and re-encoding run on this thread, off the main thread, and read
            // imgs from here.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Map<String, Object> fileMap = new HashMap<String, Object>();
                    Map<String, Object> tmpMap = new HashMap<String, Object>();
                    try {
                        // 图片文件
                        for (int i = 0; i < imgs.size(); i++) {
                            // The tile is not uploaded. It stays in imgs, which only the main
                            // thread changes, so the grid keeps it if publishing fails.
                            if (imgs.get(i) == imgAdd) {
                                continue;
                            }
                            String path = imgs.get(i).getLocalUrl();
                            // 文件大小
                            File tempFile = new File(imgs.get(i).getLocalUrl());
                            int sizeFile = (int) tempFile.length();
                            // Files over 150000 bytes are re-encoded by ImgUtils.getimage under a
                            // name with "_tmp" added, and the new path is both uploaded and kept
                            // in tmpMap. Example: "/a/b/photo.jpg" gives the name "photo_tmp".
                            if (sizeFile > 150000) {
                                // The path needs a "." after its last "/"; otherwise substring
                                // throws and the catch below reports failure.
                                String fileName = path.substring((path.lastIndexOf("/") + 1), path.lastIndexOf("."));
                                fileName = fileName + "_tmp";
                                path = ImgUtils.getimage(path, fileName);
                                tmpMap.put("picture" + i, new File(path));
                            }
                            File file = new File(path);
                            fileMap.put("picture" + i, file);
                        }

                        mHttpManager.sendUpload("http://www.app-server.example/event/upload.do", fileMap, new HttpManager.CusCallback() {

                            @Override
                            public void onSuccess(String response) {
                                // The "_tmp" copies are deleted on every outcome: success, failure
                                // and exception. The user's own pictures stay.
                                deleteFile(tmpMap);
                                // The upload response body is the reference that is stored as
                                // "resources" for the event request.
                                FileUploadEntity entity = GsonUtils.fromJson(response, new TypeToken<FileUploadEntity>() {
                                }.getType());
                                if (!TextUtils.isEmpty(entity.getBody())) {
                                    params.put("resources", entity.getBody());
                                    handler.sendEmptyMessage(5);
                                } else {
                                    UIUtils.showToastSafe("事件发布失败,请重新发布");
                                    mHttpManager.dismissLoading();
                                }
                            }

                            @Override
                            public void onFailure(int code) {
                                UIUtils.showToastSafe("事件发布失败,请重新发布");
                                mHttpManager.dismissLoading();
                                deleteFile(tmpMap);
                            }
                        });

                    } catch (Exception e) {
                        // This catch covers exceptions thrown on this thread, up to and during the
                        // sendUpload call.
                        UIUtils.showToastSafe("事件发布失败,请重新发布");
                        mHttpManager.dismissLoading();
                        deleteFile(tmpMap);
                    }
                }
            }).start();
        }

    }

    @Override
    protected void onDestroy() {
        if (getCropParams() != null) {
            // Removes the cached crop file tied to cropParams.uri when the screen is destroyed.
            CropHelper.clearCachedCropFile(getCropParams().uri);
        }
        super.onDestroy();
    }

    // 删除文件
    private void deleteFile(Map<String, Object> fileMap) {
        // Every value is assumed to be a File: the re-encoded "_tmp" copies, never a path from imgs.
        for (String key : fileMap.keySet()) {
            File file = (File) fileMap.get(key);
            file.delete();
        }
    }

    // 发布事件
    protected void publishEvent() {
        // Sends the accumulated params, including "resources", as the event request.
        mHttpManager.dogetNoF("http://www.app-server.example/event/add_event.do", params, new HttpManager.CusCallback() {

            @Override
            public void onSuccess(String response) {
                ResultEntity entity = GsonUtils.fromJson(response, new TypeToken<ResultEntity>() {
                }.getType());
                // Only a "success" message shows a toast and closes the screen; any other message
                // leaves it open with no toast.
                if (entity.getMessage().equals("success")) {
                    UIUtils.showToastSafe("事件发布成功");
                    finish();
                }
            }

            @Override
            public void onFailure(int code) {
                UIUtils.showToastSafe("事件发布失败,请重新发布");
            }
        });
        mHttpManager.dismissLoading();
    }
}
