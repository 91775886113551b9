package brarolor.file.xml.gestion;

import brarolor.file.FileTools;
import brarolor.file.ReadConfig;
import brarolor.string.StringOperators;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Contient la configuration d'un album
 */
public class AlbumGestion implements Serializable {
	private int album_id;		//Id de l'album
	private long size;			//Dimention en octets de l'album
	private String online_name;	//Nom de l'album sur le site
	private String local_name;	//Nom de l'album en local
	private String gestion_online_name;	//Nom en ligne sans guillemets
	private String gestion_local_name;	//Nom local sans guillemets
	private ArrayList<PhotoGestion> photos = new ArrayList<PhotoGestion>();	//Contient toutes les photos de l'album
	
	/**
	 * These fields are not transient, so serializing an album also serializes them; if their
	 * classes are not Serializable, writing the album throws NotSerializableException.
	 */
	private ReadConfig readConfig;
	private FileTools fileTools;
	
	private static final long serialVersionUID = 6414164090745565239L;
	
	/**
	 * Every public constructor goes through this one so that the configuration and file helpers
	 * are always set.
	 */
	private AlbumGestion(ReadConfig readConfig, FileTools fileTools) {
		this.readConfig = readConfig;
		this.fileTools = fileTools;
	}
	
	/**
	 * Constructeur AlbumGestion
	 * @param album Un objet AlbumGestion
	 */
	public AlbumGestion(AlbumGestion album, ReadConfig readConfig, FileTools fileTools) {
		this(readConfig, fileTools);
		this.album_id = album.album_id;
		this.online_name = album.online_name;
		this.local_name = album.local_name;
		this.gestion_online_name = album.gestion_online_name;
		this.gestion_local_name = album.gestion_local_name;
		// The photo list is shared with the source album. The quote-free names are copied, not
		// recomputed.
		this.photos = album.photos;
		this.size = album.size;
	}

	/**
	 * Constructeur AlbumGestion sans photos, de taille nulle
	 * @param album_id L'id de l'album
	 * @param online_name Le nom de l'album sur le site
	 * @param local_name Le nom de l'album en local
	 */
	public AlbumGestion(int album_id, String online_name, String local_name, ReadConfig readConfig, FileTools fileTools) {
		this(readConfig, fileTools);
		this.album_id = album_id;
		this.online_name = online_name;
		this.local_name = local_name;
		// The quote-free names are derived from the raw names here and kept in step by
		// setOnlineName and setLocalName.
		this.gestion_online_name = StringOperators.delQuote(online_name);
		this.gestion_local_name = StringOperators.delQuote(local_name);
		size = 0;
	}
	
	/**
	 * Constructeur AlbumGestion initialisé avec des photos et une taille
	 */
	public AlbumGestion(int album_id, String online_name, String local_name, long size, ArrayList<PhotoGestion> photos, ReadConfig readConfig, FileTools fileTools) {
		this(readConfig, fileTools);
		this.album_id = album_id;
		this.online_name = online_name;
		this.local_name = local_name;
		this.gestion_online_name = StringOperators.delQuote(online_name);
		this.gestion_local_name = StringOperators.delQuote(local_name);
		this.photos = photos;
		this.size = size;
	}
	
	/**
	 * @return L'id de l'album
	 */
	public int getAlbumId() { return album_id; }
	
	/**
	 * @return Le nom de l'album sur le site
	 */
	public String getOnlineName() { return online_name; }

	/**
	 * @return Le nom de l'album en local
	 */
	public String getLocalName() { return local_name; }
	
	/**
	 * @return Le nom en ligne sans guillemets
	 */
	public String getGestionOnlineName() { return gestion_online_name; }

	/**
	 * @return Le nom local sans guillemets
	 */
	public String getGestionLocalName() { return gestion_local_name; }
	
	/**
	 * @return Contient toutes les photos de l'album
	 */
	public ArrayList<PhotoGestion> getPhotos() { return photos; }
	
	/**
	 * @return La taille de l'album en octet
	 */
	public long getSize() { return size; }
	
	/**
	 * Met a jour la taille (en fonction de la taille des répertoires)
	 * @param site_name Le nom du site (au cas ou il y a plusieurs sites sur le disque dur)
	 */
	public void updateSize(String site_name) {
		// The stored size is replaced by the size on disk of root/site/local_name, not added to
		// it, and the photo list is not consulted.
		File albumDir = new File(readConfig.getPathRacine() + File.separatorChar + site_name + File.separatorChar + local_name);
		size = fileTools.getDirSize(albumDir);
	}
	
	/**
	 * Ajoute une photo
	 * @param newPhoto La photo à ajouter
	 */
	public void setPhoto(PhotoGestion newPhoto) {
		photos.add(newPhoto);
	}
	
	/**
	 * @param online_name le nom de l'album sur le site
	 */
	public void setOnlineName(String online_name) {
		this.online_name = online_name;
		this.gestion_online_name = StringOperators.delQuote(this.online_name);
	}
	
	/**
	 * Ajout le nom de l'album localement
	 * @param local_name Le nom de l'album en local
	 */
	public void setLocalName(String local_name) {
		this.local_name = local_name;
		this.gestion_local_name = StringOperators.delQuote(this.local_name);
	}
	
	/**
	 * Augmente la taille en octet de l'album
	 * @param size La taille en octets
	 */
	public void increaseSize(long size) {
		this.size += size;
	}
	
	/**
	 * Diminue la taille en octet de l'album
	 * @param size La taille en octets
	 */
	public void decreaseSize(long size) {
		this.size -= size;
		// The size never goes below zero, e.g. 100 minus 150 gives 0, not -50.
		if(this.size < 0) this.size = 0;
	}
	
	/**
	 * Détruit l'ancienne photo pour la remplacer par une nouvelle
	 */
	public void delPhoto(PhotoGestion oldPhoto, PhotoGestion newPhoto) {
		// indexOf uses PhotoGestion.equals (id, dates, size), so oldPhoto need not be the same
		// instance. The new photo goes to the end of the list, and nothing is added if oldPhoto is
		// not found.
		int index = photos.indexOf(oldPhoto);
		if(index != -1) {
			photos.remove(index);
			setPhoto(newPhoto);
		}
	}

	public boolean equals(Object obj){
		if (obj == this) {
			return true;
		}

		boolean temp = false;
		if (obj instanceof AlbumGestion) {
			AlbumGestion album = (AlbumGestion) obj;
			// The quote-free names and helpers are ignored, and photo order matters because the
			// lists are compared in order.
			temp = (album_id == album.album_id && online_name.equals(album.online_name) && local_name.equals(album.local_name) && photos.equals(album.photos) && size == album.size);
		}
		return temp;
	}

	public String toString() {
		return new StringBuilder("\n\tAlbum{")
		.append("\n\t\t ").append("album_id=").append(album_id)
		.append("\t").append("online_name=").append(online_name)
		.append("\t").append("local_name=").append(local_name)
		.append("\t").append("gestion_online_name=").append(gestion_online_name)
		.append("\t").append("gestion_local_name=").append(gestion_local_name)
		.append("\t").append("size=").append(size)
		.append("\t").append("photos")
		.append("\n\t\t\t ").append("photo_id\tdate_ajout\t\tdate_suppression\tsize\thigh_definition")
		.append("\n")
		.append(photos)
		.toString();
	}
}
