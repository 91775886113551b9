/*
 * Checks BraroLor against the StandIn created before each test and stopped after it. The tests
 * cover error and nil-classes answers becoming empty lists, an unexpected root raising
 * BraroLorException, wrong credentials or an unreachable address giving false, and a refused
 * upload giving photo id -1.
 */
package brarolor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import brarolor.file.Log;

import dorvato.StandIn;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules that the HTTP layer and the answers' parsers give to every job.
 */
public class BraroLorTest {
	private StandIn standIn;
	private BraroLor braroLor;

	@Before
	public void setUp() throws Exception {
		standIn = new StandIn();
		braroLor = new BraroLor("alice", "secret", new Log());
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	@Test
	public void errorAndNilClassesAnswersGiveEmptyLists() throws Exception {
		// famille starts with two albums, so the new empty album comes third, at index 2.
		assertEquals(2, braroLor.getAlbums("famille").size());
		// A site that the user lacks: an error answer.
		assertTrue(braroLor.getAlbums("inconnu").isEmpty());
		// An album without pictures: nil-classes.
		int albumId = braroLor.setAlbum("famille", "Album vide").getAlbumId();
		assertTrue(braroLor.getPictures("famille", albumId).isEmpty());
		assertEquals("Album vide", braroLor.getAlbums("famille").get(2).getName());
		// Albums compare by name, in a hash set too.
		braroLor.setAlbum("famille", "Album vide");
		// Creating a second album with the same name still leaves three entries in the set,
		// because albums compare by name.
		assertEquals(3, new HashSet<GetAlbum>(braroLor.getAlbums("famille")).size());
	}

	@Test
	public void unexpectedRootThrows() throws Exception {
		try {
			GetAlbum.constructAlbums(DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream("<photos/>".getBytes(StandardCharsets.UTF_8))), braroLor);
			fail("An unexpected root must throw");
		} catch (BraroLorException e) {
			// The message begins with the node name in the form ensureRootNodeNameIs builds it,
			// with no space after the colon.
			assertTrue(e.getMessage().startsWith("Unexpected root node name:photos"));
		}
	}

	@Test
	public void wrongPasswordAndUnreachableServerAnswerFalse() throws Exception {
		assertTrue(braroLor.verifyCredentials());
		// Each BraroLor keeps its own credentials, and a wrong password makes verifyCredentials
		// false and getSites empty instead of throwing.
		assertFalse(new BraroLor("alice", "wrong", new Log()).verifyCredentials());
		assertTrue(new BraroLor("alice", "wrong", new Log()).getSites().isEmpty());
		assertTrue(braroLor.test());
		int closedPort;
		// Binding port 0 takes a free port, and closing the socket at once leaves nothing
		// listening there, so the connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		braroLor.setBaseURL("http://127.0.0.1:" + closedPort + "/");
		assertFalse(braroLor.test());
	}

	@Test
	public void refusedUploadGivesNoPictureId() throws Exception {
		String picture = standIn.data.resolve("sites/famille/1/1.jpg").toString();
		// An upload to club is refused, and the result carries -1 instead of a photo id.
		assertEquals(-1, braroLor.upPicture("club", new FileInputStream(picture), 3).getPhotoId());
	}
}
