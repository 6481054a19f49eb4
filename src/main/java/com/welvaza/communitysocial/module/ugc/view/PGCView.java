/*
 * Shows a strip of content tabs over a ViewPager, with one PgcContentFragment per tab. Tabs are
 * fetched from the network, or from local data when there is no connection or the network returns
 * an error code. Either result replaces tabList and puts a synthetic first tab with id -1 in
 * front; bindTabs then builds a new adapter and attaches the inflated layout. Until tabs arrive
 * the view has no children, because rootView is added only in bindTabs.
 */
package com.welvaza.communitysocial.module.ugc.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.NetworkUtils;

import com.welvaza.base.base.BaseNetRequestLinearLayout;
import cn.raltero.uhome.common.view.PagerSlidingTabStrip;
import com.welvaza.communitysocial.R;
import com.welvaza.communitysocial.module.bbs.api.BbsCommentApi;
import com.welvaza.communitysocial.module.bbs.fragment.PgcContentFragment;
import com.welvaza.communitysocial.module.bbs.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * pgc view
 */
public class PGCView extends BaseNetRequestLinearLayout implements View.OnClickListener {
    /** viewpage */
    private ViewPager viewPager;
    /** 上面的标签 */
    private PagerSlidingTabStrip tabStrip;
    private Context context;
    private FragmentManager fragmentManager;
    private PgcPagerAdapter pagerAdapter;
    private List<UserInfo> tabList = new ArrayList<>();
    private View rootView;
    private TextView refreshButton;


    public PGCView(Context context, FragmentManager fragmentManager) {
        super(context);
        this.fragmentManager = fragmentManager;
        this.context = context;
        // fragmentManager is stored before loadTabs because bindTabs hands it to the adapter.
        // initViews runs first so that viewPager and tabStrip exist when results arrive.
        initViews();
        loadTabs();
    }

    /**
     * Inflation constructor: it inflates nothing and loads no tabs.
     */
    public PGCView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 请求数据
     */
    public void loadTabs() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            Map<String, String> params = new HashMap<String, String>();
            // Both the network and the local request carry isPgcType=1.
            params.put("isPgcType", "1");
            processNetAction(BbsCommentApi.getInstance(), 10010, params);
        } else {
            loadLocalTabs();
        }
    }

    private void loadLocalTabs() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("isPgcType", "1");
        processLocalAction(BbsCommentApi.getInstance(), 10028, params);
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.pgc_view, null);
        viewPager = (ViewPager) rootView.findViewById(R.id.pgc_type_viewPager);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.pgc_type_tabs);
        refreshButton = (TextView) rootView.findViewById(R.id.refresh_scoll_iv);
        refreshButton.setOnClickListener(this);
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected void onRequestSuccess(Request request, Response response) {
        super.onRequestSuccess(request, response);
        int serviceId = request.getActionId();
        if (serviceId == 10010) {
            if (response.getResultCode() == 0) {
                Object obj = response.getResultData();
                // tabList is cleared on code 0 even when the data is not a list, and in that case
                // the emptied list is not rebound.
                tabList.clear();
                if (null != obj && obj instanceof List) {
                    tabList.addAll((List) obj);
                    UserInfo mUserInfo = new UserInfo();
                    // The synthetic tab stores its title in avatar, which getPageTitle returns,
                    // and id -1 marks it for getItem.
                    mUserInfo.avatar = "推荐";
                    mUserInfo.id = -1;
                    tabList.add(0, mUserInfo);
                    bindTabs();
                }
            } else {//请求失败时加载本地数据
                loadLocalTabs();
            }
        } else if (serviceId == 10028) {
            // The local result code is not checked; any list result is bound.
            Object obj = response.getResultData();
            tabList.clear();
            if (null != obj && obj instanceof List) {
                tabList.addAll((List) obj);
                UserInfo mUserInfo = new UserInfo();
                mUserInfo.avatar = "推荐";
                mUserInfo.id = -1;
                tabList.add(0, mUserInfo);
                bindTabs();
            }
        }
    }

    private void bindTabs() {
        // Children are removed first so that repeated binds leave a single copy of rootView. The
        // adapter holds tabList itself, so a later clear of tabList also changes what the adapter
        // reports.
        removeAllViews();
        pagerAdapter = new PgcPagerAdapter(fragmentManager, tabList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(0);
        tabStrip.setViewPager(viewPager);
        pagerAdapter.notifyDataSetChanged();
        addView(rootView);
    }

    @Override
    public void onClick(View v) {
    }

    class PgcPagerAdapter extends FragmentPagerAdapter {
        List<UserInfo> items;

        public PgcPagerAdapter(FragmentManager fm, List<UserInfo> items) {
            super(fm);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            UserInfo entry = items.get(position);
            if (entry == null) return "";
            return entry.avatar;
        }

        @Override
        public Fragment getItem(int position) {
            UserInfo entry = items.get(position);
            String tagType = "0";
            // The synthetic tab gets tagType "1" and every other tab gets "0". The id is passed as
            // a string, for example "-1" for the synthetic tab.
            if (entry.id == -1)
                tagType = "1";
            return PgcContentFragment.newInstance(context, String.valueOf(entry.id), tagType);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public long getItemId(int position) {
            // Each call returns a new random id. FragmentPagerAdapter names its fragments by item
            // id, so it never finds an earlier fragment and calls getItem again.
            return UUID.randomUUID().hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page.
            return POSITION_NONE;
        }
    }
}
