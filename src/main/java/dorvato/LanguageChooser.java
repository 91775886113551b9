package dorvato;

import interfaces.MyPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

public class LanguageChooser implements ActionListener {
	private final static String LANGUAGE_FILE = "Lang";
	private MyPopupMenu menu;
	/**
	 * Static and shared by every caller. It stays null until the first LanguageChooser is
	 * constructed.
	 */
	private static ResourceBundle resourceBundle;

	/**
	 * Charge les traductions (Lang) dans la langue par defaut du systeme
	 * et conserve le menu popup a rafraichir.
	 */
	public LanguageChooser(MyPopupMenu myMenu){
    	menu = myMenu;
	    // Throws MissingResourceException if no Lang bundle is on the classpath.
	    resourceBundle = ResourceBundle.getBundle(LANGUAGE_FILE,Locale.getDefault());
	}

	/**
	 * Traitement relatif au changement de langue depuis le menu popup.
	 * charge les traductions de la langue choisie puis demande au menu popup de se rafraichir.
	 * @param event menuEn pour l'anglais, menuFr pour le francais
	 */
public void actionPerformed(ActionEvent event){
		if(event.getActionCommand().equals("menuEn")){
			
			// Any other command leaves the language unchanged but still refreshes the menu.
			resourceBundle = ResourceBundle.getBundle(LANGUAGE_FILE,Locale.US);
		}else if(event.getActionCommand().equals("menuFr")){
			resourceBundle = ResourceBundle.getBundle(LANGUAGE_FILE,Locale.FRANCE);
		}
		menu.refresh();
	}
	
public static String getAnInternationalizeString(String key){
	// Throws MissingResourceException for an unknown key.
	return resourceBundle.getString(key);
}
}
