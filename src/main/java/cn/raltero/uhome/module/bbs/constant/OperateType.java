/*
 * Maps the praise operation to the number 1 that the server expects.
 */
package cn.raltero.uhome.module.bbs.constant;

/** What a user does to an object: praise it. */
public enum OperateType {
	PRAISE(1);

	private final int value;

	OperateType(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
