package brarolor.api.http;

import java.io.InputStream;

/**
 * Un parametre de requete : un texte, ou un fichier (flux) pour un envoi multipart.
 */
public class PostParameter {
	private String name;
	private String value;
	private InputStream file;

	public PostParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public PostParameter(String name, InputStream file) {
		this.name = name;
		this.file = file;
	}

	public PostParameter(String name, int value) {
		this(name, String.valueOf(value));
	}

	String getName() {
		return name;
	}

	String getValue() {
		return value;
	}

	InputStream getFile() {
		return file;
	}
}
