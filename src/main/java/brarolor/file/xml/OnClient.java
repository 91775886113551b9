package brarolor.file.xml;

import brarolor.file.FileTools;
import brarolor.file.Log;
import brarolor.file.ReadConfig;
import brarolor.file.xml.gestion.AlbumGestion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

/**
 * Works on files under the root folder read from the configuration, laid out as
 * root/site/album/<photo id>.jpg.
 */
public class OnClient {
	private Log log;
	private ReadConfig readConfig;
	private FileTools fileTools;
	
	public OnClient(Log log, ReadConfig readConfig, FileTools fileTools) {
		this.log = log;
		this.readConfig = readConfig;
		// albumExist, pictureExist and siteExist read the root from the configuration at each call,
		// so a root chosen after this point is the one they check.
		this.fileTools = fileTools;
	}

	/**
	 * Renvoie true si l'album existe
	 * @param site_name Le nom du site (au cas ou il y aurait plusieurs sites sur le disque dur)
	 * @param album_local_name Le nom de l'album en local
	 * @return true si l'album existe
	 */
	public boolean albumExist(String site_name, String album_local_name) {
		File album = new File(readConfig.getPathRacine() + File.separatorChar + site_name + File.separatorChar + album_local_name);
		log.add("albumExist(site_name(String) " + site_name + ", album_local_name(String) " + album_local_name + ") => " + album.exists());
		return album.exists();
	}
	
	/**
	 * Cherche le nouveau nom d'un album qui n'existe plus en local, en comparant sa taille à celle des répertoires
	 * @param site_name Le nom du site (au cas ou il y aurait plusieurs sites sur le disque dur)
	 * @param album L'album recherché
	 * @return le nom du répertoire de même taille, sinon une chaîne vide
	 */
	public String albumIsRename(String site_name, AlbumGestion album) throws FileNotFoundException {
		String newName = "";
		// The search runs only when the album is missing locally; if it still exists, the result
		// is an empty string.
		if(!albumExist(site_name, album.getLocalName())) {	//Si l'album en local n'existe pas
			// The root is read again from the configuration here, and the listing starts at the
			// site's folder, root/site_name, so only that site's albums are candidates.
			File dirRacine = new File(readConfig.getPathRacine() + File.separatorChar + site_name);
			List<File> files = fileTools.getFileListing(dirRacine);
			for(File file : files) {
				if(file.isDirectory()) {
					long directorySize = fileTools.getDirSize(file);
					// The first directory in listing order with exactly the same byte size wins,
					// so two directories of equal size cannot be told apart.
					if(album.getSize() == directorySize) {
						newName = file.getName();
						break;
					}
				}
			}
		}
		return newName;
	}
	
	/**
	 * Copie un fichier
	 * @param source_path Le chemin du fichier à copier
	 * @param dest_path Le chemin de la copie
	 * @return true s'il n'y a pas eu d'erreur
	 */
	public boolean copyFile(String source_path, String dest_path) {
		boolean result = false;
		FileChannel in = null, out = null;
		try {
			in = new FileInputStream(source_path).getChannel(); 
			// FileOutputStream creates the destination or truncates an existing one before the
			// copy starts.
			out = new FileOutputStream(dest_path).getChannel();  
			in.transferTo(0, in.size(), out);
			result = true;
		} catch (Exception e) { result = false; } 
		finally {
			if(in != null) {
				try {
					in.close();
				} catch (IOException ignore) { result = false; }
			}
			if(out != null) {
				try {
					out.close();
				} catch (IOException ignore) { result = false; }
			}
		}
		return result;
	}
	
	/**
	 * Renvoie vrai si la photo existe
	 * @param site_name Le nom du site (au cas ou il y aurait plusieurs sites sur le disque dur)
	 * @param album_local_name Le nom de l'album en local
	 * @param picture_id L'id de la photo
	 * @return vrai si la photo existe
	 */
	public boolean pictureExist(String site_name, String album_local_name, int picture_id) {
		// This name pattern is the same as the default local name built by PhotoGestion.
		File picture = new File(readConfig.getPathRacine() + File.separatorChar + site_name + File.separatorChar + album_local_name + File.separatorChar + picture_id + ".jpg");
		log.add("pictureExist(site_name(String) " + site_name + ", album_local_name(String) " + album_local_name + ", picture_id(int) " + picture_id + ") => " + picture.exists());
		return picture.exists();
	}
	
	/**
	 * Renomme la photo dans le répertoire local
	 * @param source_path Le chemin de la photo
	 * @param picture_id L'id de la photo
	 * @param DEBUG non utilisé
	 * @return Vrai si le fichier a bien été renommé
	 * @throws IOException 
	 */
	public boolean renameLocalPicture(String source_path, int picture_id, boolean DEBUG) throws IOException {
		// The source's directory is kept and only the file name changes, e.g. dir/IMG_1.jpg with
		// id 42 becomes dir/42.jpg; a path without a separator makes substring throw
		// StringIndexOutOfBoundsException.
		String dest_path = source_path.substring(0, source_path.lastIndexOf(File.separatorChar));
		dest_path += File.separator + picture_id + ".jpg";
		log.add("\nold name : " + source_path + " \nnew name : " + dest_path);
		File source_file = new File(source_path);
		File dest_file = new File(dest_path);
		return source_file.renameTo(dest_file);
	}
	
	/**
	 * Teste l'existence d'un répertoire de site
	 * @param site_name Le nom du site
	 * @return boolean true si le site existe sinon false
	 */
	public boolean siteExist(String site_name) {
		String site_path = readConfig.getPathRacine() + File.separatorChar + site_name;
		File site = new File(site_path);
		return site.exists();
	}
}
