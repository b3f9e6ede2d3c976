/*
 * Inflates its step layout; the next button calls changeFragment(3) on the host activity.
 */
package com.solreren.funcontrol.activity.fitting;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solreren.intlfuncontrol.R;

/**
 * 画面适配引导第二步，下一步进入第三步
 */
public class FittingSecondStepFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fitting_fragment_second_step, container, false);
        // The cast requires the host to be FittingNewTakePhotoGuideActivity; any other host throws
        // on tap.
        view.findViewById(R.id.tv_next).setOnClickListener(v -> ((FittingNewTakePhotoGuideActivity) getActivity()).changeFragment(3));
        return view;
    }
}
