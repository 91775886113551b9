/*
 * Starts AgentBackup under a French locale, then uses the Language submenu to switch every menu
 * text to English and back.
 */
package dorvato;

import static org.junit.Assert.assertEquals;

import java.awt.Menu;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class LanguageChooserTest {
	private StandIn standIn;

	@After
	public void tearDown() {
		standIn.stop();
	}

	@Test
	public void languageItemsSwitchEveryMenuTextWhateverTheLocale() throws Exception {
		standIn = new StandIn();
		Locale.setDefault(Locale.FRANCE);
		new AgentBackup();
		PopupMenu menu = SystemTray.getSystemTray().getTrayIcons()[0].getPopupMenu();
		assertEquals("Démarrer(off);Arrêter;Afficher la fenêtre;-;A propos;Configuration;Langue;-;Quitter;", AgentBackupTest.labels(menu));

		// Item 1 of the Language submenu (item 6) switches to English, nested Configuration texts
		// included.
		AgentBackupTest.choose(((Menu) menu.getItem(6)).getItem(1));
		assertEquals("Start(off);Stop;Display popup;-;About;Configuration;Language;-;Exit;", AgentBackupTest.labels(menu));
		assertEquals("Add user", ((Menu) menu.getItem(5)).getItem(0).getLabel());

		AgentBackupTest.choose(((Menu) menu.getItem(6)).getItem(0));
		// Item 0 switches back to French.
		assertEquals("Langue", menu.getItem(6).getLabel());
	}
}
