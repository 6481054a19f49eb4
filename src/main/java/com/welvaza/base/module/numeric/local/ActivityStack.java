package com.welvaza.base.module.numeric.local;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
	
	private static ActivityStack instance;
	
	private List<Activity> activities = new ArrayList<Activity>();
	
	private ActivityStack() {}
	
	public static ActivityStack getInstance() {
		if (instance == null) {
			synchronized (ActivityStack.class) {
				if (instance == null)
					instance = new ActivityStack();
			}
		}
		return instance;
	}
	
	/**
	 * Activities are only ever added. Nothing here removes them, so the list keeps every pushed
	 * activity.
	 */
	public void push(Activity activity) {
		activities.add(activity);
	}
	
	/**
	 * Each pushed activity is finished in push order, but the list is not cleared afterwards.
	 */
	public void finishAll() {
		for (Activity act : activities) {
			if (act != null)
				act.finish();
		}
	}

}
