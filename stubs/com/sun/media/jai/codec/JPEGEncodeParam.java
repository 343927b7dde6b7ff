// A stand-in for the JAI codec (com.sun.media.jai.codec), written for this project. It keeps only
// what allbuttons.util.ImageUtil.saveAsJpeg calls.
package com.sun.media.jai.codec;

/**
 * The settings of a JPEG encoder; only the quality is kept.
 */
public class JPEGEncodeParam {

	private float quality = 0.75F;

	/**
	 * @param quality compression quality from 0 (smallest file) to 1 (best image)
	 */
	public void setQuality(float quality) {
		this.quality = quality;
	}

	public float getQuality() {
		return quality;
	}
}
