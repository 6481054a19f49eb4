/*
 * index fixes the slot's place among the five pictures; the other fields change as a picture is
 * picked and sent.
 */
package cn.raltero.uhome.module.lease.ui;

/** One of the offer's five pictures: the file picked on the device, the address once it is up, and whether it is going up. */
class PicSlot {
	final int index;
	String localPath;
	String url;
	boolean uploading;

	PicSlot(EditRentInfoActivity activity, int index) {
		this.index = index;
	}
}
