package brarolor.picture;

import brarolor.file.Log;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Une image lue depuis une URL (image en ligne) ou un chemin (image locale), redimensionnable
 * puis enregistrable.
 */
public class ManipulatingPicture {
	private Log log;
	private String source;
	private byte[] bytes;

	public ManipulatingPicture(String source, Log log) throws IOException {
		this.source = source;
		this.log = log;
		InputStream in = source.startsWith("http://") || source.startsWith("https://") ? new URL(source).openStream() : new FileInputStream(source);
		bytes = in.readAllBytes();
		in.close();
	}

	/**
	 * Une image plus grande que max sur un cote est reduite a max et encodee en JPEG ; une plus
	 * petite garde ses octets.
	 */
	public void resize(int max) throws IOException {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
		if (image == null) {
			throw new IOException("Image illisible : " + source);
		}
		int width = image.getWidth();
		int height = image.getHeight();
		if (width > max || height > max) {
			double ratio = (double) max / Math.max(width, height);
			width = Math.max(1, (int) Math.round(width * ratio));
			height = Math.max(1, (int) Math.round(height * ratio));
			BufferedImage resized = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D graphics = resized.createGraphics();
			graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			graphics.drawImage(image, 0, 0, width, height, null);
			graphics.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(resized, "jpg", out);
			bytes = out.toByteArray();
			log.add("Image " + source + " redimensionnee en " + width + "x" + height);
		}
	}

	public InputStream getInputStream() {
		return new ByteArrayInputStream(bytes);
	}

	/**
	 * @return la taille en octets de l'image courante
	 */
	public long getSize() {
		return bytes.length;
	}

	public void save(String path) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		out.write(bytes);
		out.close();
	}
}
