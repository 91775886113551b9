/*
 * Runs the sync on a timer: start() flags the job as running, schedules an Action on a new Timer
 * with no delay and then every 60000 ms, and asks the menu to refresh; stop() cancels that timer,
 * clears the flag and refreshes again. Each run builds a DorvaTo with the action "synchro" and the
 * collaborators handed in here, so all runs share one log, configuration and XML helper.
 */
package dorvato;

import brarolor.api.BraroLorException;
import brarolor.file.FileTools;
import brarolor.file.Log;
import brarolor.file.ReadConfig;
import brarolor.file.xml.OnClient;
import brarolor.file.xml.XML;

import interfaces.MsgFrame;
import interfaces.MyPopupMenu;
import interfaces.NotifyPopup;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.jdom.JDOMException;
import org.xml.sax.SAXException;

public class CronJob {
	 /**
	  * A new Timer is made on each start() because a cancelled Timer cannot schedule more tasks.
	  */
	 Timer t;
	 private boolean actionStart = false;
	 private NotifyPopup notifyPopup;
	 private MyPopupMenu myPopupMenu;
	 private MsgFrame msgPopup; 
	 private Log log;
	 private ReadConfig readConfig;
	 private FileTools fileTools;
	 private OnClient onClient;
	 private XML xml;

    public CronJob(NotifyPopup pNotifyPopup, MyPopupMenu pPopupMenu, MsgFrame pMsgPopup, Log pLog, ReadConfig pReadConfig, FileTools pFileTools, OnClient pOnClient, XML pXML) {
        notifyPopup = pNotifyPopup;
        myPopupMenu = pPopupMenu;
        msgPopup = pMsgPopup;
        log = pLog;
        readConfig = pReadConfig;
        fileTools = pFileTools;
        onClient = pOnClient;
        xml = pXML;
    }
    public boolean getActionStart() {
    		return actionStart;
    }

    public void start() {
    	actionStart = true;
        t = new Timer();
        /////////////////////////////////////////////////////////
        // Mettre ici la frequence de la zone de synchro       //
        /////////////////////////////////////////////////////////
        t.schedule(new Action(), 0, 60000); //toutes les minutes
        myPopupMenu.refresh();
    }
 
    public void stop() {
    	// Cancelling stops later runs; a run already under way still finishes.
    	t.cancel();
    	actionStart = false;
        myPopupMenu.refresh();
    }

    /**
     * Counts runs for the console messages; stop() does not reset it.
     */
    private int compteur = 0;
    
    class Action extends TimerTask {
        @Override
        public void run() {
        	// Runs on the Timer's own thread, so dialogs opened during a sync block only that
        	// thread, and the next run waits for this one to end.
        	compteur++;
            System.out.println("Lancement de la tache " +compteur);
            // All the work happens inside the DorvaTo constructor. Checked failures are printed
            // so the timer keeps running. Any other unchecked exception would end the Timer thread
            // and stop all later runs.
            try {
    			new DorvaTo("synchro", notifyPopup, myPopupMenu, msgPopup, log, readConfig, fileTools, onClient, xml);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (XPathExpressionException e) {
				e.printStackTrace();
			} catch (BraroLorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (JDOMException e) {
				e.printStackTrace();
			}
            System.out.println("Fin de la tache");
        }
    }
 }
