/*
 * A base Fragment that inflates the layout given by getLayoutRes and keeps its root in
 * mContentView. Once the view exists, subclasses get three hooks in a fixed order: initViews, then
 * initListeners, then initData. So data code can rely on the views already being found.
 */
package com.allenex.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    protected View mContentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContentView = inflater.inflate(getLayoutRes(),container,false);
        return mContentView;
    }

    protected abstract int getLayoutRes();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up first so listeners and data binding can use them.
        initViews();
        initListeners();
        initData();
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }



    protected void toast(String msg) {
        // Nothing is shown while getActivity() returns null.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Searches only the inflated root; the cast to T is unchecked, so a wrong type fails at the
     * caller's assignment.
     */
    public <T extends View> T findViewById(int viewId) {
        if (mContentView == null) {
            return null;
        }
        return (T) mContentView.findViewById(viewId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
