/*
 * Adapts the UGC list screen for use as a home tab. initView hides the common title, shows the
 * home title and turns on the menu button. getShareBitmap takes the background from a
 * HomeTabCallback parent, falling back to a screen capture. Each resume tags the entrance type
 * and, when the preference flag is set, scrolls to the top once.
 */
package cn.raltero.uhome.module.home.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import cn.raltero.uhome.R;

import com.welvaza.base.helper.BitmapUtils;
import com.welvaza.base.user.UhomePreferences;
import com.welvaza.communitysocial.module.ugc.ui.UGCListActivity;

/**
 * UGC
 *
 */
public class UgcHomeActivity extends UGCListActivity {

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.ugc_common_title).setVisibility(View.GONE);
        findViewById(R.id.ugc_home_title).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.ugc_home_title).findViewById(R.id.title)).setText(R.string.ugc_list_title);
        TextView menuBtn = ((TextView) findViewById(R.id.menu_btn));
        menuBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_mine, 0, 0, 0);
        menuBtn.setVisibility(View.VISIBLE);
        menuBtn.setOnClickListener(this);
    }

    @Override
    protected Bitmap getShareBitmap() {
        // Without a HomeTabCallback parent, for example when not hosted in the tab container, the
        // current screen is captured instead.
        if (getParent() != null && getParent() instanceof HomeTabCallback) {
            return ((HomeTabCallback) getParent()).getBackgroundBitmap();
        } else {
            return BitmapUtils.captureScreen(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        entranceType = "tab_ugc_list";
        // The flag is cleared after scrolling, so each request set in UhomePreferences causes only
        // one jump to the top.
        if (UhomePreferences.getInstance().isUgcListNeedRefresh()) {
            scrollToTop();
            UhomePreferences.getInstance().setUgcListNeedRefresh(false);
        }
    }
}
