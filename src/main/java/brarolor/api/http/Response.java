package brarolor.api.http;

import brarolor.api.BraroLorException;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Une reponse HTTP : son code de statut et son corps.
 */
public class Response {
	private int statusCode;
	private byte[] body;

	Response(int statusCode, byte[] body) {
		this.statusCode = statusCode;
		this.body = body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * Le corps lu comme XML ; un corps qui n'est pas du XML leve BraroLorException.
	 */
	public Document asDocument() throws BraroLorException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body));
		} catch (ParserConfigurationException e) {
			throw new BraroLorException("Reponse illisible (statut " + statusCode + ")", e, statusCode);
		} catch (SAXException e) {
			throw new BraroLorException("Reponse illisible (statut " + statusCode + ")", e, statusCode);
		} catch (IOException e) {
			throw new BraroLorException("Reponse illisible (statut " + statusCode + ")", e, statusCode);
		}
	}
}
