/*
 * Custom LinearLayout card that shows one Arwen theme's image, title and a selection mark. It
 * finds its child views once inflation finishes. setData copies values from a given bean into a
 * private bean and redraws from that copy. The image background is reset only when the image
 * resource changes.
 */
package com.solreren.funcontrol.activity.cardView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solreren.bean.ArwenTitleBean;
import com.solreren.intlfuncontrol.R;

public class ArwenTitleInfoCardView extends LinearLayout {

    ImageView titleImg;
    TextView titleTv;
    ImageView selImg;

    /**
     * Holds the last applied values, so setData can skip redundant image resets.
     */
    private ArwenTitleBean arwenTitleBean = new ArwenTitleBean();

    public ArwenTitleInfoCardView(Context context) {
        super(context);
    }

    public ArwenTitleInfoCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public ArwenTitleInfoCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }


    public void initView(){
        titleImg = (ImageView) findViewById(R.id.jianguokongImage);
        titleTv = (TextView) findViewById(R.id.desc_title);
        selImg = (ImageView) findViewById(R.id.sel_img);
    }
    public void setData(ArwenTitleBean bean){
        if ( bean.getImage() != arwenTitleBean.getImage()){
            arwenTitleBean.setImage(bean.getImage());
            titleImg.setBackgroundResource(arwenTitleBean.getImage());
        }
        // The title is compared by reference, but the text is set on every call anyway. Only the
        // stored copy depends on this comparison.
        if ( bean.getTitle() != arwenTitleBean.getTitle()){
            arwenTitleBean.setTitle(bean.getTitle());
        }
        titleTv.setText(arwenTitleBean.getTitle());
        if ( bean.isSel() != arwenTitleBean.isSel()){
            arwenTitleBean.setSel(bean.isSel());
        }
        // GONE rather than INVISIBLE, so an unselected card gives up the mark's space.
        if (arwenTitleBean.isSel()) {
            selImg.setVisibility(VISIBLE);
        } else {
            selImg.setVisibility(GONE);
        }
    }
}
