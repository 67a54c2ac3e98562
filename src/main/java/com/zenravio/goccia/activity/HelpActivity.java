/*
 * Shows a help screen of four questions whose answers open and close like an accordion. onCreate
 * sets the layout, and initView looks up the four answer TextViews, their four arrow ImageViews
 * and two animations that are loaded once and reused by every answer. Click routes the back button
 * and the four question rows. Each row case either hides the other answers when one is showing, or
 * toggles its own answer using the shared isShow flag. onPause and onResume report the screen to
 * AVAnalytics.
 */
package com.zenravio.goccia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.zenravio.goccia.R;

public class HelpActivity extends Activity {

	/**
	 * Answer n pairs with note n; a note shows the down-arrow drawable while its answer is open
	 * and the plain note drawable otherwise.
	 */
	private TextView mTV_answer1 ,mTV_answer2, mTV_answer3, mTV_answer4;
	private ImageView mIB_note1, mIB_note2, mIB_note3, mIB_note4;
	/**
	 * Single flag shared by all four questions: true when the last toggle opened an answer.
	 * A switch from one answer to another sets it, as that opens the new answer.
	 */
	private boolean isShow = false;
	/**
	 * Loaded once in initView and shared by all four answers, so a listener set on mAnimShrink
	 * acts on whichever answer started it last.
	 */
	private Animation mAnimExpand, mAnimShrink;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_help);
		initView();
	}

	/**
	 * Needs initView to have run, as every row case reads the answer and note views; views with
	 * any other id fall to the default case and do nothing.
	 */
	public void Click(View v) {
		switch (v.getId()) {
		case R.id.help_btn_back:
			finish();
			break;

		case R.id.help_rl_question1:
			// Switch branch: another answer is visible, so it is hidden at once with no animation
			// and this answer expands, setting isShow whatever it was. isShown still counts an
			// answer that is mid-shrink, because GONE is set only when that animation ends.
			if (mTV_answer2.isShown() || mTV_answer3.isShown()
					|| mTV_answer4.isShown()) {
				mTV_answer2.setVisibility(View.GONE);
				mTV_answer3.setVisibility(View.GONE);
				mTV_answer4.setVisibility(View.GONE);
				mTV_answer1.startAnimation(mAnimExpand);
				mTV_answer1.setVisibility(View.VISIBLE);
				isShow = true;
				mIB_note1.setBackgroundResource(R.drawable.iv_help_note_down);
				mIB_note2.setBackgroundResource(R.drawable.iv_help_note);
				mIB_note3.setBackgroundResource(R.drawable.iv_help_note);
				mIB_note4.setBackgroundResource(R.drawable.iv_help_note);
			} else {
				// No other answer is visible, so the shared flag decides: false opens this answer,
				// true closes it. Example: on a fresh screen, tapping question 1 twice first opens
				// answer 1 and sets isShow, then finds it true and shrinks answer 1.
				if (!isShow) {
					isShow = true;
					mTV_answer1.setVisibility(View.VISIBLE);
					mTV_answer1.startAnimation(mAnimExpand);
					mIB_note1.setBackgroundResource(R.drawable.iv_help_note_down);

				} else {
					isShow = false;
					mTV_answer1.startAnimation(mAnimShrink);
					// The listener replaces any set by an earlier close on the shared animation,
					// and hides answer 1 only when the shrink ends, so the shrink plays on a
					// still-visible view.
					mAnimShrink.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mTV_answer1.setVisibility(View.GONE);
						}
					});
					mIB_note1.setBackgroundResource(R.drawable.iv_help_note);
				}
			}
			break;

		// Same switch-or-toggle logic as question 1, applied to answer 2 and note 2.
		case R.id.help_rl_question2:
			if (mTV_answer1.isShown() || mTV_answer3.isShown()
					|| mTV_answer4.isShown()) {
				mTV_answer1.setVisibility(View.GONE);
				mTV_answer3.setVisibility(View.GONE);
				mTV_answer4.setVisibility(View.GONE);
				mTV_answer2.startAnimation(mAnimExpand);
				mTV_answer2.setVisibility(View.VISIBLE);
				isShow = true;
				mIB_note2.setBackgroundResource(R.drawable.iv_help_note_down);
				mIB_note1.setBackgroundResource(R.drawable.iv_help_note);
				mIB_note3.setBackgroundResource(R.drawable.iv_help_note);
				mIB_note4.setBackgroundResource(R.drawable.iv_help_note);
			} else {
				if (!isShow) {
					isShow = true;
					mTV_answer2.startAnimation(mAnimExpand);
					mTV_answer2.setVisibility(View.VISIBLE);
					mIB_note2.setBackgroundResource(R.drawable.iv_help_note_down);
				} else {
					isShow = false;
					mTV_answer2.startAnimation(mAnimShrink);
					mAnimShrink.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mTV_answer2.setVisibility(View.GONE);
						}
					});
					mIB_note2.setBackgroundResource(R.drawable.iv_help_note);
				}
			}
			break;

		// Mirrors question 1 for answer 3 and note 3.
		case R.id.help_rl_question3:
			if (mTV_answer1.isShown() || mTV_answer2.isShown()
					|| mTV_answer4.isShown()) {
				mTV_answer1.setVisibility(View.GONE);
				mTV_answer2.setVisibility(View.GONE);
				mTV_answer4.setVisibility(View.GONE);
				mTV_answer3.startAnimation(mAnimExpand);
				mTV_answer3.setVisibility(View.VISIBLE);
				isShow = true;
				mIB_note3.setBackgroundResource(R.drawable.iv_help_note_down);
				mIB_note1.setBackgroundResource(R.drawable.iv_help_note);
				mIB_note2.setBackgroundResource(R.drawable.iv_help_note);
				mIB_note4.setBackgroundResource(R.drawable.iv_help_note);
			} else {
				if (!isShow) {
					isShow = true;
					mTV_answer3.startAnimation(mAnimExpand);
					mTV_answer3.setVisibility(View.VISIBLE);
					mIB_note3.setBackgroundResource(R.drawable.iv_help_note_down);
				} else {
					isShow = false;
					mTV_answer3.startAnimation(mAnimShrink);
					mAnimShrink.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mTV_answer3.setVisibility(View.GONE);
						}
					});
					mIB_note3.setBackgroundResource(R.drawable.iv_help_note);
				}
			}
			break;

		// Mirrors question 1 for answer 4 and note 4.
		case R.id.help_rl_question4:
			if (mTV_answer1.isShown() || mTV_answer2.isShown()
					|| mTV_answer3.isShown()) {
				mTV_answer1.setVisibility(View.GONE);
				mTV_answer2.setVisibility(View.GONE);
				mTV_answer3.setVisibility(View.GONE);
				mTV_answer4.startAnimation(mAnimExpand);
				mTV_answer4.setVisibility(View.VISIBLE);
				isShow = true;
				mIB_note4.setBackgroundResource(R.drawable.iv_help_note_down);
				mIB_note1.setBackgroundResource(R.drawable.iv_help_note);
				mIB_note2.setBackgroundResource(R.drawable.iv_help_note);
				mIB_note3.setBackgroundResource(R.drawable.iv_help_note);
			} else {
				if (!isShow) {
					isShow = true;
					mTV_answer4.startAnimation(mAnimExpand);
					mTV_answer4.setVisibility(View.VISIBLE);
					mIB_note4.setBackgroundResource(R.drawable.iv_help_note_down);
				} else {

					isShow = false;
					mTV_answer4.startAnimation(mAnimShrink);
					mAnimShrink.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mTV_answer4.setVisibility(View.GONE);
						}
					});
					mIB_note4.setBackgroundResource(R.drawable.iv_help_note);
				}
			}
			break;

		default:
			break;
		}

	}

	// 初始化控件
	private void initView() {
		mTV_answer1 = (TextView) findViewById(R.id.help_tv_answer1);
		mTV_answer2 = (TextView) findViewById(R.id.help_tv_answer2);
		mTV_answer3 = (TextView) findViewById(R.id.help_tv_answer3);
		// Only answer 3 gets a scrolling movement method, which lets its text scroll within the
		// view when it is taller than the space given.
		mTV_answer3.setMovementMethod(new ScrollingMovementMethod());
		mTV_answer4 = (TextView) findViewById(R.id.help_tv_answer4);
		mIB_note1 = (ImageView) findViewById(R.id.help_iv_note1);
		mIB_note2 = (ImageView) findViewById(R.id.help_iv_note2);
		mIB_note3 = (ImageView) findViewById(R.id.help_iv_note3);
		mIB_note4 = (ImageView) findViewById(R.id.help_iv_note4);
		// help_out serves as the expand animation and help_in as the shrink animation.
		mAnimExpand = AnimationUtils.loadAnimation(this, R.anim.help_out);
		mAnimShrink = AnimationUtils.loadAnimation(this, R.anim.help_in);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call, so the analytics library sees when this screen leaves and
		// returns to the foreground.
		AVAnalytics.onPause(HelpActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(HelpActivity.this);
	}

}
