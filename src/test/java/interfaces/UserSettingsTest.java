/*
 * Drives the Add user and user configuration windows through Screen against a server started by
 * StandIn, checking the dialog each action shows, what configuration.xml holds afterwards and the
 * labels of the tray menu's Configuration submenu. setUp builds one MyPopupMenu in the system tray
 * over an XML starting with no user, and tearDown removes every tray icon so the next test's first
 * icon is its own.
 */
package interfaces;

import static org.junit.Assert.assertEquals;

import brarolor.file.FileTools;
import brarolor.file.Log;
import brarolor.file.ReadConfig;
import brarolor.file.xml.OnClient;
import brarolor.file.xml.XML;
import brarolor.file.xml.configuration.SiteConfig;
import brarolor.file.xml.configuration.UserConfig;

import dorvato.Screen;
import dorvato.StandIn;

import java.awt.Menu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static dorvato.LanguageChooser.getAnInternationalizeString;

/**
 * Configuration > Add user, and Configuration > (user) > Modify or Delete, through their windows.
 */
public class UserSettingsTest {
	private StandIn standIn;
	private Log log;
	private XML xml;
	private MyPopupMenu menu;
	private MsgFrame msgFrame;

	@Before
	public void setUp() throws Exception {
		standIn = new StandIn();
		log = new Log();
		ReadConfig readConfig = new ReadConfig();
		FileTools fileTools = new FileTools(log);
		OnClient onClient = new OnClient(log, readConfig, fileTools);
		xml = new XML(ReadConfig.getGestionPath(), ReadConfig.getConfigPath(), onClient, log);
		msgFrame = new MsgFrame(log);
		menu = new MyPopupMenu(SystemTray.getSystemTray(), log, msgFrame, readConfig, fileTools, onClient, xml);
		menu.constructMenu();
	}

	@After
	public void tearDown() {
		standIn.stop();
		for (TrayIcon icon : SystemTray.getSystemTray().getTrayIcons()) {
			SystemTray.getSystemTray().remove(icon);
		}
	}

	private String configurationMenu() {
		// Item 5 of the popup is the Configuration submenu, listing each user, then Add user.
		Menu configuration = (Menu) SystemTray.getSystemTray().getTrayIcons()[0].getPopupMenu().getItem(5);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < configuration.getItemCount(); i++) {
			labels.add(configuration.getItem(i).getLabel());
		}
		return labels.toString();
	}

	private void saveAlice() {
		List<UserConfig> users = new ArrayList<UserConfig>();
		users.add(new UserConfig(101, "alice", "alice", "avatar.gif", "secret", new ArrayList<SiteConfig>()));
		xml.writeConfiguration(users);
		// refresh rebuilds the menu from the written configuration so the user's item appears.
		menu.refresh();
	}

	private String title(String key) {
		// closeDialog gives "title | message", so expected texts start with the translated title
		// and that separator.
		return getAnInternationalizeString(key) + " | ";
	}

	/** Configuration > Add user, filled in with alice and that password, then Add. */
	private AddUserFrame addUser(String password) throws Exception {
		AddUserFrame frame = new AddUserFrame(menu, log, xml);
		frame.setVisible(true);
		Screen.type(frame, "alice", password);
		Screen.click(frame, getAnInternationalizeString("ADD"));
		return frame;
	}

	@Test
	public void addUserSavesTheUserWithItsSites() throws Exception {
		AddUserFrame frame = addUser("secret");
		assertEquals(title("ADD_USER") + getAnInternationalizeString("ADD_USER_SUCCESS"), Screen.closeDialog());
		Screen.waitClosed(frame);

		List<UserConfig> users = xml.readConfiguration();
		assertEquals(1, users.size());
		UserConfig alice = users.get(0);
		assertEquals("101 alice alice secret", alice.getUserId() + " " + alice.getName() + " " + alice.getScreenName() + " " + alice.getPassword());
		// The id, screen name and sites come from the server: famille with role webmaster and 0,
		// club with role user and 1.
		assertEquals(new SiteConfig("famille", "webmaster", 0), alice.getSites().get(0));
		assertEquals(new SiteConfig("club", "user", 1), alice.getSites().get(1));
		assertEquals("[alice, " + getAnInternationalizeString("ADD_USER") + "]", configurationMenu());
	}

	@Test
	public void addUserWithAWrongPasswordShowsUnknownUser() throws Exception {
		AddUserFrame frame = addUser("wrong");
		assertEquals(title("UNKNOWN_USER") + getAnInternationalizeString("UNKNOWN_USER_ONLINE_REGISTER_FIRST"), Screen.closeDialog());
		// Gives the window time to clear the password field, index 1, after the error.
		Thread.sleep(300);
		assertEquals("", Screen.text(frame, 1));
		assertEquals(0, xml.readConfiguration().size());
		frame.dispose();
	}

	@Test
	public void modifySavesOnlyCheckedCredentials() throws Exception {
		saveAlice();
		// The server's password becomes secret2, while the stored one stays secret and fills field
		// 1 of the window.
		standIn.setAccount("password", "secret2");
		ConfigFrame frame = new ConfigFrame(menu, "alice", msgFrame, xml);
		frame.setVisible(true);
		assertEquals("secret", Screen.text(frame, 1));

		Screen.type(frame, "alice", "wrong");
		Screen.click(frame, getAnInternationalizeString("MODIFY"));
		assertEquals(title("UNKNOWN_USER") + getAnInternationalizeString("UNKNOWN_USER_ONLINE_REGISTER_FIRST"), Screen.closeDialog());
		// A password the server rejects leaves the stored one unchanged and the window open.
		assertEquals("secret", xml.readConfiguration().get(0).getPassword());

		Screen.type(frame, "alice", "secret2");
		Screen.click(frame, getAnInternationalizeString("MODIFY"));
		assertEquals(title("MODIFY_USER") + getAnInternationalizeString("MODIFY_USER_SUCCESS"), Screen.closeDialog());
		Screen.waitClosed(frame);
		// The user is replaced, not added a second time.
		assertEquals(1, xml.readConfiguration().size());
		assertEquals("secret2", xml.readConfiguration().get(0).getPassword());
	}

	@Test
	public void deleteRemovesTheUserAndItsMenuItem() throws Exception {
		saveAlice();
		assertEquals("[alice, " + getAnInternationalizeString("ADD_USER") + "]", configurationMenu());
		ConfigFrame frame = new ConfigFrame(menu, "alice", msgFrame, xml);
		frame.setVisible(true);
		Screen.click(frame, getAnInternationalizeString("DELETE"));
		assertEquals(title("DELETE_USER") + getAnInternationalizeString("DELETE_USER_SUCCESS"), Screen.closeDialog());
		Screen.waitClosed(frame);
		assertEquals(0, xml.readConfiguration().size());
		// Deleting the user also removes its item from the Configuration submenu.
		assertEquals("[" + getAnInternationalizeString("ADD_USER") + "]", configurationMenu());
	}
}
