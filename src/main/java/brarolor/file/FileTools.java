package brarolor.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Outils sur les dossiers et les fichiers locaux.
 */
public class FileTools {
	private Log log;
	private String directoryName = "";

	public FileTools(Log log) {
		this.log = log;
	}

	/**
	 * Cree le dossier et ses parents manquants, et retient son nom pour getDirectoryName.
	 */
	public void mkdirR(File dir) {
		if (!dir.exists() && !dir.mkdirs()) {
			log.add("Creation du dossier " + dir.getPath() + " impossible", true);
		}
		directoryName = dir.getName();
	}

	/**
	 * @return le nom du dossier cree par le dernier mkdirR
	 */
	public String getDirectoryName() {
		return directoryName;
	}

	/**
	 * Tous les dossiers et fichiers sous le dossier, tries, chaque dossier avant son contenu.
	 */
	public List<File> getFileListing(File dir) throws FileNotFoundException {
		if (!dir.isDirectory()) {
			throw new FileNotFoundException("Dossier introuvable : " + dir.getPath());
		}
		List<File> result = new ArrayList<File>();
		File[] files = dir.listFiles();
		Arrays.sort(files);
		for (File file : files) {
			result.add(file);
			if (file.isDirectory()) {
				result.addAll(getFileListing(file));
			}
		}
		return result;
	}

	/**
	 * @return la taille en octets de tous les fichiers sous le dossier
	 */
	public long getDirSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.isDirectory() ? getDirSize(file) : file.length();
			}
		}
		return size;
	}

	public boolean isPicture(File file) {
		String name = file.getName().toLowerCase();
		return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg"));
	}

	/**
	 * @return le nombre d'images directement dans le dossier
	 */
	public int getNbPicture(File dir) {
		int nbPicture = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (isPicture(file)) {
					nbPicture++;
				}
			}
		}
		return nbPicture;
	}
}
