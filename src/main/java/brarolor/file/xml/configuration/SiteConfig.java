package brarolor.file.xml.configuration;

import java.io.Serializable;

/**
 * Contient la configuration d'un site
 */

public class SiteConfig implements Serializable {
	private String site_name;	//Nom du site auquel l'utilisateur à le droit d'accéder
	private String role;		//Le role que joue l'utilisateur sur le site (ADMIN, AUTRES)
	private int readOnly;
	
	/**
	 * Keep this value fixed so that instances serialized earlier can still be read back.
	 */
	private static final long serialVersionUID = -6562947106607279182L;

	public SiteConfig(String site_name, String role, int readOnly) {
		this.site_name = site_name;
		this.role = role;
		this.readOnly = readOnly;
	}

	/**
	 * @return Le nom du site auquel l'utilisateur à le droit d'accéder
	 */
	public String getSiteName() { return site_name; }
	
	/**
	 * @return Le role que joue l'utilisateur sur le site (ADMIN, AUTRES)
	 */
	public String getRole() { return role; }
	
	/**
	 * @return Retourne readOnly
	 */
	public int getReadOnly() { return readOnly; }

	/**
	 * Equality needs all three fields to match; a null site_name or role on this object throws
	 * NullPointerException.
	 */
	public boolean equals(Object obj){
		if (obj == this) {
			return true;
		}

		boolean temp = false;
		if (obj instanceof SiteConfig) {
			SiteConfig site = (SiteConfig) obj;
			// readOnly is an int and is compared by value, not treated as a flag.
			temp = site_name.equals(site.site_name) && role.equals(site.role) && readOnly == site.readOnly;
		}
		return temp;
	}
	
	public String toString() {
		return new StringBuilder("\n\tSiteConfig{")
		.append("\n\t\t ").append("site_name=").append(site_name)
		.append("\t").append("role=").append(role)
		.append("\t").append("readOnly=").append(readOnly)
		.append("\n").toString();
	}
}
