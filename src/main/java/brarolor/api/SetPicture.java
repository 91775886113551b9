/*
 * Holds the answer to a picture write: the status, the photo and album ids, and the small and
 * medium image URLs, all read from children of one element.
 */
package brarolor.api;

import org.w3c.dom.Element;

public class SetPicture extends BraroLorResponse
{
    private String status;
    private int photo_id;
    private int album_id;
    private String url_small;
    private String url_medium;

    private static final long serialVersionUID = -2326597301406666858L;

    SetPicture(Element elem) throws BraroLorException
    {
        // All five reads share one try, so if any read fails every field is reset; a missing
        // photo_id also blanks a status already read, giving "" and -1 throughout.
        try {
            status 		= getChildText("status", elem);
		    photo_id 	= getChildInt("photo_id", elem);
		    album_id 	= getChildInt("album_id", elem);
		    url_small 	= getChildText("url_small", elem);
		    url_medium 	= getChildText("url_medium", elem);
        } catch (Exception e) {
        	status = "";
		    photo_id = -1;
		    album_id = -1;
		    url_small = "";
		    url_medium = "";
        }
    }

    public String getStatus() {
        return status;
    }

    public int getPhotoId()
    {
        return photo_id;
    }

    public int getAlbumId()
    {
        return album_id;
    }
    
    public String getUrlSmall() {
		return url_small;
    	
    }
    
    public String getUrlMedium() {
		return url_medium;
    	
    }
    
}
