/*
 * Shows a three-column grid of video channels taken from a BaseDataBean and forwards clicks to the
 * host activity. newInstance stores the bean in the arguments; initViews, initListeners and
 * initData then run in that order, as BaseFragment calls them. Grid taps go through VideoAdapter
 * back to onItemClick. The three buttons and item taps only reach the host when it implements
 * OnVideoListBackListener; otherwise they do nothing.
 */
package com.allenex;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allenex.adapter.VideoAdapter;
import com.allenex.base.BaseFragment;
import com.allenex.bean.BaseDataBean;

public class VideoListFragment extends BaseFragment implements VideoAdapter.VideoItemOnClickListener {
    /**
     * Shared by newInstance and cleared in onDetach, so a fresh instance is created only after the
     * previous one detaches.
     */
    private static VideoListFragment listFragment;
    private BaseDataBean mData;
    public RecyclerView rvContent;
    public VideoAdapter mAdapter;

    public TextView btnPlayBack, btnScreenPic, btnPTZ,tcXmmc;
    /**
     * Starts at -1 and becomes 0 in initData, matching the item the adapter highlights first.
     */
    private int currentIndex = -1;
    private String mXmmc = "";
    /**
     * One static instance is reused until it is detached, and each call replaces its arguments, so
     * the last data passed wins. Fragment only allows setArguments while its state is not saved.
     */
    public static VideoListFragment newInstance(BaseDataBean data) {
        if (listFragment == null) {
            listFragment = new VideoListFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    private OnVideoListBackListener callBack = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity hears the clicks when it implements OnVideoListBackListener.
        if (context instanceof OnVideoListBackListener) {
            callBack = (OnVideoListBackListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callBack = null;
        // The check keeps a detaching instance from clearing the static reference when that
        // reference already points to a different instance.
        if (listFragment == this) {
            listFragment = null;
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_video_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        rvContent = findViewById(R.id.rvContent);
        btnPlayBack = findViewById(R.id.btnPlayBack);
        btnScreenPic = findViewById(R.id.btnScreenPic);
        btnPTZ = findViewById(R.id.btnPTZ);
        // Three columns per row, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvContent.setLayoutManager(layoutManager);
        tcXmmc=findViewById(R.id.tcXmmc);
    }

    @Override
    protected void initData() {
        super.initData();
        // Relies on newInstance having put the bean under "data"; this runs after initViews, so
        // tcXmmc is already found.
        mData = (BaseDataBean) getArguments().getSerializable("data");
        mXmmc = mData.getXmmc();
        tcXmmc.setText(mXmmc);
        mAdapter = new VideoAdapter(getContext(), mData.getData());
        currentIndex = 0;
        // The first item starts highlighted, so a non-empty list always shows one selected cell.
        mAdapter.setCurrentItem(0);
        mAdapter.setmItemOnClickListener(this);
        rvContent.setAdapter(mAdapter);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        btnPlayBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    callBack.onStartBackPlay();
                }
            }
        });
        btnScreenPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    callBack.onCapturePic();
                }
            }
        });
        btnPTZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    callBack.onOpenPTZ();
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseDataBean.VideoBean videoBean) {
        String deviceSerial = videoBean.getDeviceSerial();
        int channelNo = videoBean.getChannelNo();
        if (mAdapter != null) {
            // The adapter has already stored the clicked index before calling here. Rebinding
            // every item clears the border on the old cell and draws it on the new one.
            mAdapter.notifyItemRangeChanged(0, mData.getData().size());
        }
        if (callBack != null) {
            callBack.onClickVideoItem(deviceSerial, channelNo);
        }
    }
}
