/*
 * Holds the user's two question lists, both empty until they are filled.
 */
package cn.raltero.uhome.module.bbs.model;

import java.util.ArrayList;
import java.util.List;

/** The user's own questions: those he answered and those he asked. */
public class MyQuizData {
	public List helpedList = new ArrayList();
	public List seekHelpList = new ArrayList();
}
