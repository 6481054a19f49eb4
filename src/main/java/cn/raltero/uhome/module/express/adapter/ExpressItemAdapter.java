/*
 * Binds ExpressDetail rows to express_item. One class serves both parcel lists, chosen by the type
 * given at construction.
 */
package cn.raltero.uhome.module.express.adapter;

import android.content.Context;

import cn.raltero.uhome.R;
import cn.raltero.uhome.module.express.model.ExpressDetail;
import cn.raltero.uhome.util.DateUtil;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;

import java.util.List;

/**
 * The rows of the parcel lists: the company and the state, and the time; type 1 rows are parcels
 * to collect (with the pick-up box), type 2 parcels sent (with their receiver).
 */
public class ExpressItemAdapter extends BaseListAdapter<ExpressDetail> {
	private final int type;

	public ExpressItemAdapter(Context context, List list, int type) {
		super(context, list, R.layout.express_item);
		this.type = type;
	}

	public void setList(List list) {
		// Only replaces the list reference; unlike GroupBuyListAdapter.setList, it does not call
		// notifyDataSetChanged.
		this.list = list;
	}

	@Override
	public void convert(ViewHolder holder, ExpressDetail item) {
		holder.setText(R.id.express_company, item.companyName);
		holder.setText(R.id.express_status, item.status);
		// Any type other than 1 shows the receiver, so type 2 and every other value look alike.
		holder.setText(R.id.express_info, type == 1 ? item.boxNum : item.receiverName);
		// The raw time passes through DateUtil.formatTime before it is shown.
		holder.setText(R.id.express_time, DateUtil.formatTime(item.time));
	}
}
