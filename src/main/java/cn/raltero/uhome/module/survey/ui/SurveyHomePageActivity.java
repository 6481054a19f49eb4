/*
 * Shows two survey lists, ongoing and finished, as pages of a ViewPager, with two tab labels and a
 * cursor image that slides under the selected tab. onCreate measures the cursor bitmap and the
 * screen to centre the cursor under the first tab, builds the two fragments and the adapter, then
 * sends request 16001 through SurveyManager. When 16001 succeeds with a non-null list,
 * onProcessResult sends that list as request 16002, and when 16002 succeeds it closes the progress
 * dialog and calls onResume on both fragments. MyOnPageChangeListener reads and writes the
 * activity's currentPage, slideAnimation, cursor metrics and tab views to move the cursor and
 * recolour the tabs.
 */
package cn.raltero.uhome.module.survey.ui;

import android.app.LocalActivityManager;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import cn.raltero.uhome.common.adapter.ViewPagerAdapter;
import cn.raltero.uhome.module.common.ActListResult;
import cn.raltero.uhome.module.survey.service.SurveyManager;

import java.util.ArrayList;

public class SurveyHomePageActivity extends BaseActivity {

    ViewPager viewPager;
    TextView startingTab, finishedTab;
    
    /**
     * Index 0 holds the ongoing list and index 1 the finished list; onProcessResult and the page
     * listener both depend on that order.
     */
    private ArrayList fragments;
    private ViewPagerAdapter pagerAdapter;
    
    private CustomProgressDialog progressDialog;

    ImageView cursor;
    /**
     * Index of the page selected last; the page listener reads it to choose the slide direction
     * and then overwrites it.
     */
    int currentPage = 0;
    /**
     * Both are set in onCreate before MyOnPageChangeListener is built, because its constructor
     * copies them into its own offset.
     */
    int cursorWidth, cursorOffset = 0;
    /**
     * Rebuilt only when the selection moves between page 0 and page 1; otherwise the previous
     * animation is replayed.
     */
    TranslateAnimation slideAnimation;

    // 创建新的ActivityManager对象
    LocalActivityManager localActivityManager;
    
    @Override
    protected final void onProcessResult(ApiRequest request, ApiResponse response) {
        super.onProcessResult(request, response);
        // Any non-zero code closes the dialog, shows the server message and stops the request
        // chain.
        if (response.getCode() != 0) {
            progressDialog.dismiss();
            showToast(response.getMessage());
            return;
        }
        switch (request.getRequestId()) {
        case 16001:
            ActListResult ret = (ActListResult)response.getData();

            if (null != ret) {       
                if (null != ret.list) {
                    // The list from 16001 becomes the parameter of 16002, whose result comes back
                    // to this method.
                    sendRequest(SurveyManager.getInstance(), 16002, ret.list);
                } else {
                    progressDialog.dismiss();
                }
            }
            break;
        case 16002:
            // Calling onResume by hand makes each fragment run its own resume logic again; for the
            // ongoing list this sends its load request 16006.
            progressDialog.dismiss();
            ((Fragment)fragments.get(0)).onResume();
            ((Fragment)fragments.get(1)).onResume();
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_viepager_view);

        viewPager = (ViewPager) findViewById(R.id.pager);
        startingTab = (TextView)findViewById(R.id.text_1);
        finishedTab = (TextView)findViewById(R.id.text_2);
        cursor = (ImageView)findViewById(R.id.cursor);

        Button rightButton = (Button)findViewById(R.id.LButton);
        
        startingTab.setOnClickListener(tabClickListener);
        finishedTab.setOnClickListener(tabClickListener);

        // The second argument turns on single mode; the saved state is handed on so that later
        // dispatchResume calls from the page listener act on a created manager.
        localActivityManager = new LocalActivityManager(this, true);
        localActivityManager.dispatchCreate(savedInstanceState);
        
        startingTab.setText(R.string.starting);
        finishedTab.setText(R.string.finished);

        // Only the first tab starts out green, which matches setCurrentItem(0) below.
        startingTab.setTextColor(getResources().getColor(R.color.green));
        
        rightButton.setText(R.string.survey);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new SurveyStartClickListener(this));

        progressDialog = CustomProgressDialog.createDialog(this, true, getResources().getString(R.string.loading));
        
        /* 获取Cursor宽度 */
        cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.nav_slidar).getWidth();// 获取图片宽度

        /* 显示尺寸信息 */
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Centres the cursor in the left half of the screen; for example, a 1080 px screen and a
        // 100 px cursor give (540 - 100) / 2 = 220.
        cursorOffset = (dm.widthPixels / 2 - cursorWidth) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);// 将图片移到居中位置
        // The offset is applied through the image matrix, so later TranslateAnimation values are
        // measured from this shifted position.
        cursor.setImageMatrix(matrix);// 设置动画初始位置

        fragments = new ArrayList();
        fragments.add(new SurveyStartingListFragment());
        fragments.add(new SurveyFinishListFragment());
        
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Must come after cursorOffset and cursorWidth are set, since the listener computes its
        // offset once, in its constructor.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener(this));
        
        // Starts the 16001 then 16002 chain handled in onProcessResult.
        sendRequest(SurveyManager.getInstance(), 16001, null);
    } 
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    /**
     * A field initializer, so it exists before onCreate attaches it to both tabs.
     */
    View.OnClickListener tabClickListener = new SurveyTabClickListener(this); 

    /**
     * Static nested class that reaches the activity only through the reference it is given.
     */
    public static class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
    	final SurveyHomePageActivity activity;
    	int offset;//页卡1 -> 页卡2 偏移量
    	
    	public MyOnPageChangeListener(SurveyHomePageActivity activity) {
    		this.activity = activity;
    		// Distance from the first tab's cursor position to the second's: with offset 220 and
    		// width 100, 2 * 220 + 100 = 540, half of a 1080 px screen.
    		offset = this.activity.cursorOffset * 2 + this.activity.cursorWidth;// 页卡1 -> 页卡2 偏移量
    	}
        
        @Override
        public void onPageScrollStateChanged(int state) {
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
            // Resumes the local activity manager on every page selection.
            activity.localActivityManager.dispatchResume();
            switch (position) {
            case 0:// 切换到"进行中"
                // A new animation is built only when coming from page 1; reselecting page 0
                // replays the last one.
                if (activity.currentPage == 1) {
                    activity.slideAnimation = new TranslateAnimation(offset, 0, 0, 0);
                }
                activity.startingTab.setTextColor(activity.getResources().getColor(R.color.green));
                activity.finishedTab.setTextColor(activity.getResources().getColor(R.color.gray));
                break;
            case 1:// 切换到"已完成"
                // The slide to page 1 starts at cursorOffset and ends at the computed offset.
                if (activity.currentPage == 0) {
                    //切换页卡时cursor图片的变化动画
                    activity.slideAnimation = new TranslateAnimation(activity.cursorOffset, offset, 0, 0);
                }
                activity.startingTab.setTextColor(activity.getResources().getColor(R.color.gray));
                activity.finishedTab.setTextColor(activity.getResources().getColor(R.color.green));
                break;
            default:
                break;
            }
         
            // currentPage is updated before the animation runs, so the next selection compares
            // against this page.
            activity.currentPage = position;
            // setFillAfter keeps the cursor at the end position instead of snapping back after the
            // 300 ms slide.
            activity.slideAnimation.setFillAfter(true);
            activity.slideAnimation.setDuration(300);
            activity.cursor.startAnimation(activity.slideAnimation);
        }
    }



    /**
     * Called when the activity is about to start interacting with the user.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called when your activity's UI is no longer visible to the user.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The final call you receive before your activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called to retrieve per-instance state from an activity before being killed so that
     * the state can be restored in.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
}
