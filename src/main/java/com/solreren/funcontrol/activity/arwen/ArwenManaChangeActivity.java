/*
 * Lets the user pick a wall style from a horizontally paged set of five cards, each pairing a
 * drawable from imageRs with a label from TextDesc at the same index. Tapping a card hides every
 * card's check mark, shows the tapped card's mark, and copies its drawable onto the large wall_bg
 * preview.
 */
package com.solreren.funcontrol.activity.arwen;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.funcontrol.fragment.adapter.TitlePagerAdapter;
import com.solreren.intlfuncontrol.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ArwenManaChangeActivity extends BaseActivity implements View.OnClickListener {


	private ViewPager mViewpager;
	private List<View> mList;
	private ImageView sel_img;
	private ImageView wall_bg;
	/**
	 * Card images in page order; index i here must match index i in TextDesc, so both arrays need
	 * the same length.
	 */
	int[] imageRs = new int[]{
			R.mipmap.arwen_info_icon ,
			R.mipmap.arwen_video_bg ,
			R.mipmap.arwen_air_bg ,
			R.mipmap.arwen_time_bg ,
			R.mipmap.arwen_man_icon ,
	};

	String[] TextDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arwen_mana_change);
		initView();
	}

	private void initView() {
		// Resources are only available once the activity is attached
		TextDesc = new String[]{
				getResources().getString(com.solreren.base.R.string.message_board),
				getResources().getString(com.solreren.base.R.string.music_rhythm),
				getResources().getString(com.solreren.base.R.string.dynamic_weather),
				getResources().getString(com.solreren.base.R.string.floating_clock),
				getResources().getString(com.solreren.base.R.string.art_scene),
		};
		wall_bg = (ImageView) findViewById(R.id.wall_bg);
		setTitleBarViewTitle(com.solreren.base.R.string.please_select_wall_type);
		mViewpager = (ViewPager) findViewById(R.id.mViewpager);
		mList = new ArrayList<>();
		// Each pass inflates one card page and wires its tap handler before adding it to mList, so
		// page i always corresponds to imageRs[i].
		for (int i = 0; i < imageRs.length; i++) {
			View view = View.inflate(this, R.layout.activity_arwen_addwall_pager, null);
			RoundedImageView roundImage = (RoundedImageView) view.findViewById(R.id.jianguokongImage);
			roundImage.setBackground(getResources().getDrawable(imageRs[i]));
			roundImage.setCornerRadius(8);
			ImageView selImage = (ImageView) view.findViewById(R.id.sel_img);
			sel_img = selImage;
			// Only the first card starts with its check mark visible, marking it as the initial
			// choice.
			if (i == 0) {
				selImage.setVisibility(View.VISIBLE);
			} else {
				selImage.setVisibility(View.INVISIBLE);
			}
			// The anonymous listener can only capture an effectively final value, so the loop
			// index is copied here.
			int sel_id = i;
			roundImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing every mark before showing the tapped one keeps exactly one card
					// marked, whichever card was marked before.
					for (int i = 0; i < mList.size(); i++) {
						((ImageView) mList.get(i).findViewById(R.id.sel_img)).setVisibility(View.INVISIBLE);
					}
					wall_bg.setBackground(getResources().getDrawable(imageRs[sel_id]));
					mList.get(sel_id).findViewById(R.id.sel_img).setVisibility(View.VISIBLE);
				}
			});
			TextView tv = (TextView) view.findViewById(R.id.desc_title);
			// Would throw ArrayIndexOutOfBoundsException if TextDesc were shorter than imageRs.
			tv.setText(TextDesc[i]);
			mList.add(view);

		}
		mViewpager.setAdapter(new TitlePagerAdapter(this, mList));
		// With five pages the limit is five, so every card view stays attached and the listeners
		// can reach each mark through mList.
		mViewpager.setOffscreenPageLimit(mList.size());
		mViewpager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.dp_7));
	}

	@Override
	public void onClick(View view) {
		// Only back_layout is handled; it closes the screen.
		switch (view.getId()) {
			case R.id.back_layout:
				finish();
				break;
		}
	}

}
