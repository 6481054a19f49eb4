/*
 * Pull-down header that mixes a GradientView icon with a hint line and a result banner. onPull
 * drives the icon's fill and arrow alpha from the pull distance, onRefreshing spins it with a
 * linear rotation, and onRefreshResult swaps the icon and hint for a coloured text banner.
 * resetHeaderState undoes that banner and runs at the start of every pull and refresh, so the
 * banner lasts only until the next gesture.
 */
package com.raltero.view.refresh;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltero.view.R;
import com.raltero.view.xlistview.GradientView;

/**
 *  类描述：首页新下拉刷新动画，混合图片和文字
 */
public class HeaderLayoutThreeType extends LoadingLayout {

  private RelativeLayout headerContent;
  private GradientView gradientView;
  private TextView hintTextView;
  private TextView gradientTextView;
  /**
   * Loaded once and reused for every refresh; onRefreshResult and onReset stop it with
   * clearAnimation.
   */
  private RotateAnimation rotateAnimation;

  public HeaderLayoutThreeType(Context context) {
    super(context);
    initViews();
  }

  public HeaderLayoutThreeType(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  private void initViews() {
    headerContent = (RelativeLayout) findViewById(R.id.header_content);
    gradientView = (GradientView) findViewById(R.id.gradient_header_view);
    hintTextView = (TextView) findViewById(R.id.gradient_header_hint_text);
    gradientTextView = (TextView) findViewById(R.id.gradient_txt);
    // The loaded animation is cast to RotateAnimation, so the rotating resource must hold a single
    // rotate element; the linear interpolator replaces the default easing so the spin keeps a
    // steady speed.
    rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.rotating);
    LinearInterpolator lin = new LinearInterpolator();
    rotateAnimation.setInterpolator(lin);
    // Starts at 90, the same cap that onPull applies.
    gradientView.setProgress(90);
  }

  /**
   * Height of the header content once laid out, or 60 dp when it is missing, e.g. 120 px at
   * density 2.0.
   */
  @Override public int getContentSize() {
    if (headerContent != null) {
      return headerContent.getHeight();
    }
    return (int) (60 * getResources().getDisplayMetrics().density);
  }

  @Override protected View createLoadingView(Context context, AttributeSet attrs) {
    return LayoutInflater.from(context).inflate(R.layout.vw_header_v2_gradient, null);
  }

  @Override public void onPullToRefresh() {
    //下拉刷新
    hintTextView.setText(R.string.header_hint_refresh_normal);
    gradientView.setIsShowIcon(true);
  }

  @Override public void onReleaseToRefresh() {
    //释放刷新
    hintTextView.setText(R.string.header_hint_refresh_ready);
    gradientView.setIsShowIcon(false);
  }

  /**
   * Progress above 1 is clamped, so the fill is capped at 90 and the alpha at 255; e.g. 0.5 gives
   * fill 50 and alpha 155, while 1.3 becomes 1 and gives fill 90 and alpha 255.
   */
  @Override public void onPull(float scrollProgress) {
    resetHeaderState();
    if (scrollProgress > 1) {
      scrollProgress = 1F;
    }
    int gradientProgress = (int) (scrollProgress * 100);
    gradientView.setProgress(gradientProgress > 90 ? 90 : gradientProgress);
    gradientView.setArrowAlpha(55 + 2 * gradientProgress);
  }

  @Override public void onRefreshing() {
    //刷新状态
    resetHeaderState();
    gradientView.setIsShowIcon(false);
    hintTextView.setText(R.string.header_hint_refresh_loading);
    gradientView.startAnimation(rotateAnimation);
  }

  @Override public void setReleaseLabel(CharSequence label) {
    //no need
  }

  /**
   * Hides the hint and icon and shows str as a centred banner with the refresh_top colour; the
   * banner width is fixed to the text view's current width, taken before the new text is laid out.
   */
  @Override protected void onRefreshResult(String str) {
    hintTextView.setVisibility(View.GONE);
    gradientView.clearAnimation();
    gradientView.setVisibility(View.GONE);
    gradientTextView.setText(str);
    RelativeLayout.LayoutParams lp =
        new RelativeLayout.LayoutParams(gradientTextView.getWidth(), RelativeLayout.LayoutParams.MATCH_PARENT);
    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
    gradientTextView.setLayoutParams(lp);
    gradientTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.refresh_top));
    Animation animation = AnimationUtils.loadAnimation(context, R.anim.refresh_show);
    gradientTextView.startAnimation(animation);
  }

  /**
   * Only stops the spin; visibility and text are restored by resetHeaderState on the next pull or
   * refresh.
   */
  @Override public void onReset() {
    gradientView.clearAnimation();
  }

  /**
   * Reverses onRefreshResult: shows the icon and hint again, empties the banner text and makes its
   * background transparent.
   */
  private void resetHeaderState() {
    gradientView.setVisibility(View.VISIBLE);
    hintTextView.setVisibility(View.VISIBLE);
    gradientTextView.setText("");
    gradientTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.refresh_transparent));
  }

  @Override public void setRefreshingLabel(CharSequence arg0) {
  }

  @Override public void setPullLabel(CharSequence pullLabel) {

  }
}
