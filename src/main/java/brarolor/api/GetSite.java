/*
 * Turns an XML answer into site entries, each with a name, a role and a read-only flag.
 * constructSites expects a "user" root and builds one GetSite per "item" element below it. A
 * "hash" answer stores its "error" text in a static field shared by all sites and yields an empty
 * list, and a nil-classes document also yields an empty list. Equality and hashing go by name.
 */
package brarolor.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetSite extends BraroLorResponse implements Serializable
{
    final static String[] POSSIBLE_ROOT_NAMES = new String[] {"user", "item", "name", "role"};
    private BraroLor brarolor;

    private String name;
    private String role;
    /**
     * Kept as the raw integer read from the read_only child, and getReadOnly maps it to a boolean.
     */
    private int read_only;
    private static String errorMsg ;

    private static final long serialVersionUID = 3037057798600246529L;

    GetSite(Element elem, BraroLor brarolor) throws BraroLorException
    {
        this.brarolor = brarolor;
        ensureRootNodeNameIs(POSSIBLE_ROOT_NAMES, elem);

        name = getChildText("name", elem);
        role = getChildText("role", elem);
        read_only = getChildInt("read_only", elem);
        errorMsg = "";
    }


    public String getName()
    {
        return name;
    }

    public String getRole()
    {
        return role;
    }

    public boolean getReadOnly()
    {
    	// Only the value 1 counts as read-only, so 0, 2 or -1 all give false.
    	if (read_only == 1) return true;
    	
    	return false;
    }

    
    
    
    
    /**
     * Builds one GetSite per "item" element under a "user" root. A nil-classes document or a
     * "hash" error answer gives an empty list, and any other root raises BraroLorException.
     */
    public static List<GetSite> constructSites(Document doc, BraroLor brarolor) throws
	BraroLorException {
		if (isRootNodeNilClasses(doc)) {
			return new ArrayList(0);
		}
		try {
			// Unlike the album and picture lists, site items sit under a "user" root.
			String rootName = "user";
			
			if (ensureRootNodeNameIs(rootName, doc)) {
				NodeList nlist = doc.getDocumentElement()
						.getElementsByTagName("item");
				int listSize = nlist.getLength();
				List<GetSite> sites = new ArrayList(listSize);
				for (int i = 0; i < listSize; i++) {
					sites.add(new GetSite((Element) nlist.item(i),
							brarolor));
				}
				return sites;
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
		} catch (BraroLorException te) {
			// A failure while checking roots or building an entry becomes an empty list only for a
			// nil-classes document; otherwise it is rethrown.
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
        if (!(obj instanceof GetSite)) return false;
        String otherName = ((GetSite)obj).name;
        // Null names match each other, and role and read_only are ignored, so two entries with the
        // same name and different roles are equal.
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
        // read_only is left out of this text.
        sb.append("Site");
        sb.append("{brarolor=").append(brarolor);
        sb.append(", name='").append(name).append('\'');
        sb.append(", role='").append(role).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
