/*
 * A PagerAdapter that drives a three-page watermark picker: page 0 lists projects and then the
 * chosen project's watermark templates, page 1 holds a nested pager of platform and enterprise
 * library watermarks, and page 2 shows recently used watermarks in a grid. instantiateItem wires
 * each page's views when the pager asks for it, builds that page's child adapter and keeps it in a
 * field, so the public update, remove and add methods can push later changes into it. A click in
 * one section's adapter is forwarded to OnPagerListener, and the other two adapters are reset
 * through setUnSelected or updateWaterMarkType(-1). Search taps leave through OnSeachListener.
 * Methods that use projectWaterMarkAdapter without a null check need page 0 to have been
 * instantiated first.
 */
package com.allenex.camera.engineeringcamera.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.allenex.R;
import com.allenex.camera.engineeringcamera.CustomCamera;
import com.allenex.camera.engineeringcamera.WaterMarkManagerActivity;
import com.allenex.camera.engineeringcamera.model.ProjectModel;
import com.allenex.camera.engineeringcamera.model.SyncModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;
import com.allenex.camera.engineeringcamera.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Page content is fixed by position: 0 is the project section, 1 the watermark library and 2 the
 * recently used list. The same numbers are used as the section type in waterMarkType,
 * UpdateSeachSelecte and the search callbacks.
 */
public class WaterMarkViewPagerAdapter extends PagerAdapter {

    /**
     * Cast to CustomCamera when inflating library pages and when starting the manager activity, so
     * it must be that activity or those paths throw ClassCastException.
     */
    private Context context;
    /**
     * Page views in pager order; getCount is its size, and each view must contain the ids that
     * instantiateItem looks up for its position.
     */
    private List<View> viewList;
    /**
     * Pages of the nested library pager, platform at index 0 and enterprise at index 1, matching
     * childPosition; rebuilt each time page 1 is instantiated.
     */
    private List<View> recentlyViewList;
    private View enterpriseWaterMarkView;
    private View platformWaterMarkView;
    private List<StructureModel> appAllProjectTemplateList;
    private OnPagerListener onPagerListener;
    private int waterMarkType = -1;//-1 未选择，0:项目水印，1：水印库，2：最近使用
    /**
     * Enterprise watermarks handed to WaterMarkLibraryAdapter; indices from its enterprise clicks
     * refer to this list unless a search is active.
     */
    private List<StructureModel> enterpriseModelList;
    private List<StructureModel> appAdminTemplateList;
    /**
     * Templates for every project; each project's view filters it by comparing
     * getOption().getProjectId() with the project's id, and the update, remove and add methods
     * edit it alongside the project watermark adapter.
     */
    private List<StructureModel> appProjectTemplateList;
    /**
     * Projects shown in page 0's project list; newProjectPosition and the click index from
     * ProjectAdapter both index into it.
     */
    private List<ProjectModel> projectModelList;
    private WaterMarkLibraryAdapter waterMarkLibraryAdapter;
    private ProjectAdapter projectAdapter;
    private ProjectWaterMarkAdapter projectWaterMarkAdapter;
    /**
     * This field and the next three are filled only when page 0 is instantiated and stay null
     * until then, which is what the getters return before that.
     */
    private RecyclerView projectRecy;
    private RecyclerView projectWaterMarkRecy;
    private RelativeLayout no_data_rela;
    private RelativeLayout top_rela;
    /**
     * Id of the project whose watermarks are on screen, set when a project is opened; "1" is used
     * when the project's id is null. It is null before any project is opened.
     */
    private String project_id;
    /**
     * Selected item index handed to the child adapter of the section named by waterMarkType; the
     * other sections get -1.
     */
    private int position_index;
    /**
     * Project index of the last clicked project watermark; refreshed from the adapter's
     * getNewProjectPosition on each project watermark click.
     */
    private int ProjectPosition;
    /**
     * Library sub-page on screen, 0 platform, 1 enterprise; kept current by page scrolls and tab
     * clicks and sent with library searches.
     */
    private int childPosition;
    private List<StructureModel> appRecently_list;
    /**
     * When true, building page 0 resets waterMarkType to -1, so no section starts with a
     * selection.
     */
    private boolean isDeleteWaterMark;
    private RecentlyAdapter recentlyAdapter;
    /**
     * Set by deleteClick and read only when child adapters are constructed, so it reaches adapters
     * built after the call, not those already showing.
     */
    private boolean isRemoveWaterMark = false;
    private boolean updateCover;
    private RelativeLayout my_rela_item;
    private RelativeLayout team_rela_item;
    /**
     * One-shot flag: consumed the first time page 0 is built, where it preselects the project
     * named by syncModel and triggers a click on it.
     */
    private boolean isSwitchSyncProject;
    private SyncModel syncModel;
    /**
     * Index into projectModelList of the project opened on page 0; read for the project
     * abbreviation by the add buttons and the manager intent.
     */
    private int newProjectPosition;
    /**
     * Label for the number of watermarks on page 0; null until that page is built, hence the null
     * checks before setText.
     */
    private TextView watermark_num;
    private String token;
    /**
     * List searched by option id in goToManagerActivity; must be set through its setter before
     * that callback runs, otherwise the caught exception stops the launch.
     */
    private List<StructureModel> appProjectTemplateList_source;
    private OnSeachListener onSeachListener;
    /**
     * Search result lists for the platform and enterprise libraries; when the matching isSeach
     * flag is true, a clicked index is an index into one of these and is mapped back through
     * getOriginal_index.
     */
    private List<StructureModel> ptList;
    private List<StructureModel> qyList;
    private boolean isSeachLibraryPTList, isSeachLibraryQYList, isSeachProjectList, isSeachRecentlyList;

    /**
     * Only stores the arguments; no view or child adapter exists until the pager calls
     * instantiateItem.
     */
    public WaterMarkViewPagerAdapter(Context context, String token, List<View> viewList, int waterMarkType,
                                     int position_index, int projectPosition, boolean isDeleteWaterMark,
                                     List<StructureModel> enterpriseModelList,
                                     List<StructureModel> appAdminTemplateList,
                                     List<StructureModel> appProjectTemplateList,
                                     List<ProjectModel> projectModelList,
                                     List<StructureModel> appRecently_list, int childPosition, boolean isSwitchSyncProject, SyncModel syncModel) {
        this.context = context;
        this.viewList = viewList;
        this.waterMarkType = waterMarkType;
        this.position_index = position_index;
        this.enterpriseModelList = enterpriseModelList;
        this.appAdminTemplateList = appAdminTemplateList;
        this.appProjectTemplateList = appProjectTemplateList;
        this.projectModelList = projectModelList;
        this.ProjectPosition = projectPosition;
        this.isDeleteWaterMark = isDeleteWaterMark;
        this.appRecently_list = appRecently_list;
        this.childPosition = childPosition;
        this.token = token;
        this.isSwitchSyncProject = isSwitchSyncProject;
        this.syncModel = syncModel;
    }

    /**
     * Returns null until page 0 has been instantiated; the same holds for the three getters below.
     */
    public RecyclerView getProjectRecy() {
        return projectRecy;
    }

    public RecyclerView getProjectWaterMarkRecy() {
        return projectWaterMarkRecy;
    }

    public RelativeLayout getNo_data_rela() {
        return no_data_rela;
    }

    public RelativeLayout getTop_rela() {
        return top_rela;
    }

    public void setOnSeachListener(OnSeachListener onSeachListener) {
        this.onSeachListener = onSeachListener;
    }

    /**
     * type follows the page numbering: 0 project, 1 library, 2 recently used, and any other value
     * does nothing. whichRecy is the item to select; childPosition is used only by the library
     * adapter to pick platform or enterprise. A section whose page has not been built is skipped.
     */
    public void UpdateSeachSelecte(int type, int whichRecy, int childPosition) {
        switch (type) {
            case 0:
                if (projectWaterMarkAdapter != null) {
                    projectWaterMarkAdapter.updateSelectedPosition(whichRecy);
                }
                break;
            case 1:
                if (waterMarkLibraryAdapter != null) {
                    waterMarkLibraryAdapter.updateSelectedPosition(whichRecy, childPosition);
                }
                break;
            case 2:
                if (recentlyAdapter != null) {
                    recentlyAdapter.updateSelectedPosition(whichRecy);
                }
                break;
        }
    }

    /**
     * Only the field changes; adapters that already exist keep the type they were built with. The
     * new value affects pages instantiated later and UpdateAppRecentlySortingAdapter.
     */
    public void UpdateWaterMarkType(int waterMarkType) {
        this.waterMarkType = waterMarkType;
    }

    public void setAppProjectTemplateList_source(List<StructureModel> appProjectTemplateList_source) {
        this.appProjectTemplateList_source = appProjectTemplateList_source;
    }

    public void setOnPagerListener(OnPagerListener onPagerListener) {
        this.onPagerListener = onPagerListener;
    }

    /**
     * Inserts at the front of the full template list, then into the adapter with the model's
     * project id. The list insert happens first, so if the adapter call throws (for example, no
     * adapter yet) the list keeps the new entry and the error is only logged. The count label
     * shows the adapter's list size.
     */
    public void UpdatePorjectWaterMarkList(StructureModel structureModel) {
        try {
            appProjectTemplateList.add(0,structureModel);
            projectWaterMarkAdapter.addNewModel(structureModel,structureModel.getOption().getProjectId());
            if (projectWaterMarkAdapter != null){
                if (watermark_num != null){
                    watermark_num.setText(projectWaterMarkAdapter.getStructureModelList().size() + "个项目水印");
                }
            }
        } catch (Exception e) {
            Log.e("UpdatePorjectWaterMarkList",e.toString());
        }
    }

    /**
     * Replaces the adapter's list with an empty project id; needs page 0 to have been
     * instantiated.
     */
    public void UpdatePorjectWaterMarkList(List<StructureModel> structureModelList) {
        projectWaterMarkAdapter.setStructureModelList(structureModelList, "");
    }

    /**
     * Matches on option id and replaces only the first template with that id; if none matches, the
     * list is unchanged but the adapter is still told to cover the model. A null argument returns
     * at once.
     */
    public void UpdateWaterMarkTemplate(StructureModel structureModel) {
        if (structureModel == null) {
            return;
        }
        for (int i = 0; i < appProjectTemplateList.size(); i++) {
            if (appProjectTemplateList.get(i).getOption().getId() == structureModel.getOption().getId()) {
                appProjectTemplateList.set(i, structureModel);
                break;
            }
        }
        projectWaterMarkAdapter.coverWaterMarkAndUpdate(structureModel);
    }

    public void UpdatePorjectWaterMarkList() {
        if (projectWaterMarkAdapter != null) {
            projectWaterMarkAdapter.notifyDataSetChanged();
        }
    }

    /**
     * index points into the full appProjectTemplateList, not the adapter's filtered list; the id
     * is read before removal so the adapter can find and drop the same template. A bad index or
     * missing adapter is caught and printed.
     */
    public void removeAndUpdateWatermark(int index) {
        try {
            long id = appProjectTemplateList.get(index).getOption().getId();
            appProjectTemplateList.remove(index);
            projectWaterMarkAdapter.removeWaterMarkAndUpdate(id);
            if (projectWaterMarkAdapter != null) {
                if (watermark_num != null) {
                    watermark_num.setText(projectWaterMarkAdapter.getStructureModelList().size() + "个项目水印");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void UpdateAppRecentlyAdapter() {
        if (recentlyAdapter != null) {
            recentlyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When the recently used section holds the selection, the adapter is sent type 0 instead of a
     * plain refresh.
     */
    public void UpdateAppRecentlySortingAdapter() {
        if (recentlyAdapter != null) {
            if (waterMarkType == 2) {
                recentlyAdapter.updateWaterMarkType(0);
            } else {
                recentlyAdapter.notifyDataSetChanged();
            }
        }
    }

    public ProjectWaterMarkAdapter getProjectWaterMarkAdapter() {
        return projectWaterMarkAdapter;
    }

    public ProjectAdapter getProjectAdapter() {
        return projectAdapter;
    }

    public void setUpdateCover(boolean updateCover) {
        this.updateCover = updateCover;
    }

    /**
     * Sets the flag for adapters built later and clears the library selection now; whichRecy is
     * not read.
     */
    public void deleteClick(int whichRecy) {
        isRemoveWaterMark = true;
        if (waterMarkLibraryAdapter != null) {
            waterMarkLibraryAdapter.setUnSelected();
        }
    }

    /**
     * Appends at the end, unlike UpdatePorjectWaterMarkList, which inserts at the front. The label
     * here counts the whole appProjectTemplateList, and the adapter is only notified, not given
     * the model.
     */
    public void addNewProjectWaterMarkModel(StructureModel structureModel) {
        appProjectTemplateList.add(structureModel);

        if (projectWaterMarkAdapter != null) {
            if (watermark_num != null) {
                watermark_num.setText(appProjectTemplateList.size() + "个项目水印");
            }
            projectWaterMarkAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    /**
     * instantiateItem returns the page view itself as the key object, so identity comparison is
     * enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The pager can destroy a page and instantiate it again, and each run builds fresh library,
     * recently used and project watermark adapters and listeners. Any selection held only inside
     * the old adapter is therefore lost, while ProjectAdapter is kept across runs.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is attached before wiring, and the same view is returned at the end as the key.
        container.addView(viewList.get(position));
        if (position == 1) {
            //水印库
            ViewPager watermark_library_viewpager = viewList.get(position).findViewById(R.id.watermark_library_viewpager);
            RelativeLayout qy_switch_item_rela = viewList.get(position).findViewById(R.id.qy_switch_item_rela);
            RelativeLayout pt_switch_item_rela = viewList.get(position).findViewById(R.id.pt_switch_item_rela);
            TextView pt_switch_item_text = viewList.get(position).findViewById(R.id.pt_switch_item_text);
            TextView qy_switch_item_text = viewList.get(position).findViewById(R.id.qy_switch_item_text);
            LinearLayout seach_lin = viewList.get(position).findViewById(R.id.seach_lin);
            // Sends the current childPosition so the search opens on the library sub-page that is
            // on screen.
            seach_lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onSeachListener != null) {
                        onSeachListener.onSeachLibrary(1,childPosition);
                    }
                }
            });
            // Sub-pages are inflated with a null parent; the nested ViewPager's adapter attaches
            // them when it shows them.
            LayoutInflater inflater = ((CustomCamera) context).getLayoutInflater();
            enterpriseWaterMarkView = inflater.inflate(R.layout.my_watermark_page_item_layout, null);
            platformWaterMarkView = inflater.inflate(R.layout.platform_watermark_page_item_layout, null);
            recentlyViewList = new ArrayList<>();
            // Platform goes first so that pager index 0 and childPosition 0 both mean platform.
            recentlyViewList.add(platformWaterMarkView);
            recentlyViewList.add(enterpriseWaterMarkView);
            waterMarkLibraryAdapter = new WaterMarkLibraryAdapter(context, recentlyViewList, enterpriseModelList,
                    appAdminTemplateList, isDeleteWaterMark, waterMarkType, isRemoveWaterMark, childPosition, position_index, new WaterMarkLibraryAdapter.OnPagerListener() {
                @Override
                public void waterMarkClickListener(int type, int index) {
                    if (type == 0) {//平台水印
                        //index:在传递过去的水印列表中的index
                        onPagerListener.platformWaterMarkClickListener(isSeachLibraryPTList?ptList.get(index).getOriginal_index():index,isSeachLibraryPTList);

                    } else {//企业水印
                        onPagerListener.enterpriseWaterMarkClickListener(isSeachLibraryQYList? qyList.get(index).getOriginal_index():index,isSeachLibraryQYList);
                    }
                    // Clearing the project and recently used selections leaves the library item as
                    // the only selected one.
                    if (projectWaterMarkAdapter != null) {
                        projectWaterMarkAdapter.updateWaterMarkType(-1);
                    }
                    if (recentlyAdapter != null) {
                        recentlyAdapter.updateWaterMarkType(-1);
                    }
                }

                @Override
                public void editPopListener(int type, int index) {
                    if (type == 0) {
                        onPagerListener.platformEditPopListener(index);
                    } else {
                        onPagerListener.enterpriseEditPopListener(index);
                    }
                    if (projectWaterMarkAdapter != null) {
                        projectWaterMarkAdapter.updateWaterMarkType(-1);
                    }
                    if (recentlyAdapter != null) {
                        recentlyAdapter.updateWaterMarkType(-1);
                    }
                }

                @Override
                public void initSelect(int type, int position) {
                    // Always reports section 0 whatever type the library adapter passes; the
                    // recently used adapter reports 1.
                    onPagerListener.initSelect(0, position);
                }
            });
            watermark_library_viewpager.setAdapter(waterMarkLibraryAdapter);

            // Any childPosition other than 0 or 1 falls back to the platform tab, as if it were 0.
            if (childPosition == 0) {
                pt_switch_item_rela.setBackground(context.getDrawable(R.drawable.page_switch_bg_selected));
                qy_switch_item_rela.setBackgroundColor(Color.parseColor("#00000000"));
                pt_switch_item_text.setTextColor(context.getColor(R.color.selected_color));
                qy_switch_item_text.setTextColor(context.getColor(R.color.black));

                watermark_library_viewpager.setCurrentItem(0);
            } else if (childPosition == 1) {
                qy_switch_item_rela.setBackground(context.getDrawable(R.drawable.page_switch_bg_selected));
                pt_switch_item_rela.setBackgroundColor(Color.parseColor("#00000000"));
                qy_switch_item_text.setTextColor(context.getColor(R.color.selected_color));
                pt_switch_item_text.setTextColor(context.getColor(R.color.black));

                watermark_library_viewpager.setCurrentItem(1);
            } else {
                pt_switch_item_rela.setBackground(context.getDrawable(R.drawable.page_switch_bg_selected));
                qy_switch_item_rela.setBackgroundColor(Color.parseColor("#00000000"));
                pt_switch_item_text.setTextColor(context.getColor(R.color.selected_color));
                qy_switch_item_text.setTextColor(context.getColor(R.color.black));

                watermark_library_viewpager.setCurrentItem(0);
            }

            watermark_library_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // position is the leftmost visible page, so once scrolling stops it equals the
                    // page shown and childPosition follows swipes as well as tab taps.
                    childPosition = position;
                }

                @Override
                public void onPageSelected(int position) {
                    // Only restyles the tabs; childPosition is kept by onPageScrolled and the tab
                    // clicks.
                    if (position == 0) {
                        pt_switch_item_rela.setBackground(context.getDrawable(R.drawable.page_switch_bg_selected));
                        qy_switch_item_rela.setBackgroundColor(Color.parseColor("#00000000"));
                        pt_switch_item_text.setTextColor(context.getColor(R.color.selected_color));
                        qy_switch_item_text.setTextColor(context.getColor(R.color.black));
                    } else if (position == 1) {
                        qy_switch_item_rela.setBackground(context.getDrawable(R.drawable.page_switch_bg_selected));
                        pt_switch_item_rela.setBackgroundColor(Color.parseColor("#00000000"));
                        qy_switch_item_text.setTextColor(context.getColor(R.color.selected_color));
                        pt_switch_item_text.setTextColor(context.getColor(R.color.black));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Styles the tab, moves the nested pager and records the sub-page so later searches
            // and rebuilds use it; the platform tab below does the same for index 0.
            qy_switch_item_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    qy_switch_item_rela.setBackground(context.getDrawable(R.drawable.page_switch_bg_selected));
                    pt_switch_item_rela.setBackgroundColor(Color.parseColor("#00000000"));
                    qy_switch_item_text.setTextColor(context.getColor(R.color.selected_color));
                    pt_switch_item_text.setTextColor(context.getColor(R.color.black));

                    watermark_library_viewpager.setCurrentItem(1);
                    childPosition = 1;
                }
            });

            pt_switch_item_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pt_switch_item_rela.setBackground(context.getDrawable(R.drawable.page_switch_bg_selected));
                    qy_switch_item_rela.setBackgroundColor(Color.parseColor("#00000000"));
                    pt_switch_item_text.setTextColor(context.getColor(R.color.selected_color));
                    qy_switch_item_text.setTextColor(context.getColor(R.color.black));

                    watermark_library_viewpager.setCurrentItem(0);
                    childPosition = 0;
                }
            });
        } else if (position == 2) {
            //最近使用
            LinearLayout seach_lin = viewList.get(position).findViewById(R.id.seach_lin);
            RecyclerView recentlyRecy = viewList.get(position).findViewById(R.id.recentlyRecy);
            // This local shadows the no_data_rela field, so getNo_data_rela keeps returning page
            // 0's view, not this one.
            RelativeLayout no_data_rela = viewList.get(position).findViewById(R.id.no_data_rela);
            TextView back_text = viewList.get(position).findViewById(R.id.back_text);
            // Change animations are turned off and then the animator is removed, so item updates
            // on this grid redraw without animation.
            SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recentlyRecy.getItemAnimator();
            if (itemAnimator != null) {
                itemAnimator.setSupportsChangeAnimations(false);
                recentlyRecy.setItemAnimator(null);
            }
            // A null or empty recent list shows the empty state with back_text hidden.
            if (appRecently_list != null && appRecently_list.size() != 0) {
                no_data_rela.setVisibility(View.GONE);
            } else {
                no_data_rela.setVisibility(View.VISIBLE);
                back_text.setVisibility(View.GONE);
            }
            seach_lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onSeachListener != null) {
                        onSeachListener.onSeach(2);
                    }
                }
            });
            // The starting selection is passed only when the recently used section holds it
            // (waterMarkType 2); otherwise the adapter starts with -1.
            recentlyAdapter = new RecentlyAdapter(context, waterMarkType == 2 ? position_index : -1, isRemoveWaterMark,
                    appRecently_list, new RecentlyAdapter.RecentlyListener() {
                @Override
                public void waterMarkClickListener(int index) {
                    // The other two sections are reset before the click is forwarded, matching the
                    // library and project click handlers.
                    if (waterMarkLibraryAdapter != null) {
                        waterMarkLibraryAdapter.setUnSelected();
                    }
                    if (projectWaterMarkAdapter != null) {
                        projectWaterMarkAdapter.updateWaterMarkType(-1);
                    }
                    onPagerListener.recentlyWaterMarkClickListener(index);
                }

                @Override
                public void editPopListener(int index) {
                    onPagerListener.recentlyEditPopListener(index);
                    if (projectWaterMarkAdapter != null) {
                        projectWaterMarkAdapter.updateWaterMarkType(-1);
                    }
                    if (waterMarkLibraryAdapter != null) {
                        waterMarkLibraryAdapter.setUnSelected();
                    }
                }

                @Override
                public void initSelect(int position) {
                    onPagerListener.initSelect(1, position);
                }
            });
            // Two-column grid, the same layout as the project watermark grid.
            recentlyRecy.setLayoutManager(new GridLayoutManager(context, 2));
            recentlyRecy.setAdapter(recentlyAdapter);
        } else if (position == 0) {
            // These are assigned to fields rather than locals, so the getters and the update
            // methods can reach page 0's views later.
            projectRecy = viewList.get(position).findViewById(R.id.projectRecy);
            projectWaterMarkRecy = viewList.get(position).findViewById(R.id.projectWaterMarkRecy);
            no_data_rela = viewList.get(position).findViewById(R.id.no_data_rela);
            top_rela = viewList.get(position).findViewById(R.id.top_rela);
            LinearLayout seach_lin = viewList.get(position).findViewById(R.id.seach_lin);
            LinearLayout switch_lin = viewList.get(position).findViewById(R.id.switch_lin);
            ImageView add_img = viewList.get(position).findViewById(R.id.add_img);
            RelativeLayout add_rela = viewList.get(position).findViewById(R.id.add_rela);
            TextView project_title = viewList.get(position).findViewById(R.id.project_title);
            TextView back_text = viewList.get(position).findViewById(R.id.back_text);
            TextView people_num = viewList.get(position).findViewById(R.id.people_num);
            watermark_num = viewList.get(position).findViewById(R.id.watermark_num);

            projectRecy.setLayoutManager(new LinearLayoutManager(context));
            seach_lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onSeachListener != null) {
                        onSeachListener.projectWaterMarkSeach(project_id);
                    }
                }
            });
            // With projects, the project list is shown first; with no projects and no templates,
            // the empty state is shown and back_text hidden.
            if (projectModelList == null || projectModelList.size() == 0) {
                if (appProjectTemplateList == null || appProjectTemplateList.size() == 0) {
                    no_data_rela.setVisibility(View.VISIBLE);
                    projectRecy.setVisibility(View.GONE);
                    back_text.setVisibility(View.GONE);
                } else {
                    no_data_rela.setVisibility(View.GONE);
                    projectRecy.setVisibility(View.VISIBLE);
                    projectWaterMarkRecy.setVisibility(View.GONE);
                }
            } else {
                no_data_rela.setVisibility(View.GONE);
                projectRecy.setVisibility(View.VISIBLE);
                projectWaterMarkRecy.setVisibility(View.GONE);
            }
            // The top bar appears only together with the watermark grid; whenever the grid is not
            // visible, the project list is shown instead.
            if (projectWaterMarkRecy.getVisibility() == View.VISIBLE) {
                projectRecy.setVisibility(View.GONE);
                top_rela.setVisibility(View.VISIBLE);
            } else {
                top_rela.setVisibility(View.GONE);
                projectRecy.setVisibility(View.VISIBLE);
            }
            // Returns from a project's watermarks to the project list.
            back_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    no_data_rela.setVisibility(View.GONE);
                    projectRecy.setVisibility(View.VISIBLE);
                    top_rela.setVisibility(View.GONE);
                }
            });

            // Row preselected in ProjectAdapter: the project whose id equals syncModel's
            // associated item when switching to a synced project, otherwise 0. The loop needs
            // projectModelList to be non-null in that case, and no match leaves 0.
            int index = 0;
            if (isSwitchSyncProject) {
                if (syncModel != null) {
                    for (int i = 0; i < projectModelList.size(); i++) {
                        if (projectModelList.get(i).getId().equals(StringUtil.isEmpty(syncModel.getAssociatedItem()))) {
                            index = i;
                            break;
                        }
                    }
                }
            }
            // Created once and reused when the page is rebuilt, so its selection and the
            // preselected index from the first build survive.
            if (projectAdapter == null) {
                projectAdapter = new ProjectAdapter(context, waterMarkType, isRemoveWaterMark,
                        projectModelList, index, new ProjectAdapter.OnClickItem() {
                    @Override
                    public void onClick(int index) {
                        // Opens a project: records its index, filters the full template list by
                        // the project's id and shows the grid. Example: projects A (id "10") and B
                        // (id "11") with templates whose project ids are 10, 11, 10; clicking
                        // index 0 gives a two-item list and the label reads "2个项目水印".
                        newProjectPosition = index;
                        projectAdapter.setSelectPosition(index);
                        top_rela.setVisibility(View.VISIBLE);
                        List<StructureModel> projectWaterMarkList = new ArrayList<>();
                        project_id = projectModelList.get(index).getId() == null ? "1" : projectModelList.get(index).getId();
                        for (int i = 0; i < appProjectTemplateList.size(); i++) {
                            if (projectModelList.get(index).getId().equals(appProjectTemplateList.get(i).getOption().getProjectId())) {
                                projectWaterMarkList.add(appProjectTemplateList.get(i));
                            }
                        }
                        no_data_rela.setVisibility(View.GONE);
                        projectRecy.setVisibility(View.GONE);
                        // The grid is hidden only when there are no templates at all; a project
                        // with none of its own still shows an empty grid under the top bar.
                        if (appProjectTemplateList == null || appProjectTemplateList.size() == 0) {
                            projectRecy.setVisibility(View.GONE);
                            projectWaterMarkRecy.setVisibility(View.GONE);
                        } else {
                            projectRecy.setVisibility(View.GONE);
                            projectWaterMarkRecy.setVisibility(View.VISIBLE);
                        }
                        people_num.setText(projectModelList.get(index).getProjectPersonNumber() + "位成员,");
                        watermark_num.setText(projectWaterMarkList.size() + "个项目水印");
                        // The adapter gets the project index before its list, so the position it
                        // reports on later clicks matches the list shown.
                        projectWaterMarkAdapter.setNewProjectPosition(index);
                        projectWaterMarkAdapter.setStructureModelList(projectWaterMarkList, project_id);
                        project_title.setText(projectModelList.get(index).getProjectName());
                    }
                });
            }
            projectRecy.setAdapter(projectAdapter);

            // This writes the field, so the reset also applies to adapters built afterwards and to
            // UpdateAppRecentlySortingAdapter.
            if (isDeleteWaterMark) {
                waterMarkType = -1;
            }
            projectWaterMarkRecy.setLayoutManager(new GridLayoutManager(context, 2));
            // The starting selection is passed only when the project section holds it and a
            // project index is known. project_id here is the previous value (null on first build);
            // the per-project list is set further down or on a project click.
            projectWaterMarkAdapter = new ProjectWaterMarkAdapter(context, project_id, ProjectPosition,
                    waterMarkType == 0 && ProjectPosition > -1 ? position_index : -1, isRemoveWaterMark, appProjectTemplateList,
                    new ProjectWaterMarkAdapter.ProjectListener() {

                        @Override
                        public void goToManagerActivity(StructureModel model, int type) {
                            try {
                                // dataIndex stays 0 when no source entry has the model's id, so
                                // the first source entry is sent in that case.
                                int dataIndex = 0;
                                for (int i = 0; i < appProjectTemplateList_source.size(); i++) {
                                    if (model.getOption().getId() == appProjectTemplateList_source.get(i).getOption().getId()) {
                                        dataIndex = i;
                                        break;
                                    }
                                }
                                Intent intent = new Intent(context, WaterMarkManagerActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("model", (Serializable) appProjectTemplateList_source.get(dataIndex));
                                intent.putExtra("bundle", bundle);
                                intent.putExtra("token", token);
                                intent.putExtra("project_id", project_id);
                                intent.putExtra("isCreate", false);
                                intent.putExtra("type_scene", 1);
                                try {
                                    // A project name is optional: a failure reading it is caught
                                    // here so the activity still starts without the extra.
                                    intent.putExtra("projectName", StringUtil.isEmpty(projectModelList.get(newProjectPosition).getProjectAbbreviation()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ((CustomCamera) context).startActivityForResult(intent, 85);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void switchRecy() {

                        }

                        @Override
                        public void waterMarkClickListener(StructureModel model, int type) {
                            // Takes the project index from the adapter so the listener learns
                            // which project the clicked watermark belongs to; uploadType is always
                            // 0 from this section.
                            ProjectPosition = projectWaterMarkAdapter.getNewProjectPosition();
                            projectWaterMarkAdapter.setProjectPosition(ProjectPosition);
                            onPagerListener.projectWaterMarkClickListener(model, 0,type, ProjectPosition);
                            if (waterMarkLibraryAdapter != null) {
                                waterMarkLibraryAdapter.setUnSelected();
                            }
                            if (recentlyAdapter != null) {
                                recentlyAdapter.updateWaterMarkType(-1);
                            }
                            // Marked last, after the library and recently used selections have
                            // been cleared.
                            projectWaterMarkAdapter.updateWaterMarkType(type);
                        }

                        @Override
                        public void editPopListener(StructureModel model, int index) {
                            onPagerListener.projectEditPopListener(model, 0,index);
                            if (waterMarkLibraryAdapter != null) {
                                waterMarkLibraryAdapter.setUnSelected();
                            }
                        }
                    });
            projectWaterMarkRecy.setAdapter(projectWaterMarkAdapter);
            // Same animator handling as the recently used grid.
            SimpleItemAnimator itemAnimator1 = (SimpleItemAnimator) projectWaterMarkRecy.getItemAnimator();
            if (itemAnimator1 != null) {
                itemAnimator1.setSupportsChangeAnimations(false);
                projectWaterMarkRecy.setItemAnimator(null);
            }
            // Opens the first project by default with the same steps as a project click at index
            // 0, so the page starts on its watermark grid rather than the project list.
            if (projectModelList != null && projectModelList.size() > 0) {
                //默认首项
                newProjectPosition = 0;
                top_rela.setVisibility(View.VISIBLE);
                List<StructureModel> projectWaterMarkList = new ArrayList<>();
                project_id = projectModelList.get(0).getId() == null ? "1" : projectModelList.get(0).getId();
                for (int i = 0; i < appProjectTemplateList.size(); i++) {
                    if (projectModelList.get(0).getId().equals(appProjectTemplateList.get(i).getOption().getProjectId())) {
                        projectWaterMarkList.add(appProjectTemplateList.get(i));
                    }
                }
                no_data_rela.setVisibility(View.GONE);
                projectRecy.setVisibility(View.GONE);
                if (appProjectTemplateList == null || appProjectTemplateList.size() == 0) {
                    projectRecy.setVisibility(View.GONE);
                    projectWaterMarkRecy.setVisibility(View.GONE);
                } else {
                    projectRecy.setVisibility(View.GONE);
                    projectWaterMarkRecy.setVisibility(View.VISIBLE);
                }
                people_num.setText(projectModelList.get(0).getProjectPersonNumber() + "位成员,");
                watermark_num.setText(projectWaterMarkList.size() + "个项目水印");
                projectWaterMarkAdapter.setNewProjectPosition(0);
                projectWaterMarkAdapter.setStructureModelList(projectWaterMarkList, project_id);
                project_title.setText(projectModelList.get(0).getProjectName());
            }
            // For a synced project switch, the page goes back to the project list and
            // projectAdapter.performCick() is posted 50 ms later on a Handler bound to the current
            // thread's looper, so it runs after this method returns. Clearing the flag first keeps
            // this to the first build.
            if (isSwitchSyncProject) {
                isSwitchSyncProject = false;
                if (syncModel != null) {
                    no_data_rela.setVisibility(View.GONE);
                    projectRecy.setVisibility(View.VISIBLE);
                    projectWaterMarkRecy.setVisibility(View.GONE);
                    top_rela.setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            projectAdapter.performCick();
                        }
                    }, 50);
                }
            }
            // Goes back to the project list from the watermark grid.
            switch_lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    no_data_rela.setVisibility(View.GONE);
                    projectRecy.setVisibility(View.VISIBLE);
                    projectWaterMarkRecy.setVisibility(View.GONE);
                    top_rela.setVisibility(View.GONE);
                }
            });
            // Both add buttons send the open project's id and abbreviation; they index
            // projectModelList with newProjectPosition, so a tap with no projects loaded throws.
            add_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPagerListener.addWaterMarkListener(project_id, StringUtil.isEmpty(projectModelList.get(newProjectPosition).getProjectAbbreviation()));
                }
            });
            add_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPagerListener.addWaterMarkListener(project_id, StringUtil.isEmpty(projectModelList.get(newProjectPosition).getProjectAbbreviation()));
                }
            });
        }
        // The page view is the key that isViewFromObject compares against.
        return viewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is detached; the child adapters and view fields stay set, so the update
        // methods keep reaching them until the page is instantiated again.
        container.removeView((View) object);
    }

    /**
     * Receives selections and edit requests from all three sections. Library indices refer to the
     * full platform or enterprise list once mapped back from a search.
     */
    public interface OnPagerListener {
        void waterMarkClickListener(int type, int index);

        void addWaterMarkListener(String project_id, String project_name);

        void editPopListener(int type, int index);

        /**
         * uploadType is always 0 from this class; clickPosition carries the type value from the
         * project watermark adapter, and new_project_index is the project index read from it.
         */
        void projectWaterMarkClickListener(StructureModel structureModel, int uploadType,int clickPosition, int new_project_index);

        /**
         * isSearch tells whether position was mapped back from a search result through
         * getOriginal_index.
         */
        void platformWaterMarkClickListener(int position,boolean isSearch);

        void enterpriseWaterMarkClickListener(int position,boolean isSearch);

        void projectEditPopListener(StructureModel structureModel, int uploadType,int index);

        void recentlyWaterMarkClickListener(int index);

        void recentlyEditPopListener(int index);

        /**
         * type is 0 when the library adapter reports its initial selection and 1 when the recently
         * used adapter does.
         */
        void initSelect(int type, int position);

        void platformEditPopListener(int index);

        void enterpriseEditPopListener(int index);

        void addListener();
    }

    /**
     * onSeach receives 2 from the recently used page, onSeachLibrary receives 1 and the visible
     * sub-page, and projectWaterMarkSeach receives project_id, which is null before any project
     * has been opened.
     */
    public interface OnSeachListener {
        void onSeach(int type);

        void onSeachLibrary(int libraryType,int childPosition);

        void projectWaterMarkSeach(String projectId);
    }
}
