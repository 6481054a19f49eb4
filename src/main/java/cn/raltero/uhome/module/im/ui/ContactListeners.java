/*
 * Holds the listeners of the contact screen, each one reading and writing the fields of
 * ContactActivity. Typing a keyword swaps the grouped list for a filtered list, a tap on a group
 * is consumed, a tap on a contact opens its details, and the letter bar shows the touched letter
 * and jumps to its group.
 */
package cn.raltero.uhome.module.im.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ExpandableListView;

import cn.raltero.uhome.common.view.MyLetterListView;
import cn.raltero.uhome.module.im.adapter.ContactFilter;
import cn.raltero.uhome.module.im.model.ContactInfo;

/**
 * The contact list's search: a keyword shows the contacts it finds (or that there are none) in
 * place of the groups, which cover them while there is no keyword.
 */
class SearchTextWatcher implements TextWatcher {
	private final ContactActivity activity;

	SearchTextWatcher(ContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trimmed, so a keyword of only spaces counts as no search.
		String keyword = s.toString().trim();
		boolean searching = keyword.length() > 0;
		activity.contactLayout.setVisibility(searching ? View.GONE : View.VISIBLE);
		activity.clearButton.setVisibility(searching ? View.VISIBLE : View.GONE);
		// With no keyword only the visibility changes; normalList keeps the adapter it had.
		if (searching) {
			activity.filteredContacts = ContactActivity.filterContacts(keyword);
			// A new adapter is built on every change of the text, from the filter's result.
			activity.contactFilter = new ContactFilter(activity, activity.filteredContacts);
			activity.normalList.setAdapter(activity.contactFilter);
		}
	}
}

/** A letter's group stays open. */
class GroupClickListener implements ExpandableListView.OnGroupClickListener {
	GroupClickListener(ContactActivity activity) {
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return true;
	}
}

/** A tapped contact opens its details. */
class ChildClickListener implements ExpandableListView.OnChildClickListener {
	private final ContactActivity activity;

	ChildClickListener(ContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// The contact is read from the list's own adapter at the clicked position.
		activity.openContactDetail((ContactInfo) parent.getExpandableListAdapter().getChild(groupPosition, childPosition));
		return true;
	}
}

/** The letter bar: the touched letter is shown big and its group scrolled to. */
class LetterTouchListener implements MyLetterListView.LetterSelectListener {
	private final ContactActivity activity;

	LetterTouchListener(ContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLetterChanged(String letter) {
		activity.letterView.setText(letter);
		activity.letterView.setVisibility(View.VISIBLE);
		// The group list holds letters, so a letter with no contacts under it gives -1 and nothing
		// scrolls.
		int group = activity.contacts.indexOf(letter);
		if (group >= 0) {
			activity.expandableList.setSelectedGroup(group);
		}
	}

	@Override
	public void onTouchUp() {
		// The big letter is hidden when the finger lifts.
		activity.letterView.setVisibility(View.GONE);
	}
}
