/*
 * Fragment showing a product's text facts as rows in a non-scrolling list with dividers turned
 * off. onCreateView reads the serialized list stored under "txt" and gives it to
 * DetailTxtListAdapter along with the fragment and its activity.
 */
package cn.raltero.uhome.module.groupbuy.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.weldabex.lib.ui.BaseFragment;
import com.raltero.view.scroll.NoScrollListView;
import cn.raltero.uhome.R;

import java.util.ArrayList;

public class ProductDetailTxtFragment extends BaseFragment {
    private NoScrollListView infoListView;
    private ArrayList infoItems;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.common_noscroll_listview, container, false);
        
        infoListView = (NoScrollListView)rootView.findViewById(R.id.normal_list);
        infoListView.setDivider(null);
        // Expects the ArrayList of DictItem entries that the detail page stores under "txt". Any
        // other Serializable value there fails the cast.
        infoItems = (ArrayList)getArguments().getSerializable("txt");
        infoListView.setAdapter(new DetailTxtListAdapter(this, getActivity(), infoItems));
        return rootView;
    }
}
