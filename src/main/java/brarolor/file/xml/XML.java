/*
 * Keeps the agent's local records in two XML files through JDOM. configuration.xml is read and
 * rewritten whole from UserConfig and SiteConfig lists, and failures to read or write it are only
 * logged. gestion.xml nests site, album and photo elements. Every query rereads the file, and
 * every change reads it, edits the in-memory tree and rewrites the whole file, so nothing is
 * cached between calls. Sites are matched by site_name, albums by album_id or by local_name with
 * quotes removed, and photos by photo_id.
 */
package brarolor.file.xml;

import brarolor.file.FileTools;
import brarolor.file.Log;
import brarolor.file.ReadConfig;
import brarolor.file.xml.configuration.SiteConfig;
import brarolor.file.xml.configuration.UserConfig;
import brarolor.file.xml.gestion.AlbumGestion;
import brarolor.file.xml.gestion.PhotoGestion;
import brarolor.file.xml.gestion.SiteGestion;
import brarolor.string.StringOperators;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Les deux fichiers XML de l'agent : configuration.xml (les utilisateurs) et gestion.xml (les
 * sites, albums et photos presents en local).
 */
public class XML {
	private String gestionPath;
	private String configPath;
	private OnClient onClient;
	private Log log;

	public XML(String gestionPath, String configPath, OnClient onClient, Log log) {
		this.gestionPath = gestionPath;
		this.configPath = configPath;
		this.onClient = onClient;
		this.log = log;
	}

	/**
	 * Un fichier absent ou vide donne un document qui n'a que sa racine.
	 */
	private Document read(String path, String rootName) throws IOException, JDOMException {
		File file = new File(path);
		// An empty file would make the SAX parser fail, so it is treated like a missing one; the
		// fresh root reaches disk only when a change method writes.
		if (!file.exists() || file.length() == 0) {
			return new Document(new Element(rootName));
		}
		return new SAXBuilder().build(file);
	}

	private void write(Document document, String path) throws IOException {
		// FileOutputStream truncates the file first, so the pretty-printed document replaces the
		// whole previous content.
		OutputStream out = new FileOutputStream(path);
		new XMLOutputter(Format.getPrettyFormat()).output(document, out);
		out.close();
	}

	/**
	 * Returns direct children only, so the site, album and photo levels are walked one at a time.
	 */
	private static List<Element> children(Element parent, String name) {
		return parent.getChildren(name);
	}

	/*********************************************************
	 * configuration.xml
	 *********************************************************/

	/**
	 * @return les utilisateurs enregistres ; aucun si le fichier est absent, vide ou illisible
	 */
	public ArrayList<UserConfig> readConfiguration() {
		ArrayList<UserConfig> users = new ArrayList<UserConfig>();
		try {
			// read is the only call here that throws IOException or JDOMException, and it runs
			// before the loop, so either failure returns an empty list; a NumberFormatException
			// from a bad user_id or read_only is not caught and propagates.
			for (Element user : children(read(configPath, "configuration").getRootElement(), "user")) {
				List<SiteConfig> sites = new ArrayList<SiteConfig>();
				for (Element site : children(user, "site")) {
					sites.add(new SiteConfig(site.getAttributeValue("site_name"), site.getAttributeValue("role"),
							Integer.parseInt(site.getAttributeValue("read_only"))));
				}
				users.add(new UserConfig(Integer.parseInt(user.getAttributeValue("user_id")), user.getAttributeValue("name"),
						user.getAttributeValue("screen_name"), user.getAttributeValue("profile_image_url"),
						user.getAttributeValue("password"), sites));
			}
		} catch (IOException e) {
			log.add("Lecture de " + configPath + " impossible : " + e.getMessage(), true);
		} catch (JDOMException e) {
			log.add("Lecture de " + configPath + " impossible : " + e.getMessage(), true);
		}
		return users;
	}

	public void writeConfiguration(List<UserConfig> users) {
		// The tree is built fresh from the list, so any user absent from the list is dropped from
		// the file.
		Element root = new Element("configuration");
		for (UserConfig user : users) {
			Element userElement = new Element("user");
			userElement.setAttribute("user_id", String.valueOf(user.getUserId()));
			userElement.setAttribute("name", user.getName());
			userElement.setAttribute("screen_name", user.getScreenName());
			userElement.setAttribute("profile_image_url", user.getProfile_image_url());
			userElement.setAttribute("password", user.getPassword());
			for (SiteConfig site : user.getSites()) {
				Element siteElement = new Element("site");
				siteElement.setAttribute("site_name", site.getSiteName());
				siteElement.setAttribute("role", site.getRole());
				siteElement.setAttribute("read_only", String.valueOf(site.getReadOnly()));
				userElement.addContent(siteElement);
			}
			root.addContent(userElement);
		}
		try {
			// A failed write is only logged, and the caller gets no signal.
			write(new Document(root), configPath);
		} catch (IOException e) {
			log.add("Ecriture de " + configPath + " impossible : " + e.getMessage(), true);
		}
	}

	/*********************************************************
	 * gestion.xml
	 *********************************************************/

	private Document readGestion() throws IOException, JDOMException {
		return read(gestionPath, "gestion");
	}

	public ArrayList<SiteGestion> readGestion(ReadConfig readConfig, FileTools fileTools) {
		ArrayList<SiteGestion> sites = new ArrayList<SiteGestion>();
		try {
			for (Element site : children(readGestion().getRootElement(), "site")) {
				ArrayList<AlbumGestion> albums = new ArrayList<AlbumGestion>();
				// A site's size is the sum of its album sizes; for example, albums of 100 and 250
				// bytes give 350.
				long siteSize = 0;
				for (Element album : children(site, "album")) {
					ArrayList<PhotoGestion> photos = new ArrayList<PhotoGestion>();
					for (Element photo : children(album, "photo")) {
						// Every numeric attribute must be present, or a NumberFormatException
						// escapes uncaught; Boolean.parseBoolean turns a missing flag into false.
						photos.add(new PhotoGestion(Integer.parseInt(photo.getAttributeValue("photo_id")),
								Long.parseLong(photo.getAttributeValue("size")), photo.getAttributeValue("local_name"),
								Boolean.parseBoolean(photo.getAttributeValue("exist")),
								Long.parseLong(photo.getAttributeValue("date_ajout")),
								Long.parseLong(photo.getAttributeValue("date_suppression")),
								Boolean.parseBoolean(photo.getAttributeValue("high_definition"))));
					}
					// albumSize counts the size attribute of every recorded photo, whatever its
					// exist or date_suppression value.
					long albumSize = albumSize(album);
					albums.add(new AlbumGestion(Integer.parseInt(album.getAttributeValue("album_id")),
							album.getAttributeValue("online_name"), album.getAttributeValue("local_name"), albumSize, photos,
							readConfig, fileTools));
					siteSize += albumSize;
				}
				sites.add(new SiteGestion(site.getAttributeValue("site_name"), albums, siteSize));
			}
		} catch (IOException e) {
			log.add("Lecture de " + gestionPath + " impossible : " + e.getMessage(), true);
		} catch (JDOMException e) {
			log.add("Lecture de " + gestionPath + " impossible : " + e.getMessage(), true);
		}
		return sites;
	}

	/**
	 * Returns the first site with this name; the findAlbum overloads accept the null returned for
	 * an unknown site.
	 */
	private Element findSite(Document document, String siteName) {
		for (Element site : children(document.getRootElement(), "site")) {
			if (site.getAttributeValue("site_name").equals(siteName)) {
				return site;
			}
		}
		return null;
	}

	private List<Element> allAlbums(Document document) {
		List<Element> albums = new ArrayList<Element>();
		for (Element site : children(document.getRootElement(), "site")) {
			albums.addAll(children(site, "album"));
		}
		return albums;
	}

	private List<Element> allPhotos(Document document) {
		List<Element> photos = new ArrayList<Element>();
		for (Element album : allAlbums(document)) {
			photos.addAll(children(album, "photo"));
		}
		return photos;
	}

	/**
	 * Compares the stored string with the decimal form of albumId, so a stored "07" does not match
	 * 7.
	 */
	private Element findAlbum(Element site, int albumId) {
		if (site != null) {
			for (Element album : children(site, "album")) {
				if (album.getAttributeValue("album_id").equals(String.valueOf(albumId))) {
					return album;
				}
			}
		}
		return null;
	}

	/**
	 * L'album du site dont le nom local, sans guillemets, est localName.
	 */
	private Element findAlbum(Element site, String localName) {
		if (site != null) {
			for (Element album : children(site, "album")) {
				if (StringOperators.delQuote(album.getAttributeValue("local_name")).equals(localName)) {
					return album;
				}
			}
		}
		return null;
	}

	private Element findPhoto(Element album, int photoId) {
		for (Element photo : children(album, "photo")) {
			if (photo.getAttributeValue("photo_id").equals(String.valueOf(photoId))) {
				return photo;
			}
		}
		return null;
	}

	/**
	 * La taille d'un album est la somme des tailles de ses photos.
	 */
	private static long albumSize(Element album) {
		// Photos of 1200 and 800 bytes give 2000, and an album without photos gives 0.
		long size = 0;
		for (Element photo : children(album, "photo")) {
			size += Long.parseLong(photo.getAttributeValue("size"));
		}
		return size;
	}

	/**
	 * Writes the seven attributes that readGestion parses back, so an element written here can be
	 * read again.
	 */
	private static void setPhoto(Element element, PhotoGestion photo) {
		element.setAttribute("photo_id", String.valueOf(photo.getPhotoId()));
		element.setAttribute("size", String.valueOf(photo.getSize()));
		element.setAttribute("local_name", photo.getLocalName());
		element.setAttribute("exist", String.valueOf(photo.getExist()));
		element.setAttribute("date_ajout", String.valueOf(photo.getDateAjout()));
		element.setAttribute("date_suppression", String.valueOf(photo.getDateSuppression()));
		element.setAttribute("high_definition", String.valueOf(photo.getHighDefinition()));
	}

	/**
	 * Ajoute le site s'il n'existe pas encore.
	 */
	public void addLogSite(SiteGestion site) throws IOException, JDOMException {
		Document document = readGestion();
		// Keyed on site_name: a second call with the same name leaves the file unwritten.
		if (findSite(document, site.getSiteName()) == null) {
			Element siteElement = new Element("site");
			siteElement.setAttribute("site_name", site.getSiteName());
			document.getRootElement().addContent(siteElement);
			write(document, gestionPath);
		}
	}

	/**
	 * @return false si le site n'est pas enregistre
	 */
	public boolean addLogAlbum(String siteName, AlbumGestion album) throws IOException, JDOMException {
		Document document = readGestion();
		Element site = findSite(document, siteName);
		if (site == null) {
			return false;
		}
		// There is no duplicate check, so adding the same album_id twice creates two elements, and
		// lookups by id then find the first.
		Element albumElement = new Element("album");
		albumElement.setAttribute("album_id", String.valueOf(album.getAlbumId()));
		albumElement.setAttribute("online_name", album.getOnlineName());
		albumElement.setAttribute("local_name", album.getLocalName());
		site.addContent(albumElement);
		write(document, gestionPath);
		return true;
	}

	/**
	 * Ajoute la photo a l'album ; une photo de meme id est remplacee.
	 * @return false si l'album n'est pas enregistre
	 */
	public boolean addLogPicture(String siteName, int albumId, PhotoGestion photo) throws IOException, JDOMException {
		Document document = readGestion();
		Element album = findAlbum(findSite(document, siteName), albumId);
		if (album == null) {
			return false;
		}
		// Looked up within this album only, so a photo with the same id in another album is not
		// replaced.
		Element photoElement = findPhoto(album, photo.getPhotoId());
		if (photoElement == null) {
			photoElement = new Element("photo");
			album.addContent(photoElement);
		}
		setPhoto(photoElement, photo);
		write(document, gestionPath);
		return true;
	}

	/**
	 * Met newPhoto a la place de oldPhoto (sa date de suppression).
	 */
	public void delLogPicture(String siteName, int albumId, PhotoGestion oldPhoto, PhotoGestion newPhoto) throws IOException, JDOMException {
		Document document = readGestion();
		Element album = findAlbum(findSite(document, siteName), albumId);
		// A missing site, album or old photo leaves the file unwritten; otherwise every attribute,
		// photo_id included, is taken from newPhoto.
		Element photo = album == null ? null : findPhoto(album, oldPhoto.getPhotoId());
		if (photo != null) {
			setPhoto(photo, newPhoto);
			write(document, gestionPath);
		}
	}

	public boolean siteExist(String siteName) throws IOException, JDOMException {
		return findSite(readGestion(), siteName) != null;
	}

	public boolean albumExist(int albumId) throws IOException, JDOMException {
		// True when getAlbumLocalname finds the id in any site.
		return !getAlbumLocalname(albumId).equals("");
	}

	public boolean albumExist(String siteName, String localName) throws IOException, JDOMException {
		return findAlbum(findSite(readGestion(), siteName), localName) != null;
	}

	/**
	 * @return le nom local de l'album, une chaine vide s'il n'est pas enregistre
	 */
	public String getAlbumLocalname(int albumId) throws IOException, JDOMException {
		// Searches every site, so the first album with this id in file order wins.
		for (Element album : allAlbums(readGestion())) {
			if (album.getAttributeValue("album_id").equals(String.valueOf(albumId))) {
				return album.getAttributeValue("local_name");
			}
		}
		return "";
	}

	/**
	 * @return l'id de l'album, 0 s'il n'est pas enregistre
	 */
	public int getAlbumId(String siteName, String localName) throws IOException, JDOMException {
		Element album = findAlbum(findSite(readGestion(), siteName), localName);
		// Gives 0 when the site or the album is missing.
		return album == null ? 0 : Integer.parseInt(album.getAttributeValue("album_id"));
	}

	/**
	 * La photo enregistree de cet id, dans n'importe quel album, ou null.
	 */
	private Element findPhoto(String photoId) throws IOException, JDOMException {
		// Scans every photo of every album of every site, rereading the file on each call.
		for (Element photo : allPhotos(readGestion())) {
			if (photo.getAttributeValue("photo_id").equals(photoId)) {
				return photo;
			}
		}
		return null;
	}

	public boolean pictureExist(String photoId) throws IOException, JDOMException {
		return findPhoto(photoId) != null;
	}

	/**
	 * @return true si la photo est enregistree en haute definition, ou supprimee en local : sa
	 * copie HD n'est pas a telecharger
	 */
	public boolean HDpictureExist(String photoId) throws IOException, JDOMException {
		Element photo = findPhoto(photoId);
		// For example, high_definition "false" with date_suppression "0" gives false, while any
		// other date_suppression gives true even without a high-definition copy.
		return photo != null && (Boolean.parseBoolean(photo.getAttributeValue("high_definition"))
				|| !photo.getAttributeValue("date_suppression").equals("0"));
	}

	/**
	 * @return true si un album de ce nom local est enregistre
	 */
	public boolean directoryExist(String localName) throws IOException, JDOMException {
		// Compares across all sites, unlike albumExist(siteName, localName).
		for (Element album : allAlbums(readGestion())) {
			if (StringOperators.delQuote(album.getAttributeValue("local_name")).equals(localName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return le nombre de photos de l'album enregistre dont la taille vaut size, 0 s'il n'y en a pas
	 */
	public int albumSizeExist(String size) throws IOException, JDOMException {
		// The first album in file order whose summed photo sizes equal size as a decimal string
		// decides; "2000" matches an album of 1200- and 800-byte photos and returns 2.
		for (Element album : allAlbums(readGestion())) {
			if (String.valueOf(albumSize(album)).equals(size)) {
				return children(album, "photo").size();
			}
		}
		return 0;
	}

	/**
	 * Donne son nouveau nom local a l'album du site dont la taille vaut size.
	 */
	public void modifyAlbumLocalName(String siteName, long size, String localName) throws IOException, JDOMException {
		Document document = readGestion();
		Element site = findSite(document, siteName);
		if (site != null) {
			for (Element album : children(site, "album")) {
				// Only the first album of this site with that total is renamed, and the file is
				// written only when one matches.
				if (albumSize(album) == size) {
					album.setAttribute("local_name", localName);
					write(document, gestionPath);
					return;
				}
			}
		}
	}

	/**
	 * @return l'id d'une photo enregistree de cette taille, 0 s'il n'y en a pas
	 */
	public int pictureSizeExist(long size) throws IOException, JDOMException {
		// The first photo of exactly this size in file order gives its id, so of two equal sizes
		// the earlier one wins.
		for (Element photo : allPhotos(readGestion())) {
			if (Long.parseLong(photo.getAttributeValue("size")) == size) {
				return Integer.parseInt(photo.getAttributeValue("photo_id"));
			}
		}
		return 0;
	}

	public void modifyPictureLocalName(String siteName, int albumId, int photoId, String localName) throws IOException, JDOMException {
		Document document = readGestion();
		Element album = findAlbum(findSite(document, siteName), albumId);
		// Uses the same lookup as delLogPicture: a missing site, album or photo leaves the file
		// unwritten.
		Element photo = album == null ? null : findPhoto(album, photoId);
		if (photo != null) {
			photo.setAttribute("local_name", localName);
			write(document, gestionPath);
		}
	}
}
