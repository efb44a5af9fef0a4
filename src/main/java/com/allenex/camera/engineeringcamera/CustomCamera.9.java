package com.allenex.camera.engineeringcamera;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import com.google.gson.Gson;
import com.allenex.R;
import com.allenex.camera.engineeringcamera.adapter.SyncProjectAdapter;
import com.allenex.camera.engineeringcamera.adapter.WaterMarkViewPagerAdapter;
import com.allenex.camera.engineeringcamera.model.ProjectModel;
import com.allenex.camera.engineeringcamera.model.SyncModel;
import com.allenex.camera.engineeringcamera.model.SyncProjectSelectModel;
import com.allenex.camera.engineeringcamera.model.SyncSelectModel;
import com.suke.widget.SwitchButton;
import java.util.List;

/**
 * 定制相机
 */
public class CustomCamera extends BaseAppCompatActivity {
    private RelativeLayout view_rela = null;

    private PopupWindow mSyncPopwindow;
    private View popup_syncWindow;
    private TextView cancel_sync_text;
    private TextView tenant_name_text;
    private SwitchButton sync_tenant_switchbutton;
    private RecyclerView sync_project_recy;
    private TextView sync_text;

    private SyncProjectAdapter syncProjectAdapter;

    private List<ProjectModel> projectModelList;

    private Gson gson;
    private SharedPreferences.Editor mEditor;

    private SyncModel syncModel;
    private SyncSelectModel syncSelectModel;
    private boolean isSwitchSyncProject = false;//是否通过 同步关键词切换项目

    private WaterMarkViewPagerAdapter waterMarkViewPagerAdapter;

    private String tenantName;
    String SelectedTenantId;
    private String syncProjectId;

    /**
     * Builds the popup views and listeners only on the first call; later calls reuse them, so the
     * tenant name and the switch state are read from the fields just once. Every call reapplies
     * the window settings and shows the popup at the bottom of view_rela. syncModel,
     * syncSelectModel, projectModelList, mEditor and sync_text must already be set.
     */
    private void ShowSyncPopWindow() {
        if (mSyncPopwindow == null) {
            mSyncPopwindow = new PopupWindow(CustomCamera.this);
            popup_syncWindow = LayoutInflater.from(CustomCamera.this).inflate(R.layout.sync_pop_layout, null);
            tenant_name_text = (TextView) popup_syncWindow.findViewById(R.id.tenant_name_text);
            sync_tenant_switchbutton = (SwitchButton) popup_syncWindow.findViewById(R.id.sync_tenant_switchbutton);
            sync_project_recy = (RecyclerView) popup_syncWindow.findViewById(R.id.sync_project_recy);
            cancel_sync_text = (TextView) popup_syncWindow.findViewById(R.id.cancel_sync_text);
            sync_tenant_switchbutton.setChecked(syncSelectModel.isChecked());
            syncProjectAdapter = new SyncProjectAdapter(CustomCamera.this, projectModelList, syncSelectModel, new SyncProjectAdapter.SyncItemOnClick() {
                @Override
                public void OnClick(int position, boolean b) {
                    // Keeps a single selection: the tapped entry takes b and every other entry is
                    // cleared. A position outside the list leaves every entry unchecked.
                    for (int i = 0; i < syncSelectModel.getList().size(); i++) {
                        if (i == position) {
                            syncSelectModel.getList().get(i).setChecked(b);
                            if (b) {
                                syncModel.setAssociatedItem(syncSelectModel.getList().get(i).getProject_id());
                            } else {
                                syncModel.setAssociatedItem("");
                            }
                        } else {
                            syncSelectModel.getList().get(i).setChecked(false);
                        }
                    }
                    syncProjectAdapter.notifyDataSetChanged();
                    if (gson == null)
                        gson = new Gson();
                    // The whole selection model is stored as JSON under "syncData". commit()
                    // writes synchronously, so the stored state matches before the badge changes.
                    String json = gson.toJson(syncSelectModel);
                    mEditor.putString("syncData", json);
                    mEditor.commit();
                    // The badge shows "1" while an associated project id is non-empty, otherwise
                    // "0".
                    if (syncModel.getAssociatedItem() != null && syncModel.getAssociatedItem().length() > 0) {
                        sync_text.setText("1");
                    } else {
                        sync_text.setText("0");
                    }
                }

                @Override
                public void OnSyncClick(int position) {
                    //根据position同步相机里面的水印标签
                    String projectID = "";
                    // A sync tap always selects the entry. If the position matches nothing,
                    // projectID stays "" and "" is stored as "syncProjectId".
                    for (int i = 0; i < syncSelectModel.getList().size(); i++) {
                        if (i == position) {
                            syncSelectModel.getList().get(i).setChecked(true);
                            projectID = syncSelectModel.getList().get(i).getProject_id();
                            syncModel.setAssociatedItem(syncSelectModel.getList().get(i).getProject_id());
                        } else {
                            syncSelectModel.getList().get(i).setChecked(false);
                        }
                    }
                    if (gson == null)
                        gson = new Gson();
                    String json = gson.toJson(syncSelectModel);
                    mEditor.putString("syncData", json);
                    mEditor.commit();
                    if (syncModel.getAssociatedItem() != null && syncModel.getAssociatedItem().length() > 0) {
                        sync_text.setText("1");
                    } else {
                        sync_text.setText("0");
                    }
                    syncProjectId = projectID;
                    mEditor.putString("syncProjectId", projectID);
                    mEditor.commit();
                    syncProjectAdapter.notifyDataSetChanged();
                    // Moves the watermark project page to the matching project. If the pager
                    // adapter does not exist yet, only the flag is set and no page moves.
                    for (int i = 0; i < projectModelList.size(); i++) {
                        if (projectModelList.get(i).getId().equals(syncModel.getAssociatedItem())) {
                            if (waterMarkViewPagerAdapter != null) {
                                if (waterMarkViewPagerAdapter.getProjectAdapter() != null) {
                                    isSwitchSyncProject = true;
                                    waterMarkViewPagerAdapter.getProjectAdapter().setPos(i);
                                }
                            } else {
                                isSwitchSyncProject = true;
                            }
                        }
                    }
                }
            });
            // Cancel clears every selection, the associated project, the tenant switch flag in the
            // model and the stored project id before closing.
            cancel_sync_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i = 0; i < syncSelectModel.getList().size(); i++) {
                        syncSelectModel.getList().get(i).setChecked(false);
                    }
                    syncProjectAdapter.notifyDataSetChanged();
                    syncModel.setAssociatedItem("");
                    sync_text.setText("0");
                    syncSelectModel.setChecked(false);
                    for (int i = 0; i < syncSelectModel.getList().size(); i++) {
                        syncSelectModel.getList().get(i).setChecked(false);
                    }
                    syncProjectId = "";
                    if (gson == null)
                        gson = new Gson();
                    String json = gson.toJson(syncSelectModel);
                    mEditor.putString("syncData", json);
                    mEditor.putString("syncProjectId", "");
                    mEditor.commit();
                    mSyncPopwindow.dismiss();
                }
            });
            // Only the checked flag is persisted. The tenant id lives in syncModel alone:
            // SelectedTenantId when on, null when off.
            sync_tenant_switchbutton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    if (isChecked) {
                        syncModel.setTenantId(SelectedTenantId);
                    } else {
                        syncModel.setTenantId(null);
                    }
                    if (gson == null)
                        gson = new Gson();
                    syncSelectModel.setChecked(isChecked);
                    String json = gson.toJson(syncSelectModel);
                    mEditor.putString("syncData", json);
                    mEditor.commit();
                }
            });
            tenant_name_text.setText(tenantName);
            sync_project_recy.setLayoutManager(new LinearLayoutManager(this));
            sync_project_recy.setAdapter(syncProjectAdapter);
            ((SimpleItemAnimator) sync_project_recy.getItemAnimator()).setSupportsChangeAnimations(false);
            // With no item animator, the full refresh after each tap redraws the rows without
            // animation.
            sync_project_recy.setItemAnimator(null);

        }
        // These settings are reapplied on every show, not only when the popup is first built.
        mSyncPopwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mSyncPopwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mSyncPopwindow.setContentView(popup_syncWindow);
        // A transparent background is set so that touches outside the popup dismiss it.
        mSyncPopwindow.setBackgroundDrawable(new ColorDrawable(0));
        mSyncPopwindow.setOutsideTouchable(true);
        mSyncPopwindow.setTouchable(true);
        // The popup must be focusable to receive key events, including the back key handled below.
        mSyncPopwindow.setFocusable(true);
        mSyncPopwindow.setAnimationStyle(R.style.PopupAnimation);
        mSyncPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mSyncPopwindow.showAtLocation(view_rela, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Refreshes the badge on every dismissal, whether from an outside touch, the back key or
        // cancel.
        mSyncPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (syncModel == null) return;
                if (syncModel.getAssociatedItem() != null && syncModel.getAssociatedItem().length() > 1) {
                    sync_text.setText("1");
                } else {
                    sync_text.setText("0");
                }
            }
        });
        //返回键关闭弹窗
        if (mSyncPopwindow.getContentView() != null) {
            // A new key listener replaces the previous one on each show. Returning true consumes
            // the back key so that only the popup closes.
            mSyncPopwindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        hidePopupWindow();
                        return true; // 这里由于要拦截返回按钮事件,所以返回true
                    }
                    return false; // 执行后续操作
                }
            });
        }
    }
}
