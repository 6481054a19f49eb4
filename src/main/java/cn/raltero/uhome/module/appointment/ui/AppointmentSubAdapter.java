package cn.raltero.uhome.module.appointment.ui;

import android.content.Context;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.appointment.adapter.AppointmentAdapter;

import java.util.List;

/** The services of a category, shown as the services' grid shows them. */
class AppointmentSubAdapter extends AppointmentAdapter {
	AppointmentSubAdapter(Context context, AppointmentSubListActivity host, List items) {
		super(context, new ImageLoader(new DisplayOptions(R.drawable.service_icon_default, 1, ImageType.AVATAR_IMG, false)),
				items);
	}
}
