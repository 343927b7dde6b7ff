// A stand-in for the JAI codec (com.sun.media.jai.codec), written for this project. It keeps only
// what allbuttons.util.ImageUtil.saveAsJpeg calls.
package com.sun.media.jai.codec;

import java.io.OutputStream;

/**
 * Hands out encoders that write through the JDK's ImageIO.
 */
public class ImageCodec {

	/**
	 * @param formatName an ImageIO format name, e.g. "jpeg"
	 * @param output the stream the image is written to; the caller closes it
	 * @param param the JPEG settings
	 * @return ImageEncoder the encoder
	 */
	public static ImageEncoder createImageEncoder(String formatName, OutputStream output, JPEGEncodeParam param) {
		return new ImageEncoder(formatName, output, param);
	}
}
