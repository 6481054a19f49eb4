/*
 * Stores each question and answer as a two-key map in a list that only grows, in the order add is
 * called.
 */
package cn.raltero.uhome.module.dict;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** A help document: its questions, each with its answer, in the order they are read. */
public class HelpQaItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private final ArrayList<HashMap<String, String>> qaList = new ArrayList<HashMap<String, String>>();

	public void add(String question, String answer) {
		// Each pair gets a fresh map, so adding the same question twice keeps both entries.
		HashMap<String, String> qa = new HashMap<String, String>();
		qa.put("question", question);
		qa.put("answer", answer);
		qaList.add(qa);
	}

	/** The questions and answers, under the keys question and answer. */
	public ArrayList<? extends Map<String, ?>> getQaList() {
		// Returns the live list, not a copy, so later add calls show up in what was returned. The
		// type is the one SimpleAdapter's data parameter accepts.
		return qaList;
	}
}
