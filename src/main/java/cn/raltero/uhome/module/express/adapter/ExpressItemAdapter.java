package cn.raltero.uhome.module.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.raltero.uhome.R;
import cn.raltero.uhome.module.express.model.ExpressDetail;
import cn.raltero.uhome.util.DateUtil;

import java.util.List;

/**
 * The rows of the parcel lists: the company and the state, and the time; type 1 rows are parcels
 * to collect (with the pick-up box), type 2 parcels sent (with their receiver).
 */
public class ExpressItemAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final int type;
	private List list;

	public ExpressItemAdapter(Context context, List list, int type) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.type = type;
	}

	public void setList(List list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.express_item, parent, false);
		}
		ExpressDetail item = (ExpressDetail) list.get(position);
		((TextView) convertView.findViewById(R.id.express_company)).setText(item.companyName);
		((TextView) convertView.findViewById(R.id.express_status)).setText(item.status);
		((TextView) convertView.findViewById(R.id.express_info)).setText(type == 1 ? item.boxNum : item.receiverName);
		((TextView) convertView.findViewById(R.id.express_time)).setText(DateUtil.formatTime(item.time));
		return convertView;
	}
}
