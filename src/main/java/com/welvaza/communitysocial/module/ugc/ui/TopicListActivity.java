/*
 * Builds a topic square screen with a header block of featured topics laid out in rows of three,
 * and below it a three-column grid of hot topics that loads more pages as the user scrolls.
 * onCreate shows a loading dialog and sends two requests: action 46016 for the header items and
 * action 46017 for page 1 of the hot topics. Both replies come back through
 * onProcessSuccessResult, which tells them apart by action id. The last loaded page number and
 * page count are kept as a PageInfo in hotList's tag, and the scroll-load listener reads it to ask
 * for the next page. Tapping a topic in either the header or the grid opens TopicDetailActivity
 * with that topic's id and title.
 */
package com.welvaza.communitysocial.module.ugc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.imagecache.ImageLoader;

import com.raltero.analysis.event.EventCode;
import com.raltero.view.recyclerview.CustomRecyclerView;
import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshBase.OnRefreshListener;
import com.raltero.view.refresh.PullToRefreshRecyclerView;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.model.PageInfo;
import com.welvaza.base.helper.AnalysisHelper;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.CommunitySocialR.DrawableRes;
import com.welvaza.communitysocial.CommunitySocialR.IdRes;
import com.welvaza.communitysocial.CommunitySocialR.LayoutRes;
import com.welvaza.communitysocial.CommunitySocialR.StringRes;
import com.welvaza.communitysocial.module.ugc.adapter.TopicGridAdapter;
import com.welvaza.communitysocial.module.ugc.api.UgcApi;
import com.welvaza.communitysocial.module.ugc.model.TopicPage;
import com.welvaza.communitysocial.module.ugc.model.BannerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 话题列表的activity
 */
public class TopicListActivity extends BaseActivity implements OnClickListener
{
	/**
	 * Refreshable wrapper around the grid. Its tag holds the PageInfo of the last hot-topic page
	 * received, and onPullUpToRefresh reads that tag to decide whether to load another page.
	 */
	private PullToRefreshRecyclerView hotList;

    /**
     * Backing list handed to the adapter in initViews. It is cleared and appended in place and
     * never reassigned, so the adapter keeps seeing the same list.
     */
    private ArrayList<BannerItem>     topics = new ArrayList<>();

    private TopicGridAdapter          adapter;

    /**
     * Header inflated once in initViews and added above the grid rows. onProcessSuccessResult
     * hides parts of it when the lists come back empty.
     */
    private View                      headView;
    
    /**
     * Container inside the header that renderTopicGrid empties and refills with rows of featured
     * topics.
     */
    private LinearLayout headListLayout;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, because initViews looks up its views by id.
        setContentView(CommunitySocialR.LayoutRes.talk_square_activity);

        //浏览数据统计： 侧边栏：话题广场,
        AnalysisHelper.trackEvent(this, EventCode.SHR_SIDE_TALK_SQ);

        initViews();

        // One dialog covers both requests. Every success or error callback dismisses it, so it
        // closes when the first reply arrives.
        createLoadingDialog(this, true, getResources().getString(CommunitySocialR.StringRes.loading));

        showLoadingDialog();
        // 加载话题
        loadHeadTopics();

        // 获取热门话题列表
        loadHotTopics("1");
    }

    private void loadHeadTopics()
    {
        // The header request sends no parameters; its reply is handled in the 46016 branch of
        // onProcessSuccessResult.
        processNetworkRequest(UgcApi.getInstance(), 46016, null);
    }

    /**
     * 获取热门话题列表
     */
    private void loadHotTopics(String pageNo)
    {
        // The page number is sent as a string, and the page size is fixed at 15.
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageNo", pageNo);
        param.put("pageSize", "15");
        processNetworkRequest(UgcApi.getInstance(), 46017, param);
    }

    private void initViews()
    {
        Button button = (Button) findViewById(IdRes.LButton);
        button.setText(StringRes.topic_list_title);
        button.setOnClickListener(this);

        hotList = (PullToRefreshRecyclerView) findViewById(IdRes.hot_list);
        // Pull-down and pull-up gestures are turned off, so only scroll-loading near the end of
        // the list triggers onPullUpToRefresh.
        hotList.setPullRefreshEnabled(false);
        hotList.setPullLoadEnabled(false);
        hotList.setScrollLoadFooter(false);
        hotList.setScrollLoadEnabled(true);
        hotList.setOnRefreshListener(refreshListener);

        CustomRecyclerView recyclerView = hotList.getRefreshableView();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter gets the shared topics list and itemClickListener, so grid cells and header
        // cells open the detail screen the same way.
        adapter = new TopicGridAdapter(this, topics, LayoutRes.topic_list_item, itemClickListener);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The header is inflated with no parent, then attached as the recycler view's header view.
        headView = LayoutInflater.from(this).inflate(CommunitySocialR.LayoutRes.topic_list_head, null);
        recyclerView.addHeaderView(headView);
        headListLayout = (LinearLayout)headView.findViewById(IdRes.head_list);
    }

    private OnClickListener itemClickListener = new OnClickListener()
                                              {

                                                  @Override
                                                  public void onClick(View v)
                                                  {
                                                      // Only views with the topic_item id react, and only
                                                      // when their tag is a BannerItem. That tag is set by
                                                      // renderTopicGrid for header cells.
                                                      if (v.getId() == IdRes.topic_item)
                                                      {
                                                          Object object = v.getTag();
                                                          if (object == null || !(object instanceof BannerItem))
                                                          {
                                                              return;
                                                          }

                                                          BannerItem model = (BannerItem) object;
                                                          Intent intent = new Intent(TopicListActivity.this, TopicDetailActivity.class);
                                                          // Both values go through String.valueOf, so a null
                                                          // title arrives in the detail screen as the text
                                                          // "null".
                                                          intent.putExtra("topic_id", String.valueOf(model.objId));
                                                          intent.putExtra("topic_name", String.valueOf(model.title));
                                                          startActivity(intent);
                                                      }
                                                  }
                                              };

    private OnRefreshListener refreshListener = new OnRefreshListener<GridView>()
                                                        {

                                                            @Override
                                                            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
                                                            {
                                                                // A pull-down reloads both the header and page 1.
                                                                // The page-1 reply then clears the old topics.
                                                                loadHeadTopics();
                                                                loadHotTopics("1");
                                                            }

                                                            @Override
                                                            public void onPullUpToRefresh(
                                                                    PullToRefreshBase<GridView> refreshView)
                                                            {
                                                                // The tag is null until the first successful 46017
                                                                // reply. Until then a scroll-load does nothing and
                                                                // does not reset the loading footer.
                                                                Object tag = hotList.getTag();

                                                                if (tag != null)
                                                                {
                                                                    PageInfo info = (PageInfo) tag;
                                                                    // For example, with pageNo 2 and totalPage 3 this
                                                                    // requests page 3. With pageNo 3 and totalPage 3 it
                                                                    // only ends the pull-up state.
                                                                    if (info.pageNo < info.totalPage)
                                                                    {
                                                                        int pageNo = info.pageNo + 1;
                                                                        loadHotTopics(String.valueOf(pageNo));
                                                                    }
                                                                    else
                                                                    {
                                                                        hotList.onPullUpRefreshComplete();
                                                                    }
                                                                }
                                                            }
                                                        };

    @Override
    public void onClick(View v)
    {
        if (v.getId() == IdRes.LButton)
        {
            finish();
        }
    }

    @Override
    protected void onProcessSuccessResult(Request req, Response resp)
    {
        super.onProcessSuccessResult(req, resp);
        // The dialog is dismissed whichever request has answered.
        dismissLoadingDialog();

        int reqId = req.getActionId();
        if (reqId == 46017)
        {
            if (resp.getResultCode() == 0)
            {
                Object object = resp.getResultData();
                if (object != null)
                {
                    TopicPage cpage = (TopicPage) object;

                    if (hotList != null)
                    {
                        PageInfo pageInfo = new PageInfo();
                        pageInfo.pageNo = cpage.pageNo;
                        pageInfo.totalPage = cpage.totalPage;
                        // The page info is stored before the list changes, so the next scroll-load
                        // continues from this page.
                        hotList.setTag(pageInfo);

                        // Page 1 means a fresh load (the first load or a pull-down), so the list
                        // is replaced. Any later page is appended.
                        if (1 == cpage.pageNo)
                        {
                            hotList.onPullDownRefreshComplete();
                            topics.clear();
                        }
                        else
                        {
                            hotList.onPullUpRefreshComplete();
                        }
                        topics.addAll(cpage.topics);
                        adapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    // A success code with no data still resets both refresh indicators, so the
                    // list does not stay in a loading state.
                    hotList.onPullUpRefreshComplete();
                    hotList.onPullDownRefreshComplete();
                }

                // When no hot topics have been loaded at all, the hot-topic section inside the
                // header is hidden.
                if (topics == null || topics.size() == 0)
                {
                    headView.findViewById(IdRes.hot_topic_list).setVisibility(View.GONE);
                }
            }
            else
            {
                showToast(resp.getResultDesc());
                hotList.onPullUpRefreshComplete();
                hotList.onPullDownRefreshComplete();
            }
        }
        else if (reqId == 46016)
        {
            if (resp.getResultCode() == 0)
            {
                Object object = resp.getResultData();
                // The header reply is cast to a list of BannerItem. An empty list hides the whole
                // header block; otherwise the block is shown and rebuilt.
                if (object != null && object instanceof List)
                {
                    ArrayList<BannerItem> baers = (ArrayList<BannerItem>) object;
                    if(baers.size() == 0) {
                        headView.findViewById(IdRes.head_view).setVisibility(View.GONE);
                    } else {
                        headView.findViewById(IdRes.head_view).setVisibility(View.VISIBLE);
                        renderTopicGrid(baers);
                    }
                }
            }
            else
            {
                showToast(resp.getResultDesc());
            }
        }
    }

    /**
     * Lays out the featured topics by hand as horizontal rows of three item views inside
     * headListLayout, rather than through an adapter.
     */
    private void renderTopicGrid(ArrayList<BannerItem> list)
    {
        if(list == null || list.size() == 0) {
            return;
        }
        // Clearing first keeps a repeated load, such as after a pull-down, from stacking duplicate
        // rows.
        headListLayout.removeAllViews();
        // This is the row count rounded up. For example, 7 items give 7 / 3 = 2, plus 1 = 3 rows,
        // and 6 items give exactly 2 rows.
        int col = list.size() % 3 == 0 ? list.size() / 3 : list.size() / 3 + 1;
        // Each cell is one third of the screen width after the x40 margin. For example, a 1080 px
        // screen with a 60 px margin gives cells 340 px wide.
        int gridWidth  = (getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(CommunitySocialR.DimenRes.x40)) / 3;
        for(int i = 0; i < col; i++) {
            LinearLayout webLayout = new LinearLayout(this);
            LinearLayout.LayoutParams webParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            webLayout.setOrientation(LinearLayout.HORIZONTAL);
            webLayout.setLayoutParams(webParam);
            headListLayout.addView(webLayout);

            for(int j = 0; j < 3; j++) {
                View view = LayoutInflater.from(this).inflate(LayoutRes.topic_list_item, null);
                // The image area is a square, sized from the larger x100 margin, so the picture is
                // narrower than its cell.
                int w = (getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(CommunitySocialR.DimenRes.x100)) / 3;
                int h = w;
                LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(w, h);
                view.findViewById(IdRes.talk_img_lay).setLayoutParams(l);
                view.setLayoutParams(new LinearLayout.LayoutParams(gridWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                view.setPadding(getResources().getDimensionPixelSize(CommunitySocialR.DimenRes.x10), 0,
                        getResources().getDimensionPixelSize(CommunitySocialR.DimenRes.x10),
                        getResources().getDimensionPixelSize(CommunitySocialR.DimenRes.x30));
                // Row i and column j map to list index i * 3 + j. With 7 items, row 2 adds index 6
                // and then returns at index 7, so the last row holds a single cell.
                int index = i * 3 + j;
                if(index >= list.size()) {
                    return;
                }
                BannerItem bannerItem = list.get(index);
                ImageView imageView = (ImageView)view.findViewById(IdRes.talk_square_img);
                TextView tag = (TextView)view.findViewById(IdRes.talk_tag);
                TextView tv = (TextView)view.findViewById(IdRes.talk_square_tv);
                // The item's banner path is appended to a fixed base address, and a default
                // drawable is shown while the image loads.
                ImageLoader.displayImage(this, imageView, "https://pic.example" + bannerItem.banner, DrawableRes.pic_default_150x110);
                tv.setText(bannerItem.title);
                // The label badge is shown only when the label has text; otherwise it is removed
                // from the layout.
                if(bannerItem.label != null && !TextUtils.isEmpty(bannerItem.label)) {
                    tag.setVisibility(View.VISIBLE);
                    tag.setText(bannerItem.label);
                } else {
                    tag.setVisibility(View.GONE);
                }

                // Header cells get the same tag and listener that itemClickListener expects, so
                // tapping them opens the detail screen.
                view.findViewById(IdRes.topic_item).setTag(bannerItem);
                view.findViewById(IdRes.topic_item).setOnClickListener(itemClickListener);

                webLayout.addView(view);
            }

        }
    }

    @Override
    protected void onProcessErrorResult(Request req, Response resp)
    {
        super.onProcessErrorResult(req, resp);
        dismissLoadingDialog();
        // On a network error, both refresh indicators are reset whichever request failed.
        hotList.onPullUpRefreshComplete();
        hotList.onPullDownRefreshComplete();
    }
}
