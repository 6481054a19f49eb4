/*
 * Holds four immutable settings that ImageLoader reads directly through package access; the
 * constructor keeps the sample size at least 1.
 */
package cn.weldabex.lib.image;

/**
 * How an ImageLoader shows its pictures: the drawable shown while one loads or when it fails, the
 * sample size (2 decodes at half the view's size), the kind of picture, and whether the picture is
 * kept at its own full size (for viewers that zoom).
 */
public class DisplayOptions {
	final int defaultImage;
	final int sampleSize;
	final ImageType imageType;
	final boolean originalSize;

	public DisplayOptions(int defaultImage, int sampleSize, ImageType imageType, boolean originalSize) {
		this.defaultImage = defaultImage;
		// 0 or a negative size becomes 1, so ImageLoader's 1f / sampleSize never divides by zero
		// or turns negative.
		this.sampleSize = sampleSize < 1 ? 1 : sampleSize;
		this.imageType = imageType;
		this.originalSize = originalSize;
	}

	/** No default drawable, full sample size, view-sized. */
	public DisplayOptions(ImageType imageType) {
		// defaultImage 0 tells ImageLoader to set no placeholder or error drawable.
		this(0, 1, imageType, false);
	}
}
