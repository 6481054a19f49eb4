package com.welvaza.base.module.numeric.local;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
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
	 * Activities that are already finishing are dropped from the list before the new activity
	 * is added.
	 */
	public void push(Activity activity) {
		for (Iterator<Activity> it = activities.iterator(); it.hasNext();) {
			Activity act = it.next();
			if (act == null || act.isFinishing())
				it.remove();
		}
		activities.add(activity);
	}
	
	/**
	 * Each pushed activity is finished in push order, and the list is cleared afterwards.
	 */
	public void finishAll() {
		for (Activity act : activities) {
			if (act != null)
				act.finish();
		}
		activities.clear();
	}

}
