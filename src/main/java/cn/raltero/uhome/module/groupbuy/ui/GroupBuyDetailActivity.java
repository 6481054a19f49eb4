/*
 * Shows one group-buy product. onCreate reads the group-buy id and an extra id from the intent,
 * shows a loading dialog, and requests the detail (14004) and the cart count (13005).
 * onRequestResult dispatches on the request id. The detail reply fills the images, prices,
 * discount, and either a time-left or a members-needed line, then builds two tabs (pictures and
 * text facts) in an auto-height pager. Reply 13005 updates the cart badge, and reply 13002 reports
 * an add-to-cart result. Add-to-cart and buy-now open one shared spec popup, which has this
 * activity as its listener. The activity implements onAddToCart and onBuyNow for that popup. Tab,
 * indicator and page callbacks all resize the pager through adjustPagerHeight.
 */
package cn.raltero.uhome.module.groupbuy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import cn.raltero.uhome.common.adapter.ViewPagerAdapter;
import cn.raltero.uhome.common.view.NarrowRelativeLayout;
import cn.raltero.uhome.common.view.popup.CartSpecPopup;
import cn.raltero.uhome.common.view.popup.OnSpecSelectListener;
import cn.raltero.uhome.module.advert.view.AdvertLayout;
import cn.raltero.uhome.module.cart.logic.CartApi;
import cn.raltero.uhome.module.cart.ui.ShoppingCartActivity;
import cn.raltero.uhome.module.dict.DictItem;
import cn.raltero.uhome.module.groupbuy.logic.GroupBuyManager2;
import cn.raltero.uhome.module.groupbuy.model.GroupBuyProduct;
import cn.raltero.uhome.module.groupbuy.model.GroupBuySpec;
import cn.raltero.uhome.module.groupbuy.view.AutoHeightViewPager;
import cn.raltero.uhome.module.orders.ui.FirmOrderActivity;
import cn.raltero.uhome.util.ScreenInfo;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.g;
import com.shizhefei.view.indicator.h;
import com.shizhefei.view.indicator.a.a_2;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: GroupBuyDetailActivity
 * @Description: 团购详情
 */
public class GroupBuyDetailActivity extends BaseActivity implements View.OnClickListener, OnSpecSelectListener {
	/**
	 * These views are filled once the detail reply (14004) arrives. cartCountView is the cart
	 * badge, updated by every 13005 reply.
	 */
	private TextView productNameView;
	private TextView nowPriceView;
	private TextView originalPriceView;
	private TextView discountView;
	private TextView saledView;
	private TextView lastDaysView;
	private TextView cartCountView;

	private Button addToCartButton;
	private Button buyNowButton;
	/**
	 * product stays null until a successful 14004 reply. The add-to-cart and buy-now click
	 * listeners are attached only then, so the popup is never built before a product exists.
	 */
	private GroupBuyManager2 groupBuyManager;
	private GroupBuyProduct product;

	/**
	 * groupBuyId comes from the intent extra extra_data1 and keys the 14004 request. extraId comes
	 * from extra_data2 and is passed to the spec popup.
	 */
	private int groupBuyId;
	private int extraId = 0;

	private CustomProgressDialog loadingDialog; // 加载界面
	/**
	 * Created lazily on the first add-to-cart or buy-now tap and then reused. Only its mode
	 * changes between the two buttons, and its data is set once at creation.
	 */
	private CartSpecPopup specPopup;
	private AdvertLayout advertLayout;
	/**
	 * Holds the non-empty image URLs from the detail reply, handed to advertLayout as its slide
	 * list.
	 */
	private List picList;
	private NarrowRelativeLayout narrowLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupbuy_detail_start);

		Button rButton = (Button) this.findViewById(R.id.cart);

		narrowLayout = (NarrowRelativeLayout) this.findViewById(R.id.narrow_layout);
		advertLayout = (AdvertLayout) this.findViewById(R.id.product_img);
		productNameView = (TextView) this.findViewById(R.id.product_name);
		nowPriceView = (TextView) this.findViewById(R.id.now_price);
		originalPriceView = (TextView) this.findViewById(R.id.orginal_price);
		saledView = (TextView) this.findViewById(R.id.saled);
		discountView = (TextView) this.findViewById(R.id.discount);
		lastDaysView = (TextView) this.findViewById(R.id.lastdays);
		cartCountView = (TextView) this.findViewById(R.id.num);
		addToCartButton = (Button) this.findViewById(R.id.add_to_cart);
		buyNowButton = (Button) this.findViewById(R.id.buynow);
		
		// 设置删除线
		originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		// Banner height is two thirds of the screen width; for example, 720 px wide gives 480 px.
		advertLayout.setHeight(ScreenInfo.screenWidth * 2 / 3);
		AdvertLayout.initImageLoader();
		advertLayout.setFocusable(true);
		advertLayout.setFocusableInTouchMode(true);
		advertLayout.requestFocus();

		rButton.setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);

		imageLoader = new ImageLoader(
				new DisplayOptions(R.drawable.pic_default_720x480, 2, ImageType.OTHERS_IMG, false));
		picList = new ArrayList();
		groupBuyManager = GroupBuyManager2.getInstance();

		// Without extras no request is sent and loadingDialog stays null, so the page shows only
		// its static layout.
		Bundle extra = getIntent().getExtras();

		if (null != extra) {
			loadingDialog = CustomProgressDialog.createDialog(this, true,
					getResources().getString(R.string.loading));
			loadingDialog.show();
			// Bundle.getInt yields 0 for a missing key, so a caller that omits extra_data2 leaves
			// extraId at 0.
			groupBuyId = extra.getInt("extra_data1");
			extraId = extra.getInt("extra_data2");
			// 获取团购详情
			sendRequest(groupBuyManager, 14004, groupBuyId);
			// The cart count is fetched alongside the detail so the badge is right on first
			// display. Its reply does not touch the loading dialog.
			sendRequest(CartApi.getInstance(), 13005, null);
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the cart badge when the user returns from another screen, such as the cart or
		// the order page, where the count may have changed.
		sendRequest(CartApi.getInstance(), 13005, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
		case R.id.back_btn: {
			finish();
			break;
		}

		case R.id.add_to_cart: {
			if (specPopup == null) {
				specPopup = new CartSpecPopup(this, this);
				specPopup.setData(product, extraId);
			}
			// Mode 1 is set for the add-to-cart button and mode 2 below for buy-now. The same
			// popup instance and its data serve both.
			specPopup.setMode(1);
			// Narrowed while the popup shows; onPopupDismiss expands it again.
			narrowLayout.narrow();
			specPopup.showAtLocation((View) findViewById(R.id.bottom_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}

		case R.id.buynow: {
			if (specPopup == null) {
				specPopup = new CartSpecPopup(this, this);
				specPopup.setData(product, extraId);
			}
			specPopup.setMode(2);
			narrowLayout.narrow();
			specPopup.showAtLocation((View) findViewById(R.id.bottom_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}

		// The cart icon opens ShoppingCartActivity. onRestart refreshes the badge when the user
		// comes back.
		case R.id.cart: {
			Intent intent = new Intent();

			intent.setClass(this, ShoppingCartActivity.class);
			startActivity(intent);

			break;
		}
		default:
			break;
		}
	}

	@Override
	protected final void onRequestResult(ApiRequest req, ApiResponse ret) {
		super.onRequestResult(req, ret);
		switch (req.getRequestId()) {
		case 14004: {
			// On failure the server's description is shown, and the dialog is still dismissed
			// below.
			if (ret.getResultCode() == 0) {
				String startTime;
				String endTime;
				String curTime;
				long curTime2StartTime = 0L;
				long endTime2StartTime = 0L;
				product = (GroupBuyProduct) ret.getResultData();

				if (null != product) {
					addToCartButton.setOnClickListener(this);
					buyNowButton.setOnClickListener(this);

					// Blank entries are skipped, and the banner is given the list even if that
					// leaves it empty.
					if (null != product.images && product.images.length > 0) {
						for (int i = 0; i < product.images.length; i++) {
							if (!StringUtil.isEmpty(product.images[i]))
								picList.add(product.images[i]);
						}
						advertLayout.setImageList(picList);
					}

					productNameView.setText(product.name);

					// Only the first spec drives the headline prices. The discount is price over
					// original price in tenths: price 45 and original 60 give 45/60*10 = 7.5,
					// shown as 7.5折. The pattern "0.###" keeps at most three decimals and drops
					// trailing zeros.
					if (null != product.specs && product.specs.size() > 0) {
						double curPrice = Double.parseDouble(product.specs.get(0).price);
						double oriPrcie = Double.parseDouble(product.specs.get(0).originalPrice);
						DecimalFormat df = new DecimalFormat("0.###");
						discountView.setText(df.format(curPrice / oriPrcie * 10) + "折");

						nowPriceView.setText(product.specs.get(0).price + "元");
						originalPriceView.setText(product.specs.get(0).originalPrice + "元");
						saledView.setText("已售" + Integer.toString(product.specs.get(0).count));

						originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					}
					// Type 1 is a timed group buy. The line shows the time left until endTime, or
					// a status when the sale has not started or has ended.
					if (product.groupType == 1) {
						startTime = product.startTime;// 团购块中存储的
						endTime = product.endTime;// 团购块中存储的
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						// The current time is formatted and parsed back with the same minute-level
						// pattern. This drops the seconds, so it compares evenly with the start
						// and end strings.
						curTime = sdf.format(new Date());// 当前系统时间
						try {
							Date currentTimeDate = sdf.parse(curTime);
							Date endTimeDate = null;
							Date startTimeDate = null;
							long nDays = 0;
							long nHours = 0;
							long temp = 0;
							int nMinute = 0;
							long startTime2StartTime = 0L;
							curTime2StartTime = currentTimeDate.getTime();

							endTimeDate = sdf.parse(endTime);
							endTime2StartTime = endTimeDate.getTime();

							// Despite its name, nDays holds whole minutes left until the end. It
							// is split into days and hours further down.
							nDays = (endTime2StartTime - curTime2StartTime) / (60 * 1000);// 剩余分钟

							// 还没到结束时间
							if (nDays > 0) {
								startTimeDate = sdf.parse(startTime);
								curTime2StartTime = currentTimeDate.getTime();
								startTime2StartTime = startTimeDate.getTime();
								// Minutes elapsed since the start. Zero or a negative value means
								// the sale has not begun.
								nMinute = (int) ((curTime2StartTime - startTime2StartTime) / (60 * 1000));// 过去分钟
								if (nMinute > 0) {
									// With under a day left, the line shows minutes if under 60,
									// else whole hours rounded down. For example, 45 gives 45分钟
									// and 150 gives 2小时.
									if (nDays < 24 * 60) {
										if (nDays < 60) {
											lastDaysView.setText("距离团购结束还剩:" + nDays + "分钟");
										} else {
											nHours = nDays / 60;
											lastDaysView.setText("距离团购结束还剩:" + nHours + "小时");
										}
									} else {
										// Splits the minutes into days and leftover hours. For
										// 1500 minutes, temp = 1500/24/60 = 1 day and nHours =
										// (1500 - 1440)/60 = 1, shown as 1天1小时. Exactly 2880 gives
										// 2天 with no hours part.
										temp = nDays / 24 / 60;
										nHours = (nDays - 24 * temp * 60) / 60;
										nDays = temp;
										if (nHours == 0) {
											lastDaysView.setText("距离团购结束还剩:" + nDays + "天");
										} else {
											lastDaysView.setText("距离团购结束还剩:" + nDays + "天" + nHours
													+ "小时");
										}
									}
								} else {
									// Not started yet. The bottom bar holding the buy buttons is
									// hidden, and the scroll view is stretched to fill the parent
									// in its place.
									lastDaysView.setText("即将开始");
									// 滚动布局的高度根据底部高度确定
									findViewById(R.id.bottom_layout).setVisibility(View.GONE);
									((ScrollView) findViewById(R.id.scorr))
											.setLayoutParams(new RelativeLayout.LayoutParams(
													RelativeLayout.LayoutParams.MATCH_PARENT,
													RelativeLayout.LayoutParams.MATCH_PARENT));
								}
							} else {
								// Zero or fewer minutes left means the sale has ended. The same
								// layout change as the not-started case applies.
								lastDaysView.setText("已经结束");
								findViewById(R.id.bottom_layout).setVisibility(View.GONE);
								// 滚动布局的高度根据底部高度确定
								((ScrollView) findViewById(R.id.scorr))
										.setLayoutParams(new RelativeLayout.LayoutParams(
												RelativeLayout.LayoutParams.MATCH_PARENT,
												RelativeLayout.LayoutParams.MATCH_PARENT));
							}
						} catch (Exception e) {
							// 时间格式不正确时不显示剩余时间
						}
					} else if (product.groupType == 2) {// 凑团类型，显示价格时间判断为距离成团还差几件
						int needCount = 0;

						if (!StringUtil.isEmpty(product.minCount)) {
							// Items still needed is minCount minus joinedCount, clamped at 0. For
							// example, minCount "10" with 7 joined gives 还差:3件, while 12 joined
							// gives 0 and the already-formed text. Nothing is shown when minCount
							// is empty.
							needCount = Integer.parseInt(product.minCount) - product.joinedCount;
							if (needCount < 0) {
								needCount = 0;
							}

							if (needCount == 0) {
								lastDaysView.setText("已成团，可以继续购买");
							} else {
								lastDaysView.setText("距离成团还差:" + needCount + "件");
							}

							((TextView) findViewById(R.id.total_need_count)).setText("至少"
									+ product.minCount + "件成团");
						}

					}

					// The two detail tabs are built only after the product is known, because their
					// fragments receive its pictures and text through arguments.
					tabViewPager = (AutoHeightViewPager) findViewById(R.id.tab_viewPager);
					tabIndicator = (FixedIndicatorView) findViewById(R.id.tab_indicator);

					a_2 dw = new a_2(this, Color.rgb(255, 90, 96));
					dw.b((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
							getResources().getDisplayMetrics()));

					tabIndicator.a(dw);
					// Both tab callbacks, defined further down, resize the pager for the chosen
					// tab. The select callback also switches the page.
					tabIndicator.a(tabChangeListener);
					tabIndicator.a(tabSelectListener);

					ProductDetailPicFragment picFragment = new ProductDetailPicFragment();
					Bundle bundle = new Bundle();
					// A null detailPics is passed on as a null argument, and the picture fragment
					// receives it unchanged.
					if (null != product.detailPics) {
						bundle.putStringArrayList("pic", new ArrayList(product.detailPics));
					} else {
						bundle.putStringArrayList("pic", null);
					}
					picFragment.setArguments(bundle);

					ProductDetailTxtFragment txtFragment = new ProductDetailTxtFragment();
					ArrayList infoItems = new ArrayList();
					// The validity line takes the first ten characters of each timestamp, which is
					// the yyyy-MM-dd part of the format parsed above. Both strings must therefore
					// be at least ten characters long.
					infoItems.add(new DictItem("有效期", product.startTime.substring(0, 10) + "至"
							+ product.endTime.substring(0, 10)));
					infoItems.add(new DictItem("成团条件", product.groupCondition));
					infoItems.add(new DictItem("配送方式", product.deliveryMode));
					infoItems.add(new DictItem("配送时间", product.deliveryTime));
					bundle = new Bundle();
					bundle.putSerializable("txt", infoItems);
					txtFragment.setArguments(bundle);

					// Page order is fixed: index 0 is pictures and index 1 is text, matching the 0
					// and 1 cases in the tab listeners.
					ArrayList fragments = new ArrayList();
					fragments.add(picFragment);
					fragments.add(txtFragment);

					ViewPagerAdapter pagerAdatper = new ViewPagerAdapter(getSupportFragmentManager(),
							fragments);
					tabViewPager.setOnPageChangeListener(pageChangeListener);
					tabViewPager.setAdapter(pagerAdatper);
					/*
					 * 左右页缓存，监听页内滚动，保证高度自适应
					 */
					tabViewPager.setOffscreenPageLimit(2);
				}
			} else {
				showMessage(ret.getResultDesc());
			}
			// Dismissed on success, on failure, and when the reply carries no product.
			loadingDialog.dismiss();
			break;
		}

		case 13005: {
			if (ret.getResultCode() == 0 && ret.getResultData() != null) {
				// Counts over 99 show "..", and zero or less hides the badge. For example, 5 shows
				// "5" and 120 shows "..".
				int count = (Integer) ret.getResultData();
				if (count > 0) {
					cartCountView.setVisibility(View.VISIBLE);
					if (count > 99) {
						cartCountView.setText("..");
					} else {
						cartCountView.setText(Integer.toString(count));
					}
				} else {
					cartCountView.setVisibility(View.GONE);
				}
			}
			break;
		}

		// Reply to the add-to-cart request sent by onAddToCart. The message is shown either way,
		// and on success the badge is refreshed with a new 13005 request.
		case 13002: {
			showMessage(ret.getResultDesc());

			if (ret.getResultCode() == 0) {
				sendRequest(CartApi.getInstance(), 13005,
						null);
			}

			break;
		}

		default: {
			// Any other reply id also closes the loading dialog.
			loadingDialog.dismiss();
			break;
		}
		}
	}

	@Override
	public final void onPopupDismiss() {
		// Expands only when the layout is narrowed, so a dismiss without an earlier narrow() call
		// leaves the layout alone.
		if (null != narrowLayout && narrowLayout.isNarrowed())
			narrowLayout.expand();
	}

	/**
	 * Bound in the 14004 reply. adjustPagerHeight and the listeners below assume that reply has
	 * already arrived.
	 */
	FixedIndicatorView tabIndicator;
	AutoHeightViewPager tabViewPager;

	/**
	 * Sizes the pager to its child at the given index. measure(0, 0) passes UNSPECIFIED specs, so
	 * the child reports its natural height, and 50 px is added on top; a 1200 px child gives a
	 * 1250 px pager. Nothing changes if there is no child at that index. The pager's layout params
	 * must be LinearLayout params or the cast fails.
	 */
	public final void adjustPagerHeight(int currentPage) {
		int height;
		View view = tabViewPager.getChildAt(currentPage);

		if (null != view) {
			view.measure(0, 0);
			height = view.getMeasuredHeight();

			LinearLayout.LayoutParams pagerParams = (LinearLayout.LayoutParams) tabViewPager.getLayoutParams();
			pagerParams.height = height + 50;
			tabViewPager.setLayoutParams(pagerParams);
		}
	}

	g tabChangeListener = new g() {

		@Override
		public void a(View view, int tabIndex, int preTabIndex) {
			switch (tabIndex) {
			case 0: {
				adjustPagerHeight(0);
				break;
			}

			case 1: {
				adjustPagerHeight(1);
				break;
			}
			}
		}
	};

	h tabSelectListener = new h() {

		@Override
		public void a(View selectItemView, int selectIndex, int preSelectIndex) {
			switch (selectIndex) {
			case 0: {
				adjustPagerHeight(0);
				tabViewPager.setCurrentItem(0);
				break;
			}

			case 1: {
				adjustPagerHeight(1);
				tabViewPager.setCurrentItem(1);
				break;
			}
			}
		}
	};

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			tabIndicator.setCurrentItem(position);
			adjustPagerHeight(position);
		}
	};

	@Override
	public final void onAddToCart(GroupBuySpec spec) {
		if (spec.count > 0) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("gbId", product.id);
			params.put("specId", spec.id);
			params.put("nums", spec.count);
			sendRequest(CartApi.getInstance(), 13002, params);
		}
	}

	@Override
	public final void onBuyNow(GroupBuySpec spec) {
		if (spec.count > 0) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("gbId", product.id);
			params.put("specId", spec.id);
			params.put("nums", spec.count);
			Intent intent = new Intent(GroupBuyDetailActivity.this, FirmOrderActivity.class);
			intent.putExtra("requestData", params);
			intent.putExtra("isFromCart", false);

			startActivity(intent);
		}
	}

}
