/*
 * Maps board object kinds to server numbers: a pictorial is 1 and a comment 2; value and getValue
 * return the same number.
 */
package cn.raltero.uhome.module.bbs.constant;

/** What a comment, praise or question is about, by the number the server knows it under. */
public enum ObjectType {
	PICTORIAL(1), COMMENT(2);

	private final int value;

	ObjectType(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	public int getValue() {
		return value;
	}
}
