package brarolor.file.xml.gestion;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Contient la configuration d'un site
 */

public class SiteGestion implements Serializable {
	private String site_name;	//Nom du site
	private long size;			//Taille du site en octets
	private ArrayList<AlbumGestion> albums = new ArrayList<AlbumGestion>();	//Albums utilisé dans la gestion
	
	/**
	 * Keep this value fixed so that instances serialized earlier can still be read back.
	 */
	private static final long serialVersionUID = -2436829161854667083L;

	/**
	 * Constructeur SiteGestion
	 * @param site La configuration d'un site
	 */
	public SiteGestion(SiteGestion site) {
		// The albums list is shared with the source site, not copied.
		this.site_name = site.site_name;
		this.albums = site.albums;
		this.size = site.size;
	}
	
	/**
	 * Constructeur SiteGestion, de taille nulle
	 * @param site_name Nom du site
	 */
	public SiteGestion(String site_name) {
		this.site_name = site_name;
		// albums keeps the empty list from the field initializer.
		this.size = 0;
	}

	/**
	 * Constructeur SiteGestion
	 * @param site_name Nom du site
	 * @param albums La liste des albums du site (utilisé dans la gestion)
	 * @param size La taille du site en octet
	 */
	public SiteGestion(String site_name, ArrayList<AlbumGestion> albums, long size) {
		this.site_name = site_name;
		this.albums = albums;
		this.size = size;
	}
	
	/**
	 * @return Le nom du site
	 */
	public String getSiteName() { return site_name; }

	/**
	 * @return La liste des albums du site
	 */
	public ArrayList<AlbumGestion> getAlbum() { return albums; }
	
	/**
	 * @return La taille du site
	 */
	public long getSize() { return size; }

	/**
	 * Augmente la taille du site
	 * @param size La taille d'un site en octet
	 */
	public void increaseSize(long size) {
		this.size += size;
	}

	/**
	 * Diminue la taille du site
	 * @param size La taille d'un site en octet
	 */
	public void decreaseSize(long size) {
		this.size -= size;
		// The size never goes below zero, e.g. 100 minus 150 gives 0.
		if(this.size < 0) this.size = 0;
	}
	
	/**
	 * On stock un album dans albums
	 * @param newAlbum L'album à ajouter
	 */
	public void setAlbum(AlbumGestion newAlbum) {
		albums.add(newAlbum);
	}
	
	/**
	 * Retire l'album de la liste des albums
	 * @param album L'album à retirer
	 */
	public void deleteAlbum(AlbumGestion album) {
		// remove uses AlbumGestion.equals, which compares photos and size, so an album changed
		// since it was added may not match; only the first match is removed.
		albums.remove(album);
	}
	
	public boolean equals(Object obj){
		if (obj == this) {
			return true;
		}

		boolean temp = false;
		if (obj instanceof SiteGestion) {
			SiteGestion site = (SiteGestion) obj;
			// site_name must be non-null on this object, and albums compare in order.
			temp = (site_name.equals(site.site_name) && size == site.size && albums.equals(site.albums));
		}
		return temp;
	}

	public String toString() {
		return new StringBuilder("Site{")
		.append("\n\t site_name\tsize\talbums")
		.append("\n\t ").append(site_name)
		.append("\t").append(size)
		.append("\t").append(albums)
		.append("\n")
		.append("}")
		.toString();
	}
}
