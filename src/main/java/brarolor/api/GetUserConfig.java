/*
 * Holds the user read from one response element: the constructor takes the numeric id through
 * getChildInt and three texts through getChildText, and any absent child or non-numeric id throws
 * before an object exists.
 */
package brarolor.api;

import org.w3c.dom.Element;

/**
 * L'utilisateur renvoye par account/verify_credentials.xml.
 */
public class GetUserConfig extends BraroLorResponse {
	private int user_id;
	private String name;
	private String screen_name;
	private String profile_image_url;

	private static final long serialVersionUID = 2071867040593302370L;

	GetUserConfig(Element elem) throws BraroLorException {
		// getChildText takes the first descendant with this tag in document order, not only a
		// direct child.
		user_id = getChildInt("id", elem);
		name = getChildText("name", elem);
		screen_name = getChildText("screen_name", elem);
		profile_image_url = getChildText("profile_image_url", elem);
	}

	public int getUser_id() {
		return user_id;
	}

	public String getName() {
		return name;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}
}
