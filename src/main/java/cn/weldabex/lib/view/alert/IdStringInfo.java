package cn.weldabex.lib.view.alert;

/** One choice of a list dialog: its id and the name shown. */
public class IdStringInfo {
	public int id;
	public String name;

	public IdStringInfo() {
	}

	public IdStringInfo(int id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
