package com.allenex.camera.engineeringcamera;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allenex.MainApplication;
import com.allenex.R;
import com.allenex.bean.CosUploadModel;
import com.allenex.callback.NetWorkCallBack;
import com.allenex.callback.UpLoadCallBack;
import com.allenex.camera.engineeringcamera.adapter.WaterMarkSeachAdapter;
import com.allenex.camera.engineeringcamera.adapter.WaterMarkViewPagerAdapter;
import com.allenex.camera.engineeringcamera.controller.CameraViewController;
import com.allenex.camera.engineeringcamera.model.SizeModel;
import com.allenex.camera.engineeringcamera.model.SyncModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;
import com.allenex.camera.engineeringcamera.util.DateUtil;
import com.allenex.camera.engineeringcamera.util.FileUtils;
import com.allenex.camera.engineeringcamera.util.NetWorkUtil;
import com.allenex.camera.engineeringcamera.view.MyDialogFragment;
import com.allenex.camera.engineeringcamera.watermark.engineer.EngineerController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomCamera extends BaseAppCompatActivity {
    private RelativeLayout bottom_switch_rela;
    private CameraViewController cameraViewController;
    private ImageView back_img;
    private RelativeLayout sync_progress_rela;
    private StructureModel structureModel;
    private WaterMarkViewPagerAdapter waterMarkViewPagerAdapter;
    private EngineerController waterMarkViewController;
    private SyncModel syncModel;
    private OkHttpClient okHttpClient;
    private String token;
    String SelectedTenantId;

    private MyDialogFragment seachDialog;
    private List<StructureModel> appRecently_list;
    private List<StructureModel> appRecently_list_source;


    /**
     * Uploads one captured file, then submits the shared syncModel record. The record is appended
     * to syncModels and the whole list is written to watermark_photo_json.txt on every outcome,
     * success or failure, so each shot is kept locally. Does nothing when syncModel is null.
     */
    public void UpLoadImg(File file, long videoDuration, boolean isVideo, final List<SyncModel> syncModels, final boolean isNoWaterMark)
    {
        if (syncModel == null) {
            return;
        }
        if (syncModel.getAssociatedItem() == null)
        {
            Toast.makeText(CustomCamera.this, "网络异常,请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        if (syncModel.getAssociatedItem().length() < 1)
        {
            syncModel.setAssociatedItem("");
        }
        // This upload uses its own client; the record submission in UploadSyncPhoto uses the
        // okHttpClient field.
        final OkHttpClient client = new OkHttpClient();
        NetWorkUtil.uploadCos(CustomCamera.this, token, new String[]{file.getPath()}, 1,SelectedTenantId,client, new UpLoadCallBack() {
            @Override
            public void onSuccessResult(String filePath, String localPath) {
                try {
                    syncModel.setAttachPath(filePath);
                    syncModel.setSource("示例应用");
                    syncModel.setUploadTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                    syncModel.setCreateTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                    syncModel.setUpdateTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                    syncModels.add(syncModel);
                    FileUtils.writeFile("watermark_photo_json.txt", new Gson().toJson(syncModels));


                    // Clearing the no-watermark path is what ends the two-pass chain.
                    // UploadSyncPhoto checks this path after a successful submit. If it is still
                    // set, it uploads that file again with isNoWaterMark true; once cleared, it
                    // hides the progress view instead.
                    if (isNoWaterMark) {
                        cameraViewController.setNoWaterMarkPath(null);
                    }
                    // Only on the success path is the record submitted. The failure branches just
                    // save it and restore the bottom bar.
                    UploadSyncPhoto();
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            syncModel.setSource("示例应用");
                            syncModel.setUploadTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                            syncModels.add(syncModel);
                            FileUtils.writeFile("watermark_photo_json.txt", new Gson().toJson(syncModels));

                            bottom_switch_rela.setVisibility(View.VISIBLE);
                            sync_progress_rela.setVisibility(View.GONE);
                            Toast.makeText(CustomCamera.this, "图片同步异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccessResults(final List<CosUploadModel> cosUploadModelList) {
                SharedPreferences preferences = getSharedPreferences("CameraSetting", Context.MODE_PRIVATE);
                // The stored index selects an entry from the controller's resolution list; the
                // default is 0, the first entry. It is read before the UI thread task so the catch
                // branch can also record the resolution.
                final SizeModel sizeModel = (SizeModel) cameraViewController.getResulutionSizeList().get(preferences.getInt("resolution_selected", 0));
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String path = cosUploadModelList.get(0).getUrl();
                            // Only the part from "docFile" onward is stored, e.g.
                            // ".../bucket/docFile/a.jpg" becomes "docFile/a.jpg". Only the first
                            // upload result is used.
                            String savePath = path.substring(path.indexOf("docFile"), path.length());
                            syncModel.setAttachPath(savePath);
                            syncModel.setSource("示例应用");
                            syncModel.setUploadTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                            syncModel.setCreateTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                            syncModel.setUpdateTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                            syncModel.setResolution(sizeModel.getWidth() + "x" + sizeModel.getHeight());
                            syncModels.add(syncModel);
                            FileUtils.writeFile("watermark_photo_json.txt", new Gson().toJson(syncModels));
                            if (isNoWaterMark) {
                                cameraViewController.setNoWaterMarkPath(null);
                            }
                            UploadSyncPhoto();
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Failure records get a source, resolution and upload time, but no
                            // attach path and no create or update time.
                            syncModel.setSource("示例应用");
                            syncModel.setResolution(sizeModel.getWidth() + "x" + sizeModel.getHeight());
                            syncModel.setUploadTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                            syncModels.add(syncModel);
                            FileUtils.writeFile("watermark_photo_json.txt", new Gson().toJson(syncModels));
                            bottom_switch_rela.setVisibility(View.VISIBLE);
                            sync_progress_rela.setVisibility(View.GONE);
                            Toast.makeText(CustomCamera.this, "图片同步异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        syncModel.setSource("示例应用");
                        syncModel.setUploadTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                        syncModels.add(syncModel);
                        FileUtils.writeFile("watermark_photo_json.txt", new Gson().toJson(syncModels));
                        sync_progress_rela.setVisibility(View.GONE);
                        bottom_switch_rela.setVisibility(View.VISIBLE);
                        Toast.makeText(CustomCamera.this, "图片同步异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onSuccess(String filePath) {

            }

            @Override
            public void onProgress(long currentSize, long totalSize) {

            }
        });
    }


    /**
     * Submits only the current syncModel, wrapped in a one-element list. On success it moves the
     * current watermark to the front of the recent list. It then either uploads the pending
     * no-watermark copy or closes the progress view.
     */
    public void UploadSyncPhoto()
    {
        List<SyncModel> list = new ArrayList<>();
        list.add(syncModel);
        NetWorkUtil.syncWaterMarkSubmit(token, list, okHttpClient, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                String json = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Code 600 shows the app-wide network dialog and returns before any view
                    // change here. A body that fails to parse as JSON falls through and is handled
                    // as a success.
                    if ((Integer) jsonObject.get("code") == 600) {
                        MainApplication.getInstance().showNetErrorDialog();//网络异常
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Marks whether the current watermark, matched by option id, is already in
                        // the recent list.
                        boolean b = false;//是否存在列表中
                        for (int i = 0; i < appRecently_list.size(); i++) {
                            StructureModel structureModel1 = waterMarkViewController.getStructureModel();
                            if (appRecently_list.get(i).getOption().getId() == structureModel1.getOption().getId()) {
                                structureModel1.setEditTime(System.currentTimeMillis());
                                // The entry is replaced by the controller's current model, so
                                // later edits to that model are reflected in the cached list.
                                appRecently_list.set(i, structureModel1);
                                Collections.sort(appRecently_list, new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        StructureModel m1 = (StructureModel) o1;
                                        StructureModel m2 = (StructureModel) o2;
                                        // Sorts newest first by editTime. Comparing the sign of
                                        // the long difference avoids the overflow a direct cast to
                                        // int could give.
                                        long r = m1.getEditTime() - m2.getEditTime();
                                        if (r > 0) {
                                            return -1;
                                        } else if (r < 0) {
                                            return 1;
                                        } else {
                                            return 0;
                                        }
                                    }
                                });
                                if (waterMarkViewPagerAdapter != null) {
                                    waterMarkViewPagerAdapter.UpdateAppRecentlySortingAdapter();
                                }
                                b = true;
                                break;
                            }
                        }
                        if (!b) {
                            StructureModel structureModel2 = waterMarkViewController.getStructureModel();
                            structureModel2.setEditTime(System.currentTimeMillis());
                            // A watermark not yet in the list is inserted at the front with the
                            // current time, so the sort keeps it first.
                            appRecently_list.add(0, structureModel2);
                            Collections.sort(appRecently_list, new Comparator() {
                                @Override
                                public int compare(Object o1, Object o2) {
                                    StructureModel m1 = (StructureModel) o1;
                                    StructureModel m2 = (StructureModel) o2;
                                    long r = m1.getEditTime() - m2.getEditTime();
                                    if (r > 0) {
                                        return -1;
                                    } else if (r < 0) {
                                        return 1;
                                    } else {
                                        return 0;
                                    }
                                }
                            });
                            if (waterMarkViewPagerAdapter != null) {
                                waterMarkViewPagerAdapter.UpdateAppRecentlySortingAdapter();
                            }
                        }
                        // A fresh copy, so later changes to appRecently_list do not alter this
                        // snapshot.
                        appRecently_list_source = new ArrayList<>();
                        appRecently_list_source.addAll(appRecently_list);
                        // Persists the recent list so it can be restored from
                        // watermark_cache_json.txt.
                        FileUtils.writeFile("watermark_cache_json.txt", new Gson().toJson(appRecently_list));

                        if (cameraViewController.getNoWaterMarkPath() != null) {
                            String jsonPhoto = FileUtils.readFile("watermark_photo_json.txt");
                            // An empty or missing cache file starts a new list, so the second
                            // upload can still append to it.
                            List<SyncModel> syncModels = null;
                            if (jsonPhoto != null && !jsonPhoto.equals(""))//本地有缓存
                            {
                                Type type = new TypeToken<List<SyncModel>>() {
                                }.getType();
                                syncModels = new Gson().fromJson(jsonPhoto, type);
                            }
                            if (syncModels == null) {
                                syncModels = new ArrayList<>();
                            }
                            // A blank shooting address falls back to the controller's current
                            // location text before the second upload.
                            if (syncModel.getShootingAddress() == null || syncModel.getShootingAddress().equals("")) {
                                syncModel.setShootingAddress(waterMarkViewController.getLocation_content());
                            }
                            // Second pass: uploads the no-watermark copy with isNoWaterMark true,
                            // which clears the path and ends the chain.
                            UpLoadImg(new File(cameraViewController.getNoWaterMarkPath()), 0l, false, syncModels, true);
                        } else {
                            sync_progress_rela.setVisibility(View.GONE);
                            bottom_switch_rela.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void Fail(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sync_progress_rela.setVisibility(View.GONE);
                        bottom_switch_rela.setVisibility(View.VISIBLE);
                        Toast.makeText(CustomCamera.this, "同步水印失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    //弹出搜索界面
    private void ShowSeachPopup(View view_rela,final int type,final int childPosition, final List<StructureModel> seachList) {
        View view = LayoutInflater.from(CustomCamera.this).inflate(R.layout.watermark_seach_pop_layout, null);
        ImageView backImg = view.findViewById(R.id.back_img);
        final EditText text = view.findViewById(R.id.seach_edit);
        RecyclerView seach_recy = view.findViewById(R.id.seach_recy);
        RelativeLayout no_data_rela = view.findViewById(R.id.no_data_rela);
        // Results are shown in two columns.
        seach_recy.setLayoutManager(new GridLayoutManager(CustomCamera.this, 2));
        text.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before dismissing, so it does not stay open over the camera
                // screen.
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                seachDialog.dismiss();
            }
        });

        // The adapter gets its own copy, so filtering never changes the caller's list.
        List<StructureModel> list = new ArrayList<>();
        list.addAll(seachList);

        final WaterMarkSeachAdapter waterMarkSeachAdapter = new WaterMarkSeachAdapter(CustomCamera.this,type, list, new WaterMarkSeachAdapter.ItemClickListener() {
            @Override
            public void waterMarkClickListener(StructureModel structureModel, int position) {
                // The clicked position refers to the filtered list. The index is looked up again
                // in the full seachList by option id. No selection update is made if no id
                // matches.
                for (int i = 0; i < seachList.size(); i++)
                {
                    if (structureModel.getOption().getId() == seachList.get(i).getOption().getId())
                    {
                        waterMarkViewPagerAdapter.UpdateSeachSelecte(type,i,childPosition);
                        break;
                    }
                }
                seachDialog.dismiss();
            }

            @Override
            public void projectWaterMarkClickListener(StructureModel structureModel, int position) {
                for (int i = 0; i < seachList.size(); i++)
                {
                    if (structureModel.getOption().getId() == seachList.get(i).getOption().getId())
                    {
                        // Project watermarks have no child position, so -1 is passed.
                        waterMarkViewPagerAdapter.UpdateSeachSelecte(type,i,-1);
                        break;
                    }
                }
                seachDialog.dismiss();
            }

        });
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                List<StructureModel> seaches = new ArrayList<>();
                // Clearing the text restores the full list and hides the empty-state view.
                if (s.length() == 0) {
                    waterMarkSeachAdapter.Update(seachList);
                    no_data_rela.setVisibility(View.GONE);
                    seach_recy.setVisibility(View.VISIBLE);
                    return;
                }
                for (int i = 0; i < seachList.size(); i++) {
                    if (seachList.get(i).getOption().getName().contains(s.toString())) {
                        seaches.add(seachList.get(i));
                    }
                }

                waterMarkSeachAdapter.Update(seaches);
                if (seaches.size() > 0) {
                    no_data_rela.setVisibility(View.GONE);
                    seach_recy.setVisibility(View.VISIBLE);
                } else {
                    no_data_rela.setVisibility(View.VISIBLE);
                    seach_recy.setVisibility(View.GONE);
                }

            }
        });
        seach_recy.setAdapter(waterMarkSeachAdapter);
        // One dialog is reused; later calls only swap in the newly inflated view.
        if (seachDialog == null) {
            seachDialog = new MyDialogFragment(view);

        } else {
            seachDialog.UpdateParentView(view);
        }
        seachDialog.show(getSupportFragmentManager(), "");
    }
}
