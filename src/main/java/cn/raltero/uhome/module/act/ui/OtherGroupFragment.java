/*
 * Shows a second list of activities, loaded from ActCenterApi with request 20017 when the view is
 * built and 20027 on every resume; both replies are handled in onRequestFinished. A reply with
 * result code 0 replaces the adapter's list only when it holds at least one row. An empty or null
 * reply therefore leaves the rows already shown in place.
 */
package cn.raltero.uhome.module.act.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseFragment;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.act.adapter.ActListAdapter;
import cn.raltero.uhome.module.act.api.ActCenterApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表页面
 */
public class OtherGroupFragment extends BaseFragment {
    
    private ListView listView;
    private ActListAdapter adapter;
    private View rootView;
    
    List items = null;
    
    
    @SuppressWarnings("unchecked")
	@Override
    protected final void onRequestFinished(ApiRequest request, ApiResponse response){
        super.onRequestFinished(request, response);
        switch(request.getRequestId()){
            case 20017:
            case 20027:
                if(response.getResultCode() == 0){
                    // items takes the reply data before the size check, so after an empty or null
                    // reply it no longer matches the list the adapter shows.
                    items = (ArrayList)response.getData();
                    if(items != null && items.size()>0){
                    adapter.setList(items);
                    adapter.notifyDataSetChanged();//刷新列表
                    }
                }
                break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.common_listview, null);
        // Assigns the imageLoader inherited from BaseFragment before creating the adapter, which
        // receives it.
        imageLoader = new ImageLoader(new DisplayOptions(R.drawable.pic_default_170x120,1,ImageType.AVATAR_IMG,false));
        items = new ArrayList();
        listView = (ListView)rootView.findViewById(R.id.normal_list);
        adapter = new ActListAdapter(getActivity(), items, imageLoader);
        listView.setAdapter(adapter);
        listView.setEmptyView(rootView.findViewById(R.id.normal_empty));
        listView.setOnItemClickListener(itemClickListener);

        listView.setOnScrollListener(this);
        // onResume follows onCreateView, so the first display sends both 20017 and 20027, and the
        // later reply decides the rows.
        sendRequest(ActCenterApi.getIntance(), 20017, null);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendRequest(ActCenterApi.getIntance(), 20027, null);
    }
    
    /**
     * Built at construction with this fragment, and attached to the list in onCreateView.
     */
    AdapterView.OnItemClickListener itemClickListener = new OtherGroupItemClickListener(this);
    
}
