/*
 * Shows three tappable eggs with a hammer animation, then plays a win or lose break animation for
 * the chosen egg. The first tap on any egg locks the view, swaps that egg's image, hides the
 * hammer, calls onEggStart and stores the egg's id in the hammer's tag. The caller then calls
 * setBrokenResult, which reads that tag to pick the egg's animation and calls onEggEnd after a
 * delay. resetEggs restores the starting state and unlocks taps. The listener must be set before
 * the first tap, and setBrokenResult must follow a tap because it unboxes the stored tag.
 */
package com.welvaza.communitysocial.module.actmanage.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvaza.communitysocial.CommunitySocialR;

/**
 * 砸金蛋动画
 */

public class LotteryEggView extends RelativeLayout implements
		View.OnClickListener {
	// 锤子
	private ImageView hammerView;

	/**
	 * Set by the first egg tap and cleared only by resetEggs, so later taps are ignored until
	 * then.
	 */
	private boolean clicked = false;
	// 蛋
	private ImageView egg01, egg02, egg03;
	// 砸碎成功
	private ImageView egg01Winning, egg02Winning, egg03Winning;
	// 砸碎失败
	private ImageView egg01Losing, egg02Losing, egg03Losing;
	// 动画
	private AnimationDrawable egg01WinningAnim, egg02WinningAnim, egg03WinningAnim,
			egg01LosingAnim, egg02LosingAnim, egg03LosingAnim, hammerAnim;

	/**
	 * Only the (Context, AttributeSet) constructor stores this and calls initViews; the other two
	 * leave it null and build no children.
	 */
	private Context context;

	private EggListener eggListener;

	public LotteryEggView(Context context) {
		super(context);
	}

	public LotteryEggView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public LotteryEggView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void initViews() {
		// Inflates the layout and fixes its height to the x420 dimension at full width. Every
		// ImageView drawable read below must be an AnimationDrawable for the casts to succeed.
		View view = LayoutInflater.from(context).inflate(
				CommunitySocialR.LayoutRes.actmanage_lottery_egg, null);
		// 设置基本的高度
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, context.getResources()
				.getDimensionPixelSize(CommunitySocialR.DimenRes.x420));
		view.setLayoutParams(param);
		addView(view);
		hammerView = (ImageView) view.findViewById(CommunitySocialR.IdRes.lottery_egg_hammer);
		hammerAnim = (AnimationDrawable) hammerView.getDrawable();
		// The hammer animation starts as soon as the view is built.
		hammerAnim.start();

		egg01 = (ImageView) view.findViewById(CommunitySocialR.IdRes.lottery_egg01);
		egg02 = (ImageView) view.findViewById(CommunitySocialR.IdRes.lottery_egg02);
		egg03 = (ImageView) view.findViewById(CommunitySocialR.IdRes.lottery_egg03);

		egg01.setOnClickListener(this);
		egg02.setOnClickListener(this);
		egg03.setOnClickListener(this);

		egg01Winning = (ImageView) view.findViewById(CommunitySocialR.IdRes.lottery_egg01_winning);
		egg01WinningAnim = (AnimationDrawable) egg01Winning
				.getDrawable();
		egg02Winning = (ImageView) view.findViewById(CommunitySocialR.IdRes.lottery_egg02_winning);
		egg02WinningAnim = (AnimationDrawable) egg02Winning
				.getDrawable();
		egg03Winning = (ImageView) view.findViewById(CommunitySocialR.IdRes.lottery_egg03_winning);
		egg03WinningAnim = (AnimationDrawable) egg03Winning
				.getDrawable();

		egg01Losing = (ImageView) view.findViewById(CommunitySocialR.IdRes.lottery_egg01_losing);
		egg01LosingAnim = (AnimationDrawable) egg01Losing.getDrawable();
		egg02Losing = (ImageView) view.findViewById(CommunitySocialR.IdRes.lottery_egg02_losing);
		egg02LosingAnim = (AnimationDrawable) egg02Losing.getDrawable();
		egg03Losing = (ImageView) view.findViewById(CommunitySocialR.IdRes.lottery_egg03_losing);
		egg03LosingAnim = (AnimationDrawable) egg03Losing.getDrawable();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == CommunitySocialR.IdRes.lottery_egg01
				|| id == CommunitySocialR.IdRes.lottery_egg02 || id == CommunitySocialR.IdRes.lottery_egg03) {
			// Only the first tap counts, and the id stored in the hammer tag is the one
			// setBrokenResult later reads.
			if (!clicked) {
				clicked = true;
				onEggSelected(v);
				hammerView.setTag(id);
			}

		}
	}

	/**
	 * 蛋被砸
	 * 
	 * @param v
	 */
	private void onEggSelected(View v) {
		// onEggStart is called right away, before any image changes.
		eggListener.onEggStart();
		hammerAnim.stop();
		hammerView.setVisibility(View.GONE);
		int id = v.getId();
		if (id == CommunitySocialR.IdRes.lottery_egg01) {
			// Eggs 1 and 3 use the small egg image and egg 2 the large one; resetEggs restores the
			// matching 01 variants.
			egg01.setImageDrawable(context.getResources().getDrawable(
					CommunitySocialR.DrawableRes.img_activity03_smallegg02));
		} else if (id == CommunitySocialR.IdRes.lottery_egg02) {
			egg02.setImageDrawable(context.getResources().getDrawable(
					CommunitySocialR.DrawableRes.img_activity03_egg02));

		} else if (id == CommunitySocialR.IdRes.lottery_egg03) {
			egg03.setImageDrawable(context.getResources().getDrawable(
					CommunitySocialR.DrawableRes.img_activity03_smallegg02));
		}
	}

	/**
	 * 蛋被砸完的动画效果
	 * 
	 * @param isWin
	 */
	public void setBrokenResult(boolean isWin) {
		// The tag is the Integer id stored at the tap; that egg is hidden, and only its win or
		// lose overlay is shown and started.
		int tag = (Integer) hammerView.getTag();
		if (isWin) {// 中奖
			if (tag == CommunitySocialR.IdRes.lottery_egg01) {
				egg01Winning.setVisibility(View.VISIBLE);
				egg01Losing.setVisibility(View.GONE);
				egg01.setVisibility(View.GONE);
				egg01WinningAnim.start();
			} else if (tag == CommunitySocialR.IdRes.lottery_egg02) {
				egg02Winning.setVisibility(View.VISIBLE);
				egg02Losing.setVisibility(View.GONE);
				egg02.setVisibility(View.GONE);
				egg02WinningAnim.start();
			} else if (tag == CommunitySocialR.IdRes.lottery_egg03) {
				egg03Winning.setVisibility(View.VISIBLE);
				egg03Losing.setVisibility(View.GONE);
				egg03.setVisibility(View.GONE);
				egg03WinningAnim.start();
			}
		} else {// 没有中奖
			if (tag == CommunitySocialR.IdRes.lottery_egg01) {
				egg01Winning.setVisibility(View.GONE);
				egg01Losing.setVisibility(View.VISIBLE);
				egg01.setVisibility(View.GONE);
				egg01LosingAnim.start();
			} else if (tag == CommunitySocialR.IdRes.lottery_egg02) {
				egg02Winning.setVisibility(View.GONE);
				egg02Losing.setVisibility(View.VISIBLE);
				egg02.setVisibility(View.GONE);
				egg02LosingAnim.start();
			} else if (tag == CommunitySocialR.IdRes.lottery_egg03) {
				egg03Winning.setVisibility(View.GONE);
				egg03Losing.setVisibility(View.VISIBLE);
				egg03.setVisibility(View.GONE);
				egg03LosingAnim.start();
			}
		}
		
		// 按动画总时长延迟回调
		int duration = 0;
		// The delay sums the frame durations of egg01's winning animation, whatever the egg or
		// outcome: 8 frames of 100 ms give 800 ms.
		for (int i = 0; i < egg01WinningAnim.getNumberOfFrames(); i++) {
			duration = duration + egg01WinningAnim.getDuration(i);
		}
		
		// The Handler binds to the calling thread's Looper, so this must be called on a thread
		// that has one, normally the UI thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				eggListener.onEggEnd();
			}
		}, duration);
	}
	
	/**
	 * 设置点击监听
	 * @param eggListener
	 */
	public void setEggOnClickListener(EggListener eggListener) {
		this.eggListener = eggListener;
	}
	
	/**
	 * 恢复砸蛋初始状态
	 */
	public void resetEggs(){
		// Unlocks taps, hides every overlay, restores all three egg images and the hammer, and
		// restarts the hammer animation.
		clicked = false;
		egg01Winning.setVisibility(View.GONE);
		egg02Winning.setVisibility(View.GONE);
		egg03Winning.setVisibility(View.GONE);
		
		egg01Losing.setVisibility(View.GONE);
		egg02Losing.setVisibility(View.GONE);
		egg03Losing.setVisibility(View.GONE);
		
		egg01.setVisibility(View.VISIBLE);
		egg01.setImageDrawable(context.getResources().getDrawable(
				CommunitySocialR.DrawableRes.img_activity03_smallegg01));
		
		egg02.setVisibility(View.VISIBLE);
		egg02.setImageDrawable(context.getResources().getDrawable(
				CommunitySocialR.DrawableRes.img_activity03_egg01));
		
		egg03.setVisibility(View.VISIBLE);
		egg03.setImageDrawable(context.getResources().getDrawable(
				CommunitySocialR.DrawableRes.img_activity03_smallegg01));
		
		hammerView.setVisibility(View.VISIBLE);
		hammerAnim.start();
	}
	

	/**
	 * 蛋点击监听
	 */
	public interface EggListener {
		/**
		 * Called synchronously from the first egg tap.
		 */
		void onEggStart();

		/**
		 * Called after the delay computed in setBrokenResult.
		 */
		void onEggEnd();
	}

}
