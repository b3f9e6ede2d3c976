/*
 * Second page of the photo guide; its next button asks the hosting NewTakePhotoGuideActivity to
 * show page 3.
 */
package com.solreren.funcontrol.activity.takephone;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solreren.intlfuncontrol.R;

/**
 * 拍照引导第二步，下一步进入第三步
 */
public class SecondStepFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_second_step, container, false);
        // The cast requires NewTakePhotoGuideActivity as host; any other host throws
        // ClassCastException on tap.
        view.findViewById(R.id.tv_next).setOnClickListener(v -> ((NewTakePhotoGuideActivity) getActivity()).changeFragment(3));
        return view;
    }
}
