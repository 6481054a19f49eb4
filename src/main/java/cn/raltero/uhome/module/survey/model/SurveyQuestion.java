/*
 * Models a question and its options. Screens tick options through choose, and getAnswer and
 * getSelectedCount read those ticks back from the same option objects.
 */
package cn.raltero.uhome.module.survey.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One question of a survey with its options. Type 1 takes one option, type 3 several (and may be
 * left open). The answer is the chosen option ids joined by "|", "-1" while none is chosen; in
 * the results each option carries the number of users who chose it.
 */
public class SurveyQuestion {
	public int id;
	public String title;
	public int type;
	public List<Option> options = new ArrayList<Option>();

	public static class Option {
		public int id;
		public String name;
		public int count;
		public boolean selected;
	}

	public int getType() {
		return type;
	}

	public int getSelectedCount() {
		int count = 0;
		for (Option option : options) {
			count += option.selected ? 1 : 0;
		}
		return count;
	}

	public String getAnswer() {
		StringBuilder answer = new StringBuilder();
		for (Option option : options) {
			if (option.selected) {
				// The separator goes before every id except the first: ticked ids 4 and 9 give
				// 4|9.
				answer.append(answer.length() > 0 ? "|" : "").append(option.id);
			}
		}
		return answer.length() > 0 ? answer.toString() : "-1";
	}

	/** Chooses the option; a type 1 question keeps only that one. */
	public void choose(Option chosen, boolean selected) {
		for (Option option : options) {
			if (option == chosen) {
				option.selected = selected;
			} else if (type != 3 && selected) {
				option.selected = false;
			}
		}
	}
}
