/*
 * Opens an activity's detail for MyGroupFragment, the same way OtherGroupItemClickListener does.
 */
package cn.raltero.uhome.module.act.ui;

class MyGroupItemClickListener extends OtherGroupItemClickListener {
	MyGroupItemClickListener(MyGroupFragment fragment) {
		super(fragment);
	}
}
