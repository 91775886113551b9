package brarolor.api;

import brarolor.api.http.HttpClient;
import brarolor.api.http.PostParameter;
import brarolor.api.http.Response;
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
import brarolor.picture.ManipulatingPicture;
import brarolor.string.StringOperators;

import interfaces.MsgFrame;
import interfaces.NotifyPopup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.jdom.JDOMException;
import org.xml.sax.SAXException;

import dorvato.LanguageChooser;

/**
 * A Java class which represents the BraroLor API.<br>
 * It retrieves the sites, albums and pictures of the authenticated user and
 * keeps the local copy synchronized with the server.<br>
 * <br>
 * Most of the methods in this class throw BraroLorException when the
 * BraroLor service or network is unavailable.
 */
public class BraroLor implements Serializable {
	protected HttpClient http = null;
	private String baseURL = System.getProperty("brarolor.baseURL", "https://apitxt.brarolor.com/");
	private String source = "DorvaTo";
	private boolean usePostForcibly = false;
	private List<GetSite> sites;
	private XML xml;
	private OnClient onClient;
	private FileTools fileTools;
	private Log log;
	private MsgFrame msgFrame;
	private NotifyPopup notifyPopup;
	private ReadConfig readConfig;
	private boolean DEBUG = false;
	ArrayList<UserConfig> usersConfig;

	private static final long serialVersionUID = -7550633067620779906L;
	/**
	 * The characters taken out of an album's name to make its folder name.
	 */
	private static final String FORBIDDEN_IN_FOLDER_NAME = "[\\\\/:*?\"<>|.]";

	/**
	 * Constructs a BraroLor instance. Use
	 * {@link #BraroLor(String, String, Log)} to act on behalf of a
	 * BraroLor user.
	 */
	public BraroLor(Log log) {
		this.http = new HttpClient(log);
		// Field initialisers have already run, so format is not null here even though it is
		// declared at the end of the class.
		this.format.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/**
	 * Constructs a BraroLor instance to act on behalf of a BraroLor user.
	 * 
	 * @param login
	 *            the user id
	 * @param password
	 *            the password for the account
	 * @param log
	 */
	public BraroLor(String login, String password, Log log) {
		this(log);
		setUserId(login);
		setPassword(password);
	}

	/**
	 * Constructs a BraroLor instance to act on behalf of a BraroLor user
	 * and loads the list of its online sites.
	 * 
	 * @param login
	 *            the user id
	 * @param password
	 *            the password for the account
	 * @param xml
	 * @param onClient
	 * @param fileTools
	 * @param log
	 * @param newPopup
	 * @param notifyPopup
	 * @param readConfig
	 * @param DEBUG
	 */
	public BraroLor(String login, String password, XML xml,
			OnClient onClient, FileTools fileTools, Log log,
			MsgFrame newPopup, NotifyPopup notifyPopup, ReadConfig readConfig,
			boolean DEBUG) throws BraroLorException {
		this(login, password, log);
		log.add("Login : " + login);

		// constructSites permet d'avoir accès à la liste des sites en ligne
		// disponible
		this.sites = getSites();
		// sites was fetched just above through http and baseURL only, both set by the delegated
		// constructors. The collaborators assigned from here on are needed by every
		// synchronisation method but not by getSites.
		this.xml = xml;
		this.onClient = onClient;
		this.fileTools = fileTools;
		this.log = log;
		this.msgFrame = newPopup;
		this.notifyPopup = notifyPopup;
		this.readConfig = readConfig;
		this.DEBUG = DEBUG;

	}

	/**
	 * Returns the base URL used for accessing BraroLor. The default value is
	 * "https://apitxt.brarolor.com/".
	 * 
	 * @return the base URL
	 */
	public String getBaseURL() {
		return baseURL;
	}

	/**
	 * Returns the user id
	 * 
	 * @return userId
	 */
	public String getUserId() {
		return http.getUserId();
	}

	/**
	 * Returns the password
	 * 
	 * @return password
	 */
	public String getPassword() {
		return http.getPassword();
	}

	/**
	 * Returns the source. The default value is "DorvaTo".
	 * 
	 * @return the source
	 */
	public String getSource() {
		return source;
	}

	public boolean isUsePostForced() {
		return usePostForcibly;
	}

	/**
	 * test() catches every exception, so this never throws. On failure it shows the network
	 * message each time it is called, and every upload and sync entry point calls it first.
	 */
	public boolean isConnected() {
		boolean result = test();
		if (!result) {
			msgFrame.error("NETWORK_UNREACHABLE");
		}
		return result;
	}

	/**
	 * Sets the base URL.
	 * 
	 * @param baseURL
	 *            the base URL, must be end with '/'
	 */
	public void setBaseURL(String baseURL) {
		this.baseURL = baseURL;
	}

	/**
	 * Sets the user id
	 * 
	 * @param userId
	 */
	public void setUserId(String userId) {
		http.setUserId(userId);
	}

	/**
	 * Sets the password
	 * 
	 * @param password
	 */
	public void setPassword(String password) {
		http.setPassword(password);
	}

	/**
	 * Replaces the sites of the given configuration with the online sites.
	 * 
	 * @param userConfig
	 * @return the updated configuration
	 */
	public UserConfig updateConfiguration(UserConfig userConfig) {
		log.add("updateConfiguration(void)");

		ArrayList<SiteConfig> mySitesConfig = new ArrayList<SiteConfig>();
		// Read-only sites get flag 1 and writable ones flag 0. localCheckElements looks for flag 0
		// with role "user" or "webmaster" before it uploads.
		for (GetSite site : this.sites) {

			if (site.getReadOnly()) {
				mySitesConfig.add(new SiteConfig(site.getName(), site.getRole(),
						1));

			} else {
				if (!site.getReadOnly()) {
					mySitesConfig.add(new SiteConfig(site.getName(), site
							.getRole(), 0));
				}
			}
		}
		userConfig.setSites(mySitesConfig);
		return userConfig;
	}

	/**
	 * Marks as deleted, in the XML file, the sites, albums and pictures which
	 * no longer exist locally.
	 */
	public void updateXML() {
		log.add("updateXML(void)");
		notifyPopup.rafraichir(LanguageChooser.getAnInternationalizeString("SYNCHRO_IN_PROGRESS") + "\n" + LanguageChooser.getAnInternationalizeString("UPDATE_LOCAL_FILE"));
		ArrayList<SiteGestion> sites = xml.readGestion(this.readConfig, this.fileTools);

		// On vérifie si tout les sites existent
		for (SiteGestion site : sites) {
			String siteName = site.getSiteName();
			// Looked up once per site and once per album, outside the picture loop. Every picture
			// of a missing site or album that is not yet dated goes to delPicture without the
			// per-picture check below.
			boolean siteExist = onClient.siteExist(siteName);

			ArrayList<AlbumGestion> albums = site.getAlbum();
			System.out.println("["
					+ DateFormat.getDateTimeInstance(DateFormat.SHORT,
							DateFormat.MEDIUM, Locale.FRANCE).format(
							Calendar.getInstance().getTime()) + "] site_name : "
					+ site.getSiteName() + " (" + albums.size() + ")");
			// On vérifie si tout les albums de chaques sites existent
			for (AlbumGestion album : albums) {
				boolean albumExist = onClient.albumExist(siteName,
						album.getLocalName());
				ArrayList<PhotoGestion> photos = album.getPhotos();
				System.out.println("["
						+ DateFormat.getDateTimeInstance(DateFormat.SHORT,
								DateFormat.MEDIUM, Locale.FRANCE).format(
								Calendar.getInstance().getTime())
						+ "] album_local_name : " + album.getLocalName() + " ("
						+ photos.size() + ")");
				// On vérifie si toutes les photos de chaque albums existent
				for (PhotoGestion photo : photos) {
					System.out.println("["
							+ DateFormat.getDateTimeInstance(DateFormat.SHORT,
									DateFormat.MEDIUM, Locale.FRANCE)
									.format(Calendar.getInstance().getTime())
							+ "] picture_name : " + photo.getLocalName());
					if (!siteExist) {

						log.add("Le site n'existe plus en local",true);
						if (photo.getDateSuppression() == 0) delPicture(site, album, photo);
					} else if (!albumExist) {
						log.add("L'album "
								+ site.getSiteName()
								+ "/"
								+ album.getAlbumId()
								+ " n'existe plus en local => mise a jour de la date de suppression de toutes ses photos");
						if (photo.getDateSuppression() == 0) delPicture(site, album, photo);
					} else {
						boolean pictureExist = onClient.pictureExist(siteName,
								album.getLocalName(), photo.getPhotoId());
						if (!pictureExist) {

							log.add("La photo "
									+ site.getSiteName()
									+ "/"
									+ album.getAlbumId()
									+ "/"
									+ photo.getPhotoId()
									+ ".jpg n'existe plus en local => mise a jour de sa date de suppression");

							// 0 means not yet marked deleted. An existing date is kept, so
							// repeated runs do not move it forward.
							long dateSuppression = photo.getDateSuppression();
							if (dateSuppression == 0) {
								delPicture(site, album, photo);
							} else {
								log.add("La photo "
										+ photo.getPhotoId()
										+ ".jpg est deja note comme supprimmee.");
							}
						} 
					}
				}
				// Called after the picture loop so the album size reflects the suppression dates
				// just written.
				album.updateSize(site.getSiteName());
			}
		}
	}

	/**
	 * True only for a non-empty name that is neither "." nor ".." and has no / or \, so it can be
	 * used as one path segment.
	 */
	private static boolean isPlainName(String name) {
		return name != null && name.length() > 0 && !name.equals(".")
				&& !name.equals("..") && name.indexOf('/') < 0
				&& name.indexOf('\\') < 0;
	}

	private void delPicture(SiteGestion site, AlbumGestion album,
			PhotoGestion photo) {
		// The local file is checked again here. An entry reached through a missing site or album
		// is still only marked when its own picture is gone.
		boolean photoExist = onClient.pictureExist(site.getSiteName(),
				album.getLocalName(), photo.getPhotoId());
		if (!photoExist) {
			System.out.println("=> suppression");
			log.add("La photo "
					+ site.getSiteName()
					+ "/"
					+ album.getLocalName()
					+ "/"
					+ photo.getPhotoId()
					+ ".jpg n'existe plus en local => mise a jour de sa date de suppression");
			// Copy of the entry before its suppression date is set, so delLogPicture receives both
			// the old entry and the updated one. The date is in epoch milliseconds.
			PhotoGestion oldPhoto = new PhotoGestion(photo.getPhotoId(),
					photo.getSize(), photo.getExist(), photo.getDateAjout(),
					photo.getDateSuppression(), photo.getHighDefinition());
			Date date = new Date();
			PhotoGestion newPhoto = photo.setDateSuppression(date.getTime());
			photo = null;
			try {
				xml.delLogPicture(site.getSiteName(), album.getAlbumId(),
						oldPhoto, newPhoto);
			} catch (FileNotFoundException e) {
				log.add("Erreur : date de suppression non enregistree : " + e, true);
			} catch (IOException e) {
				log.add("Erreur : date de suppression non enregistree : " + e, true);
			} catch (JDOMException e) {
				log.add("Erreur : date de suppression non enregistree : " + e, true);
			}
		}else{
			log.add("La photo "
					+ site.getSiteName()
					+ "/"
					+ album.getLocalName()
					+ "/"
					+ photo.getPhotoId()
					+ ".jpg existe en local.");			
		}
	}

	// API BraroLor implementation for DorvaTo

	/**
	 * Envoi une image passé en paramètre sur le site fournit en parametre a
	 * l'album spécifié. Si l'image as pu etre correctement envoye, on renome
	 * l'image en local. si le renomage a pu etre fait avec succes, on inclu
	 * cette image dans le fichier de configuration.
	 * 
	 * @param site_name
	 *            Nom du site en ligne
	 * @param album_id
	 *            id de l'album en ligne sur lequel il faut mettre l'image
	 * @param sourcePath
	 *            Nom complet de l'image (ainsi que son chemin d'acces) en
	 *            locale.
	 * @return l'id de l'image en ligne, -1 si le serveur est injoignable
	 */
	public int sendPicture(String site_name, String album_id, String sourcePath)
			throws BraroLorException, NumberFormatException,
			FileNotFoundException, IOException, JDOMException {
		log.add("sendPicture(site_name(String) " + site_name
				+ ", album_id(String) " + album_id + ", sourcePath(String) "
				+ sourcePath + ", DEBUG(boolean) " + DEBUG + ")");
		// Returns -1 without touching the file when the test request fails. Callers treat -1 as
		// "server unreachable".
		if (isConnected()) {
			ManipulatingPicture myTempPicture = new ManipulatingPicture(
					sourcePath, this.log);
			myTempPicture.resize(2700);
			InputStream is = myTempPicture.getInputStream();
			long pictureSize = myTempPicture.getSize();
			myTempPicture = null;
			// album_id must be numeric; Integer.valueOf throws NumberFormatException otherwise.
			SetPicture picture = this.upPicture(site_name, is,
					Integer.valueOf(album_id));
			// Closed once the multipart upload has returned.
			is.close();
			int picture_id = picture.getPhotoId();
			// A non-positive id from the upload is reported as the quota limit, and no rename or
			// XML entry follows.
			if (picture_id > 0) {
				// Renommage de l'image en local
				boolean rename_result = onClient.renameLocalPicture(sourcePath,
						picture_id, DEBUG);
				// Logique de traitement
				if (rename_result) {
					log.add("L'image : " + sourcePath + "(" + picture_id
							+ ") a bien ete renomee.");
				} else {
					log.add("Erreur : l'image : " + sourcePath + "("
							+ picture_id + ") n'a pas ete renomee.",true);
				}
				// The XML entry is added only after a successful rename. Its addition date is now,
				// its suppression date is 0 and HD is false.
				if (rename_result) {
					Date now = new Date();
					PhotoGestion photo = new PhotoGestion(picture.getPhotoId(),
							pictureSize, true, now.getTime(), 0, false);
					boolean log_result = xml.addLogPicture(site_name,
							Integer.valueOf(album_id), photo);
					if (log_result) {
						log.add("L'image : " + picture_id
								+ " est bien inclue dans le fichier XML.");
					} else {
						log.add("L'image : " + picture_id
								+ " n'a pas ete inclue dans le fichier XML.",true);
					}
				}
			} else {
				msgFrame.info("QUOTA_LIMIT");
			}
			return picture_id;
		} else
			return -1;
	}

	/**
	 * Récupère toutes les images présentes sur le serveurs. Durant le
	 * téléchargement, un message d'information est envoyé pour chaque ajout de
	 * téléchargement de fichier et du fichier en cour d'ajout.
	 * 
	 * @param pathRacine
	 *            le dossier ou les fichiers vont etre télécharger (chemin
	 *            absolu)
	 * @param gestion_path
	 *            le fichier de gestion (créé s'il n'existe pas)
	 * @param DEBUG
	 * @throws BraroLorException
	 * @throws JDOMException
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public void getAllPicture(String pathRacine, String gestion_path,
			boolean DEBUG) throws BraroLorException, FileNotFoundException,
			IOException, JDOMException {
		log.add("GetAllPicture(path(String) " + pathRacine
				+ ", gestion_path(String) " + gestion_path
				+ ", DEBUG(boolean) " + DEBUG + ")");

		if (isConnected()) {
			long albumsTotalSize = 0;

			File gestion = new File(gestion_path);

			// The management file is created empty if missing, then made writable before the XML
			// entries are added.
			if (!gestion.exists())
				gestion.createNewFile();

			gestion.setWritable(true);

			for (GetSite site : sites) {
				String site_name = site.getName();
				// A site name becomes a single folder under the root. null, empty, ".", "..", or
				// any name containing / or \ is logged and the site skipped.
				if (!isPlainName(site_name)) {
					log.add("Nom de site invalide : " + site_name, true);
					continue;
				}

				// Creation du dossier "site" en local
				File dirSite = new File(pathRacine + File.separatorChar
						+ site_name);
				// The return value is ignored, so an existing site folder is reused.
				dirSite.mkdir();

				// Creation du dossier "site" dans le fichier XML
				xml.addLogSite(new SiteGestion(site_name));

				notifyPopup.rafraichir(LanguageChooser.getAnInternationalizeString("GET_SITE_1") + " " + site_name + " " + LanguageChooser.getAnInternationalizeString("GET_SITE_2"));
				log.add("- " + site_name + " (" + site.getRole() + ")");

				ArrayList<AlbumGestion> albumsXML = new ArrayList<AlbumGestion>();
				long pictureTotalSize = 0;
				List<GetAlbum> albums = getAlbums(site_name);
				for (GetAlbum album : albums) {
					// Suppression des caracteres interdits dans un nom de
					// dossier
					String album_online_name = album.getName().replaceAll(
							FORBIDDEN_IN_FOLDER_NAME, "").trim();
					// Creation de l'album (et de tous les dossier superieurs
					// comme celui du site)
					File dirAlbum = new File(pathRacine + File.separatorChar
							+ site_name + File.separatorChar
							+ album_online_name);
					fileTools.mkdirR(dirAlbum);
					// Read straight after mkdirR, which picks the folder; keep the two calls
					// together. This name, not the online one, is what the XML stores as the local
					// name.
					String album_local_name = fileTools.getDirectoryName();

					xml.addLogAlbum(site_name, new AlbumGestion(album.getId(),
							album.getName(), album_local_name, this.readConfig,
							this.fileTools));

					notifyPopup.rafraichir(LanguageChooser.getAnInternationalizeString("GET_ALBUM_1") + " " + site_name + "/" + album_online_name + " "
							+ LanguageChooser.getAnInternationalizeString("GET_ALBUM_2") );
					log.add("-- " + album.getName() + " (" + album.getId()
							+ ") (" + album_local_name + ")");

					ArrayList<PhotoGestion> photosXML = new ArrayList<PhotoGestion>();
					List<GetPicture> pictures = getPictures(site_name,
							album.getId());
					for (GetPicture picture : pictures) {
						ManipulatingPicture tempPicture = new ManipulatingPicture(
								picture.getMediumPicture(), this.log);
						// The file name is the online picture id, which later lets
						// localCheckElements and pictureExist recognise it.
						tempPicture.save(pathRacine + File.separatorChar
								+ site_name + File.separatorChar
								+ album_online_name + File.separatorChar
								+ picture.getId() + ".jpg");
						long time = new Date().getTime();
						long size = tempPicture.getSize();

						photosXML.add(new PhotoGestion(picture.getId(), size,
								true, time, 0, false));
						xml.addLogPicture(site_name, album.getId(),
								new PhotoGestion(picture.getId(), size, true,
										time, 0, false));

						notifyPopup.rafraichir(LanguageChooser.getAnInternationalizeString("GET_PHOTO_1") + " "+ site_name + "/" + album_online_name + "/"
								+ picture.getId() + ".jpg " + LanguageChooser.getAnInternationalizeString("GET_PHOTO_2")  );
						log.add("--- Image " + picture.getId() + " charge !");
						pictureTotalSize += size;
					}
					albumsXML.add(new AlbumGestion(album.getId(),
							album_online_name, album_local_name,
							pictureTotalSize, photosXML, this.readConfig,
							this.fileTools));

					albumsTotalSize += pictureTotalSize;
				}
			}

		}
	}

	/**
	 * Methode qui isole quelles elements du serveurs ne sont pas present en
	 * locale pour les recuperer.
	 * 
	 * @param path_racine
	 * @param gestion_path
	 * @throws BraroLorException
	 * @throws IOException
	 * @throws JDOMException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @throws XPathExpressionException
	 */
	public void onlineCheckElements(String path_racine, String gestion_path)
			throws BraroLorException, XPathExpressionException,
			ParserConfigurationException, SAXException, IOException,
			JDOMException {
		log.add("onlineCheckElements(path_racine(String) " + path_racine
				+ ", gestion_path(String) " + gestion_path
				+ ", DEBUG(boolean) " + DEBUG + ")");
		if (isConnected()) {
			// Liste les Sites sur le serveur
			for (GetSite site : sites) {
				String site_name = site.getName();
				if (!isPlainName(site_name)) {
					log.add("Nom de site invalide : " + site_name, true);
					continue;
				}

				notifyPopup.rafraichir(LanguageChooser.getAnInternationalizeString("SYNCHRO_IN_PROGRESS") + "\n"
						+ LanguageChooser.getAnInternationalizeString("ONLINE_CHECK_TO") + " "+ site_name);

				// check si le site existe dans la liste des sites local
				if (!xml.siteExist(site_name)) {

					log.add("Le site "
							+ site_name
							+ " n'existe pas en local il va etre cree.");
					File dirSite = new File(path_racine + File.separatorChar
							+ site.getName());
					dirSite.mkdir();

					// Creation du nouveau site dans la liste des sites local
					xml.addLogSite(new SiteGestion(site_name));
					notifyPopup.rafraichir(LanguageChooser.getAnInternationalizeString("GET_SITE_1") + " " + site_name
							+ " " + LanguageChooser.getAnInternationalizeString("GET_SITE_2") );
					log.add("- " + site_name + " (" + site.getRole() + ")");

				}

				// Liste les albums en ligne du site courant (site)
				List<GetAlbum> albums = getAlbums(site.getName());
				for (GetAlbum album : albums) {

					String album_online_name = album.getName().replaceAll(
							FORBIDDEN_IN_FOLDER_NAME, "").trim();
					notifyPopup.rafraichir(LanguageChooser.getAnInternationalizeString("SYNCHRO_IN_PROGRESS") + "\n"
							+ LanguageChooser.getAnInternationalizeString("ONLINE_CHECK_TO") + " " + site_name + "/"
							+ album_online_name);
					// Albums are matched by online id, not by name. A known album keeps the local
					// folder name recorded in the XML even if it was renamed on disk, and new
					// pictures are saved there.
					String album_local_name = "";

					// check si l'album existe dans la liste des albums local
					if (!xml.albumExist(album.getId())) {

						log.add("L'album "
								+ site_name
								+ "/"
								+ album_online_name
								+ " n'existe pas en local il va etre cree.");

						// Creation de l'album (et de tous les dossier
						// superieurs comme celui du site)
						File dirAlbum = new File(path_racine
								+ File.separatorChar + site.getName()
								+ File.separatorChar + album_online_name);
						fileTools.mkdirR(dirAlbum);

						album_local_name = fileTools.getDirectoryName();

						// Creation du nouveau album dans la liste des albums
						// local
						xml.addLogAlbum(
								site_name,
								new AlbumGestion(album.getId(), album.getName(),
										album_local_name, this.readConfig,
										this.fileTools));
						notifyPopup.rafraichir(LanguageChooser
								.getAnInternationalizeString("GET_ALBUM_1")
								+ " " + site_name + "/" + album_online_name
								+ " " + LanguageChooser.getAnInternationalizeString("GET_ALBUM_2"));
						log.add("-- " + album.getName() + " (" + album.getId()
								+ ") (" + album_local_name + ")");

					} else {
						// Recuperation de l'album_name local qui correspond a
						// celui en ligne
						album_local_name = xml.getAlbumLocalname(album.getId());
					}

					// Liste les images en ligne de l'album courant (album)
					List<GetPicture> pictures = getPictures(site.getName(),
							album.getId());
					for (GetPicture picture : pictures) {
						notifyPopup.rafraichir(LanguageChooser.getAnInternationalizeString("SYNCHRO_IN_PROGRESS") + "\n"
								+ LanguageChooser.getAnInternationalizeString("ONLINE_CHECK_TO") + " " + site_name + "/" + album_online_name
								+ "/" + picture.getId() + ".jpg");

						// check si l'image existe dans la liste des images
						// local
						if (!xml.pictureExist(String.valueOf(picture.getId()))) {
							// Pictures are matched by their online id as a string, so a file
							// renamed locally but still recorded is not fetched again.
							log.add("L'image "
									+ picture.getId()
									+ " n'existe pas en local elle va etre creee.");
							ManipulatingPicture myTempPicture = new ManipulatingPicture(
									picture.getMediumPicture(), this.log);
							myTempPicture.save(path_racine
									+ File.separatorChar + site.getName()
									+ File.separatorChar + album_local_name
									+ File.separatorChar + picture.getId()
									+ ".jpg");
							Date myDate = new Date();
							long size = myTempPicture.getSize();
							// Creation de la nouvelle image dans la liste des
							// images local
							xml.addLogPicture(site_name, album.getId(),
									new PhotoGestion(picture.getId(), size,
											true, myDate.getTime(), 0, false));
							notifyPopup.rafraichir(LanguageChooser.getAnInternationalizeString("GET_PHOTO_1") + " " + site_name + "/"
									+ album_local_name + "/" + picture.getId()
									+ ".jpg " + LanguageChooser.getAnInternationalizeString("GET_PHOTO_2"));
							log.add("--- Image " + picture.getId()
									+ ".jpg charge dans : " + path_racine
									+ File.separatorChar + site.getName()
									+ File.separatorChar + album_local_name
									+ File.separatorChar + picture.getId()
									+ ".jpg");
						}
					}
				}
			}
		}
	}

	/**
	 * Methode qui isole quelles images HD du serveurs ne sont pas present en
	 * locale pour les recuperer.
	 * 
	 * @param path_racine
	 * @param gestion_path
	 * @throws BraroLorException
	 * @throws IOException
	 * @throws JDOMException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @throws XPathExpressionException
	 */
	public void onlineCheckHDElements(String path_racine, String gestion_path)
			throws BraroLorException, XPathExpressionException,
			ParserConfigurationException, SAXException, IOException,
			JDOMException {
		log.add("onlineCheckHDElements(path_racine(String) " + path_racine
				+ ", gestion_path(String) " + gestion_path
				+ ", DEBUG(boolean) " + DEBUG + ")");
		if (isConnected()) {
			// Liste les Sites sur le serveur
			for (GetSite site : sites) {
				String site_name = site.getName();
				if (!isPlainName(site_name)) {
					log.add("Nom de site invalide : " + site_name, true);
					continue;
				}

				notifyPopup.rafraichir(LanguageChooser.getAnInternationalizeString("SYNCHRO_IN_PROGRESS") + "\n"
						+ LanguageChooser.getAnInternationalizeString("ONLINE_CHECK_TO") + " " + site_name );

				// check si le site existe dans la liste des sites local
				if (xml.siteExist(site_name)) {

					// Liste les albums en ligne du site courant (site)
					List<GetAlbum> albums = getAlbums(site.getName());
					for (GetAlbum album : albums) {

						String album_online_name = album.getName().replaceAll(
								FORBIDDEN_IN_FOLDER_NAME, "").trim();
						notifyPopup.rafraichir(LanguageChooser.getAnInternationalizeString("SYNCHRO_IN_PROGRESS") + "\n"
								+ LanguageChooser.getAnInternationalizeString("ONLINE_CHECK_TO") + " " + site_name + "/"
								+ album_online_name);
						String album_local_name = "";

						// check si l'album existe dans la liste des albums
						// local
						if (!xml.albumExist(album.getId())) {

							log.add("L'album "
									+ site_name
									+ "/"
									+ album_online_name
									+ " n'existe pas en local il va etre cree.");

							// Creation de l'album (et de tous les dossier
							// superieurs comme celui du site)
							File dirAlbum = new File(path_racine
									+ File.separatorChar + site.getName()
									+ File.separatorChar + album_online_name);
							fileTools.mkdirR(dirAlbum);

							album_local_name = fileTools.getDirectoryName();

							// Creation du nouveau album dans la liste des
							// albums local
							xml.addLogAlbum(
									site_name,
									new AlbumGestion(album.getId(), album
											.getName(), album_local_name,
											this.readConfig, this.fileTools));
							notifyPopup.rafraichir(LanguageChooser
									.getAnInternationalizeString("GET_ALBUM_1")
									+ " "+ site_name + "/" + album_online_name
									+ " " + LanguageChooser.getAnInternationalizeString("GET_ALBUM_2") );
							log.add("-- " + album.getName() + " ("
									+ album.getId() + ") (" + album_local_name
									+ ")");

						} else {
							// Recuperation de l'album_name local qui
							// correspond a celui en ligne
							album_local_name = xml
									.getAlbumLocalname(album.getId());
						}

						// Liste les images en ligne de l'album courant (album)
						List<GetPicture> pictures = getPictures(site.getName(),
								album.getId());
						// Compteur de mis a jour maximum d'images
						int limit = 10;
						// At most 11 HD pictures are fetched per album per call. limit starts at
						// 10 and drops by one per download, and the loop breaks once it is below
						// zero: after the 11th download it is -1. Pictures already in HD or with
						// an empty large URL do not count.
						for (GetPicture picture : pictures) {
							notifyPopup.rafraichir(LanguageChooser.getAnInternationalizeString("SYNCHRO_IN_PROGRESS") + "\n"
									+ LanguageChooser.getAnInternationalizeString("ONLINE_CHECK_TO") + " " + site_name + "/"
									+ album_online_name + "/" + picture.getId()
									+ ".jpg" + " (HD)");

							// check si l'image existe dans la liste des images
							// local
							if (!xml.HDpictureExist(String.valueOf(picture
									.getId()))
									&& !picture.getLargePicture().equals("")) {
								// Decrementation du compteur de mise a jour;
								limit--;
								log.add("L'image "
										+ picture.getId()
										+ " n'est pas encore en HD en local elle va etre creee.");
								ManipulatingPicture myTempPicture = new ManipulatingPicture(
										picture.getLargePicture(), this.log);
								// Saved under the same <id>.jpg as the medium picture, so the HD
								// copy takes its place. The entry is recorded with HD set to true.
								myTempPicture.save(path_racine
										+ File.separatorChar + site.getName()
										+ File.separatorChar + album_local_name
										+ File.separatorChar + picture.getId()
										+ ".jpg");
								Date myDate = new Date();
								long size = myTempPicture.getSize();
								// Creation de la nouvelle image dans la liste
								// des images local
								xml.addLogPicture(
										site_name,
										album.getId(),
										new PhotoGestion(picture.getId(), size,
												true, myDate.getTime(), 0, true));
								notifyPopup.rafraichir(LanguageChooser
										.getAnInternationalizeString("GET_HD_PHOTO_1")
										+ " "
										+ site_name
										+ "/"
										+ album_local_name
										+ "/"
										+ picture.getId()
										+ ".jpg " + LanguageChooser.getAnInternationalizeString("GET_HD_PHOTO_2") );
								log.add("--- Image HD "
										+ picture.getId()
										+ ".jpg charge dans : "
										+ path_racine
										+ File.separatorChar
										+ site.getName()
										+ File.separatorChar
										+ album_local_name
										+ File.separatorChar
										+ picture.getId()
										+ ".jpg");
							}
							// Si on atteint le nombre de mise a jour maximum on
							// sort de la boucle
							if (limit < 0)
								break;
						}
					}
				}
			}
		}
	}

	/**
	 * Methode qui isole quelles elements de la memoire locale ne sont pas
	 * present en ligne
	 * 
	 * @param dirRacine
	 * @param userConfig
	 * @param rateLimitStatus
	 * @throws JDOMException
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @throws NumberFormatException
	 * @throws XPathExpressionException
	 * @throws BraroLorException
	 */
	public void localCheckElements(File dirRacine, UserConfig userConfig,
			GetRateLimitStatus rateLimitStatus) throws NumberFormatException,
			XPathExpressionException, ParserConfigurationException,
			SAXException, IOException, JDOMException, BraroLorException {
		log.add("localCheckElements(dirRacine(File) " + dirRacine
				+ ", currentUser(UserConfig) " + userConfig
				+ ", DEBUG(boolean) " + DEBUG + ")");
		if (this.isConnected()) {

			// An entry is skipped if it no longer exists when reached, since the listing is taken
			// once before the loop.
			List<File> files = fileTools.getFileListing(dirRacine);
			for (File file : files) {
				if (file.exists()) {
					notifyPopup.rafraichir(LanguageChooser.getAnInternationalizeString("SYNCHRO_IN_PROGRESS") + "\n"
							+ LanguageChooser.getAnInternationalizeString("OFFLINE_CHECK_TO") + " " + file.getName());
					// Dans le cas ou le fichier "file" est un dossier
					if (file.isDirectory()) {
						File dir = file;
						// On vide la variable "file" car on utilisra la
						// variable "dir" ensuite
						file = null;

						String local_name = dir.getName();

						// Suppression des guillemes (si présent) dans le nom
						// local_name ==> gestion_local_name
						String gestion_local_name = StringOperators
								.delQuote(local_name);

						long directorySize = fileTools.getDirSize(dir);

						log.add("Dossier " + local_name + " ("
										+ directorySize
										+ " octets soit "
										+ directorySize
										/ 1024
										+ " ko soit "
										+ directorySize
										/ (1024 * 1024)
										+ " mo) en cours d'analyse :");

						// Known folders are checked against the albums recorded for their site.
						// Unknown folders go through newDirectory, which decides between rename
						// and creation.
						if (xml.directoryExist(gestion_local_name)) {
							log.add("Dossier existant.");
							// Recuperation du nom du site
							String site_path = dir.getParent();
							// Keeps only the last path segment of the parent folder, whichever
							// separator is used. "C:\Backup\MySite" gives "MySite" on the first
							// replaceAll, and "/home/u/backup/MySite" gives "MySite" on the
							// second, because ".+" is greedy and eats up to the last separator.
							String site_name = site_path.replaceAll(".+\\\\",
									"");
							site_name = site_name.replaceAll(".+/", "");

							// Si l'album courant existe en ligne on ne fait
							// rien
							if (xml.albumExist(site_name, gestion_local_name)) {
								log.add("Album " + gestion_local_name
										+ " existe en ligne");
							}
							// Si l'album courant n'existe pas en ligne on le
							// créer
							else if (!xml.albumExist(site_name,
									gestion_local_name)) {
								log.add("Album " + gestion_local_name
										+ " n'existe pas en ligne");
								newDirectory(dir, local_name,
										gestion_local_name, directorySize);
							}
							else
								log.add("Site " + gestion_local_name
										+ " existe en ligne");
						} else {
							newDirectory(dir, local_name, gestion_local_name,
									directorySize);
						}
					}
					// Dans le cas ou le fichier "file" n'est pas un dossier
					else if (file.isFile()) {
						// Test si l'objet file est une image
						if (fileTools.isPicture(file)) {
							log.add("Image " + file.getName()
									+ " en cours d'analyse ...");

							// Looked up by file name without ".jpg". "1234.jpg" is looked up as
							// "1234", so only files named after their online id are treated as
							// already recorded.
							if (this.xml.pictureExist(file.getName().replace(
									".jpg", ""))) {
								log.add("Image existante");
							} else {

								// Verification du nombre restant d'uplaod
								// (limitation d'API BraroLor)
								if (rateLimitStatus.getRemainingPhotoUploads() > 0) {
									// Recuperation de la taille de l'image
									long pictureSize = file.length();
									log.add("L'image " + file.getName()
											+ " a pour taille " + pictureSize
											+ " octets (" + pictureSize / 1024
											+ " ko soit " + pictureSize
											/ (1024 * 1024) + " mo)");
									// Recuperation de l'image en ligne si une
									// image du meme poids est en ligne
									int photo_id = this.xml
											.pictureSizeExist(pictureSize);
									// A local picture whose byte size equals a picture already
									// recorded is taken to be that picture renamed. Only its local
									// name is updated and nothing is uploaded; 0 or less means no
									// match.
									log.add("photo_id : " + photo_id);
									String pathname = file.getAbsolutePath();
									// Recuperation du nom du site et du nom de
									// l'album
									String album_path = file.getParent();
									// Same last-segment extraction as for directories. The album
									// is the file's parent folder and the site is the grandparent
									// folder, so a picture must sit two levels below the root to
									// be matched.
									String album_name = album_path.replaceAll(
											".+\\\\", "");
									album_name = album_name.replaceAll(".+/",
											"");
									// Suppression des guillemes (si présent)
									// dans le nom album_name ==>
									// gestion_local_name
									String gestion_local_name = StringOperators
											.delQuote(album_name);
									log.add("album_name " + album_name);

									File parent = new File(album_path);
									String site_path = parent.getParent();
									String site_name = site_path.replaceAll(
											".+\\\\", "");
									site_name = site_name.replaceAll(".+/", "");
									log.add("site_name " + site_name);

									// Recuperation de l'id de l'album en ligne
									String album_id = String.valueOf(this.xml
											.getAlbumId(site_name,
													gestion_local_name));

									// Si l'utilisateur n'as pas les droits
									// d'upload dans ce site
									if (!userConfig.getSites().contains(
											new SiteConfig(site_name, "user", 0))
											&& !userConfig.getSites().contains(
													new SiteConfig(site_name,
															"webmaster", 0))) {
										// Upload needs the site in userConfig with role "user" or
										// "webmaster" and flag 0, the flag updateConfiguration
										// gives writable sites. A read-only site or any other role
										// ends here.
										log.add(
												"L'utilisateur courant n'as pas acces a ce site.",true);
									} else if (photo_id > 0) {
										log.add("Il y a au moins une image du meme poids");
										String newLocalName = file.getName();
										xml.modifyPictureLocalName(site_name,
												Integer.valueOf(album_id),
												photo_id, newLocalName);
									}
									// Dans le cas ou l'image n'existe pas en
									// ligne
									else {
										log.add("Nouvelle image");
										// Integer division by 1024 rounds down. 5 242 879 bytes
										// gives 5119 and is sent, while 5 242 880 bytes gives 5120
										// and is refused. The size checked is the file on disk,
										// before sendPicture resizes it.
										if (pictureSize / 1024 < 5120) {

											// Lancement de l'upload de l'image
											int picture_id = sendPicture(
													site_name, album_id,
													pathname);
											// Si picture_id est un id en ligne (positif)
											if (picture_id > 0) {

												notifyPopup.rafraichir(LanguageChooser.getAnInternationalizeString("SET_PHOTO_1") + " " + site_name + "/"
														+ album_name + "/" + picture_id
														+ ".jpg " + LanguageChooser.getAnInternationalizeString("SET_PHOTO_2") );
												log.add("Photo " + picture_id
														+ " correctement charge.");
												// Only the local counter is lowered. The remaining
												// count is not fetched again during the walk, so the
												// > 0 check above relies on this call after each
												// successful upload.
												rateLimitStatus
														.uploadPhotos();
											} else {
												log.add("Connection failed");
											}
										} else {
											log.add("L'image ne peux pas etre transfere elle est trop lourde.");
										}
									}
								}
							}
						} else {
							log.add("Le fichier n'est pas une image !",true);
						}
					} else {
						log.add("File n'est ni un dossier, ni un fichier.",true);
					}
				}
			}
		}
	}

	/**
	 * Méthode utilisé dans localCheckElement. permet de détermine s'il faut
	 * envoyer une création d'album ou un message de renomage de dossier.
	 * 
	 * @param dir
	 * @param local_name
	 * @param gestion_local_name
	 * @param directorySize
	 * @throws JDOMException
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @throws XPathExpressionException
	 * @throws NumberFormatException
	 * @throws BraroLorException
	 */
	private void newDirectory(File dir, String local_name,
			String gestion_local_name, long directorySize)
			throws XPathExpressionException, ParserConfigurationException,
			SAXException, IOException, JDOMException, NumberFormatException,
			BraroLorException {
		// Si le dossier existe en local mais pas dans la liste XML
		int nbPictureInDir = this.fileTools.getNbPicture(dir);
		log.add("Nouveau dossier (" + gestion_local_name + ") de " + directorySize
				+ " octets ; contient " + nbPictureInDir + " elements.");

		// Folders with no pictures are left alone: no album is created or renamed.
		if (nbPictureInDir != 0) {
			String site_path = dir.getParent();
			String site_name = site_path.replaceAll(".+\\\\", "");
			site_name = site_name.replaceAll(".+/", "");
			System.out.println("site_name " + site_name);

			// Si le dossier est en lecture seul --> rien
			boolean readOnly = true;
			{
				for (GetSite site : sites) {
					if (site_name.equals(site.getName())) {
						readOnly = site.getReadOnly();
					}
				}
			}
			if (!readOnly) {
				// The number of pictures in a recorded album whose total size equals this folder's
				// size, with 0 meaning none.
				int nbPictures = this.xml.albumSizeExist(String
						.valueOf(directorySize));
				if (nbPictures != 0) {
					log.add("nbPictures :" + nbPictures);
					log.add("nbFilesInDir : " + nbPictureInDir);

					// Si cette liste contiens le meme nombre d'image on dira
					// que c'est sans doute le meme dossier (renome)
					if (nbPictures == nbPictureInDir) {
						// Same total size and same picture count is taken as the same album
						// renamed on disk. Only the local name in the XML is changed and nothing
						// is created online.
						log.add("Dossier renome ("
								+ gestion_local_name + ") : maj gestion.xml");
						this.xml.modifyAlbumLocalName(site_name, directorySize,
								gestion_local_name);
					}

					// Sinon on créer un nouvel album en ligne et en local
					else {
						log.add("Nouvel album (" + local_name
								+ ") : creation en ligne + maj gestion.xml");
						int album_id = this.createAlbum(site_name,
								dir.getName());
						notifyPopup.rafraichir(LanguageChooser.getAnInternationalizeString("SET_ALBUM_1") + " " + site_name + "/" + local_name
								+ " (" + album_id + ") " + LanguageChooser.getAnInternationalizeString("SET_ALBUM_2"));
						if (album_id != -1) {
							log.add("Album " + album_id
									+ " correctement cree.");
						} else {
							log.add("Connection failed",true);
						}
					}
				} else {
					// A folder directly under the root is a site folder, not an album, so no album
					// is created for it. This is a plain string comparison, so the root path in
					// the configuration must have the same form as getParent(), including any
					// trailing separator.
					if (!dir.getParent().equals(this.readConfig.getPathRacine())) {
						System.err.println("Aucun album avec le meme poids. (nbOfPictures = "+nbPictures+")");
						log.add("Nouvel album ("+gestion_local_name+") : creation en ligne + maj gestion.xml");
						System.err.println("Nouvel album ("+gestion_local_name+") : creation en ligne + maj gestion.xml");
						int album_id = this.createAlbum(site_name,dir.getName());
						notifyPopup.rafraichir(LanguageChooser
								.getAnInternationalizeString("SET_ALBUM_1")
								+ " " + site_name + "/" + local_name + " (" + album_id
								+ ") " + LanguageChooser.getAnInternationalizeString("SET_ALBUM_2"));

						if (album_id != -1) {
							log.add("Album " + album_id + " correctement cree.");
						} else {
							log.add("Connection failed",true);
						}
					}
				}

			}
		}
	}

	/**
	 * Metode qui permet de créer un album sur le serveur
	 * 
	 * @param site_name
	 *            Nom du site en ligne.
	 * @param album_local_name
	 *            Nom de l'album (en local).
	 * @return l'id de l'album créé, -1 si le serveur est injoignable
	 * @throws IOException
	 * @throws BraroLorException
	 * @throws NumberFormatException
	 * @throws JDOMException
	 */
	public int createAlbum(String site_name, String album_local_name)
			throws IOException, NumberFormatException, BraroLorException,
			JDOMException {
		log.add("createAlbum(site_name(String) " + site_name
				+ ", album_name(String) " + album_local_name + ")");
		if (isConnected()) {

			SetAlbum album = setAlbum(site_name, album_local_name);
			// Extraction de l'id de l'album pour sa mise a jour eventuelle.
			int album_id = album.getAlbumId();

			// Creation d'un album pour inclure celui cree dans le fichier XML
			AlbumGestion albumXML = new AlbumGestion(album_id, album_local_name,
					album_local_name, this.readConfig, this.fileTools);
			// Ajout de l'album créé au fichier de configuration
			boolean log_result = xml.addLogAlbum(site_name, albumXML);
			// Logique de traitement
			if (log_result) {
				log.add("L'album : " + album_id
						+ " est bien inclus dans le fichier XML.");
			} else {
				log.add("L'album : " + album_id
						+ " n'a pas ete inclu dans le fichier XML.",true);
			}
			return album_id;
		} else {
			// Serveur injoignable
			return -1;
		}
	}

	/*****************************************************************************************************************
	 * ****************************************************************************************************************
	 * HTTP REQUESTS
	 ******************************************************************************************************************/

	/**
	 * * Execute GET HTTP request
	 * 
	 * @param url
	 * @param authenticate
	 * @return Response
	 * @throws BraroLorException
	 */
	private Response get(String url, boolean authenticate)
			throws BraroLorException {
		return get(url, null, authenticate);
	}

	/**
	 * * Execute POST HTTP request
	 * 
	 * @param url
	 * @param params
	 * @param authenticate
	 * @param isMultiPartRequest
	 * @return Response
	 * @throws BraroLorException
	 */
	private Response post(String url, PostParameter[] params,
			boolean authenticate, boolean isMultiPartRequest)
			throws BraroLorException {
		if (isMultiPartRequest) {
			return http.post(url, params, authenticate, true);
		} else {
			// Non-multipart posts never receive a null array; a multipart post passes params
			// through unchanged.
			if (params == null) {
				return http.post(url, new PostParameter[0], authenticate, false);
			} else {
				return http.post(url, params, authenticate, false);
			}

		}
	}

	/**
	 * Execute GET HTTP request
	 * 
	 * @param url
	 * @param name1
	 * @param value1
	 * @param authenticate
	 * @return response
	 * @throws BraroLorException
	 */
	protected Response get(String url, String name1, String value1,
			boolean authenticate) throws BraroLorException {
		return get(url, new PostParameter[] { new PostParameter(name1, value1) },
				authenticate);
	}

	/**
	 * Execute GET HTTP request
	 * 
	 * @param url
	 * @param name1
	 * @param value1
	 * @param name2
	 * @param value2
	 * @param authenticate
	 * @return Response
	 * @throws BraroLorException
	 */

	protected Response get(String url, String name1, String value1,
			String name2, String value2, boolean authenticate)
			throws BraroLorException {
		return get(url, new PostParameter[] {
				new PostParameter(name1, value1),
				new PostParameter(name2, value2) }, authenticate);
	}

	/**
	 * Execute GET HTTP request (POST if usePostForcibly is set)
	 * 
	 * @param url
	 * @param params
	 * @param authenticate
	 * @return Response
	 * @throws BraroLorException
	 */

	protected Response get(String url, PostParameter[] params,
			boolean authenticate) throws BraroLorException {
		// With usePostForcibly set, every GET becomes a non-multipart POST with the parameters in
		// the body; a null array is sent as an empty one.
		if (usePostForcibly) {
			if (params == null) {
				return http.post(url, new PostParameter[0], authenticate, false);
			} else {
				return http.post(url, params, authenticate, false);
			}
		} else {
			// Parameters are appended after an unconditional "?". Callers whose URL already
			// carries a query, such as getAlbums and getPictures, must pass no parameters, or the
			// URL would get a second "?".
			if (params != null && params.length > 0) {
				url += "?" + http.encodeParameters(params);
			}
			return http.get(url, authenticate);
		}
	}

	/*****************************************************************************************************************
	 * ****************************************************************************************************************
	 * HTTP GET MODEL
	 ******************************************************************************************************************/

	/**
	 * Retrieves a list with the id and the name of the sites to which the
	 * user is authorized
	 * 
	 * @return list of accessible sites
	 * @throws BraroLorException
	 */
	public synchronized List<GetSite> getSites() throws BraroLorException {
		// The HTTP model methods are synchronized on this instance, so requests from different
		// threads sharing it run one at a time.
		return GetSite.constructSites(
				get(baseURL + "account/my_sites.xml", true).asDocument(), this);
	}

	/**
	 * Retrieves a list of albums of the site passed as a parameter
	 * 
	 * @param siteName
	 * @return list of albums
	 * @throws BraroLorException
	 */
	public synchronized List<GetAlbum> getAlbums(String siteName)
			throws BraroLorException {
		return GetAlbum.constructAlbums(
				get(baseURL + "photo/site_albums.xml?site=" + siteName, true)
						.asDocument(), this);
	}

	/**
	 * Create an album into the site passed as a parameter
	 * 
	 * @param siteName
	 * @param albumName
	 * @return the created album
	 * @throws BraroLorException
	 */
	public synchronized SetAlbum setAlbum(String siteName, String albumName)
			throws BraroLorException {

		// Calls http directly, so usePostForcibly does not apply. Credentials are sent only when
		// both user id and password are set. The title is URL-encoded before it goes into the
		// query string.
		return new SetAlbum(this.http.get(
				baseURL + "photo/create_album.xml?site=" + siteName + "&title="
						+ URLEncoder.encode(albumName, StandardCharsets.UTF_8),
				this.getUserId() != null && this.getPassword() != null)
				.asDocument().getDocumentElement());
	}

	/**
	 * Retrieves a list of pictures saved into the album passed as a parameter
	 * 
	 * @return list of pictures
	 * @throws BraroLorException
	 */
	public synchronized List<GetPicture> getPictures(String siteName,
			int album_id) throws BraroLorException {
		return GetPicture.constructPictures(
				get(baseURL + "photo/album_photos.xml?site=" + siteName
						+ "&album_id=" + album_id, true).asDocument(), this);
	}

	/*****************************************************************************************************************
	 * ****************************************************************************************************************
	 * HTTP POST REQUESTS
	 ******************************************************************************************************************/

	public synchronized SetPicture upPicture(String siteName, InputStream is,
			int album_id) throws BraroLorException {
		// Sent as one multipart POST with three parts: site, image stream and numeric album id.
		PostParameter[] parametres = new PostParameter[] {
				new PostParameter("site", siteName),
				new PostParameter("image", is),
				new PostParameter("album_id", album_id) };

		return new SetPicture(post(baseURL + "photo/upload.xml", parametres,
				true, true).asDocument().getDocumentElement());
	}

	/*****************************************************************************************************************
	 * ****************************************************************************************************************
	 * OTHER HTTP REQUESTS
	 ******************************************************************************************************************/

	public synchronized GetUserConfig getUserConfig() throws BraroLorException {
		return new GetUserConfig(get(baseURL + "account/verify_credentials.xml",
				true).asDocument().getDocumentElement());
	}

	/**
	 * Checks the user's credentials against the server
	 * 
	 * @return if the credentials are verified
	 */
	public synchronized boolean verifyCredentials() {
		try {
			// Only status 200 counts as verified. A BraroLorException becomes false rather than
			// propagating.
			return this.get(baseURL + "account/verify_credentials.xml", true)
					.getStatusCode() == HttpURLConnection.HTTP_OK;
		} catch (BraroLorException hte) {
			return false;
		}
	}

	/**
	 * Returns the rate limit status for the requesting user.
	 * 
	 * @return the rate limit status for the requesting user
	 * @throws BraroLorException
	 *             when BraroLor service or network is unavailable
	 */
	public synchronized GetRateLimitStatus rateLimitStatus()
			throws BraroLorException {
		// Like setAlbum, this bypasses get() and authenticates only when both credentials are set.
		return new GetRateLimitStatus(http.get(
				this.baseURL + "account/rate_limit_status.xml",
				this.getUserId() != null && this.getPassword() != null)
				.asDocument().getDocumentElement());
	}

	/**
	 * Checks that the HTTP status code returned for "test.json" is 200
	 * 
	 * @return true if the server is reachable
	 */

	public synchronized boolean test() {
		try {
			// Unauthenticated. Only status 200 counts as reachable, and any exception counts as
			// unreachable.
			if (this.get(baseURL + "help/test.json", false)
					.getStatusCode() == HttpURLConnection.HTTP_OK)
				return true;
			return false;
		} catch (Exception ioe) {
			return false;
		}
	}

	/**
	 * Initialised as a field, which runs before any constructor body, so the constructor can
	 * already set its time zone to GMT. The English locale keeps day and month names independent
	 * of the default locale. It is part of equals, hashCode and toString.
	 */
	private SimpleDateFormat format = new SimpleDateFormat(
			"EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		BraroLor braroLor = (BraroLor) o;

		// equals and hashCode use the same five fields: http, baseURL, source, usePostForcibly and
		// format. Change both together. Sites and the other collaborators are not part of
		// identity.
		if (usePostForcibly != braroLor.usePostForcibly)
			return false;
		if (!baseURL.equals(braroLor.baseURL))
			return false;
		if (!format.equals(braroLor.format))
			return false;
		if (!http.equals(braroLor.http))
			return false;
		if (!source.equals(braroLor.source))
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Standard 31-multiplier hash over exactly the fields equals compares.
		int result = http.hashCode();
		result = 31 * result + baseURL.hashCode();
		result = 31 * result + source.hashCode();
		result = 31 * result + (usePostForcibly ? 1 : 0);
		result = 31 * result + format.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return "BraroLor{" + "http=" + http + ", baseURL='" + baseURL + '\''
				+ ", source='" + source + '\'' + ", usePostForcibly="
				+ usePostForcibly + ", format=" + format + '}';
	}
}
