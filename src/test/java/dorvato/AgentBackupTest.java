/*
 * Builds AgentBackup against a server started by StandIn and checks that it puts one tray icon
 * whose popup menu has its labels with Start disabled, opens the Add user window, and lets Stop be
 * chosen. labels and choose are shared with LanguageChooserTest.
 */
package dorvato;

import static org.junit.Assert.assertEquals;

import interfaces.AddUserFrame;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class AgentBackupTest {
	private StandIn standIn;

	@After
	public void tearDown() {
		standIn.stop();
	}

	static String labels(PopupMenu menu) {
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < menu.getItemCount(); i++) {
			// Each item becomes its label, "(off)" when disabled, then ";"; separators show as
			// "-".
			labels.append(menu.getItem(i).getLabel()).append(menu.getItem(i).isEnabled() ? "" : "(off)").append(';');
		}
		return labels.toString();
	}

	static void choose(MenuItem item) {
		// Dispatching an ACTION_PERFORMED event runs the item's listeners as a click would.
		item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
	}

	@Test
	public void startPutsTheMenuInTheTrayAndStartsTheSync() throws Exception {
		standIn = new StandIn();
		// Any locale but French gets English.
		Locale.setDefault(Locale.GERMANY);
		new AgentBackup();

		TrayIcon[] icons = SystemTray.getSystemTray().getTrayIcons();
		assertEquals(1, icons.length);
		assertEquals("Dorvato - Version 1", icons[0].getToolTip());
		PopupMenu menu = icons[0].getPopupMenu();
		assertEquals("Start(off);Stop;Display popup;-;About;Configuration;Language;-;Exit;", labels(menu));
		// With no user yet, the first pass opens the Add user window.
		Screen.waitFor(AddUserFrame.class);

		choose(menu.getItem(1));
		// Only the first two items are compared: "Start;" (6) + "Stop(off);" (10) = 16 characters.
		assertEquals("Start;Stop(off);", labels(menu).substring(0, 16));
	}
}
