/*
 * Passed to ImageLoader.display and called once the image shows.
 */
package cn.raltero.framework.imagecache;

/** Told when an image that ImageLoader was asked for shows. */
public interface ImageCallback {
	void onDone();
}
