/*
 * Turns an XML answer into picture objects, each holding an id and small, medium and large image
 * URLs. constructPictures checks the document root and builds one GetPicture per "item" element,
 * and each constructor reads the children through helpers inherited from BraroLorResponse. A
 * "hash" answer stores its "error" text in a static field shared by all pictures and returns an
 * empty list. Equality and hashing use the id only.
 */
package brarolor.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetPicture extends BraroLorResponse implements Serializable
{
    /**
     * These names are handed to ensureRootNodeNameIs for each element the constructor gets, and
     * the constructor does not use its result.
     */
    final static String[] POSSIBLE_ROOT_NAMES = new String[] {"items", "item", "id", "name", "hash"};
    private BraroLor brarolor;

    private int id;
    private String url_small;
    private String url_medium;
    private String url_large;
    /**
     * Static: constructPictures sets it from a "hash" answer, and every constructor resets it to
     * empty.
     */
    private static String errorMsg ;

    private static final long serialVersionUID = 3037057798600246529L;

    GetPicture(Element elem, BraroLor brarolor) throws BraroLorException
    {
        this.brarolor = brarolor;
        ensureRootNodeNameIs(POSSIBLE_ROOT_NAMES, elem);

        id = getChildInt("id", elem);
        url_small 	= getChildText("url_small", elem);
        url_medium = getChildText("url_medium", elem);
        // url_large is optional, and any exception while reading it leaves an empty string,
        // whereas failures on the other fields are not caught here.
        try {
            url_large 	= getChildText("url_large", elem);
        } catch (Exception e) {
            // ignore if url_large not found
        	url_large = "";
        }
        errorMsg = "";
    }

    public int getId() {
        return id;
    }

    public String getSmallPicture() {
        return url_small;
    }
    
    public String getMediumPicture() {
        return url_medium;
    }

    public String getLargePicture() {
        return url_large;
    }

    /**
     * Builds one GetPicture per "item" element under an "items" root. A nil-classes document or a
     * "hash" error answer gives an empty list, and any other root raises BraroLorException.
     */
    public static List<GetPicture> constructPictures(Document doc, BraroLor brarolor) throws
      BraroLorException {
      // Tested before the try, so a nil-classes document never reaches the root-name checks.
      if (isRootNodeNilClasses(doc)) {
        return new ArrayList(0);
      }
      try {
        String rootName = "items";
        if (ensureRootNodeNameIs(rootName, doc)) {
          // getElementsByTagName also matches nested item elements, in document order, so every
          // item under the root becomes one picture.
          NodeList nlist = doc.getDocumentElement().getElementsByTagName("item");
          int listSize = nlist.getLength();
          List<GetPicture> pictures = new ArrayList(listSize);
          for (int i = 0; i < listSize; i++) {
        	  pictures.add(new GetPicture((Element)nlist.item(i), brarolor));
          }
          return pictures;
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
        // A failure from a root check or from building one picture still gives an empty list when
        // the document is nil-classes; any other failure is rethrown.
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
        if (!(obj instanceof GetPicture)) return false;
        // Pictures with the same id are equal even when their URLs differ.
        return (((GetPicture)obj).id == this.id);
    }

    public int hashCode()
    {
        // Returns the id itself, so equal pictures hash alike; for example, id 42 hashes to 42.
        return id;
    }

    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("User");
        sb.append("{brarolor=").append(brarolor);
        sb.append(", id='").append(id).append('\'');
        sb.append(", url_small='").append(url_small).append('\'');
        sb.append(", url_medium='").append(url_medium).append('\'');
        sb.append(", url_large='").append(url_large).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
