package brarolor.file.xml.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Contient la configuration d'un utilisateur
 */
public class UserConfig implements Serializable {
	private int user_id;							//Id de l'utilisateur
	private String name;							//Nom et prénom de l'utilisateur
	private String screen_name;						//Nom d'utilisateur
	private String profile_image_url;				//Url de la photo de profil
	private String password;						//Le mot de passe
	private List<SiteConfig> sites = new ArrayList<SiteConfig>();	//Contient les différents sites auquels l'utilisateur à le droit d'accéder
		
	/**
	 * Keep this value fixed so that instances serialized earlier can still be read back.
	 */
	private static final long serialVersionUID = -2460267880256030048L;

	/**
	 * Constructeur UserConfig
	 * @param user Un objet UserConfig
	 */
	public UserConfig(UserConfig user) {
		// The sites list is shared, not copied, so adding a site through either object shows up in
		// both.
		this.user_id = user.user_id;
		this.name = user.name;
		this.screen_name = user.screen_name;
		this.profile_image_url = user.profile_image_url;
		this.password = user.password;
		this.sites = user.sites;
	}
	
	/**
	 * Constructeur UserConfig
	 * @param user_id Id de l'utilisateur
	 * @param name Nom et prénom de l'utilisateur
	 * @param screen_name Nom d'utilisateur
	 */
	public UserConfig(int user_id, String name, String screen_name) {
		// The sites list stays the empty list from the field initializer, with an empty password
		// and a default profile image URL.
		this.user_id = user_id;
		this.name = name;
		this.screen_name = screen_name;
		this.profile_image_url = "http://www.albumsite.example/css/api/avatar.gif";
		this.password = "";
	}
	
	/**
	 * Constructeur UserConfig
	 * @param user_id Id de l'utilisateur
	 * @param name Nom et prénom de l'utilisateur
	 * @param screen_name Nom d'utilisateur
	 * @param profile_image_url Url de la photo de profil
	 * @param password Le mot de passe
	 * @param sites Contient les différents sites auquels l'utilisateur à le droit d'accéder
	 */
	public UserConfig(int user_id, String name, String screen_name, String profile_image_url, String password, List<SiteConfig> sites) {
		this.user_id = user_id;
		this.name = name;
		this.screen_name = screen_name;
		this.profile_image_url = profile_image_url;
		this.password = password;
		// The given list is stored as is; if it is null, equals and toString on this object fail
		// or print null.
		this.sites = sites;
	}

	/**
	 * @return Id de l'utilisateur
	 */
	public int getUserId() { return user_id; }
	
	/**
	 * @return Nom et prénom de l'utilisateur
	 */
	public String getName() { return name; }
	
	/**
	 * @return Nom d'utilisateur
	 */
	public String getScreenName() { return screen_name; }
	
	/**
	 * @return Url de la photo de profil
	 */
	public String getProfile_image_url() { return profile_image_url; }

	/**
	 * @return Le mot de passe
	 */
	public String getPassword() { return password; }
	
	/**
	 * @return Contient les différents sites auquels l'utilisateur à le droit d'accéder
	 */
	public List<SiteConfig> getSites() { return sites; }

	/**
	 * @param name Le nom de l'utilisateur
	 */
	public void setName(String name) { this.name = name; }
	
	/**
	 * @param password Le mot de passe
	 */
	public void setPassword(String password) { this.password = password; }
	
	/**
	 * @param sites Contient les différents sites auquels l'utilisateur à le droit d'accéder
	 */
	public void setSites(ArrayList<SiteConfig> sites) { this.sites = sites; }

	
	public boolean equals(Object obj){
		if (obj == this) {
			return true;
		}
		boolean temp = false;
		if (obj instanceof UserConfig) {
			UserConfig user = (UserConfig) obj;
			// name, screen_name, profile_image_url, password and sites must be non-null on this
			// object. Sites compare element by element through SiteConfig.equals, so their order
			// matters.
			temp = (user_id == user.user_id && name.equals(user.name) && screen_name.equals(user.screen_name) && profile_image_url.equals(user.profile_image_url) && password.equals(user.password) &&  sites.equals(user.sites));
		}
		return temp;
	}
	
	public String toString() {
		return new StringBuilder("\nAlbum{")
		.append("\n\t ").append("user_id=").append(user_id)
		.append("\t").append("name=").append(name)
		.append("\t").append("screen_name=").append(screen_name)
		.append("\t").append("profile_image_url=").append(profile_image_url)
		.append("\t").append("password=").append(password)
		.append("\t").append("sites")
		.append("\n\t\t ").append("site_name\trole")
		.append("\n")
		.append(sites).toString();
	}
}
