/*
 * Runs the order screen: a ViewPager with four order fragments, four text tabs above it and a
 * sliding cursor image under the selected tab. onCreate must run first. It measures the cursor
 * bitmap and the screen width, puts the cursor in the first quarter, builds the fragment list in
 * page order and attaches the page-change listener. On each page selection the listener animates
 * the cursor from the previous tab's slot to the new one and turns the new tab green and the
 * others gray. For pages 1 to 3 it also asks that page's fragment to fetch its orders. The
 * fragments reach imageLoader and handler by casting getActivity() to this class.
 */
package cn.raltero.uhome.module.orders.ui;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import cn.raltero.uhome.common.adapter.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * 功能描述： 我的订单
 */
public class MyOrdersActivity extends BaseActivity implements
        OnClickListener {
    /**
     * Holds the four fragments in the same order as the tabs, so page index n belongs to tab n+1.
     */
    ViewPager pager;
    /**
     * tab标签
     */
    TextView tab1;
    TextView tab2;
    TextView tab3;
    TextView tab4;
    /**
     * Underline image that slides under the selected tab. It starts in the first slot through an
     * image matrix and is moved afterwards only by animations.
     */
    ImageView cursor;
    /**
     * Pixel width of the nav_slidar bitmap, read once in onCreate and used for both the starting
     * margin and the slot spacing.
     */
    int cursorWidth;
    /**
     * Left margin that centers the cursor inside one quarter of the screen width. It stays 0 until
     * onCreate computes it.
     */
    int cursorOffset = 0;
    /**
     * Reused for every page change. Each selection replaces it with a new animation before it is
     * started.
     */
    TranslateAnimation cursorAnimation;
    /**
     * Index of the page shown before the current selection. onPageSelected reads it to pick the
     * animation's start X, then overwrites it.
     */
    int currentPage = 0;

    /** 图片加载器 */
    public ImageLoader imageLoader;

    public CustomProgressDialog progressDialog;
    /**
     * Stores fragments by index. onPageSelected casts entries 1, 2 and 3 to concrete fragment
     * classes, so changing the order here breaks those casts.
     */
    ArrayList fragments;

    /**
     * Public so each fragment can hand it to its list adapter through the cast activity.
     */
    public Handler handler = new MyOrdersHandler(this);
    /**
     * tab标签点击事件
     */
    OnClickListener tabClickListener = new TabClickListener(this);

    /**
     * Registered only on the title button, so any click that reaches here closes the screen.
     */
    @Override
    public void onClick(View v) {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化内容视图
        setContentView(R.layout.my_orders);

        // Fragments copy this reference in their own onCreate, so it has to exist before the pager
        // creates them.
        imageLoader = new ImageLoader(new DisplayOptions(
                R.drawable.pic_default_170x120, 1, ImageType.AVATAR_IMG, false));

        //标题
        Button title = (Button) this.findViewById(R.id.LButton);
        title.setVisibility(View.VISIBLE);
        title.setOnClickListener(this);
        title.setText(R.string.my_orders);
        //tab标签
        pager = (ViewPager) findViewById(R.id.pager);
        tab1 = (TextView) findViewById(R.id.text_1);
        tab2 = (TextView) findViewById(R.id.text_2);
        tab3 = (TextView) findViewById(R.id.text_3);
        tab4 = (TextView) findViewById(R.id.text_4);

        cursor = (ImageView) findViewById(R.id.cursor);
        tab1.setOnClickListener(tabClickListener);
        tab2.setOnClickListener(tabClickListener);
        tab3.setOnClickListener(tabClickListener);
        tab4.setOnClickListener(tabClickListener);
        // Page 0 is the first page shown, so its tab starts green while the others keep their
        // layout color.
        tab1.setTextColor(this.getResources().getColor(R.color.green));

        //计算滑动线条的宽
        cursorWidth = BitmapFactory.decodeResource(getResources(),
                R.drawable.nav_slidar).getWidth();

        //滑动线条初始位置
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm with the default display's size. Only widthPixels is used.
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer arithmetic. For example, a 1080 px wide screen and a 120 px cursor give (270 -
        // 120) / 2 = 75.
        cursorOffset = (dm.widthPixels / 4 - cursorWidth) / 2;

        //滑动线条需要移动的距离
        Matrix matrix = new Matrix();
        // Shifts the cursor image right by cursorOffset so it sits centered under the first tab.
        matrix.postTranslate(cursorOffset, 0);
        cursor.setImageMatrix(matrix);

        //初始化fragments
        fragments = new ArrayList();
        // Creation order fixes page order: all, to pay, to deliver, to receive.
        AllOrdersFragment fragment1 = new AllOrdersFragment();
        OrdersToPayFragment fragment2 = new OrdersToPayFragment();
        OrdersToDeliverFragment fragment3 = new OrdersToDeliverFragment();
        OrdersToReceiveFragment fragment4 = new OrdersToReceiveFragment();
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(fragment4);
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
                fragments);

        pager.setAdapter(pagerAdapter);
        // With four pages, a limit of 4 covers every neighbor, so the pager keeps all fragments
        // and their loaded lists alive.
        pager.setOffscreenPageLimit(4);
        pager.setCurrentItem(0);

        // The listener computes its slot distances from cursorOffset and cursorWidth when it is
        // constructed, so it has to be created after both are set.
        pager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private ViewPagerAdapter pagerAdapter;

    /**
     * 
     * ViewPager页切换事件
     * 类名：MyOnPageChangeListener
     *
     */
    public class MyOnPageChangeListener implements OnPageChangeListener {
        /**
         * Distance between two tab slots, about a quarter of the screen. With cursorOffset 75 and
         * cursorWidth 120 this is 270. two and three are then 540 and 810.
         */
        int one = cursorOffset * 2 + cursorWidth;
        int two = one * 2;

        int three = one * 3;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // The start X of each animation comes from currentPage and the end X from the new
            // page's slot.
            switch (arg0) {
            case 0:
                if (currentPage == 1) {
                    cursorAnimation = new TranslateAnimation(one, 0, 0, 0);
                } else if (currentPage == 2) {
                    cursorAnimation = new TranslateAnimation(two, 0, 0, 0);
                } else if (currentPage == 3) {
                    cursorAnimation = new TranslateAnimation(three, 0, 0, 0);
                }
                tab1.setTextColor(MyOrdersActivity.this.getResources()
                        .getColor(R.color.green));
                tab2.setTextColor(MyOrdersActivity.this.getResources()
                        .getColor(R.color.gray));
                tab3.setTextColor(MyOrdersActivity.this.getResources()
                        .getColor(R.color.gray));
                tab4.setTextColor(MyOrdersActivity.this.getResources()
                        .getColor(R.color.gray));
                break;
            case 1:
                if (currentPage == 0) {
                    cursorAnimation = new TranslateAnimation(cursorOffset, one,
                            0, 0);
                } else if (currentPage == 2) {
                    cursorAnimation = new TranslateAnimation(two, one, 0, 0);
                } else if (currentPage == 3) {
                    cursorAnimation = new TranslateAnimation(three, one, 0, 0);
                }
                tab1.setTextColor(MyOrdersActivity.this.getResources()
                        .getColor(R.color.gray));
                tab2.setTextColor(MyOrdersActivity.this.getResources()
                        .getColor(R.color.green));
                tab3.setTextColor(MyOrdersActivity.this.getResources()
                        .getColor(R.color.gray));
                tab4.setTextColor(MyOrdersActivity.this.getResources()
                        .getColor(R.color.gray));
                // The to-pay list is fetched again on every visit to page 1, so it reflects
                // payments made elsewhere.
                OrdersToPayFragment fragment = (OrdersToPayFragment) fragments
                        .get(1);
                fragment.loadPayOrders();
                break;
            case 2:
                if (currentPage == 0) {
                    cursorAnimation = new TranslateAnimation(cursorOffset, two,
                            0, 0);
                } else if (currentPage == 1) {
                    cursorAnimation = new TranslateAnimation(one, two, 0, 0);
                } else if (currentPage == 3) {
                    cursorAnimation = new TranslateAnimation(three, two, 0, 0);
                }
                tab1.setTextColor(MyOrdersActivity.this.getResources()
                        .getColor(R.color.gray));
                tab2.setTextColor(MyOrdersActivity.this.getResources()
                        .getColor(R.color.gray));
                tab3.setTextColor(MyOrdersActivity.this.getResources()
                        .getColor(R.color.green));
                tab4.setTextColor(MyOrdersActivity.this.getResources()
                        .getColor(R.color.gray));

                // Visiting page 2 fetches the to-deliver list again through the fragment's public
                // loader.
                OrdersToDeliverFragment fragment2 = (OrdersToDeliverFragment) fragments
                        .get(2);
                fragment2.loadDeliverOrders();
                break;
            case 3:
                if (currentPage == 0) {
                    cursorAnimation = new TranslateAnimation(cursorOffset,
                            three, 0, 0);
                } else if (currentPage == 1) {
                    cursorAnimation = new TranslateAnimation(one, three, 0, 0);
                } else if (currentPage == 2) {
                    cursorAnimation = new TranslateAnimation(two, three, 0, 0);
                }
                tab1.setTextColor(MyOrdersActivity.this.getResources()
                        .getColor(R.color.gray));
                tab2.setTextColor(MyOrdersActivity.this.getResources()
                        .getColor(R.color.gray));
                tab3.setTextColor(MyOrdersActivity.this.getResources()
                        .getColor(R.color.gray));
                tab4.setTextColor(MyOrdersActivity.this.getResources()
                        .getColor(R.color.green));
                // Page 3 asks its fragment to fetch orders each time it is selected.
                OrdersToReceiveFragment fragment3 = (OrdersToReceiveFragment) fragments
                        .get(3);
                fragment3.requestOrders();
                break;
            }
            // Updated only after the switch, because the switch needs the previous page to choose
            // the start position.
            currentPage = arg0;
            // A TranslateAnimation moves only the drawing, so fill-after keeps the cursor at its
            // end position once the 300 ms run ends.
            cursorAnimation.setFillAfter(true);
            cursorAnimation.setDuration(300);
            cursor.startAnimation(cursorAnimation);

        }
    }
}
