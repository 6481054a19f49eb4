/*
 * Read only by ImageLoader: AVATAR_IMG crops to fill, OTHERS_IMG fits.
 */
package cn.weldabex.lib.image;

/**
 * What kind of picture a loader shows: an avatar or a small picture fills its view (cropped), any
 * other picture is shown whole.
 */
public enum ImageType {
	AVATAR_IMG,
	OTHERS_IMG
}
