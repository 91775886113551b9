/*
 * Holds the answer to an album write: the status text and the id from the "id" child, both read
 * through inherited helpers; a failure while reading is not caught here.
 */
package brarolor.api;

import org.w3c.dom.Element;

public class SetAlbum extends BraroLorResponse
{
    private String status;
    private int album_id;

    private static final long serialVersionUID = -2326597301406666858L;

    SetAlbum(Element elem) throws BraroLorException
    {
        status = getChildText("status", elem);
        album_id = getChildInt("id", elem);
    }

    public String getStatus()
    {
        return status;
    }

    public int getAlbumId()
    {
        return album_id;
    }
}
