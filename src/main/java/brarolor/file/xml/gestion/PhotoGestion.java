package brarolor.file.xml.gestion;

import java.io.Serializable;

/**
 * Contient les informations d'une photo générer par la gestion
 */
public class PhotoGestion implements Serializable {
	private int photo_id;	//Id de la photo
	private long size;		//La taille de la photo en octets
	private String local_name;
	private boolean exist;	//Indique si la photo existe vraiment en local
	private long addingDate;
	private long deletionDate;
	private boolean highDefinition;
	
	/**
	 * Keep this value fixed so that instances serialized earlier can still be read back.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructeur PhotoGestion, le nom local est l'id suivi de .jpg
	 * @param photo_id	L'id de la photo
	 * @param size		La taille de la photo
	 * @param exist		Boolean qui indique si la photo existe
	 * @param date_ajout		Indique la date d'ajout de la photo
	 * @param date_suppression	Indique la date de suppression de la photo
	 * @param highDefinition	Indique si la photo est en haute définition
	 */
	public PhotoGestion(int photo_id, long size, boolean exist, long date_ajout, long date_suppression, boolean highDefinition) {
		this.photo_id = photo_id;
		this.size = size;
		// e.g. id 42 gives "42.jpg", the same pattern OnClient uses to check and rename pictures.
		this.local_name = photo_id + ".jpg";
		this.exist = exist;
		this.addingDate = date_ajout;
		this.deletionDate = date_suppression;
		this.highDefinition = highDefinition;
	}
	
	/**
	 * Constructeur PhotoGestion
	 * @param photo_id	L'id de la photo
	 * @param size		La taille de la photo
	 * @param local_name	Le nom de la photo en local
	 * @param exist		Boolean qui indique si la photo existe
	 * @param date_ajout		Indique la date d'ajout de la photo
	 * @param date_suppression	Indique la date de suppression de la photo
	 * @param highDefinition	Indique si la photo est en haute définition
	 */
	public PhotoGestion(int photo_id, long size, String local_name, boolean exist, long date_ajout, long date_suppression, boolean highDefinition) {
		this.photo_id = photo_id;
		this.size = size;
		this.local_name = local_name;
		this.exist = exist;
		this.addingDate = date_ajout;
		this.deletionDate = date_suppression;
		this.highDefinition = highDefinition;
	}
	
	/**
	 * @return L'id de la photo
	 */
	public int getPhotoId() { return photo_id; }

	/**
	 * @return La taille de la photo
	 */
	public long getSize() { return size; }
	
	/**
	 * @return Le nom de la photo en local
	 */
	public String getLocalName() { return local_name; }

	/**
	 * @return Indique si la photo existe toujours sur l'ordinateur
	 */
	public boolean getExist() { return exist; }
	
	/**
	 * @return Indique la date d'ajout de la photo
	 */
	public long getDateAjout() { return addingDate; }
	
	/**
	 * @return Indique la date de suppression de la photo
	 */
	public long getDateSuppression() { return deletionDate; }
	
	/**
	 * @return Retourne highDefinition
	 */
	public boolean getHighDefinition() { return highDefinition; }
	
	/**
	 * Enregistre une date de suppression plus récente et marque la photo comme absente
	 * @param newDate La nouvelle date de suppression
	 * @return this
	 */
	public PhotoGestion setDateSuppression(long newDate) {
		// Only a nonzero date later than the stored one is kept, e.g. stored 500 and new 300
		// leaves both the date and exist unchanged. Zero means no deletion.
		if(newDate != 0 && deletionDate < newDate) {
			this.deletionDate = newDate;
			exist = false;
		}
		return this;
	}
	
	/**
	 * Stock le nouveau nom
	 * @param newLocalName Le nouveau nom en local
	 */
	public void setLocalName(String newLocalName) {
		this.local_name = newLocalName;
	}
	
	/**
	 * Change l'existence de la photo et remet la date de suppression à zéro
	 * @param exist True si la photo est de nouveau existente
	 */
	public void setExist (boolean exist) {
		this.exist = exist;
		// The date is reset to zero whatever the value of exist, so any later positive date passed
		// to setDateSuppression will apply.
		deletionDate = 0;
	}

	public boolean equals(Object obj){
		if (obj == this) {
			return true;
		}

		boolean temp = false;
		if (obj instanceof PhotoGestion) {
			PhotoGestion photo = (PhotoGestion) obj;
			// local_name, exist and highDefinition are ignored. A photo whose deletion date
			// changed no longer equals an older copy, which affects AlbumGestion.delPhoto.
			temp = (photo_id == photo.photo_id && addingDate == photo.addingDate && deletionDate == photo.deletionDate && size == photo.size);
		}
		return temp;
	}

	public String toString() {
		return new StringBuilder("\t\t\t ")
		.append(photo_id)
		.append("\t\t")
		.append(addingDate)
		.append("\t")
		.append(deletionDate)
		.append(" \t\t\t")
		.append(size)
		.append("\t")
		.append(highDefinition)
		.toString();
	}
}
