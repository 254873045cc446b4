/*
 * Supplies the 事务 tab's view. It inflates fragment_affairs and fills its grid with an
 * AffairsGridAdapter built on the hosting activity, and it does this afresh each time the
 * fragment's view is created.
 */
package com.mobile.traffic.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.mobile.traffic.R;
import com.mobile.traffic.adapter.AffairsGridAdapter;

/**
 * The 事务 tab of MainActivity (fragement_search in activity_main): the fixed grid of
 * AffairsGridAdapter.
 */
public class AffairsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_affairs, container, false);
        GridView gridView = (GridView) rootView.findViewById(R.id.gridview);
        gridView.setAdapter(new AffairsGridAdapter(getActivity()));
        return rootView;
    }
}
