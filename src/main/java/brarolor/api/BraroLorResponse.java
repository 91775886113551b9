package brarolor.api;

import java.io.Serializable;
import java.io.StringWriter;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Base des reponses du service BraroLor : lecture des elements XML des reponses.
 */
public class BraroLorResponse implements Serializable {

	private static final long serialVersionUID = 6345893237975349030L;

	/**
	 * Une liste vide est renvoyee sous la racine "nil-classes".
	 */
	protected static boolean isRootNodeNilClasses(Document doc) {
		return ensureRootNodeNameIs("nil-classes", doc);
	}

	/**
	 * Ne leve rien : les methodes construct* testent "hash" apres un false.
	 */
	protected static boolean ensureRootNodeNameIs(String rootName, Document doc) {
		return doc.getDocumentElement().getNodeName().equals(rootName);
	}

	protected static void ensureRootNodeNameIs(String[] rootNames, Element elem) throws BraroLorException {
		for (String rootName : rootNames) {
			if (elem.getNodeName().equals(rootName)) {
				return;
			}
		}
		throw new BraroLorException("Unexpected root node name:" + elem.getNodeName() + "\n" + toString(elem));
	}

	/**
	 * Le texte du premier descendant de ce nom ; un descendant absent leve BraroLorException.
	 */
	protected static String getChildText(String name, Element elem) throws BraroLorException {
		NodeList nodes = elem.getElementsByTagName(name);
		if (nodes.getLength() == 0) {
			throw new BraroLorException("Element " + name + " introuvable :\n" + toString(elem));
		}
		return nodes.item(0).getTextContent().trim();
	}

	protected static int getChildInt(String name, Element elem) throws BraroLorException {
		String text = getChildText(name, elem);
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			throw new BraroLorException("Element " + name + " non numerique : " + text, e);
		}
	}

	protected static String toString(Element elem) {
		StringWriter writer = new StringWriter();
		try {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(elem), new StreamResult(writer));
		} catch (TransformerException e) {
			return elem.getNodeName();
		}
		return writer.toString();
	}
}
