/*
 * Turns an XML answer into album objects. constructAlbums checks the document root and builds one
 * GetAlbum per "item" element, and each constructor reads the id and name children through helpers
 * inherited from BraroLorResponse. The error text of a "hash" answer lands in a static field
 * shared by every GetAlbum, which each new GetAlbum resets to empty, so getErrorMsg shows
 * whichever of these happened last. Equality and hashing use the name only.
 */
package brarolor.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetAlbum extends BraroLorResponse implements Serializable
{
    final static String[] POSSIBLE_ROOT_NAMES = new String[] {"item", "hash"};
    private BraroLor brarolor;

    private int id;
    private String name;
    /**
     * Static, so there is one value for all albums: constructAlbums writes it on a "hash" answer
     * and every constructor clears it.
     */
    private static String errorMsg ;

    private static final long serialVersionUID = 3037057798600246529L;

    GetAlbum(Element elem, BraroLor brarolor) throws BraroLorException
    {
        this.brarolor = brarolor;
        ensureRootNodeNameIs(POSSIBLE_ROOT_NAMES, elem);

        id = getChildInt("id", elem);
        name = getChildText("name", elem);
        errorMsg = "";
    }

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }
    
    public String getErrorMsg()
    {
		return errorMsg;
    	
    }

    


    /**
     * Builds one GetAlbum per "item" element under an "items" root. A nil-classes document or a
     * "hash" error answer gives an empty list, and any other root raises BraroLorException.
     */
    public static List<GetAlbum> constructAlbums(Document doc, BraroLor brarolor) throws
      BraroLorException {
      // Checked before the try, so such a document returns an empty list without any root-name
      // test.
      if (isRootNodeNilClasses(doc)) {
        return new ArrayList(0);
      }
      try {
        String rootName = "items";
        if (ensureRootNodeNameIs(rootName, doc)) {
          NodeList nlist = doc.getDocumentElement().getElementsByTagName("item");
          int listSize = nlist.getLength();
          // Sized to the number of matched item elements, so three items give a list of three
          // albums in document order.
          List<GetAlbum> albums = new ArrayList(listSize);
          for (int i = 0; i < listSize; i++) {
            albums.add(new GetAlbum((Element)nlist.item(i), brarolor));
          }
          return albums;
        }

        // an error answer comes back as a "hash" root holding an "error" child
        if (ensureRootNodeNameIs("hash", doc)){
        	Element elem = doc.getDocumentElement();
        		errorMsg=getChildText("error",elem);
            	System.out.println(errorMsg);
            	return new ArrayList(0);
        	
        }
        
        
        Element elem = doc.getDocumentElement();
        throw new BraroLorException("Unexpected root node name:" + elem.getNodeName() + 
        		". Expected:" + rootName + 
        		". Check BraroLor service availability (Album.java line 936).\n" + toString(elem));
      }
      catch (BraroLorException te) {
        // A failure from the root checks or from building one album still yields an empty list if
        // the document is nil-classes; otherwise the exception goes to the caller.
        if (isRootNodeNilClasses(doc)) {
        	return new ArrayList(0);
        }
        throw te;
      }
    }

    // ---- standard implementation of methods from Object -------------------------------------------------------------------------------

    public boolean equals(Object obj)
    {
        if (obj == null) return false;
        if (this == obj) return true;
        if (!(obj instanceof GetAlbum)) return false;
        String otherName = ((GetAlbum)obj).name;
        // Two albums with null names are equal, and ids are not compared, so albums that share a
        // name are equal whatever their id.
        return (otherName == null ? this.name == null : otherName.equals(this.name));
    }

    public int hashCode()
    {
        // From the name alone, as equals.
        return (name == null ? 0 : name.hashCode());
    }

    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("Album");
        sb.append("{brarolor=").append(brarolor);
        sb.append(", id='").append(id).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
