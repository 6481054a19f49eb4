/*
 * Shows a city picker: a header with the located city, a relocate link and six fixed city
 * shortcuts, then a city list loaded from UserService action 3045, plus a side letter bar for
 * jumping through the list. Each pick goes to the host, cast to CommunityManagerActivityNew, as
 * onCitySelected(name, code); relocation calls startLocate(true). The list is requested again on
 * every onResume. Each reply rebuilds or refreshes the adapter and copies the adapter's letter
 * positions and letters for the side bar and the floating section title. While scrolling, that
 * title shows the letter of the section that holds the first visible row.
 */
package com.welvaza.base.module.owner.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.R;
import cn.weldabex.lib.ui.BaseFragment;
import cn.raltero.uhome.common.view.MyLetterListView;
import com.welvaza.base.module.owner.adapter.CityListAdapter;
import com.welvaza.base.module.owner.model.SortableEntry;
import com.welvaza.base.module.owner.model.SortableEntryList;
import com.welvaza.base.module.owner.request.UserService;

import java.util.ArrayList;
import java.util.List;

public class CityListFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private CityListAdapter cityAdapter;
    private ListView cityListView;
    private MyLetterListView letterListView;
    /**
     * Filled from the adapter after each load and indexed like LETTERS; onScroll reads entries 0
     * to 25, so it needs 26 entries. A value of 0 is treated as an absent letter for every letter
     * except A.
     */
    private int[] letterPositions;
    /**
     * Entries from the most recent successful 3045 reply.
     */
    private ArrayList<SortableEntry> cities;

    private TextView titleTop;
    private TextView currentCityText; // current city

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.city_list_fragment, container, false);

        initViews();

        return rootView;

    }

    private void initViews() {
        titleTop = (TextView) rootView.findViewById(R.id.item_title_top);
        // Hidden until the list scrolls past the header; onScroll toggles it.
        titleTop.setVisibility(View.GONE);

        View header = LayoutInflater.from(getActivity()).inflate(R.layout.city_list_header, null);
        currentCityText = (TextView) header.findViewById(R.id.cur_city_citylist);
        TextView mTextView = (TextView) header.findViewById(R.id.re_locat);
        mTextView.setOnClickListener(this);

        TextView citysz = (TextView) header.findViewById(R.id.city_sz);
        TextView citywh = (TextView) header.findViewById(R.id.city_wh);
        TextView citycs = (TextView) header.findViewById(R.id.city_cs);
        TextView citycd = (TextView) header.findViewById(R.id.city_cd);
        TextView citygz = (TextView) header.findViewById(R.id.city_gz);
        TextView citytjs = (TextView) header.findViewById(R.id.city_fs);

        citysz.setOnClickListener(this);
        citywh.setOnClickListener(this);
        citycs.setOnClickListener(this);
        citycd.setOnClickListener(this);
        citygz.setOnClickListener(this);
        citytjs.setOnClickListener(this);

        cityListView = (ListView) rootView.findViewById(R.id.list_citylist);

        // The header is added before any adapter is set and takes list position 0, so every
        // adapter row sits one position lower in the ListView.
        cityListView.addHeaderView(header);
        cityListView.setOnScrollListener(scrollListener);
        // An empty adapter so the header shows before data arrives; updateCityList replaces it.
        cityListView.setAdapter(new CityListAdapter());

        letterListView = (MyLetterListView) rootView.findViewById(R.id.letterlist);
        letterListView.setOnLetterTouchListener(letterTouchListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCurrentCity();
    }

    private void loadCurrentCity() {
        // The request is sent first and its reply is handled later in onProcessUiResult. The cast
        // that follows requires the host to be CommunityManagerActivityNew.
        processNetAction(UserService.getInstance(), 3045, null);
        String curCity = ((CommunityManagerActivityNew)getActivity()).getCity();
        if (!TextUtils.isEmpty(curCity)) {
            currentCityText.setText("当前定位城市：" + curCity);
        } else {
            currentCityText.setText(getActivity().getResources().getString(R.string.cur_city_citylist_fragment));
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Clicks do nothing when the fragment is detached or the host is of another type.
        if (getActivity() != null && getActivity() instanceof CommunityManagerActivityNew) {
            // Each shortcut passes a fixed name and code pair, just as a list item passes its name
            // and remark.
            if (R.id.re_locat == id) {
                // re-location
                ((CommunityManagerActivityNew) getActivity()).startLocate(true);
            } else if (R.id.city_sz == id) {
                ((CommunityManagerActivityNew) getActivity()).onCitySelected("深圳市", "340");
            } else if (R.id.city_wh == id) {
                ((CommunityManagerActivityNew) getActivity()).onCitySelected("武汉市", "218");
            } else if (R.id.city_cs == id) {
                ((CommunityManagerActivityNew) getActivity()).onCitySelected("长沙市", "158");
            } else if (R.id.city_cd == id) {
                ((CommunityManagerActivityNew) getActivity()).onCitySelected("成都市", "75");
            } else if (R.id.city_gz == id) {
                ((CommunityManagerActivityNew) getActivity()).onCitySelected("广州市", "257");
            } else if (R.id.city_fs == id) {
                ((CommunityManagerActivityNew) getActivity()).onCitySelected("佛山市", "138");
            }
        }
    }

    @Override
    protected void onProcessUiResult(Request request, Response response) {
        super.onProcessUiResult(request, response);
        if (request.getActionId() == 3045) {
            // On failure only the numeric result code is shown; a null list keeps the previous
            // cities.
            if (response.getResultCode() == 0) {
                SortableEntryList list = (SortableEntryList) response.getResultData();
                if (list != null) {
                    cities = list.entries;
                    updateCityList();
                }

            } else {
                showToast("" + response.getResultCode());
            }
        }
    }

    /**
     * Lets the host replace the header text; before the views exist this does nothing.
     */
    public void setCurrentCity(String address) {
        if (currentCityText != null) {
            currentCityText.setText(address);
        }
    }

    private void updateCityList() {
        // Later loads set the same adapter again before giving it the new data. The click listener
        // is attached again after each load.
        if (cityAdapter == null) {
            cityAdapter = new CityListAdapter(getActivity(), cities);
            cityListView.setAdapter(cityAdapter);
        } else {
            cityListView.setAdapter(cityAdapter);
            cityAdapter.setData(cities);
        }
        cityAdapter.setItemClickListener(cityClickListener);
        // The positions and letters are read after the data changes, so the side bar and the
        // floating title follow the current list.
        letterPositions = cityAdapter.getLetterPositions();
        letterListView.setZMList(cityAdapter.getLetters());
        letterListView.bringToFront();
    }

    private CityListAdapter.OnItemClickListener cityClickListener = new CityListAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View v) {
            // Each row's tag holds its SortableEntry; remark is passed as the city code.
            SortableEntry ce = (SortableEntry) v.getTag();
            if (getActivity() != null && getActivity() instanceof CommunityManagerActivityNew) {
                ((CommunityManagerActivityNew) getActivity()).onCitySelected(ce.name, ce.remark);
            }
        }

    };

    private MyLetterListView.OnLetterTouchListener letterTouchListener = new MyLetterListView.OnLetterTouchListener() {

        @Override
        public void onTouchingLetterChanged(String s, int index) {
            // Searches in order for the first entry whose name equals the touched letter, so
            // section rows carry the letter as their name. If there is no match, or no data yet,
            // the list does not move.
            List<SortableEntry> list = cityAdapter != null ? cityAdapter.getData() : null;
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (s.equals(list.get(i).name)) {
                        // +1 skips the list header
                        cityListView.setSelectionFromTop(i + 1, 0);
                        return;
                    }
                }
            }
        }

        @Override
        public void onTouchingEnd() {
        }
    };

    /**
     * Indices 0 to 25 line up with letterPositions, so LETTERS[i] is the title for the section
     * starting at letterPositions[i].
     */
    private static final String[] LETTERS = new String[] { "A", "B", "C", "D",
            "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                cityListView.getFirstVisiblePosition();
                break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Position 0 is the header, so the title shows only once the header starts scrolling
            // away.
            if (firstVisibleItem > 0) {
                titleTop.setVisibility(View.VISIBLE);
                titleTop.bringToFront();
                // Letters are checked from Z down to A, and the first section whose start plus 1
                // (the header offset) is at or before firstVisibleItem wins. For example, with
                // positions A=0, B=4, C=9 and D to Z at 0, firstVisibleItem 7 fails C (needs at
                // least 10) and matches B (needs at least 5), so the title shows B.
                if (firstVisibleItem >= (letterPositions[25]+1) && letterPositions[25]!=0) {
                    titleTop.setText(LETTERS[25]);
                } else if (firstVisibleItem >= (letterPositions[24]+1) && letterPositions[24]!=0) {
                    titleTop.setText(LETTERS[24]);
                } else if (firstVisibleItem >= (letterPositions[23]+1) && letterPositions[23]!=0) {
                    titleTop.setText(LETTERS[23]);
                } else if (firstVisibleItem >= (letterPositions[22]+1) && letterPositions[22]!=0) {
                    titleTop.setText(LETTERS[22]);
                } else if (firstVisibleItem >= (letterPositions[21]+1) && letterPositions[21]!=0) {
                    titleTop.setText(LETTERS[21]);
                } else if (firstVisibleItem >= (letterPositions[20]+1) && letterPositions[20]!=0) {
                    titleTop.setText(LETTERS[20]);
                } else if (firstVisibleItem >= (letterPositions[19]+1) && letterPositions[19]!=0) {
                    titleTop.setText(LETTERS[19]);
                } else if (firstVisibleItem >= (letterPositions[18]+1) && letterPositions[18]!=0) {
                    titleTop.setText(LETTERS[18]);
                } else if (firstVisibleItem >= (letterPositions[17]+1) && letterPositions[17]!=0) {
                    titleTop.setText(LETTERS[17]);
                } else if (firstVisibleItem >= (letterPositions[16]+1) && letterPositions[16]!=0) {
                    titleTop.setText(LETTERS[16]);
                } else if (firstVisibleItem >= (letterPositions[15]+1) && letterPositions[15]!=0) {
                    titleTop.setText(LETTERS[15]);
                } else if (firstVisibleItem >= (letterPositions[14]+1) && letterPositions[14]!=0) {
                    titleTop.setText(LETTERS[14]);
                } else if (firstVisibleItem >= (letterPositions[13]+1) && letterPositions[13]!=0) {
                    titleTop.setText(LETTERS[13]);
                } else if (firstVisibleItem >= (letterPositions[12]+1) && letterPositions[12]!=0) {
                    titleTop.setText(LETTERS[12]);
                } else if (firstVisibleItem >= (letterPositions[11]+1) && letterPositions[11]!=0) {
                    titleTop.setText(LETTERS[11]);
                } else if (firstVisibleItem >= (letterPositions[10]+1) && letterPositions[10]!=0) {
                    titleTop.setText(LETTERS[10]);
                } else if (firstVisibleItem >= (letterPositions[9]+1) && letterPositions[9]!=0) {
                    titleTop.setText(LETTERS[9]);
                } else if (firstVisibleItem >= (letterPositions[8]+1) && letterPositions[8]!=0) {
                    titleTop.setText(LETTERS[8]);
                } else if (firstVisibleItem >= (letterPositions[7]+1) && letterPositions[7]!=0) {
                    titleTop.setText(LETTERS[7]);
                } else if (firstVisibleItem >= (letterPositions[6]+1) && letterPositions[6]!=0) {
                    titleTop.setText(LETTERS[6]);
                } else if (firstVisibleItem >= (letterPositions[5]+1) && letterPositions[5]!=0) {
                    titleTop.setText(LETTERS[5]);
                } else if (firstVisibleItem >= (letterPositions[4]+1) && letterPositions[4]!=0) {
                    titleTop.setText(LETTERS[4]);
                } else if (firstVisibleItem >= (letterPositions[3]+1) && letterPositions[3]!=0) {
                    titleTop.setText(LETTERS[3]);
                } else if (firstVisibleItem >= (letterPositions[2]+1) && letterPositions[2]!=0) {
                    titleTop.setText(LETTERS[2]);
                } else if (firstVisibleItem >= (letterPositions[1]+1) && letterPositions[1]!=0) {
                    titleTop.setText(LETTERS[1]);
                } else if (firstVisibleItem >= (letterPositions[0]+1)) {
                    titleTop.setText(LETTERS[0]);
                }
            } else {
                titleTop.setVisibility(View.GONE);
            }

        }
    };
}
