/*
 * Checks that AboutFrame.main shows the window with a title ending in the version, and that its
 * Close button closes it.
 */
package interfaces;

import static org.junit.Assert.assertTrue;

import dorvato.Screen;

import org.junit.Test;

public class AboutFrameTest {

	@Test
	public void mainOpensTheAboutWindowAlone() throws Exception {
		AboutFrame.main(new String[0]);
		AboutFrame frame = Screen.waitFor(AboutFrame.class);
		assertTrue(frame.getTitle().endsWith(" - Dorvato - Version 1"));
		Screen.click(frame, dorvato.LanguageChooser.getAnInternationalizeString("CLOSE"));
		Screen.waitClosed(frame);
	}
}
