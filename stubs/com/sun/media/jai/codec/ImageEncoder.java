// A stand-in for the JAI codec (com.sun.media.jai.codec), written for this project. It keeps only
// what allbuttons.util.ImageUtil.saveAsJpeg calls.
package com.sun.media.jai.codec;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an image to a stream with the JDK's ImageIO writer for the format.
 */
public class ImageEncoder {

	private final String formatName;

	private final OutputStream output;

	private final JPEGEncodeParam param;

	ImageEncoder(String formatName, OutputStream output, JPEGEncodeParam param) {
		this.formatName = formatName;
		this.output = output;
		this.param = param;
	}

	public OutputStream getOutputStream() {
		return output;
	}

	/**
	 * Writes the pixels with the quality of the param. The output stream is flushed, not closed.
	 * 
	 * @param raster the pixels, starting at 0, 0
	 * @param colorModel the colour model of the pixels
	 * @throws IOException when there is no writer for the format or writing fails
	 */
	public void encode(Raster raster, ColorModel colorModel) throws IOException {
		BufferedImage image = new BufferedImage(colorModel,
				Raster.createWritableRaster(raster.getSampleModel(), raster.getDataBuffer(), null),
				colorModel.isAlphaPremultiplied(), null);
		Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(formatName);
		if (!writers.hasNext()) {
			throw new IOException("No ImageIO writer for " + formatName);
		}
		ImageWriter writer = writers.next();
		ImageWriteParam writeParam = writer.getDefaultWriteParam();
		writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		writeParam.setCompressionQuality(param.getQuality());
		ImageOutputStream stream = ImageIO.createImageOutputStream(output);
		try {
			writer.setOutput(stream);
			writer.write(null, new IIOImage(image, null, null), writeParam);
		}
		finally {
			writer.dispose();
			// Flushes into output without closing it.
			stream.close();
		}
		output.flush();
	}
}
