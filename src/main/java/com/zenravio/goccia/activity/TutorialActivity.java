/*
 * Shows a four-page swipeable tutorial whose pages are four inflated copies of one layout, each
 * with a background picture chosen by the device language. All pages are built once in onCreate
 * and kept in a list, which the inner adapter serves by position. The start image on the last page
 * opens the main screen with "isBind" set and closes the tutorial, and the page-change callbacks
 * are left empty.
 */
package com.zenravio.goccia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenravio.goccia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TutorialActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {

	private VerticalFragementPagerAdapter mAdapter;
	private ViewPager mPager;
	/**
	 * List order is page order; the adapter reads views straight from it.
	 */
	private List<View> pagers = new ArrayList<View>();
	private View viewA,viewB,viewC,viewD;
	private ImageView mClickView;
	private ImageView ivA,ivB,ivC,ivD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);

		mPager = (ViewPager) findViewById(R.id.pager);

		viewA = LayoutInflater.from(this).inflate(R.layout.fragment_tutorial, mPager, false);
		ivA = (ImageView) viewA.findViewById(R.id.tutorial_iv_bg);
		viewB = LayoutInflater.from(this).inflate(R.layout.fragment_tutorial, mPager, false);
		ivB = (ImageView) viewB.findViewById(R.id.tutorial_iv_bg);
		viewC = LayoutInflater.from(this).inflate(R.layout.fragment_tutorial, mPager, false);
		ivC = (ImageView) viewC.findViewById(R.id.tutorial_iv_bg);
		viewD = LayoutInflater.from(this).inflate(R.layout.fragment_tutorial, mPager, false);
		ivD = (ImageView) viewD.findViewById(R.id.tutorial_iv_bg);
		
		// Only the fourth page's copy of the click image gets a listener and a background.
		mClickView = (ImageView) viewD.findViewById(R.id.tutorial_iv_click);
		//背景图片初始化
		initbg();

		mClickView.setOnClickListener(this);

		pagers.add(viewA);
		pagers.add(viewB);
		pagers.add(viewC);
		pagers.add(viewD);

		mAdapter = new VerticalFragementPagerAdapter();
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
	}

	 /**
	  * inSampleSize 2 halves each dimension, so a 1080x1920 picture decodes as 540x960 at a
	  * quarter of the memory. Language "zh" takes the unsuffixed pictures, "ja" takes the
	  * "_japanese" ones, and every other language takes the "_english" ones.
	  */
	 public void initbg() {
		 BitmapFactory.Options options = new BitmapFactory.Options();
		 options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		 options.inPurgeable = true;
		 options.inJustDecodeBounds = false;
		options.inSampleSize = 2;
		String language = getResources().getConfiguration().locale.getLanguage();
		// Chinese and Japanese have their own pictures; English and any other language get the
		// English ones.
		if (language.equals(Locale.CHINESE.getLanguage())) {
			// Pictures are read by path from the xxhdpi folder through the class loader, so the
			// same file is used whatever the screen density.
			Bitmap bitmapA = BitmapFactory.decodeStream(
					getClass().getResourceAsStream("/res/drawable-xxhdpi/bg_tutorial_a.png"), null,
					options);
			Bitmap bitmapB = BitmapFactory.decodeStream(
					getClass().getResourceAsStream("/res/drawable-xxhdpi/bg_tutorial_b.png"), null,
					options);
			Bitmap bitmapC = BitmapFactory.decodeStream(
					getClass().getResourceAsStream("/res/drawable-xxhdpi/bg_tutorial_c.png"), null,
					options);
			Bitmap bitmapD = BitmapFactory.decodeStream(
					getClass().getResourceAsStream("/res/drawable-xxhdpi/bg_tutorial_d.png"), null,
					options);
			ivA.setBackgroundDrawable(new BitmapDrawable(bitmapA));
			ivB.setBackgroundDrawable(new BitmapDrawable(bitmapB));
			ivC.setBackgroundDrawable(new BitmapDrawable(bitmapC));
			ivD.setBackgroundDrawable(new BitmapDrawable(bitmapD));
			// The start button image follows the same language choice as the backgrounds.
			mClickView.setBackgroundResource(R.drawable.btn_tutorial_start);
		}else if (!language.equals(Locale.JAPANESE.getLanguage())) {
			Bitmap bitmapA = BitmapFactory.decodeStream(
					getClass().getResourceAsStream("/res/drawable-xxhdpi/bg_tutorial_a_english.png"), null,
					options);
			Bitmap bitmapB = BitmapFactory.decodeStream(
					getClass().getResourceAsStream("/res/drawable-xxhdpi/bg_tutorial_b_english.png"), null,
					options);
			Bitmap bitmapC = BitmapFactory.decodeStream(
					getClass().getResourceAsStream("/res/drawable-xxhdpi/bg_tutorial_c_english.png"), null,
					options);
			Bitmap bitmapD = BitmapFactory.decodeStream(
					getClass().getResourceAsStream("/res/drawable-xxhdpi/bg_tutorial_d_english.png"), null,
					options);
			ivA.setBackgroundDrawable(new BitmapDrawable(bitmapA));
			ivB.setBackgroundDrawable(new BitmapDrawable(bitmapB));
			ivC.setBackgroundDrawable(new BitmapDrawable(bitmapC));
			ivD.setBackgroundDrawable(new BitmapDrawable(bitmapD));
			mClickView.setBackgroundResource(R.drawable.btn_tutorial_start_english);
		}else if (language.equals(Locale.JAPANESE.getLanguage())) {
			Bitmap bitmapA = BitmapFactory.decodeStream(
					getClass().getResourceAsStream("/res/drawable-xxhdpi/bg_tutorial_a_japanese.png"), null,
					options);
			Bitmap bitmapB = BitmapFactory.decodeStream(
					getClass().getResourceAsStream("/res/drawable-xxhdpi/bg_tutorial_b_japanese.png"), null,
					options);
			Bitmap bitmapC = BitmapFactory.decodeStream(
					getClass().getResourceAsStream("/res/drawable-xxhdpi/bg_tutorial_c_japanese.png"), null,
					options);
			Bitmap bitmapD = BitmapFactory.decodeStream(
					getClass().getResourceAsStream("/res/drawable-xxhdpi/bg_tutorial_d_japanese.png"), null,
					options);
			ivA.setBackgroundDrawable(new BitmapDrawable(bitmapA));
			ivB.setBackgroundDrawable(new BitmapDrawable(bitmapB));
			ivC.setBackgroundDrawable(new BitmapDrawable(bitmapC));
			ivD.setBackgroundDrawable(new BitmapDrawable(bitmapD));
			mClickView.setBackgroundResource(R.drawable.btn_tutorial_start_japanese);
		}
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tutorial_iv_click:
			// The tutorial finishes after starting the main screen, so going back does not return
			// to it.
			Intent intent = new Intent(getApplicationContext(), CenterActivity.class);
			intent.putExtra("isBind", true);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Serves the prebuilt views instead of creating new ones: each view is its own key, matched by
	 * identity, and destroyItem only detaches it, so it can be attached again later.
	 */
	private class VerticalFragementPagerAdapter extends PagerAdapter {
		
		@Override
		public int getCount() {
			return pagers.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A view can be attached only while it has no parent, which destroyItem restores by
			// removing it.
			container.addView(pagers.get(position));
			return pagers.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

	}
}
