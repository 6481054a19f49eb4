/*
 * Plain state for one picture slot, read and written by the form and by ReleaseConfirmListener.
 */
package cn.raltero.uhome.module.exchange.ui;

/**
 * One of the form's three pictures: the cropped bytes not yet sent (data), the path the picture
 * server keeps it under (url), and whether its upload is on its way.
 */
class ExchangeImageSlot {
	final int index;
	byte[] data;
	String url;
	boolean uploading;

	/**
	 * index is final; data and url start null and uploading starts false.
	 */
	ExchangeImageSlot(CreateExchangeActivity activity, int index) {
		this.index = index;
	}
}
