/*
 * Runs whole sync passes by constructing DorvaTo with "synchro", which finishes one pass before
 * the constructor returns, against a server started by StandIn holding albums of the famille and
 * club sites. Each test starts with the program's files removed and a fresh albums folder, then
 * checks files on disk, gestion records read back through XML, the server's data folder and the
 * message keys kept by Messages. Tests that must answer windows run the pass on a thread of its
 * own and drive its windows through Screen.
 */
package dorvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import brarolor.file.FileTools;
import brarolor.file.Log;
import brarolor.file.ReadConfig;
import brarolor.file.xml.OnClient;
import brarolor.file.xml.XML;
import brarolor.file.xml.configuration.SiteConfig;
import brarolor.file.xml.configuration.UserConfig;
import brarolor.file.xml.gestion.AlbumGestion;
import brarolor.file.xml.gestion.PhotoGestion;
import brarolor.file.xml.gestion.SiteGestion;

import interfaces.AddUserFrame;
import interfaces.ChooseDirectoryFrame;
import interfaces.InfoFrame;
import interfaces.MsgFrame;
import interfaces.MyPopupMenu;
import interfaces.NotifyPopup;

import java.awt.SystemTray;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The sync passes, run as CronJob runs them (a DorvaTo "synchro"), against the stand-in server.
 */
public class SyncTest {
	private StandIn standIn;
	private Path folder;
	private Path root;
	private Messages messages;
	private Log log;
	private ReadConfig readConfig;
	private FileTools fileTools;
	private OnClient onClient;
	private XML xml;
	private NotifyPopup notifyPopup;

	/** Keeps the messages instead of showing them, and answers the password query. */
	static class Messages extends MsgFrame {
		/**
		 * Each message key in arrival order; tests compare the whole list, such as
		 * "[NULL_PASSWORD]".
		 */
		List<String> keys = new ArrayList<String>();
		/**
		 * Returned by every query; left empty, the password query skips the user.
		 */
		String answer = "";

		Messages(Log log) {
			super(log);
		}

		public void info(String msg) {
			keys.add(msg);
		}

		public void error(String msg) {
			keys.add(msg);
		}

		public String query(String msg, String pseudo, String initValue) {
			keys.add(msg);
			return answer;
		}
	}

	@Before
	public void setUp() throws Exception {
		// StandIn comes first so every object built after it starts with no program files and the
		// server's address set.
		standIn = new StandIn();
		new LanguageChooser(null);
		log = new Log();
		readConfig = new ReadConfig();
		fileTools = new FileTools(log);
		onClient = new OnClient(log, readConfig, fileTools);
		xml = new XML(ReadConfig.getGestionPath(), ReadConfig.getConfigPath(), onClient, log);
		notifyPopup = new NotifyPopup("");
		messages = new Messages(log);
		folder = Files.createTempDirectory("albums");
		root = folder.resolve("BraroLor");
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	/** alice with that password, the chosen folder and its root; the first pass downloads all. */
	private void configure(String password) throws Exception {
		List<UserConfig> users = new ArrayList<UserConfig>();
		// The site list is empty: the pass takes the sites from the server.
		users.add(new UserConfig(101, "alice", "alice", "avatar.gif", password, new ArrayList<SiteConfig>()));
		xml.writeConfiguration(users);
		readConfig.setLocalPath(folder.toString());
		// Without the root the pass opens the folder window, as
		// closingTheFolderWindowKeepsTheFolderAndGoesOn shows by deleting it.
		Files.createDirectories(root);
	}

	private void pass() throws Exception {
		pass(null);
	}

	private void pass(MyPopupMenu menu) throws Exception {
		new DorvaTo("synchro", notifyPopup, menu, messages, log, readConfig, fileTools, onClient, xml);
	}

	/** A pass on a thread of its own, started, for the tests that answer its windows. */
	private Thread passInBackground(MyPopupMenu menu) {
		// Checked exceptions are wrapped so the lambda can throw them; callers wait with join.
		Thread sync = new Thread(() -> {
			try {
				pass(menu);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		sync.start();
		return sync;
	}

	/** A picture of its own size, width x 120 pixels of noise. */
	static void picture(Path file, int width) throws Exception {
		BufferedImage image = new BufferedImage(width, 120, BufferedImage.TYPE_INT_RGB);
		// Seeding with the width makes the noise, and so the JPEG size, repeat for one width yet
		// differ between widths, which matters because albums and pictures are matched by size.
		Random random = new Random(width);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < 120; y++) {
				image.setRGB(x, y, random.nextInt());
			}
		}
		Files.createDirectories(file.getParent());
		ImageIO.write(image, "jpg", file.toFile());
	}

	private PhotoGestion photo(int id) {
		// Reads gestion.xml again on each call, so it sees the last pass; null when no picture has
		// that id.
		for (SiteGestion site : xml.readGestion(readConfig, fileTools)) {
			for (AlbumGestion album : site.getAlbum()) {
				for (PhotoGestion photo : album.getPhotos()) {
					if (photo.getPhotoId() == id) {
						return photo;
					}
				}
			}
		}
		return null;
	}

	private AlbumGestion album(int id) {
		for (SiteGestion site : xml.readGestion(readConfig, fileTools)) {
			for (AlbumGestion album : site.getAlbum()) {
				if (album.getAlbumId() == id) {
					return album;
				}
			}
		}
		return null;
	}

	private Path online(String path) {
		// The server keeps folders named by album id holding files named by picture id, such as
		// famille/2/9.jpg for picture 9 of album 2.
		return standIn.data.resolve("sites").resolve(path);
	}

	/** The sorted names in a folder. */
	static String names(Path folder) throws Exception {
		try (Stream<Path> files = Files.list(folder)) {
			return files.map(file -> file.getFileName().toString()).sorted().collect(Collectors.toList()).toString();
		}
	}

	private void assertHeld(String path, int id) throws Exception {
		assertTrue(path, Files.exists(root.resolve(path)));
		assertEquals(path, Files.size(root.resolve(path)), photo(id).getSize());
	}

	@Test
	public void firstRunAddsTheUserChoosesTheFolderAndDownloadsEverything() throws Exception {
		MyPopupMenu menu = new MyPopupMenu(SystemTray.getSystemTray(), log, messages, readConfig, fileTools, onClient, xml);
		menu.constructMenu();
		Thread sync = passInBackground(menu);

		// With no user configured, the pass opens the Add user window, then the folder window,
		// then an InfoFrame.
		AddUserFrame addUser = Screen.waitFor(AddUserFrame.class);
		Screen.type(addUser, "alice", "secret");
		Screen.click(addUser, LanguageChooser.getAnInternationalizeString("ADD"));
		Screen.closeDialog();
		ChooseDirectoryFrame chooseDirectory = Screen.waitFor(ChooseDirectoryFrame.class);
		Screen.click(chooseDirectory, LanguageChooser.getAnInternationalizeString("CHOOSE_DIR"));
		JFileChooser chooser = Screen.find(Screen.waitFor(JDialog.class), JFileChooser.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(folder.toFile());
			chooser.approveSelection();
		});
		Screen.click(Screen.waitFor(InfoFrame.class), "OK");
		sync.join(60000);

		// DorvaTo.conf holds only the chosen folder's path.
		assertEquals(folder.toString(), Files.readString(Path.of("DorvaTo.conf")));
		assertHeld("famille/Vacances 2025/1.jpg", 1);
		assertHeld("famille/Vacances 2025/2.jpg", 2);
		assertHeld("famille/Anniversaire/3.jpg", 3);
		assertHeld("club/Tournoi/4.jpg", 4);
		assertEquals("Anniversaire", album(2).getLocalName());
		// The next pass of the same run finds the pictures under the chosen folder.
		pass();
		for (int id = 1; id <= 4; id++) {
			// A deletion date of 0 means the picture was not taken as deleted locally.
			assertEquals(0, photo(id).getDateSuppression());
		}
	}

	@Test
	public void closingTheFolderWindowKeepsTheFolderAndGoesOn() throws Exception {
		configure("secret");
		Files.delete(root);
		Thread sync = passInBackground(null);
		ChooseDirectoryFrame chooseDirectory = Screen.waitFor(ChooseDirectoryFrame.class);
		// Closing the folder window instead of choosing keeps the configured folder and the pass
		// still downloads.
		SwingUtilities.invokeAndWait(() -> chooseDirectory.dispatchEvent(new WindowEvent(chooseDirectory, WindowEvent.WINDOW_CLOSING)));
		Screen.click(Screen.waitFor(InfoFrame.class), "OK");
		sync.join(60000);
		assertHeld("club/Tournoi/4.jpg", 4);
	}

	@Test
	public void laterPassDownloadsWhatIsNewOnline() throws Exception {
		configure("secret");
		pass();
		picture(online("famille/2/9.jpg"), 200);
		pass();
		assertHeld("famille/Anniversaire/9.jpg", 9);
	}

	@Test
	public void localPictureIsUploadedRenamedAndRecorded() throws Exception {
		configure("secret");
		pass();
		picture(root.resolve("famille/Anniversaire/IMG_0001.jpg"), 210);
		long size = Files.size(root.resolve("famille/Anniversaire/IMG_0001.jpg"));
		pass();
		// The uploaded picture is renamed after the id 5 the server gave it, and the album folders
		// stay as they were.
		assertEquals("[3.jpg, 5.jpg]", names(root.resolve("famille/Anniversaire")));
		assertEquals("[Anniversaire, Vacances 2025]", names(root.resolve("famille")));
		// The server copy has the local file's exact size.
		assertEquals(size, Files.size(online("famille/2/5.jpg")));
		assertHeld("famille/Anniversaire/5.jpg", 5);
	}

	@Test
	public void newFolderBecomesAnOnlineAlbumHoldingItsPictures() throws Exception {
		configure("secret");
		pass();
		picture(root.resolve("famille/Fete/a.jpg"), 220);
		pass();
		// The new folder becomes album 4 online, whose name.txt holds the folder name.
		assertEquals("Fete", Files.readString(online("famille/4/name.txt")));
		assertEquals("[5.jpg, name.txt]", names(online("famille/4")));
		assertEquals("[Anniversaire, Fete, Vacances 2025]", names(root.resolve("famille")));
		assertEquals("Fete", album(4).getLocalName());
		assertHeld("famille/Fete/5.jpg", 5);
	}

	@Test
	public void readOnlySiteAndHeavyPicturesAreNotSent() throws Exception {
		configure("secret");
		pass();
		picture(root.resolve("club/Tournoi/b.jpg"), 230);
		picture(root.resolve("club/Nouveau/c.jpg"), 240);
		// 5 * 1024 * 1024 = 5242880 random bytes under a .jpg name; this file stays local and is
		// not sent.
		byte[] heavy = new byte[5 * 1024 * 1024];
		new Random(1).nextBytes(heavy);
		Files.write(root.resolve("famille/Anniversaire/lourde.jpg"), heavy);
		pass();
		assertTrue(Files.exists(root.resolve("club/Tournoi/b.jpg")));
		assertTrue(Files.exists(root.resolve("club/Nouveau/c.jpg")));
		assertTrue(Files.exists(root.resolve("famille/Anniversaire/lourde.jpg")));
		// Nothing from the club site is sent: neither picture b nor folder Nouveau appears online,
		// and both stay on disk.
		assertEquals("[3]", names(online("club")));
		assertEquals("[4.jpg, name.txt]", names(online("club/3")));
		assertEquals("[3.jpg, name.txt]", names(online("famille/2")));
	}

	@Test
	public void uploadsStopAtTheWeeklyQuota() throws Exception {
		configure("secret");
		pass();
		// With one upload left, only x is sent and leaves its local name; y stays and no message
		// is shown.
		standIn.setAccount("remaining_photo_uploads", "1");
		picture(root.resolve("famille/Anniversaire/x.jpg"), 250);
		picture(root.resolve("famille/Anniversaire/y.jpg"), 260);
		pass();
		assertFalse(Files.exists(root.resolve("famille/Anniversaire/x.jpg")));
		assertTrue(Files.exists(root.resolve("famille/Anniversaire/y.jpg")));
		assertTrue(messages.keys.isEmpty());
		standIn.setAccount("remaining_photo_uploads", "0");
		pass();
		assertTrue(Files.exists(root.resolve("famille/Anniversaire/y.jpg")));
	}

	@Test
	public void localDeletionIsRecordedForThatPictureOnly() throws Exception {
		configure("secret");
		pass();
		Files.delete(root.resolve("famille/Vacances 2025/1.jpg"));
		pass();
		// The pass records a positive deletion date and does not download the picture again; the
		// next pass keeps that date.
		long deleted = photo(1).getDateSuppression();
		assertTrue(deleted > 0);
		assertFalse(Files.exists(root.resolve("famille/Vacances 2025/1.jpg")));
		for (int id = 2; id <= 4; id++) {
			assertEquals(0, photo(id).getDateSuppression());
		}
		pass();
		assertEquals(deleted, photo(1).getDateSuppression());
	}

	@Test
	public void largeCopiesReplaceMediumOnesElevenPerAlbumAndPass() throws Exception {
		// Album 2 gets 13 more pictures, ids 10 to 22, for 14 in all.
		for (int id = 10; id < 23; id++) {
			picture(online("famille/2/" + id + ".jpg"), 400 + id);
		}
		configure("secret");
		pass();
		assertTrue(Files.size(root.resolve("famille/Anniversaire/3.jpg")) < Files.size(online("famille/2/3.jpg")));
		pass();
		int highDefinition = 0;
		for (PhotoGestion photo : album(2).getPhotos()) {
			highDefinition += photo.getHighDefinition() ? 1 : 0;
		}
		// The next pass swaps 11 of album 2's 14 pictures for the online files, 3 among them, and
		// pictures 1, 2 and 4 of the other albums too, so the 11 count holds per album.
		assertEquals(11, highDefinition);
		assertEquals(Files.size(online("famille/2/3.jpg")), Files.size(root.resolve("famille/Anniversaire/3.jpg")));
		assertHeld("famille/Anniversaire/3.jpg", 3);
		assertTrue(photo(1).getHighDefinition() && photo(2).getHighDefinition() && photo(4).getHighDefinition());
	}

	@Test
	public void renamedFolderIsKnownBySizeAndPictureCount() throws Exception {
		configure("secret");
		pass();
		Files.move(root.resolve("famille/Anniversaire"), root.resolve("famille/Anniv"));
		pass();
		assertEquals("Anniv", album(2).getLocalName());
		// The renamed folder is matched to album 2, so no third album is created online.
		assertEquals("[1, 2]", names(online("famille")));
	}

	@Test
	public void emptyStoredPasswordIsAskedAndAnEmptyAnswerSkipsTheUser() throws Exception {
		configure("");
		pass();
		// An empty stored password leads to one query; the empty answer skips the user and no
		// gestion.xml is written.
		assertEquals("[NULL_PASSWORD]", messages.keys.toString());
		assertFalse(Files.exists(Path.of(ReadConfig.getGestionPath())));
		messages.answer = "secret";
		pass();
		assertHeld("famille/Anniversaire/3.jpg", 3);
	}

	@Test
	public void wrongStoredPasswordShowsConnectionFailed() throws Exception {
		configure("wrong");
		pass();
		assertEquals("[CONNECTION_FAILED]", messages.keys.toString());
		assertFalse(Files.exists(Path.of(ReadConfig.getGestionPath())));
	}

	@Test
	public void rootWithoutGestionIsMovedAsideThenDownloadedWhole() throws Exception {
		configure("secret");
		Files.writeString(root.resolve("ancien.txt"), "old");
		pass();
		// The old root's file is moved to BraroLor_old beside the root before the full download.
		assertEquals("old", Files.readString(folder.resolve("BraroLor_old/ancien.txt")));
		assertFalse(Files.exists(root.resolve("ancien.txt")));
		assertHeld("club/Tournoi/4.jpg", 4);
	}
}
