/*
 * Carries an application's activity id and head count to the join request; the count starts at 1.
 */
package cn.raltero.uhome.module.act.model;

/** An application to join an activity: the activity and how many people come. */
public class ActDraft {
	private int id;
	private int count = 1;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Sets the same id field as setId.
	 */
	public void setActId(int actId) {
		setId(actId);
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
