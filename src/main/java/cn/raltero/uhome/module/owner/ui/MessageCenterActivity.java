/*
 * Builds a three-tab message center (neighbor, private letters, system) from a ViewPager, a fixed
 * tab indicator and a MessagePagerAdapter that supplies the pages. onFragmentEvent records each
 * tab's state in tabStates and asks the adapter to update only when the stored value really
 * changes. onCreate also sends action 3021; a successful reply whose payload is false refreshes
 * every non-null entry of fragments. UHomeApp.launchCount is set to 99996 in onCreate and reset to
 * 0 in onDestroy.
 */
package cn.raltero.uhome.module.owner.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.UHomeApp;
import cn.raltero.uhome.module.owner.logic.OwnerApi;

import com.shizhefei.view.indicator.FixedIndicatorView;

public class MessageCenterActivity extends BaseActivity implements
        View.OnClickListener {
    String[] titles;
    MessagePagerAdapter pagerAdapter;
    private com.shizhefei.view.indicator.j indicatorHelper;
    LayoutInflater inflater;
    MessageListFragment[] fragments;
    /**
     * One state per tab in title order, indexed by tab code minus one, all starting at 4.
     */
    int[] tabStates;

    @Override
    public final void onFragmentEvent(int code, Object args) {
        // code is the 1-based tab index, args its new state
        int val = ((Integer) args).intValue();
        // code must be 1 to 3 or the array access throws, and args must be an Integer or the cast
        // throws. For example, code 2 with 4 leaves the array unchanged and triggers no update,
        // while code 2 with 1 stores 1 at index 1 and updates.
        if (tabStates[(code - 1)] != val) {
            tabStates[(code - 1)] = val;
            pagerAdapter.c().b();
        }
    }

    @Override
    protected final void onResponse(ApiRequest request, ApiResponse response) {
        super.onResponse(request, response);
        if (response.getResultCode() == 0) {
            switch (request.getActionId()) {
            case 3021:
                // The payload is unboxed, so a null data value would throw here; a true payload
                // leaves the lists as they are.
                if (!(Boolean) response.getData())
                    for (MessageListFragment f : fragments)
                        if (f != null) {
                            f.refresh();
                        }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.LButton:
            finish();
            break;
        case R.id.RButton:
            // Last case, so falling out of the switch needs no break.
            startActivity(new Intent("cn.raltero.uhome.action.CONTACTS_LIST"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_page_with_fixvp);
        titles = new String[] {
                getResources().getString(R.string.neighbor),
		getResources().getString(R.string.private_letters),
                getResources().getString(R.string.system) };
        tabStates = new int[] { 4, 4, 4 };
        ViewPager viewPager = (ViewPager) findViewById(R.id.tab_viewPager);
        FixedIndicatorView indicator = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        com.shizhefei.view.indicator.a.a_2 colorBar = new com.shizhefei.view.indicator.a.a_2(
                this, Color.rgb(28, 211, 145));
        // Converts 40 dp to pixels for the current screen, e.g. 80 px at density 2.0, truncated by
        // the int cast.
        colorBar.b((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 40.0f, getResources()
                        .getDisplayMetrics()));
        indicator.a(colorBar);
        viewPager.setPrepareNumber(2);
        // Keeps two pages on each side of the current one, so all three tabs stay created while
        // the user swipes.
        viewPager.setOffscreenPageLimit(2);
        com.shizhefei.view.indicator.b.a_2 indicatorAdapter = new com.shizhefei.view.indicator.b.a_2();
        indicatorAdapter.a(this, R.color.green, R.color.gray2);
        indicatorAdapter.b(this, R.dimen.common_txt_8, R.dimen.common_txt_8);
        indicator.a(indicatorAdapter);
        this.indicatorHelper = new com.shizhefei.view.indicator.j(indicator,
                viewPager);
        this.inflater = LayoutInflater.from(this.getApplicationContext());
        this.pagerAdapter = new MessagePagerAdapter(this,
                getSupportFragmentManager());
        this.indicatorHelper.a(pagerAdapter);
        this.indicatorHelper.c();
        this.indicatorHelper.b();
        Button lButton = (Button) findViewById(R.id.LButton);
        lButton.setText(R.string.message_center);
        lButton.setOnClickListener(this);
        // Sized to match the tabs; slots left null are skipped when onResponse refreshes the
        // lists.
        this.fragments = new MessageListFragment[titles.length];
        // Sent last, after the pager and indicator are set up.
        sendRequest(OwnerApi.getInstance(), 3021, null);
        imageLoader = new ImageLoader(new DisplayOptions(R.drawable.headportrait_default_80x80,
                1, ImageType.AVATAR_IMG, false));
        UHomeApp.launchCount = 99996;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the launchCount value that onCreate replaced.
        UHomeApp.launchCount = 0;
    }

}
