/*
 * Pages through a list of prebuilt views in a ViewPager. Page index 1 hosts a two-column grid of
 * enterprise templates driven by AppTenantTemplateAdapter, and every other index hosts a grid of
 * platform templates driven by PlatformAdapter. Each time a page is instantiated, its grid adapter
 * is rebuilt. A tap or edit in one grid clears the other grid's highlight through
 * updateWaterMarkType(-1), then reaches OnPagerListener tagged 1 for enterprise or 0 for platform.
 * The two list setters refill the lists in place and rely on the matching page having been
 * instantiated already.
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

public class AddWaterMarkLibraryAdapter extends PagerAdapter {
    private boolean isAddType;
    private List<View> recentlyViewList;
    private AppTenantTemplateAdapter appTenantTemplateAdapter;
    private PlatformAdapter platformAdapter;
    private Context context;
    private List<StructureModel> enterpriseModelList;
    private List<StructureModel> appAdminTemplateList;
    private boolean isDeleteWaterMark;
    /**
     * Only the value 1 asks for a preselected item; any other value opens both grids with nothing
     * selected.
     */
    private int waterMarkType;
    private boolean isRemoveWaterMark = false;
    private OnPagerListener onPagerListener;
    /**
     * Picks the page whose grid gets the preselection: 1 means the enterprise page, 0 means the
     * platform page.
     */
    private int childPosition;
    /**
     * Index of the item to preselect inside the page chosen by childPosition.
     */
    private int position_index;

    /**
     * In every method, the type argument is 1 for the enterprise grid and 0 for the platform grid;
     * position is the index within that grid.
     */
    public interface OnPagerListener {
        void editPopListener(int type, int position);

        void waterMarkClickListener(int type, int position);

        void initSelect(int type, int position);

    }

    public AddWaterMarkLibraryAdapter(Context context, List<View> recentlyViewList, List<StructureModel> enterpriseModelList, List<StructureModel> appAdminTemplateList, boolean isDeleteWaterMark, int waterMarkType, boolean isRemoveWaterMark,int childPosition,int position_index, OnPagerListener onPagerListener) {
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
        isAddType = true;
    }

    @Override
    public int getCount() {
        return recentlyViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so a page matches its key by identity.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The same prebuilt view is added on every instantiation and removed in destroyItem, so a
        // page keeps its view objects across swipes.
        container.addView(recentlyViewList.get(position));
        if (position == 1) {
            RecyclerView AppTenantTemplateRecy = (RecyclerView) recentlyViewList.get(position).findViewById(R.id.AppTenantTemplateRecy);
            RelativeLayout no_data_rela = (RelativeLayout) recentlyViewList.get(position).findViewById(R.id.no_data_rela);
            TextView back_text = (TextView) recentlyViewList.get(position).findViewById(R.id.back_text);
            // Change animations are disabled and the animator dropped, so selection rebinds redraw
            // directly with no cross-fade.
            SimpleItemAnimator animator = (SimpleItemAnimator) AppTenantTemplateRecy.getItemAnimator();
            if (animator != null) {
                animator.setSupportsChangeAnimations(false);
                AppTenantTemplateRecy.setItemAnimator(null);
            }
            // A null or empty list shows the no-data panel and hides back_text. back_text's
            // visibility is left untouched when data exists.
            if (enterpriseModelList == null || enterpriseModelList.size() == 0) {
                no_data_rela.setVisibility(View.VISIBLE);
                back_text.setVisibility(View.GONE);
            } else {
                no_data_rela.setVisibility(View.GONE);
            }
            // Example: waterMarkType 1, childPosition 1 and position_index 3 open this grid with
            // item 3 selected, while the platform grid gets -1.
            appTenantTemplateAdapter = new AppTenantTemplateAdapter(context, waterMarkType==1&&childPosition==1?position_index:-1, isRemoveWaterMark,true, enterpriseModelList, new AppTenantTemplateAdapter.TenantTempLateListener() {
                @Override
                public void editPopListener(int position_index) {
                    // For edits the pager listener is told first and the platform highlight is
                    // cleared afterwards; for taps below, the order is reversed.
                    onPagerListener.editPopListener(1, position_index);
                    if (platformAdapter != null) {
                        platformAdapter.updateWaterMarkType(-1);
                    }
                }

                @Override
                public void waterMarkClickListener(int position_index) {
                    if (platformAdapter != null) {
                        platformAdapter.updateWaterMarkType(-1);
                    }
                    onPagerListener.waterMarkClickListener(1, position_index);

                }

                @Override
                public void initSelect(int position) {
                    onPagerListener.initSelect(1, position);
                }
            });
            AppTenantTemplateRecy.setLayoutManager(new GridLayoutManager(context, 2));
            AppTenantTemplateRecy.setAdapter(appTenantTemplateAdapter);
        } else {
            RecyclerView PlatformRecy = (RecyclerView) recentlyViewList.get(position).findViewById(R.id.platformRecy);
            SimpleItemAnimator animator = (SimpleItemAnimator) PlatformRecy.getItemAnimator();
            if (animator != null) {
                animator.setSupportsChangeAnimations(false);
                PlatformRecy.setItemAnimator(null);
            }
            // This overwrites the field itself, so a page instantiated later computes -1 as well
            // and shows no preselection.
            if (isDeleteWaterMark) {
                waterMarkType = -1;
            }
            platformAdapter = new PlatformAdapter(context, waterMarkType ==1&&childPosition==0?position_index:-1, isRemoveWaterMark, true,appAdminTemplateList, new PlatformAdapter.TenantTempLateListener() {
                @Override
                public void editPopListener(int position_index) {
                    onPagerListener.editPopListener(0, position_index);
                    if (appTenantTemplateAdapter != null) {
                        appTenantTemplateAdapter.updateWaterMarkType(-1);
                    }
                }

                @Override
                public void waterMarkClickListener(int position_index) {
                    onPagerListener.waterMarkClickListener(0, position_index);
                    if (appTenantTemplateAdapter != null) {
                        appTenantTemplateAdapter.updateWaterMarkType(-1);
                    }
                }

                @Override
                public void initSelect(int position) {
                    onPagerListener.initSelect(0, position);
                }
            });
            PlatformRecy.setLayoutManager(new GridLayoutManager(context, 2));
            PlatformRecy.setAdapter(platformAdapter);
        }
        return recentlyViewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Must run only after the platform page has been instantiated, because platformAdapter is
     * assigned there. clear runs before addAll, so passing the very list this adapter holds would
     * leave it empty.
     */
    public void setAppAdminTemplateList(List<StructureModel> appAdminTemplateList) {
        this.appAdminTemplateList.clear();
        this.appAdminTemplateList.addAll(appAdminTemplateList);
        platformAdapter.Update(this.appAdminTemplateList);

    }

    /**
     * Same contract as setAppAdminTemplateList, but it depends on the enterprise page (index 1)
     * having been instantiated.
     */
    public void setEnterpriseModelList(List<StructureModel> enterpriseModelList) {
        this.enterpriseModelList.clear();
        this.enterpriseModelList.addAll(enterpriseModelList);
        appTenantTemplateAdapter.Update(this.enterpriseModelList);

    }
}
