/*
 * Writes a 300 x 150 JPEG and checks that ManipulatingPicture.resize scales only pictures past the
 * limit, keeping their ratio, and that getSize follows save.
 */
package brarolor.picture;

import static org.junit.Assert.assertEquals;

import brarolor.file.Log;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ManipulatingPictureTest {

	@Test
	public void resizeScalesOnlyPicturesPastTheLimit() throws Exception {
		File file = File.createTempFile("picture", ".jpg");
		ImageIO.write(new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB), "jpg", file);

		ManipulatingPicture picture = new ManipulatingPicture(file.getPath(), new Log());
		// At a limit equal to the width nothing changes, so the size is still the file's.
		picture.resize(300);
		assertEquals(file.length(), picture.getSize());

		picture.resize(100);
		BufferedImage resized = ImageIO.read(picture.getInputStream());
		assertEquals(100, resized.getWidth());
		// The width 300 becomes 100, and the height 150 scales by the same third to 50.
		assertEquals(50, resized.getHeight());
		File saved = File.createTempFile("saved", ".jpg");
		picture.save(saved.getPath());
		assertEquals(saved.length(), picture.getSize());
	}
}
