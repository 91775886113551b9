/*
 * Starts the desktop agent: the fields build one shared set of log, configuration, file, client
 * and XML helpers, and the constructor, when the platform offers a system tray, hands them all to
 * a tray popup menu which it builds and starts; otherwise it only prints an error.
 */
package dorvato;

import brarolor.file.FileTools;
import brarolor.file.Log;
import brarolor.file.ReadConfig;
import brarolor.file.xml.OnClient;
import brarolor.file.xml.XML;

import interfaces.MsgFrame;
import interfaces.MyPopupMenu;

import java.awt.SystemTray;

public class AgentBackup {
	
	/**
	 * Field initializers run top to bottom, so each helper must stay below the ones it is built
	 * from.
	 */
	private Log log = new Log();
	private MsgFrame msgPopup = new MsgFrame(log);
	private ReadConfig readConfig = new ReadConfig();
	private FileTools fileTools = new FileTools(log);
	private OnClient onClient = new OnClient(log,readConfig,fileTools);
	private XML xml = new XML(ReadConfig.getGestionPath(), ReadConfig.getConfigPath(),onClient,log);

	
	
	public static void main(String[] args) {
		 new AgentBackup();
	}
	
	public AgentBackup(){

        if (SystemTray.isSupported()) {
        		log.add("~~~~~~~~~~~~~~~~~~~~ Lancement de " + DorvaTo.getAGENT_TITLE() + " ~~~~~~~~~~~~~~~~~~~~");

	            SystemTray tray = SystemTray.getSystemTray();
	            
	            MyPopupMenu myPopupMenu = new MyPopupMenu(tray, log, msgPopup, readConfig, fileTools, onClient, xml);
	            myPopupMenu.constructMenu();
	            myPopupMenu.start();
				
	 
	        } else {
	            System.err.println("System Tray is not supported.");
	          }


		

	}

}
