package com.allenex.camera.engineeringcamera;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allenex.R;
import com.allenex.camera.engineeringcamera.adapter.FilterAdapter;
import com.allenex.camera.engineeringcamera.adapter.WaterMarkViewPagerAdapter;
import com.allenex.camera.engineeringcamera.controller.CameraViewController;
import com.allenex.camera.engineeringcamera.model.ProjectModel;
import com.allenex.camera.engineeringcamera.model.SyncModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;
import com.allenex.camera.engineeringcamera.util.DensityUtil;
import com.allenex.camera.engineeringcamera.util.StringUtil;
import com.allenex.camera.engineeringcamera.view.NoSwipeViewPager;
import com.allenex.camera.engineeringcamera.watermark.engineer.CustomWaterMarksView;
import com.allenex.camera.engineeringcamera.watermark.engineer.EngineerController;
import com.otaliastudios.cameraview.CameraView;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera activity holding the watermark picker state. The method below builds and shows the picker
 * popup.
 */
public class CustomCamera extends BaseAppCompatActivity
{
	private SharedPreferences mPreferences ;
	private SharedPreferences.Editor mEditor ;
	
	
	private View project_watermarkView , library_watermarkView , recently_watermarkView ;
	private NoSwipeViewPager viewPager ;
	private List<View> viewList ;//view数组
	private ImageView delete_img , close_img ;
	//底部菜单
	private RelativeLayout project_item_rela , platform_item_rela , recently_item_rela ;
	private TextView project_text_title , platform_text_title , recently_text_title ;
	private View project_line , platform_line , recently_line ;
	private PopupWindow mSelectWaterMarkPopwindow ;
	private RelativeLayout select_watermark_rela ;
	private WaterMarkViewPagerAdapter waterMarkViewPagerAdapter ;
	private FilterAdapter adapter ;
	private SyncModel syncModel ;
	private String token , projectName , xmmh_prijectId ;
	private List<StructureModel> structureModelList , structureModelList_source ,
								  appAdminTemplateList , appAdminTemplateList_source ,
								  appProjectTemplateList , appProjectTemplateList_source ,
								  appRecently_list , appRecently_list_source ;
	int index , childPosition , type , projectIndex ;
	private int pagerType , SelectPopDismissType ;
	private boolean isSelectPopOpen , isFormXMMH ,
					isSwitchSyncProject , isHideWaterMark , isFormXMMH_First , isInitPagerWaterMark ;
	private StructureModel structureModel ;
	private Gson gson ;
	private LinearLayout top_rela_pop ;
	private RelativeLayout location_rela_main , view_rela ;
	private View popup_SelectWatermarkView ;
	private int selectWaterMarkIndex , pager_adapter_item_position , waterMarkType ;
	private boolean isWaterMarkPhoto ;
	private CameraView mCamera ;
	private CustomWaterMarksView waterMarkView ;
	private CameraViewController cameraViewController ;
	private EngineerController waterMarkViewController ;
	private List<ProjectModel> projectModelList ;

	/**
	 * Opens the watermark picker at the bottom of view_rela. While the picker is open, orientation
	 * selection is pinned to 1. The current watermark moves into the popup's preview area and goes
	 * back onto the camera when the picker is dismissed.
	 */
	private void ShowSelectPopWindow()
	{
		// The current orientation is saved before it is forced to 1, and the dismiss listener
		// restores exactly this saved value. Reading it after setOrientationSelected(1) would
		// restore 1 instead.
		final int orientation = new Integer(cameraViewController.getOrientationSelected()) ;
		cameraViewController.setOrientationSelected(1);
		isSelectPopOpen = true ;

		// Orientation and the open flag are already set when this returns.
		if (waterMarkView == null) return;

		waterMarkView.setRotation(0);
		waterMarkView.setOnTouchReturn(false);

		int pageType;

		if (gson==null){
			gson = new Gson();
		}

		// On the first entry from XMMH, the adapter is built with index -1, so no template starts
		// out selected.
		if (isFormXMMH&&isFormXMMH_First){index=-1;}

		// The popup, its views and the adapter are built only on the first call, or when
		// isInitPagerWaterMark asks for a rebuild. Otherwise the existing instances are reused.
		// The listeners below are registered again on every call, on whatever views the last build
		// created.
		if (waterMarkViewPagerAdapter==null||isInitPagerWaterMark) {// 首次初始化适配器

			isInitPagerWaterMark=false;

			mSelectWaterMarkPopwindow = new PopupWindow(CustomCamera.this);
			LayoutInflater mLayoutInflater = LayoutInflater.from(CustomCamera.this);
			popup_SelectWatermarkView = mLayoutInflater.inflate(R.layout.select_watermark_pop_layout, null);
			select_watermark_rela = (RelativeLayout) popup_SelectWatermarkView.findViewById(R.id.select_watermark_rela);
			delete_img = (ImageView) popup_SelectWatermarkView.findViewById(R.id.delete_img);
			close_img = (ImageView) popup_SelectWatermarkView.findViewById(R.id.close_img);
			top_rela_pop = (LinearLayout) popup_SelectWatermarkView.findViewById(R.id.top_rela_pop);
			project_item_rela = (RelativeLayout) popup_SelectWatermarkView.findViewById(R.id.project_item_rela);
			platform_item_rela = (RelativeLayout) popup_SelectWatermarkView.findViewById(R.id.platform_item_rela);
			recently_item_rela = (RelativeLayout) popup_SelectWatermarkView.findViewById(R.id.recently_item_rela);
			project_text_title = (TextView) popup_SelectWatermarkView.findViewById(R.id.project_text_title);
			platform_text_title = (TextView) popup_SelectWatermarkView.findViewById(R.id.platform_text_title);
			recently_text_title = (TextView) popup_SelectWatermarkView.findViewById(R.id.recently_text_title);
			project_line = (View) popup_SelectWatermarkView.findViewById(R.id.project_line);
			platform_line = (View) popup_SelectWatermarkView.findViewById(R.id.platform_line);
			recently_line = (View) popup_SelectWatermarkView.findViewById(R.id.recently_line);

			// Tab 0 is project, 1 is platform, and anything else is recently. The selected tab
			// gets 17sp bold text and its underline. The others get 16sp normal text.
			pageType = type;
			// 初始化底部导航
			if (pageType == 0) {
				project_text_title.setTextSize(17);
				project_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				platform_text_title.setTextSize(16);
				platform_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				recently_text_title.setTextSize(16);
				recently_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				project_line.setVisibility(View.VISIBLE);
				platform_line.setVisibility(View.GONE);
				recently_line.setVisibility(View.GONE);
			} else if (pageType == 1) {
				project_text_title.setTextSize(16);
				project_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				platform_text_title.setTextSize(17);
				platform_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				recently_text_title.setTextSize(16);
				recently_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				project_line.setVisibility(View.GONE);
				platform_line.setVisibility(View.VISIBLE);
				recently_line.setVisibility(View.GONE);
			} else {
				project_text_title.setTextSize(16);
				project_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				platform_text_title.setTextSize(16);
				platform_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				recently_text_title.setTextSize(17);
				recently_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				project_line.setVisibility(View.GONE);
				platform_line.setVisibility(View.GONE);
				recently_line.setVisibility(View.VISIBLE);
			}

			if (waterMarkView != null) {
				// The first XMMH entry hides the watermark, and the flag is cleared here so later
				// opens show it.
				if (isFormXMMH_First) {
					isFormXMMH_First = false;
					waterMarkView.setVisibility(View.GONE);
					waterMarkView.setEnabled(true);
				} else {
					waterMarkView.setVisibility(View.VISIBLE);
					waterMarkView.setEnabled(true);
				}
			}

			// The three page views are inflated only once and kept across rebuilds. Their order
			// fixes pager positions 0, 1 and 2, which match type.
			if (viewList==null) {
				// 将要分页显示的View装入数组中
				viewList = new ArrayList<View>();
				LayoutInflater layoutInflater = getLayoutInflater();
				project_watermarkView = layoutInflater.inflate(R.layout.project_watermark_page_item_layout, null);
				library_watermarkView = layoutInflater.inflate(R.layout.library_watermarkview_layout, null);
				recently_watermarkView = layoutInflater.inflate(R.layout.recently_page_layout, null);

				viewList.add(project_watermarkView);
				viewList.add(library_watermarkView);
				viewList.add(recently_watermarkView);
			}
			viewPager = (NoSwipeViewPager) popup_SelectWatermarkView.findViewById(R.id.water_mark_viewpager);
			viewPager.setCanSwipe(false);

			waterMarkViewPagerAdapter = new WaterMarkViewPagerAdapter(CustomCamera.this, token,
					viewList, type, index, projectIndex, mPreferences.getBoolean("isDeleteWaterMark", false),
					waterMarkViewController.getStructureModelList(),
					waterMarkViewController.getAppAdminTemplateLists(),
					waterMarkViewController.getAppProjectTemplateList(),
					waterMarkViewController.getProjectModelList(),
					appRecently_list, childPosition, isSwitchSyncProject, syncModel);
			// The sync flag is consumed here on a fresh build. This means the reuse branch further
			// down, which checks the same flag, runs only when the adapter already existed.
			if (isSwitchSyncProject) isSwitchSyncProject = false;
			waterMarkViewPagerAdapter.setAppProjectTemplateList_source(appProjectTemplateList_source);

			waterMarkViewPagerAdapter.setOnSeachListener(new WaterMarkViewPagerAdapter.OnSeachListener() {
				@Override
				public void onSeach(int type) {
					// Lists are created empty on demand so the search popup never receives null.
					if (appRecently_list == null) {
						appRecently_list = new ArrayList<>();
					}
					ShowSeachPopup(view_rela, type, -1, appRecently_list);
				}

				@Override
				public void onSeachLibrary(int type, int childPosition) {
					// childPosition 1 searches structureModelList. Any other value searches
					// appAdminTemplateList.
					if (childPosition == 1) {
						if (structureModelList == null) {
							structureModelList = new ArrayList<>();
						}
						ShowSeachPopup(view_rela, type, childPosition, structureModelList);
					} else {
						if (appAdminTemplateList == null) {
							appAdminTemplateList = new ArrayList<>();
						}
						ShowSeachPopup(view_rela, type, childPosition, appAdminTemplateList);
					}
				}

				@Override
				public void projectWaterMarkSeach(String project_id) {
					// An empty project id opens no search popup.
					if (!project_id.equals("")) {
						List<StructureModel> list;
						if (appProjectTemplateList == null) {
							list = new ArrayList<>();
						} else {
							// 通过 JSON 深拷贝项目模板列表
							String gs = gson.toJson(appProjectTemplateList);
							Type type = new TypeToken<List<StructureModel>>() {
							}.getType();
							List<StructureModel> list1 = gson.fromJson(gs, type);
							list = new ArrayList<>();
							for (int i = 0; i < list1.size(); i++) {
								// Only templates whose option projectId equals project_id are
								// kept. No match gives an empty list.
								if (list1.get(i).getOption().getProjectId().equals(project_id)) {
									list.add(list1.get(i));
								}
							}
						}
						ShowSeachPopup(view_rela, 0, -1, list);
					}
				}
			});

			viewPager.setAdapter(waterMarkViewPagerAdapter);
			// The picker opens on the page matching type. A limit of 3 keeps all three pages alive
			// while switching.
			viewPager.setCurrentItem(type);
			viewPager.setOffscreenPageLimit(3);
		}

		// This is reached only when the adapter was reused, since a fresh build has already
		// cleared the flag. The project page is shown, the project list is displayed and the
		// template list is hidden before the delayed selection below.
		if (waterMarkViewPagerAdapter!=null&&isSwitchSyncProject) {
			isSwitchSyncProject = false;
			// 显示相关的结果
			if ( null != syncModel ) {
				waterMarkViewPagerAdapter.getNo_data_rela().setVisibility(View.GONE);
				waterMarkViewPagerAdapter.getProjectRecy().setVisibility(View.VISIBLE);
				waterMarkViewPagerAdapter.getProjectWaterMarkRecy().setVisibility(View.GONE);
				waterMarkViewPagerAdapter.getTop_rela().setVisibility(View.GONE);
				// The selection is posted 50 ms later instead of run inline, after the popup has
				// been shown.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						for (int i=0;i<projectModelList.size();i++){
							// Each project id is compared with the value StringUtil.isEmpty
							// returns for the associated item. When nothing matches, setPos is
							// skipped and performCick acts on the position the adapter already
							// holds.
							if (projectModelList.get(i).getId().equals(StringUtil.isEmpty(syncModel.getAssociatedItem()))){
								waterMarkViewPagerAdapter.getProjectAdapter().setPos(i);
								break;
							}
						}
						waterMarkViewPagerAdapter.getProjectAdapter().performCick();
					}
				},50);
			}
		}

		// This runs on every open while isFormXMMH is set, not only the first. Any failure inside
		// the delayed task is caught and only printed.
		if (isFormXMMH) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					try{
						for (int i=0;i<projectModelList.size();i++){
							if (projectModelList.get(i).getId().equals(StringUtil.isEmpty(xmmh_prijectId))){
								waterMarkViewPagerAdapter.getProjectAdapter().setPos(i);
								break;
							}
						}
						waterMarkViewPagerAdapter.getProjectAdapter().performCick();
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}, 50);
		}

		// 设置viewPager页面滚动监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			public void onPageSelected(int position) {

				// pagerType, type and waterMarkType are kept equal to the page position. Positions
				// other than 0 to 2 leave all three unchanged.
				switch (position) {
					case 0:
						pagerType = 0;
						type = 0;
						waterMarkType = 0;
						break;
					case 1:
						pagerType = 1;
						type = 1;
						waterMarkType = 1;
						break;
					case 2:
						pagerType = 2;
						type = 2;
						waterMarkType = 2;
						break;
					default:
						break;
				}
				if (waterMarkViewController!=null) waterMarkViewController.setType(pagerType);
			}
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		//监听器
		waterMarkViewPagerAdapter.setOnPagerListener(new WaterMarkViewPagerAdapter.OnPagerListener() {
			@Override
			public void waterMarkClickListener(int t, final int position) {

				// Any new selection clears the delete flag, so the dismiss listener reattaches the
				// watermark to the camera.
				mEditor.putBoolean("isDeleteWaterMark", false);
				mEditor.commit();

				// The watermark is added only when it has no parent and the controller container
				// is empty. Adding a view that still has a parent throws IllegalStateException.
				if (waterMarkView.getParent()==null&&waterMarkViewController.getMyView().getChildCount()==0){top_rela_pop.addView(waterMarkView);}
				waterMarkView.setVisibility(View.VISIBLE);
				waterMarkView.getWm_recy().setVisibility(View.VISIBLE);

				if (gson==null){
					gson = new Gson();
				}
				String json="";
				// This branch uses the type held before the click. The t argument is stored in
				// type only after the template has been applied.
				if (type==0) {

					// The JSON round trip builds a fresh copy from the _source list. Reselecting a
					// template therefore discards edits made to the live entry at this position.
					String gs = gson.toJson(appAdminTemplateList_source.get(position), StructureModel.class);
					StructureModel structureModelData = gson.fromJson(gs,StructureModel.class);
					waterMarkViewController.getAppAdminTemplateLists().set(position,structureModelData);
					json = gson.toJson(waterMarkViewController.getAppAdminTemplateLists().get(position), StructureModel.class);
					setWaterMarkBackGround(waterMarkView,waterMarkViewController.getAppAdminTemplateLists().get(position));
					waterMarkView.updateHeader(waterMarkViewController.getAppAdminTemplateLists().get(position),DensityUtil.getScale((int) waterMarkViewController.getAppAdminTemplateLists().get(position).getOption().getRatio()));
					waterMarkView.getAdapter().setStructureModel(waterMarkViewController.getAppAdminTemplateLists().get(position));
					waterMarkViewController.UpdateEditWaterMarkController(waterMarkViewController.getAppAdminTemplateLists().get(position));

				}else if (type==1) {
					structureModel = waterMarkViewController.getAppProjectTemplateList().get(position);
					json = gson.toJson(waterMarkViewController.getAppProjectTemplateList().get(position), StructureModel.class);
					waterMarkView.updateHeader(waterMarkViewController.getAppProjectTemplateList().get(position),DensityUtil.getScale((int) waterMarkViewController.getAppProjectTemplateList().get(position).getOption().getRatio()));
					waterMarkView.getAdapter().setStructureModel(waterMarkViewController.getAppProjectTemplateList().get(position));
					waterMarkViewController.UpdateEditWaterMarkController(waterMarkViewController.getAppProjectTemplateList().get(position));

				}else {
					structureModel = waterMarkViewController.getStructureModelList().get( position);
					json = gson.toJson(waterMarkViewController.getStructureModelList().get( position), StructureModel.class);
					setWaterMarkBackGround(waterMarkView,waterMarkViewController.getStructureModelList().get( position));
					waterMarkView.updateHeader(waterMarkViewController.getStructureModelList().get(position),DensityUtil.getScale((int) waterMarkViewController.getStructureModelList().get(position).getOption().getRatio()));
					waterMarkView.getAdapter().setStructureModel(waterMarkViewController.getStructureModelList().get(position));

				}

				type=t;
				waterMarkType = type;
				index = position;

				waterMarkViewPagerAdapter.UpdateWaterMarkType(type);
				// The project and child positions are stored as -1 because this selection comes
				// from neither list.
				mEditor.putInt("type",type);
				mEditor.putInt("index",position);
				mEditor.putString("waterMarkData",json);
				mEditor.putInt("childPosition",-1);
				mEditor.putInt("projectIndex",-1);
				mEditor.commit();
			}

			@Override
			public void projectWaterMarkClickListener(StructureModel model, int t, final int position, int ProjectPosition) {

				mEditor.putBoolean("isDeleteWaterMark", false);
				mEditor.commit();

				if (waterMarkView.getParent()==null&&waterMarkViewController.getMyView().getChildCount()==0){top_rela_pop.addView(waterMarkView);}
				waterMarkView.setVisibility(View.VISIBLE);

				type=t;
				waterMarkType = type;
				index = position;
				waterMarkViewPagerAdapter.UpdateWaterMarkType(type);
				projectIndex = ProjectPosition ;

				waterMarkView.setVisibility(View.VISIBLE);
				waterMarkView.getWm_recy().setVisibility(View.VISIBLE);

				try {

					if (gson==null){
						gson = new Gson();
					}
					for (int i = 0; i < appProjectTemplateList_source.size(); i++) {
						// Only the first source template whose option id equals the clicked
						// model's is applied. When none matches, nothing is shown or saved, but
						// UpdateTime still runs.
						if (appProjectTemplateList_source.get(i).getOption().getId() == model.getOption().getId()) {

							String gs = gson.toJson(appProjectTemplateList_source.get(i), StructureModel.class);
							StructureModel structureModelData = gson.fromJson(gs,StructureModel.class);

							for (int z = 0; z < structureModelData.getContent().size(); z++) {
								// Only content items of type 1 to 4 whose content is a single
								// character get selectType from StringUtil.checkContent. Content
								// "3", for example, is parsed to selectType 3. The outer check
								// already guarantees non-empty content, so the ternary always
								// takes the checkContent branch.
								if (structureModelData.getContent().get(z).getType() == 1 || structureModelData.getContent().get(z).getType() == 2 ||
										structureModelData.getContent().get(z).getType() == 3 ||structureModelData.getContent().get(z).getType() == 4) {
									if (structureModelData.getContent().get(z).getContent() != null&&!structureModelData.getContent().get(z).getContent().equals("")&&structureModelData.getContent().get(z).getContent().length()<=1) {
										try {
											String content = structureModelData.getContent().get(z).getContent() != null&&!structureModelData.getContent().get(z).getContent().equals("")||structureModelData.getContent().get(z).getSelectType()!=0 ? StringUtil.checkContent(structureModelData.getContent().get(z)) : "1";
											int selectType = Integer.parseInt(content);
											structureModelData.getContent().get(z).setSelectType(selectType);
										}catch (Exception e){
											Log.e("content value error","content值错误");
										}
									}
								}
							}

							waterMarkViewController.getAppProjectTemplateList().set(i, structureModelData);
							waterMarkViewController.setStructureModel(waterMarkViewController.getAppProjectTemplateList().get(i));
							structureModel = waterMarkViewController.getStructureModel();

							// The location row is visible only if some content item has type 2.
							// Each earlier item of another type hides it until one is found. With
							// empty content, the visibility is left unchanged.
							for (int j = 0; j < structureModel.getContent().size(); j++) {
								if (structureModel.getContent().get(j).getType() == 2) {//地址位置
									location_rela_main.setVisibility(View.VISIBLE);
									break;
								} else {
									location_rela_main.setVisibility(View.GONE);
									continue;
								}
							}

							setWaterMarkBackGround(waterMarkView,waterMarkViewController.getAppProjectTemplateList().get(i));
							waterMarkView.updateHeader(waterMarkViewController.getAppProjectTemplateList().get(i),DensityUtil.getScale((int) waterMarkViewController.getAppProjectTemplateList().get(i).getOption().getRatio()));

							// Coordinates are written to the stored copy after the header update,
							// and before the adapter and the edit controller receive that copy.
							waterMarkViewController.getAppProjectTemplateList().get(i).setLatitude(waterMarkViewController.getLatitude());
							waterMarkViewController.getAppProjectTemplateList().get(i).setLongitude(waterMarkViewController.getLongitude());
							waterMarkView.getAdapter().setStructureModel(waterMarkViewController.getAppProjectTemplateList().get(i));
							waterMarkViewController.UpdateEditWaterMarkController(waterMarkViewController.getAppProjectTemplateList().get(i));

							waterMarkViewController.setIsWeatherCalled(false);

							// These keys record which template is active: type, index,
							// projectIndex, childPosition, plus the template JSON. commit() writes
							// them synchronously.
							mEditor.putInt("type",type);
							mEditor.putInt("index",position);
							mEditor.putInt("projectIndex",projectIndex);
							mEditor.putInt("childPosition",-1);
							if (gson == null) {
								gson = new Gson();
							}
							String json = gson.toJson(waterMarkViewController.getAppProjectTemplateList().get(i));
							mEditor.putString("waterMarkData",json);
							mEditor.commit();

							break;
						}
					}
					UpdateTime();
				}catch (Exception e){
					e.printStackTrace();
				}

			}

			@Override
			public void editPopListener(int type,final int position) {
				pager_adapter_item_position = position ;

				StructureModel structureModel ;
				// The template is picked by pagerType, the tab that was last selected, not by the
				// type argument.
				if (pagerType==0) {
					structureModel = waterMarkViewController.getAppAdminTemplateLists().get(position);
				}else if (pagerType==1) {
					structureModel = waterMarkViewController.getAppProjectTemplateList().get(position);
				}else {
					structureModel = waterMarkViewController.getStructureModelList().get(position);
				}
				// dismiss() runs the dismiss listener synchronously. That listener resets
				// isShowPop to false, restores the orientation and reattaches the watermark, all
				// before ShowPopupWindow is called.
				waterMarkViewController.isShowPop = true ;
				mSelectWaterMarkPopwindow.dismiss();
				structureModel.setLatitude(waterMarkViewController.getLatitude());
				structureModel.setLongitude(waterMarkViewController.getLongitude());
				waterMarkViewController.ShowPopupWindow(structureModel, false, position);
			}

			@Override
			public void projectEditPopListener(StructureModel structureModel, int type, final int position) {

				waterMarkViewController.isShowPop = true;
				mSelectWaterMarkPopwindow.dismiss();
				structureModel.setLatitude(waterMarkViewController.getLatitude());
				structureModel.setLongitude(waterMarkViewController.getLongitude());
				// The POI name overwrites the content of every type-2 item in the model passed in.
				// That model is the live list entry, not a copy.
				if (waterMarkViewController.getPoiName()!=null) {
					for (int i = 0; i < structureModel.getContent().size(); i++) {
						if (structureModel.getContent().get(i).getType() == 2) {//地址位置
							structureModel.getContent().get(i).setContent(waterMarkViewController.getPoiName());
						}
					}
				}

				waterMarkViewController.ShowPopupWindow(structureModel, true, position);
				UpdateTime();

			}

			@Override
			public void initSelect(int type,final int position) {
				top_rela_pop.getChildCount();

				// The watermark is removed from the preview area, and the photo-watermark flags
				// are cleared. The code below then adds it back.
				if (waterMarkView != null){
					top_rela_pop.removeAllViews();
					cameraViewController.setAddWaterMark(false);
					isWaterMarkPhoto = false ;
					selectWaterMarkIndex = -1 ;
				}

				// A non-null watermark has just been given index -1 and AddWaterMark false, so for
				// it this return depends only on isAddWaterMark.
				if (selectWaterMarkIndex == 0||cameraViewController.isAddWaterMark()) return;

				try {

					if (waterMarkViewController.getMyView()==null) return ;

					selectWaterMarkIndex = 0;
					waterMarkViewController.getMyView().removeView(waterMarkView);
					top_rela_pop.addView(waterMarkView);
					cameraViewController.setAddWaterMark(true);
					isWaterMarkPhoto = true;
				}catch (Exception e){
					Log.e("error",e.getMessage());
				}

			}

			@Override
			public void addWaterMarkListener(String project_id,String projectName) {

				// The casts require the runtime lists to be Serializable. The result returns to
				// onActivityResult with request code 3010.
				Intent intent = new Intent(CustomCamera.this , NewAddWaterMarkActivity.class);
				intent.putExtra("qylist", (Serializable) structureModelList_source);
				intent.putExtra("ptlist", (Serializable) appAdminTemplateList_source);
				intent.putExtra("location", waterMarkViewController.getLocation_content());
				intent.putExtra("weather", waterMarkViewController.getWeather_content());
				intent.putExtra("latlong", waterMarkViewController.getLatlong_content());
				intent.putExtra("time", waterMarkViewController.getTime_content());
				intent.putExtra("token", token);
				intent.putExtra("project_id", project_id);
				intent.putExtra("projectName", projectName);
				startActivityForResult(intent , 3010);

			}

			@Override
			public void enterpriseWaterMarkClickListener(int position,boolean isSeach) {

				try {

					if (waterMarkView.getParent()==null&&waterMarkViewController.getMyView().getChildCount()==0){top_rela_pop.addView(waterMarkView);}
					waterMarkView.setVisibility(View.VISIBLE);
					waterMarkView.getWm_recy().setVisibility(View.VISIBLE);

					if (gson==null){
						gson = new Gson();
					}
					String gs = gson.toJson(structureModelList_source.get(position), StructureModel.class);
					StructureModel structureModelData = gson.fromJson(gs,StructureModel.class);

					for (int j = 0; j < structureModelData.getContent().size(); j++) {
						if (structureModelData.getContent().get(j).getType() == 1 || structureModelData.getContent().get(j).getType() == 2 ||
								structureModelData.getContent().get(j).getType() == 3 ||structureModelData.getContent().get(j).getType() == 4) {
							if (structureModelData.getContent().get(j).getContent() != null&&!structureModelData.getContent().get(j).getContent().equals("")&&structureModelData.getContent().get(j).getContent().length()<=1) {
								// The surrounding try catches a parse failure here, and that
								// failure skips everything after it, including the saved
								// preferences.
								String content = structureModelData.getContent().get(j).getContent() != null&&!structureModelData.getContent().get(j).getContent().equals("")||structureModelData.getContent().get(j).getSelectType()!=0 ? StringUtil.checkContent(structureModelData.getContent().get(j)) : "1";
								int selectType = Integer.parseInt(content);
								structureModelData.getContent().get(j).setSelectType(selectType);
							}
						}
					}

					waterMarkViewController.getStructureModelList().set(position,structureModelData);
					waterMarkViewController.setStructureModel(waterMarkViewController.getStructureModelList().get(position));
					waterMarkViewController.setIsWeatherCalled(false);
					structureModel = waterMarkViewController.getStructureModel();

					structureModel = waterMarkViewController.getStructureModelList().get( position) ;
					for (int i=0 ; i < structureModel.getContent().size() ; i++){
						if (structureModel.getContent().get(i).getType()==2){//地址位置
							location_rela_main.setVisibility(View.VISIBLE);
							break;
						}else {location_rela_main.setVisibility(View.GONE);}
					}

					String json = gson.toJson(waterMarkViewController.getStructureModelList().get( position), StructureModel.class);
					setWaterMarkBackGround(waterMarkView,waterMarkViewController.getStructureModelList().get( position));
					waterMarkView.updateHeader(waterMarkViewController.getStructureModelList().get(position),DensityUtil.getScale((int) waterMarkViewController.getStructureModelList().get(position).getOption().getRatio()));
					waterMarkView.getAdapter().setStructureModel(waterMarkViewController.getStructureModelList().get(position));
					waterMarkViewController.UpdateEditWaterMarkController(waterMarkViewController.getStructureModelList().get(position));

					// An enterprise selection is stored as type 1 with childPosition 0. A platform
					// selection is stored as type 1 with childPosition 1.
					type=1;
					waterMarkType = type;
					index = position;
					waterMarkViewPagerAdapter.UpdateWaterMarkType(type);
					mEditor.putInt("type",type);
					mEditor.putInt("index",position);
					mEditor.putInt("childPosition",0);
					mEditor.putInt("projectIndex",-1);
					mEditor.putString("waterMarkData",json);
					mEditor.putBoolean("isDeleteWaterMark", false);
					mEditor.commit();

					UpdateTime();
				}catch (Exception e){
					e.printStackTrace();
				}

			}

			@Override
			public void enterpriseEditPopListener(final int position) {
				pager_adapter_item_position = position ;
				StructureModel structureModel = waterMarkViewController.getStructureModelList().get(position) ;
				waterMarkViewController.isShowPop = true;
				mSelectWaterMarkPopwindow.dismiss();
				structureModel.setLatitude(waterMarkViewController.getLatitude());
				structureModel.setLongitude(waterMarkViewController.getLongitude());
				if (waterMarkViewController.getPoiName()!=null) {
					for (int i = 0; i < structureModel.getContent().size(); i++) {
						if (structureModel.getContent().get(i).getType() == 2) {//地址位置
							structureModel.getContent().get(i).setContent(waterMarkViewController.getPoiName());
						}
					}
				}
				waterMarkViewController.ShowPopupWindow(structureModel, false, position);
				UpdateTime();

			}

			@Override
			public void platformWaterMarkClickListener(int position,boolean isSeach) {

				if (waterMarkView.getVisibility()==View.GONE)waterMarkView.setVisibility(View.VISIBLE);
				if (waterMarkView.getParent()==null&&waterMarkViewController.getMyView().getChildCount()==0){top_rela_pop.addView(waterMarkView);}
				waterMarkView.setVisibility(View.VISIBLE);
				waterMarkView.getWm_recy().setVisibility(View.VISIBLE);

				if (gson==null){
					gson = new Gson();
				}
				String gs = gson.toJson(appAdminTemplateList_source.get(position), StructureModel.class);
				StructureModel structureModelData = gson.fromJson(gs,StructureModel.class);

				for (int j = 0; j < structureModelData.getContent().size(); j++) {
					if (structureModelData.getContent().get(j).getType() == 1 || structureModelData.getContent().get(j).getType() == 2 ||
							structureModelData.getContent().get(j).getType() == 3 ||structureModelData.getContent().get(j).getType() == 4) {
						if (structureModelData.getContent().get(j).getContent() != null&&!structureModelData.getContent().get(j).getContent().equals("")&&structureModelData.getContent().get(j).getContent().length()<=1) {
							// Content here is at most one character, so the length<=2 test always
							// holds. There is no try around the parse, so a result that is not
							// numeric throws out of this click handler.
							String content = structureModelData.getContent().get(j).getContent() != null&&!structureModelData.getContent().get(j).getContent().equals("")&&structureModelData.getContent().get(j).getContent().length()<=2 ? StringUtil.checkContent(structureModelData.getContent().get(j)) : "1";
							int selectType = Integer.parseInt(content);
							structureModelData.getContent().get(j).setSelectType(selectType);
						}
					}
				}

				waterMarkViewController.getAppAdminTemplateLists().set(position,structureModelData);
				waterMarkViewController.setStructureModel(waterMarkViewController.getAppAdminTemplateLists().get(position));
				waterMarkViewController.setIsWeatherCalled(false);
				structureModel = waterMarkViewController.getStructureModel();

				for (int j=0 ; j < structureModel.getContent().size() ; j++){
					if (structureModel.getContent().get(j).getType()==2){//地址位置
						location_rela_main.setVisibility(View.VISIBLE);
						break;
					}else {location_rela_main.setVisibility(View.GONE);continue;}
				}

				String json = gson.toJson(waterMarkViewController.getAppAdminTemplateLists().get(position), StructureModel.class);

				setWaterMarkBackGround(waterMarkView,waterMarkViewController.getAppAdminTemplateLists().get(position));
				waterMarkView.updateHeader(waterMarkViewController.getAppAdminTemplateLists().get(position),DensityUtil.getScale((int) waterMarkViewController.getAppAdminTemplateLists().get(position).getOption().getRatio()));
				waterMarkView.getAdapter().setStructureModel(waterMarkViewController.getAppAdminTemplateLists().get(position));
				waterMarkViewController.UpdateEditWaterMarkController(waterMarkViewController.getAppAdminTemplateLists().get(position));

				type = 1;
				waterMarkType = type;
				index = position;
				waterMarkViewPagerAdapter.UpdateWaterMarkType(type);
				mEditor.putInt("type",type);
				mEditor.putInt("index",position);
				mEditor.putString("waterMarkData",json);
				mEditor.putInt("childPosition",1);
				mEditor.putInt("projectIndex",-1);
				mEditor.putBoolean("isDeleteWaterMark", false);
				mEditor.commit();

				UpdateTime();
			}

			@Override
			public void platformEditPopListener(final int position) {

				try {
					pager_adapter_item_position = position;
					StructureModel structureModel = waterMarkViewController.getAppAdminTemplateLists().get(position);
					waterMarkViewController.isShowPop = true;
					mSelectWaterMarkPopwindow.dismiss();
					structureModel.setLatitude(waterMarkViewController.getLatitude());
					structureModel.setLongitude(waterMarkViewController.getLongitude());
					if (waterMarkViewController.getPoiName() != null) {
						for (int i = 0; i < structureModel.getContent().size(); i++) {
							if (structureModel.getContent().get(i).getType() == 2) {//地址位置
								structureModel.getContent().get(i).setContent(waterMarkViewController.getPoiName());
							}
						}
					}
					waterMarkViewController.ShowPopupWindow(structureModel, false, position);
					UpdateTime();
				}catch (Exception e){
					e.printStackTrace();
				}

			}

			@Override
			public void recentlyWaterMarkClickListener(int position) {

				try{
					if (waterMarkView.getParent()==null&&waterMarkViewController.getMyView().getChildCount()==0){top_rela_pop.addView(waterMarkView);}
					waterMarkView.setVisibility(View.VISIBLE);
					waterMarkView.getWm_recy().setVisibility(View.VISIBLE);

					if (gson==null){
						gson = new Gson();
					}
					String gs = gson.toJson(appRecently_list_source.get(position), StructureModel.class);
					StructureModel structureModelData = gson.fromJson(gs,StructureModel.class);
					waterMarkViewController.getAppRecently_list().set(position,structureModelData);
					waterMarkViewController.setStructureModel(waterMarkViewController.getAppRecently_list().get(position));
					structureModel = waterMarkViewController.getStructureModel();

					for (int j=0 ; j < structureModel.getContent().size() ; j++){
						if (structureModel.getContent().get(j).getType()==2){//地址位置
							location_rela_main.setVisibility(View.VISIBLE);
							break;
						}else {location_rela_main.setVisibility(View.GONE);continue;}
					}

					String json = gson.toJson(waterMarkViewController.getAppRecently_list().get(position), StructureModel.class);

					setWaterMarkBackGround(waterMarkView,waterMarkViewController.getAppRecently_list().get(position));
					waterMarkView.updateHeader(waterMarkViewController.getAppRecently_list().get(position),DensityUtil.getScale((int) waterMarkViewController.getAppRecently_list().get(position).getOption().getRatio()));
					waterMarkView.getAdapter().setStructureModel(waterMarkViewController.getAppRecently_list().get(position));
					waterMarkViewController.UpdateEditWaterMarkController(waterMarkViewController.getAppRecently_list().get(position));

					type = 2;
					waterMarkType = type;
					index = position;
					waterMarkViewPagerAdapter.UpdateWaterMarkType(type);
					mEditor.putInt("type",type);
					mEditor.putInt("index",index);
					mEditor.putInt("childPosition",-1);
					mEditor.putInt("projectIndex",-1);
					mEditor.putString("waterMarkData",json);
					mEditor.putBoolean("isDeleteWaterMark", false);
					mEditor.commit();

					UpdateTime();
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void recentlyEditPopListener(final int position) {

				try {
					StructureModel structureModel = waterMarkViewController.getAppRecently_list().get(position);
					waterMarkViewController.isShowPop = true;
					mSelectWaterMarkPopwindow.dismiss();
					structureModel.setLatitude(waterMarkViewController.getLatitude());
					structureModel.setLongitude(waterMarkViewController.getLongitude());
					if (waterMarkViewController.getPoiName() != null) {
						for (int i = 0; i < structureModel.getContent().size(); i++) {
							if (structureModel.getContent().get(i).getType() == 2) {//地址位置
								structureModel.getContent().get(i).setContent(waterMarkViewController.getPoiName());
							}
						}
					}
					waterMarkViewController.ShowPopupWindow(structureModel, false, position);
					UpdateTime();
				}catch (Exception e){
					e.printStackTrace();
				}

			}

			@Override
			public void addListener() {

			}

		});

		project_item_rela.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				pagerType = 0;
				viewPager.setCurrentItem(0);
				project_text_title.setTextSize(17);
				project_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				platform_text_title.setTextSize(16);
				platform_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				recently_text_title.setTextSize(16);
				recently_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				project_line.setVisibility(View.VISIBLE);
				platform_line.setVisibility(View.GONE);
				recently_line.setVisibility(View.GONE);
			}
		});
		platform_item_rela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pagerType = 1;
				viewPager.setCurrentItem(1);
				project_line.setVisibility(View.GONE);
				platform_line.setVisibility(View.VISIBLE);
				recently_line.setVisibility(View.GONE);
				project_text_title.setTextSize(16);
				project_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				platform_text_title.setTextSize(17);
				platform_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				recently_text_title.setTextSize(16);
				recently_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			}
		});
		recently_item_rela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pagerType = 2;
				viewPager.setCurrentItem(2);
				project_line.setVisibility(View.GONE);
				platform_line.setVisibility(View.GONE);
				recently_line.setVisibility(View.VISIBLE);
				project_text_title.setTextSize(16);
				project_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				platform_text_title.setTextSize(16);
				platform_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				recently_text_title.setTextSize(17);
				recently_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			}
		});

		// 关闭弹窗消失监听事件
		mSelectWaterMarkPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				waterMarkViewController.isShowPop = false ;
				isSelectPopOpen = false ;
				cameraViewController.setOrientationSelected(orientation);
				// When the watermark was deleted, reattaching is skipped completely. Only the
				// visibility step at the end still applies.
				if (!mPreferences.getBoolean("isDeleteWaterMark", false) && waterMarkView != null) {

					// SelectPopDismissType chooses how the watermark goes back onto the camera.
					// With 1, it is moved after a 300 ms delay. With 2, set by the delete button,
					// it stays detached. With any other value, it is moved at once. Every branch
					// resets the type to 0.
					if (SelectPopDismissType==1){
						SelectPopDismissType=0;
						waterMarkView.setOnTouchReturn(true);
						top_rela_pop.removeAllViews();

						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								try{
									if (waterMarkView.getParent() != null) {
										removeParent();
									}
									waterMarkViewController.getMyView().addView(waterMarkView);
									if (waterMarkViewController.getMyView().getParent()==null) mCamera.addView(waterMarkViewController.getMyView());
									waterMarkViewController.resetWaterMarkXy();
								}catch (Exception e){
									Log.e("viewError",e.getMessage());
								}
							}
						},300);

					}else if (SelectPopDismissType==2){
						SelectPopDismissType=0;
						return;
					}else {
						try{
							SelectPopDismissType=0;
							waterMarkView.setOnTouchReturn(true);
							top_rela_pop.removeAllViews();
							if (waterMarkView.getParent() != null) {
								removeParent();
							}
							if (waterMarkViewController.getMyView().getParent()==null) mCamera.addView(waterMarkViewController.getMyView());
							waterMarkViewController.getMyView().addView(waterMarkView);
							waterMarkViewController.resetWaterMarkXy();
						}catch (Exception e){
							Log.e("viewError",e.getMessage());
						}
					}

				}
				// This step runs whichever branch was taken above, and applies isHideWaterMark to
				// the watermark's visibility and enabled state.
				if (isHideWaterMark){
					waterMarkView.setVisibility(View.GONE);
					waterMarkView.setEnabled(false);
				}else {
					waterMarkView.setVisibility(View.VISIBLE);
					waterMarkView.setEnabled(true);
				}
			}
		});

		//点击空白处关闭窗口
		select_watermark_rela.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				mSelectWaterMarkPopwindow.dismiss();
			}
		});

		delete_img.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if (waterMarkView != null){
					waterMarkView.setOnTouchReturn(true);
					top_rela_pop.removeAllViews();
					cameraViewController.setAddWaterMark(false);
					isWaterMarkPhoto = false ;
					selectWaterMarkIndex = -1 ;
					// Type 2 makes the dismiss listener leave the watermark detached after the
					// delete.
					SelectPopDismissType=2;
				}

				waterMarkViewPagerAdapter.deleteClick(waterMarkType);

				mSelectWaterMarkPopwindow.dismiss();
			}
		});

		// 关闭窗口方法
		close_img.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				mSelectWaterMarkPopwindow.dismiss();
			}
		});

		// While the picker is open, the controller's container is taken off the camera, and the
		// watermark preview is shown in top_rela_pop instead.
		if (waterMarkView!=null&&waterMarkViewController.getMyView()!=null&&waterMarkViewController.getMyView().getParent()!=null){
			mCamera.removeView(waterMarkViewController.getMyView());
		}

		// isSelectPopOpen is set at the top of this method, and nothing before this point clears
		// it, so this block always runs here.
		if (isSelectPopOpen) {
			if (waterMarkViewController.getMyView()==null) return ;

			selectWaterMarkIndex = 0;
			waterMarkViewController.getMyView().removeView(waterMarkView);
			// The move into top_rela_pop is delayed by 200 ms and first detaches the watermark
			// from any parent. When the call comes from XMMH, the watermark is detached but not
			// added.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (waterMarkView.getParent()!=null){
						removeParent();
					}
					if (!isFormXMMH){
						top_rela_pop.addView(waterMarkView);
						waterMarkView.setVisibility(View.VISIBLE);
					}
				}
			},200);
		}

		mSelectWaterMarkPopwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//设置view的宽度
		mSelectWaterMarkPopwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//高度自适应
		mSelectWaterMarkPopwindow.setContentView(popup_SelectWatermarkView);//把view装配入window中

		mSelectWaterMarkPopwindow.setBackgroundDrawable(new ColorDrawable(0x0000000));//打开之后，点击popupwindow以外部分，popupwindow会消失，所以要设置背景透明色
		mSelectWaterMarkPopwindow.setOutsideTouchable(true);//设置PopupWindow外部区域是否可触摸
		mSelectWaterMarkPopwindow.setTouchable(true);//设置PopupWindow是否可触摸
		// Focus lets the popup content receive key events, which the back-key listener at the end
		// depends on.
		mSelectWaterMarkPopwindow.setFocusable(true);
		mSelectWaterMarkPopwindow.setAnimationStyle(R.style.PopupAnimation);//更改动画
		mSelectWaterMarkPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//键盘挡着popupWindow
		mSelectWaterMarkPopwindow.showAtLocation(view_rela, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		if (mSelectWaterMarkPopwindow.getContentView()!=null) {
			mSelectWaterMarkPopwindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Back is consumed here and routed to hidePopupWindow.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						hidePopupWindow();
						return true;
					}
					return false;
				}
			});
		}
	}
}
