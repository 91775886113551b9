/*
 * Exercises XML against files in a fresh temporary folder: configuration.xml is written and read
 * back, gestion.xml records sites, albums and pictures and answers lookups by id, local name and
 * size, and FileTools lists, measures and creates folders. setUp builds one XML over the two file
 * paths and an OnClient sharing the test's Log, ReadConfig and FileTools, so both files start
 * missing. Most gestion tests first call recordAlbum, whose pictures of 1000 and 2000 bytes give a
 * total of 3000 that the size lookups rely on.
 */
package brarolor.file.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import brarolor.file.FileTools;
import brarolor.file.Log;
import brarolor.file.ReadConfig;
import brarolor.file.xml.configuration.SiteConfig;
import brarolor.file.xml.configuration.UserConfig;
import brarolor.file.xml.gestion.AlbumGestion;
import brarolor.file.xml.gestion.PhotoGestion;
import brarolor.file.xml.gestion.SiteGestion;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The local store's rules: configuration.xml, gestion.xml and the folder listing.
 */
public class XMLTest {
	private Path folder;
	private Log log;
	private ReadConfig readConfig;
	private FileTools fileTools;
	private XML xml;

	@Before
	public void setUp() throws Exception {
		folder = Files.createTempDirectory("store");
		log = new Log();
		readConfig = new ReadConfig();
		fileTools = new FileTools(log);
		// The gestion path comes first, then the configuration path.
		xml = new XML(folder.resolve("gestion.xml").toString(), folder.resolve("configuration.xml").toString(),
				new OnClient(log, readConfig, fileTools), log);
	}

	/** The site "famille" with the album 7 ("Noel" online, "Noël 'a'" locally) and its two pictures. */
	private void recordAlbum() throws Exception {
		xml.addLogSite(new SiteGestion("famille"));
		// The repeated site name must not add a second site: emptyOrMissingGestionHoldsNothing
		// expects one.
		xml.addLogSite(new SiteGestion("famille"));
		// The local name keeps its quotes, yet the lookups by local name below match "Noël a"
		// without them.
		xml.addLogAlbum("famille", new AlbumGestion(7, "Noel", "Noël 'a'", readConfig, fileTools));
		xml.addLogPicture("famille", 7, new PhotoGestion(70, 1000, true, 5, 0, false));
		xml.addLogPicture("famille", 7, new PhotoGestion(71, 2000, true, 6, 0, false));
	}

	@Test
	public void configurationIsWrittenAndReadBackWhole() throws Exception {
		assertTrue(xml.readConfiguration().isEmpty());
		// An empty configuration.xml also reads as an empty list rather than failing.
		Files.writeString(folder.resolve("configuration.xml"), "");
		assertTrue(xml.readConfiguration().isEmpty());

		List<SiteConfig> sites = new ArrayList<SiteConfig>();
		sites.add(new SiteConfig("famille", "webmaster", 0));
		sites.add(new SiteConfig("club", "user", 1));
		List<UserConfig> users = new ArrayList<UserConfig>();
		// The angle brackets, ampersand and double quote check that markup characters survive the
		// round trip; the second user checks empty strings and an empty site list.
		users.add(new UserConfig(101, "alice", "Alice <A&B>", "http://host/a.gif", "p\"w", sites));
		users.add(new UserConfig(102, "bob", "bob", "", "", new ArrayList<SiteConfig>()));
		xml.writeConfiguration(users);
		assertEquals(users, xml.readConfiguration());
	}

	@Test
	public void emptyOrMissingGestionHoldsNothing() throws Exception {
		assertTrue(xml.readGestion(readConfig, fileTools).isEmpty());
		assertFalse(xml.siteExist("famille"));
		Files.writeString(folder.resolve("gestion.xml"), "");
		assertFalse(xml.pictureExist("70"));
		recordAlbum();
		List<SiteGestion> sites = xml.readGestion(readConfig, fileTools);
		assertEquals(1, sites.size());
		// The site size is the sum of its pictures: 1000 + 2000 = 3000.
		assertEquals(3000, sites.get(0).getSize());
		assertEquals(2, sites.get(0).getAlbum().get(0).getPhotos().size());
	}

	@Test
	public void pictureIsReplacedByIdAndItsDeletionDateKept() throws Exception {
		recordAlbum();
		assertFalse(xml.HDpictureExist("70"));
		// Adding an id already in the album replaces that picture and returns true.
		assertTrue(xml.addLogPicture("famille", 7, new PhotoGestion(70, 1500, true, 8, 0, true)));
		// Album 8 was never recorded, so nothing is added and the call returns false.
		assertFalse(xml.addLogPicture("famille", 8, new PhotoGestion(80, 1, true, 8, 0, true)));
		assertTrue(xml.HDpictureExist("70"));

		// Index 1 is picture 71, since pictures keep the order they were added in.
		PhotoGestion old = xml.readGestion(readConfig, fileTools).get(0).getAlbum().get(0).getPhotos().get(1);
		PhotoGestion deleted = new PhotoGestion(71, 2000, true, 6, 0, false).setDateSuppression(99);
		xml.delLogPicture("famille", 7, old, deleted);
		List<PhotoGestion> photos = xml.readGestion(readConfig, fileTools).get(0).getAlbum().get(0).getPhotos();
		// Both replacements happen in place: the count stays 2 and picture 70 keeps index 0.
		assertEquals(2, photos.size());
		assertEquals(new PhotoGestion(70, 1500, true, 8, 0, true), photos.get(0));
		assertEquals(deleted, photos.get(1));
		assertFalse(photos.get(1).getExist());
		// A picture deleted locally needs no HD copy.
		assertTrue(xml.HDpictureExist("71"));
	}

	@Test
	public void albumIsFoundByLocalNameAndIdThenBySizeRenamed() throws Exception {
		recordAlbum();
		assertTrue(xml.albumExist(7));
		assertFalse(xml.albumExist(8));
		assertEquals("Noël 'a'", xml.getAlbumLocalname(7));
		assertTrue(xml.albumExist("famille", "Noël a"));
		assertFalse(xml.albumExist("club", "Noël a"));
		// directoryExist matches the quote-free form "Noël a" of the local name.
		assertTrue(xml.directoryExist("Noël a"));
		assertEquals(7, xml.getAlbumId("famille", "Noël a"));
		// An unknown local name gives id 0.
		assertEquals(0, xml.getAlbumId("famille", "Autre"));

		// The total must match exactly: 3000 gives 2, which is also the album's picture count
		// here, while 2999 gives 0.
		assertEquals(2, xml.albumSizeExist("3000"));
		assertEquals(0, xml.albumSizeExist("2999"));
		xml.modifyAlbumLocalName("famille", 3000, "Noël 2");
		assertEquals(7, xml.getAlbumId("famille", "Noël 2"));
		assertFalse(xml.directoryExist("Noël a"));

		// On disk, the album alone in its site is renamed: the site's folder is of the same size.
		Files.write(Files.createDirectories(folder.resolve("BraroLor/famille/Noël 3")).resolve("70.jpg"), new byte[3000]);
		// Points the root at the temporary folder so OnClient looks there.
		ReadConfig inFolder = new ReadConfig() {
			public String getPathRacine() {
				return folder.resolve("BraroLor").toString();
			}
		};
		AlbumGestion album = xml.readGestion(readConfig, fileTools).get(0).getAlbum().get(0);
		// The recorded local name is still "Noël 2", so the name returned comes from the folder on
		// disk.
		assertEquals("Noël 3", new OnClient(log, inFolder, fileTools).albumIsRename("famille", album));
	}

	@Test
	public void pictureIsFoundBySizeAndRenamed() throws Exception {
		recordAlbum();
		assertEquals(71, xml.pictureSizeExist(2000));
		// 3000 is only the album total, so no single picture matches and 0 comes back.
		assertEquals(0, xml.pictureSizeExist(3000));
		xml.modifyPictureLocalName("famille", 7, 71, "IMG_1.jpg");
		assertEquals("IMG_1.jpg", xml.readGestion(readConfig, fileTools).get(0).getAlbum().get(0).getPhotos().get(1).getLocalName());
	}

	@Test
	public void listingIsSortedWithEachFolderBeforeItsContent() throws Exception {
		Files.createDirectories(folder.resolve("b/a"));
		Files.writeString(folder.resolve("b/a/2.jpg"), "22");
		Files.writeString(folder.resolve("b/1.JPEG"), "1");
		Files.writeString(folder.resolve("b/notes.txt"), "333");
		Files.createDirectories(folder.resolve("a"));
		List<String> names = new ArrayList<String>();
		for (File file : fileTools.getFileListing(folder.toFile())) {
			names.add(folder.relativize(file.toPath()).toString());
		}
		// Paths sort as strings, so each folder precedes its contents and "1.JPEG" precedes "a";
		// the empty folder a is listed too.
		assertEquals("[a, b, b/1.JPEG, b/a, b/a/2.jpg, b/notes.txt]", names.toString());
		// Every file under b counts, nested ones and non-pictures included: 1 + 3 + 2 = 6 bytes.
		assertEquals(6, fileTools.getDirSize(folder.resolve("b").toFile()));
		assertEquals(1, fileTools.getNbPicture(folder.resolve("b").toFile()));

		// The missing parents c and d are created too; getDirectoryName then gives the last
		// folder's name.
		fileTools.mkdirR(folder.resolve("c/d/Nouvel album").toFile());
		assertEquals("Nouvel album", fileTools.getDirectoryName());
		assertTrue(Files.isDirectory(folder.resolve("c/d/Nouvel album")));
	}
}
