/*
 * Shows a fixed set of pre-built page views in a ViewPager. Page 0 holds a two-column grid of the
 * admin template list through PlatformAdapter, and every other page holds the enterprise list
 * through AppTenantTemplateAdapter. A page's grid adapter is created anew each time the page is
 * instantiated, and getItemPosition returning POSITION_NONE makes notifyDataSetChanged repeat
 * that. Taps in either grid go to OnPagerListener tagged with tab 0 or 1, and also clear the
 * highlight in the other grid. The starting highlight comes from waterMarkType, childPosition and
 * position_index given to the constructor.
 */
package com.allenex.camera.engineeringcamera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.PagerAdapter;

import com.allenex.R;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;

import java.util.List;

public class WaterMarkLibraryAdapter extends PagerAdapter {

    private Context context;
    /**
     * The page views, reused rather than inflated here; their count is the page count, whatever
     * the size of the data lists.
     */
    private List<View> recentlyViewList;
    private List<StructureModel> enterpriseModelList;
    private List<StructureModel> appAdminTemplateList;
    /**
     * Each grid adapter field holds the adapter made by the latest instantiateItem for its page
     * and stays null until that page is first built.
     */
    private PlatformAdapter platformAdapter;
    private AppTenantTemplateAdapter appTenantTemplateAdapter;
    private boolean isDeleteWaterMark;
    /**
     * The value 1 turns on the starting highlight; instantiating page 0 with isDeleteWaterMark set
     * overwrites it with -1 for good.
     */
    private int waterMarkType;
    /**
     * Names which grid (0 for page 0, 1 for the other) starts with position_index highlighted.
     */
    private int childPosition;
    private boolean isRemoveWaterMark = false;
    private OnPagerListener onPagerListener;
    private int position_index;

    public WaterMarkLibraryAdapter(Context context, List<View> recentlyViewList, List<StructureModel> enterpriseModelList,
                                   List<StructureModel> appAdminTemplateList, boolean isDeleteWaterMark,
                                   int waterMarkType, boolean isRemoveWaterMark, int childPosition, int position_index, OnPagerListener onPagerListener) {
        this.context = context;
        this.recentlyViewList = recentlyViewList;
        this.enterpriseModelList = enterpriseModelList;
        this.appAdminTemplateList = appAdminTemplateList;
        this.isDeleteWaterMark = isDeleteWaterMark;
        this.waterMarkType = waterMarkType;
        this.isRemoveWaterMark = isRemoveWaterMark;
        this.onPagerListener = onPagerListener;
        this.childPosition = childPosition;
        this.position_index = position_index;
    }


    /**
     * Passes -1 to both grids; a grid whose page has not been built yet is skipped.
     */
    public void setUnSelected() {
        if (platformAdapter != null) {
            platformAdapter.updateWaterMarkType(-1);
        }

        if (appTenantTemplateAdapter != null) {
            appTenantTemplateAdapter.updateWaterMarkType(-1);
        }
    }

    /**
     * The parameter shadows the field, which stays unchanged; 0 routes to the page-0 grid and any
     * other value to the enterprise grid.
     */
    public void updateSelectedPosition(int position, int childPosition) {

        if (childPosition == 0) {
            if (platformAdapter != null) {
                platformAdapter.updateSelectedPosition(position);
            }

        } else {
            if (appTenantTemplateAdapter != null) {
                appTenantTemplateAdapter.updateSelectedPosition(position);
            }

        }

    }

    /**
     * Refills the list object held since construction instead of replacing the field, so that list
     * must be mutable. Passing that same list empties it, because clear runs before addAll. With
     * getItemPosition returning POSITION_NONE, notifyDataSetChanged rebuilds pages that are already
     * instantiated.
     */
    public void setEnterpriseModelList(List<StructureModel> enterpriseModelList) {
        this.enterpriseModelList.clear();
        this.enterpriseModelList.addAll(enterpriseModelList);
        notifyDataSetChanged();
    }

    /**
     * Works like setEnterpriseModelList: the constructor's list is refilled in place, so it must
     * be mutable, and passing that same list empties it.
     */
    public void setAppAdminTemplateList(List<StructureModel> appAdminTemplateList) {
        this.appAdminTemplateList.clear();
        this.appAdminTemplateList.addAll(appAdminTemplateList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recentlyViewList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Rebuild every page so its grid and empty state reflect the current data lists.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // destroyItem removes the view before a rebuild, so adding the same view object again does
        // not hit the rule that a child can have only one parent.
        container.addView(recentlyViewList.get(position));

        if (position == 0) {
            RecyclerView platformRecy = recentlyViewList.get(position).findViewById(R.id.platformRecy);
            RelativeLayout no_data_rela = recentlyViewList.get(position).findViewById(R.id.no_data_rela);
            TextView back_text = recentlyViewList.get(position).findViewById(R.id.back_text);
            // Change animations are turned off and then the animator is dropped, so item refreshes
            // through updateWaterMarkType redraw without a fade; the cast assumes the default
            // animator type.
            RecyclerView.ItemAnimator animator = platformRecy.getItemAnimator();
            if (animator != null) {
                ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
                platformRecy.setItemAnimator(null);
            }

            // A null or empty list shows the empty-state layout and hides back_text; a non-empty
            // list hides only the empty state and leaves back_text as it was.
            if (appAdminTemplateList == null || appAdminTemplateList.size() == 0) {
                no_data_rela.setVisibility(View.VISIBLE);
                back_text.setVisibility(View.GONE);
            } else {
                no_data_rela.setVisibility(View.GONE);
            }

            // Because the field is overwritten, a page 1 built after this also starts with no
            // highlight.
            if (isDeleteWaterMark) {
                waterMarkType = -1;
            }

            // With waterMarkType 1, childPosition 0 and position_index 3, this grid starts with
            // item 3 selected; any other mix passes -1.
            platformAdapter = new PlatformAdapter(context, waterMarkType == 1 && childPosition == 0 ? position_index : -1, isRemoveWaterMark, appAdminTemplateList, new PlatformAdapter.TenantTempLateListener() {
                @Override
                public void editPopListener(int position) {
                    // Page 0 reports as tab 0, whatever the pager position number is.
                    onPagerListener.editPopListener(0, position);

                    // 选中编辑的上一级 取消RecyerView的选中
                    if (appTenantTemplateAdapter != null) {
                        appTenantTemplateAdapter.updateWaterMarkType(-1);
                    }
                }

                @Override
                public void waterMarkClickListener(int position) {
                    onPagerListener.waterMarkClickListener(0, position);

                    // 选中编辑的上一级 取消RecyerView的选中
                    if (appTenantTemplateAdapter != null) {
                        appTenantTemplateAdapter.updateWaterMarkType(-1);
                    }

                }

                @Override
                public void initSelect(int position) {
                    onPagerListener.initSelect(0, position);
                }
            });
            // Two cells per row; the same layout is used on the other page.
            platformRecy.setLayoutManager(new GridLayoutManager(context, 2));
            platformRecy.setAdapter(platformAdapter);

        } else {
            // Any position other than 0 is treated as the enterprise page.
            RecyclerView appTenantRecy = recentlyViewList.get(position).findViewById(R.id.AppTenantTemplateRecy);
            RelativeLayout no_data_rela = recentlyViewList.get(position).findViewById(R.id.no_data_rela);
            TextView back_text = recentlyViewList.get(position).findViewById(R.id.back_text);
            RecyclerView.ItemAnimator animator = appTenantRecy.getItemAnimator();
            if (animator != null) {
                ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
                appTenantRecy.setItemAnimator(null);
            }

            if (enterpriseModelList == null || enterpriseModelList.size() == 0) {
                no_data_rela.setVisibility(View.VISIBLE);
                back_text.setVisibility(View.GONE);
            } else {
                no_data_rela.setVisibility(View.GONE);
            }

            // With waterMarkType 1, childPosition 1 and position_index 2, this grid starts at item
            // 2; otherwise it gets -1.
            appTenantTemplateAdapter = new AppTenantTemplateAdapter(context, waterMarkType == 1 && childPosition == 1 ? position_index : -1, isRemoveWaterMark, enterpriseModelList, new AppTenantTemplateAdapter.TenantTempLateListener() {
                @Override
                public void editPopListener(int position) {
                    onPagerListener.editPopListener(1, position);

                    if (platformAdapter != null) {
                        platformAdapter.updateWaterMarkType(-1);
                    }
                }

                @Override
                public void waterMarkClickListener(int position) {
                    // Here the other grid is cleared before the listener runs, while the edit
                    // callback above notifies first.
                    if (platformAdapter != null) {
                        platformAdapter.updateWaterMarkType(-1);
                    }
                    onPagerListener.waterMarkClickListener(1, position);
                }

                @Override
                public void initSelect(int position) {
                    onPagerListener.initSelect(1, position);
                }

            });
            appTenantRecy.setLayoutManager(new GridLayoutManager(context, 2));
            appTenantRecy.setAdapter(appTenantTemplateAdapter);
        }
        return recentlyViewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in recentlyViewList for reuse, and the grid adapter
        // field keeps the last adapter.
        container.removeView((View) object);

    }

    /**
     * tab is 0 for the page-0 grid and 1 for the enterprise grid; position is the index within
     * that grid's list.
     */
    public interface OnPagerListener {
        void editPopListener(int tab, int position);

        void waterMarkClickListener(int tab, int position);

        void initSelect(int tab, int position);
    }

}
