/*
 * Performs one sync pass for every configured user. For the action "synchro", the constructor
 * makes sure at least one user exists, loads each user's login and password into fields, asks for
 * a missing password, and calls synchro. synchro connects, checks the credentials, asks for a
 * local root folder when none exists, and then either runs the incremental update and check steps
 * or, when the root or the gestion file is missing, sets aside any old root and downloads every
 * picture into a new one. Waiting on dialogs is done by one-second sleep polls on the calling
 * thread.
 */
package dorvato;

import brarolor.api.GetRateLimitStatus;
import brarolor.api.BraroLor;
import brarolor.api.BraroLorException;
import brarolor.file.FileTools;
import brarolor.file.Log;
import brarolor.file.ReadConfig;
import brarolor.file.xml.OnClient;
import brarolor.file.xml.XML;
import brarolor.file.xml.configuration.UserConfig;

import interfaces.AddUserFrame;
import interfaces.ChooseDirectoryFrame;
import interfaces.InfoFrame;
import interfaces.MsgFrame;
import interfaces.MyPopupMenu;
import interfaces.NotifyPopup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.jdom.JDOMException;
import org.xml.sax.SAXException;

public class DorvaTo { 
	private  static String AGENT_NAME  = "Dorvato";
	private  static String AGENT_VERSION  = "Version 1";
	
    /**
     * Hold the credentials of the user being processed; the constructor's loop overwrites them for
     * each configured user, and synchro reads them back.
     */
    private String login;
	private String password;
	private NotifyPopup notifyPopup;
	private Log log;
	private ReadConfig readConfig;
	private FileTools fileTools;
	private OnClient onClient;
	private XML xml;
	private MsgFrame msgPopup; 


	public String getLogin() {
		return login;
	}

	public String getPassword() {
		return password;
	}

	public static String getAGENT_NAME() {
		return AGENT_NAME;
	}



	public static String getAGENT_VERSION() {
		return AGENT_VERSION;
	}

	/**
	 * Gives "Dorvato - Version 1". It is used as the popup border title and in the startup log
	 * line.
	 */
	public static String getAGENT_TITLE() {
		return AGENT_NAME  + " - " + AGENT_VERSION; 
	}

	private void setLogin(String login) {
		this.login = login;
	}

	public void setPassword(String password) {
		this.password = password; 
	}
	
	/**
	 * For "synchro" the whole run happens here, one user after another; any exception thrown by
	 * synchro leaves the constructor, so the users after it in the list are not processed in that
	 * run. Any other action only stores the collaborators.
	 */
	public DorvaTo(String action, NotifyPopup pNotifyPopup, MyPopupMenu currentMenu, MsgFrame pMsgPopup, Log pLog, ReadConfig pReadConfig, FileTools pFileTools, OnClient pOnClient, XML pXML) throws BraroLorException, IOException, XPathExpressionException, ParserConfigurationException, SAXException, NumberFormatException, JDOMException {
		
    	notifyPopup = pNotifyPopup;
    	msgPopup = pMsgPopup ;
    	log = pLog;
    	readConfig = pReadConfig;
    	fileTools = pFileTools;
    	onClient = pOnClient;
    	xml = pXML;

    	
		if(action.equals("synchro")){

			// With no user configured a form is opened and the call waits for it; the list is read
			// again below so that a user added by the form is included.
			if(xml.readConfiguration().isEmpty()){
					AddUserFrame userFrame = new AddUserFrame(currentMenu, log, xml);
					userFrame.setVisible(true);
					notifyPopup.rafraichir(LanguageChooser.getAnInternationalizeString("ADD_USER"));

					// Polls once a second until the form reports it is closed, holding the calling
					// thread the whole time.
					while(!userFrame.isClose()){
						temporisation(1000);
					}
				}
    			
    			ArrayList<UserConfig> usersConfig = xml.readConfiguration();
    			for (UserConfig userConfig : usersConfig){
    				setLogin(userConfig.getName());
    				setPassword(userConfig.getPassword());	
    		    	System.out.println("utilisateur : " + getLogin() + " (" + userConfig.getName()+ ")");
    		    	log.add("utilisateur : " + getLogin() + " (" + userConfig.getScreenName()+ ")");
    				// An empty stored password is asked for and saved into the user's
    				// configuration object; if the answer is still empty, this user is skipped.
    				if(getPassword().equals("")){
    					String tempPassword =  msgPopup.query("NULL_PASSWORD",getLogin(),"");
    					setPassword(tempPassword);
    					userConfig.setPassword(tempPassword);
    					if(!getPassword().equals("")){
            				userConfig = synchro(userConfig);
        				}
    				}else{
        		    	userConfig = synchro(userConfig);
    				}

    			}

		}
	}

	/**
	 * Returns the configuration as replaced by updateConfiguration, or the one passed in when a
	 * credential is empty, the connection or credential check fails, or the full-download branch
	 * runs.
	 */
	private UserConfig synchro(UserConfig currentUser) throws BraroLorException, FileNotFoundException, IOException, JDOMException, XPathExpressionException, ParserConfigurationException, SAXException{
		if(!getLogin().equals("") && !getPassword().equals("")){
			BraroLor braroLor = new BraroLor(getLogin(), getPassword(), xml, onClient, fileTools, log,msgPopup, notifyPopup,readConfig, ReadConfig.getDebugStatus());
			
			log.add("Connexion en cours ...");
    		notifyPopup.rafraichir(LanguageChooser.getAnInternationalizeString("CONNEXION_IN_PROGRESS"));
    		
			// When not connected the method returns without a message; only a failed credential
			// check shows an error.
			if(braroLor.isConnected()){
				
				if(braroLor.verifyCredentials()){
					// Fetched once, before any step; its upload count decides below whether the
					// local check runs, and its counts are logged at the end.
					GetRateLimitStatus rateLimitStatus = braroLor.rateLimitStatus();
						log.add("Connexion valide !");
						log.add("----------------------------------------------------------------------------------------------");
						log.add("Debut de la synchro");
						boolean albumLocal = new File(readConfig.getPathRacine()).exists();
						if(!albumLocal){
							// With no local root the user picks a directory, starting at the
							// current local path; a null or empty choice keeps that path, and an
							// information window is then shown and waited for.
							ChooseDirectoryFrame chooseDirectoryFrame = new ChooseDirectoryFrame(readConfig.getLocalPath());
							chooseDirectoryFrame.setVisible(true);
							while(!chooseDirectoryFrame.isClose()){
								temporisation(1000);
							}
							String result = chooseDirectoryFrame.getDirectory();
							chooseDirectoryFrame = null;
							if(result != null && !result.equals("")){
								readConfig.setLocalPath(result);
							}
							
							InfoFrame infoFrame = new InfoFrame();
							infoFrame.setVisible(true);
							while(!infoFrame.isClose()){
								temporisation(1000);
							}
						}
						// Read again, since the dialog above may have changed the local path.
						File dirRacine  = new File(readConfig.getPathRacine());
						File gestionFile = new File(ReadConfig.getGestionPath());
						// Both the root folder and the gestion file must exist for the incremental
						// steps; if either is missing, the whole album is fetched again instead.
						if(dirRacine.exists() && gestionFile.exists()) {
							if(!gestionFile.exists()) { 
								log.add("Le fichier gestion.xml est introuvable ... fin du programme.",true);
							}else{
					    		notifyPopup.rafraichir(LanguageChooser.getAnInternationalizeString("SYNCHRO_IN_PROGRESS_1") + " " + getLogin() + " " + LanguageChooser.getAnInternationalizeString("SYNCHRO_IN_PROGRESS_2"));

								
						    	System.out.println("[" + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.FRANCE).format(Calendar.getInstance().getTime())+ "] Debut : updateConfiguration");
					    		// Steps run in this order: updateConfiguration,
					    		// onlineCheckElements, updateXML, localCheckElements, then
					    		// onlineCheckHDElements; each is bracketed by timestamped console
					    		// lines in French short-date, medium-time format.
					    		currentUser = braroLor.updateConfiguration(currentUser);

					    		System.out.println("[" + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.FRANCE).format(Calendar.getInstance().getTime())+ "] Fin : updateConfiguration");
					    		System.out.println("[" + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.FRANCE).format(Calendar.getInstance().getTime())+ "] Debut : onlineCheckElements");
								braroLor.onlineCheckElements(readConfig.getPathRacine(), ReadConfig.getGestionPath());
								System.out.println("[" + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.FRANCE).format(Calendar.getInstance().getTime())+ "] Fin : onlineCheckElements");
								System.out.println("[" + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.FRANCE).format(Calendar.getInstance().getTime())+ "] Debut : updateXML");
								braroLor.updateXML();
								System.out.println("[" + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.FRANCE).format(Calendar.getInstance().getTime())+ "] Fin : updateXML");
								// The local check runs only while uploads remain, e.g. a remaining
								// count of 0 skips it.
								if(rateLimitStatus.getRemainingPhotoUploads() > 0) {
									System.out.println("[" + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.FRANCE).format(Calendar.getInstance().getTime())+ "] Debut : localCheckElements");
									braroLor.localCheckElements(dirRacine,currentUser,rateLimitStatus);
									System.out.println("[" + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.FRANCE).format(Calendar.getInstance().getTime())+ "] Fin : localCheckElements");
								}

								System.out.println("[" + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.FRANCE).format(Calendar.getInstance().getTime())+ "] Debut : onlineCheckHDElements");
								braroLor.onlineCheckHDElements(readConfig.getPathRacine(), ReadConfig.getGestionPath());
								System.out.println("[" + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.FRANCE).format(Calendar.getInstance().getTime())+ "] Fin : onlineCheckHDElements");
						
	
							}
						} else {

							if(dirRacine.exists()){
								// An existing root is set aside as its path plus "_old", e.g.
								// "Albums" becomes "Albums_old"; the outcome is only printed and
								// the download goes on either way.
								boolean resultatRenommage = dirRacine.renameTo(new File(dirRacine.getPath()+ "_old"));
								//on affiche le resultat sur la console
								if(resultatRenommage) {
								    System.out.println("Renommage OK");
								}else{
								    System.err.println("Renommage pas OK");
								}								
								
					    		
							}
							notifyPopup.rafraichir(LanguageChooser.getAnInternationalizeString("CREATE_LOCAL_ALBUM"));
				    		notifyPopup.apparaitre();

							// mkdir makes only the last level, so the parent of the root must
							// already exist.
							dirRacine.mkdir();
							log.add("Dossier " + readConfig.getPathRacine() + " inexistant creation en cours..."); 
							log.add("Rapatriement des donnees sur le disque local ...");
							braroLor.getAllPicture(readConfig.getPathRacine(), ReadConfig.getGestionPath(), ReadConfig.getDebugStatus());
							log.add("Donnees enregistre dans le dossier " + readConfig.getPathRacine() + "\nRecuperation terminee.");
				    		notifyPopup.rafraichir(LanguageChooser.getAnInternationalizeString("SYNCHRO_ENDED"));
				    		notifyPopup.apparaitre();
	
						}
						// Reached after either branch, so both report the rate-limit counts read
						// at the start.
						log.add("Il reste "+ rateLimitStatus.getRemainingHits()+"/"+rateLimitStatus.getHourlyLimit()+" appels a l'API.");
						log.add("Il reste "+ rateLimitStatus.getRemainingPhotoUploads()+"/"+rateLimitStatus.getWeeklyPhotoUploadsLimit()+" uploads.");
				    	notifyPopup.rafraichir(LanguageChooser.getAnInternationalizeString("SYNCHRO_ENDED"));
						log.add("Fin de la synchro");
						log.add("----------------------------------------------------------------------------------------------");
	
				}else{
					msgPopup.error("CONNECTION_FAILED");
				}
			}
		braroLor = null;
		}
		return(currentUser);
	}
	

    /**
     * An interrupt is printed and ends this sleep early; callers keep polling regardless.
     */
    private void temporisation(int nbMiliSec){
    	try {
			Thread.sleep(nbMiliSec);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }

}
