/*
 * Builds the question-type pager from the parent fragment's items, which must all be QuizTypes;
 * the page count follows that list's size on each call.
 */
package cn.raltero.uhome.module.bbs.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.raltero.uhome.module.bbs.model.QuizType;

/** One page a kind of question, titled with its name, listing that kind's questions. */
class HelpPagerAdapter extends FragmentStatePagerAdapter {
	private final NeighorHelpFragment fragment;

	HelpPagerAdapter(NeighorHelpFragment fragment, FragmentManager fm) {
		super(fm);
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return fragment.items.size();
	}

	@Override
	public Fragment getItem(int position) {
		QuizType type = (QuizType) fragment.items.get(position);
		// Each page is a new child fragment given its position and the type's id as a string.
		return NeighorHelpChildFragment.newInstance(fragment.context, position, String.valueOf(type.typeId));
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return ((QuizType) fragment.items.get(position)).typeName;
	}
}
