/*
 * Builds and owns the system tray icon and its AWT popup menu. The menu starts and stops a
 * CronJob, reopens the notification popup, shows the about and per-user configuration windows,
 * switches language and exits. The constructor creates the CronJob and fills the menu once, and
 * constructMenu must be called afterwards to put the icon in the tray. ConfigFrame, AddUserFrame
 * and LanguageChooser receive this object so that refresh can clear the menu and rebuild it from
 * the stored user list after a change. The tray shows the AWT PopupMenu held in menu, not the
 * JPopupMenu superclass.
 */
package interfaces;

import brarolor.file.FileTools;
import brarolor.file.Log;
import brarolor.file.ReadConfig;
import brarolor.file.xml.OnClient;
import brarolor.file.xml.XML;
import brarolor.file.xml.configuration.UserConfig;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JPopupMenu;

import dorvato.CronJob;
import dorvato.LanguageChooser;
import dorvato.DorvaTo;

public class MyPopupMenu extends JPopupMenu{

	private static final long serialVersionUID = 4072582040083486966L;
	
	/**
	 * Field initializers run before the constructor body, so this reference is ready for
	 * LanguageChooser and CronJob. The anonymous listeners use it because "this" inside them means
	 * the listener.
	 */
	private MyPopupMenu currentMenu = this;
	private SystemTray tray;
	private Log log;
	private MsgFrame msgFrame;
	private XML xml;
	private LanguageChooser languageChooser;
	private Image image;
	private NotifyPopup notifyPopup;
	private CronJob action;
	private PopupMenu menu;
	private Menu configMenu;
	private Menu languageMenu;
	private MenuItem startItem;
	private MenuItem stopItem;
	private MenuItem displayPopupItem;
	private MenuItem aboutItem;
	private MenuItem openItem;
	private MenuItem addUserItem;
	private MenuItem frenchItem;
	private MenuItem englishItem;
	private MenuItem remainingItem;
	private MenuItem exitItem;
	private TrayIcon trayIcon;


	public MyPopupMenu(SystemTray tray, Log log, MsgFrame msgFrame, ReadConfig readConfig, FileTools fileTools, OnClient onClient, XML xml){
		this.tray = tray;
		this.log = log;
		this.msgFrame = msgFrame;
		this.xml = xml;
		
		languageChooser = new LanguageChooser(currentMenu);
		image = Toolkit.getDefaultToolkit().getImage("img/TB-16.png");
		menu = new PopupMenu();
		notifyPopup = new NotifyPopup(LanguageChooser.getAnInternationalizeString("DORVATO_START"));
		notifyPopup.apparaitre();
		// The CronJob must exist before setMenuProperties runs, since that method reads
		// action.getActionStart to enable Start or Stop.
		action = new CronJob(notifyPopup, currentMenu, msgFrame, log, readConfig, fileTools, onClient, xml);		
		
		setMenuProperties();
	}
	
	/**
	 * Appends every item to menu and wires its listeners, so it expects an empty menu; refresh
	 * clears it first. Whether Start or Stop is enabled is fixed from the job state at build time.
	 */
	public void setMenuProperties(){
		
		// Start
		startItem = new MenuItem(LanguageChooser.getAnInternationalizeString("START"));
		startItem.setEnabled(!action.getActionStart());
		menu.add(startItem);
		
		// Stop
		stopItem = new MenuItem(LanguageChooser.getAnInternationalizeString("STOP"));
		stopItem.setEnabled(action.getActionStart());
		menu.add(stopItem);
		
		// DisplayPopup
		displayPopupItem = new MenuItem(LanguageChooser.getAnInternationalizeString("DISPLAY_POPUP_MSG"));
		menu.add(displayPopupItem);
		
		// Separator
		menu.addSeparator();
		
		

		// About
		aboutItem = new MenuItem(LanguageChooser.getAnInternationalizeString("ABOUT"));
		menu.add(aboutItem);
		
		// Configuration
		configMenu = new Menu(LanguageChooser.getAnInternationalizeString("CONFIGURATION"));
		// The list is read fresh on each build, so after refresh the submenu matches the file,
		// with one item per stored user.
		ArrayList<UserConfig> usersConfig = xml.readConfiguration();
		// The final variable lets each listener keep its own entry. Only the screen name is passed
		// on, and ConfigFrame looks the user up again itself.
		for(final UserConfig userConfig : usersConfig){
			MenuItem newItem = new MenuItem(userConfig.getScreenName());
			configMenu.add(newItem);
			
			newItem.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					ConfigFrame myFrame = new ConfigFrame(currentMenu, userConfig.getScreenName(), msgFrame, xml);
					myFrame.setVisible(true);	
				}
			});
		}
		

		// Add User
		addUserItem = new MenuItem(LanguageChooser.getAnInternationalizeString("ADD_USER"));
		configMenu.add(addUserItem);
		
		addUserItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				AddUserFrame myFrame = new AddUserFrame(currentMenu, log, xml);
				myFrame.setVisible(true);	
			}
		});
		
		menu.add(configMenu);
		
		// Langue
		languageMenu = new Menu(LanguageChooser.getAnInternationalizeString("LANGUE"));
		// Langue Fr
		frenchItem = new MenuItem("Francais");
		frenchItem.setActionCommand("menuFr");
		// Both language items share one listener, which tells them apart by the action commands
		// menuFr and menuEn.
		frenchItem.addActionListener(languageChooser);
		languageMenu.add(frenchItem);
		// Langue En
		englishItem = new MenuItem("English");
		englishItem.setActionCommand("menuEn");
		englishItem.addActionListener(languageChooser);
		languageMenu.add(englishItem);
		menu.add(languageMenu);
		
		
		// Separator
		menu.addSeparator();
	
		// Exit
		exitItem = new MenuItem(LanguageChooser.getAnInternationalizeString("EXIT"));
		menu.add(exitItem);
		
		// ActionListeners
		
		// About
		aboutItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				AboutFrame myFrame = new AboutFrame();
				myFrame.setVisible(true);	
			}
		});
		
		// Start
		ActionListener startListener = new ActionListener(){
			public void actionPerformed(ActionEvent e){
				System.out.println("Start");
				action.start();
			}
		};

		// Stop
		ActionListener stopListener = new ActionListener(){
			public void actionPerformed(ActionEvent e){
				System.out.println("Stop");
				action.stop();
			}
		};
		
		// DisplayPopup
		ActionListener displayPopupListener = new ActionListener(){
			public void actionPerformed(ActionEvent e){
				notifyPopup.apparaitre();
			}
		};
		
		// Exit
		ActionListener exitListener = new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// The job is stopped only if it is running; the notification is then hidden before
				// the JVM exits with status 0.
				if(action.getActionStart()){
					action.stop();
					System.out.println("Stop and exiting...");
				}else{
					System.out.println("Exiting...");
				}
				notifyPopup.disparaitre(1);
				System.exit(0);
			}
		};
		
		startItem.addActionListener(startListener); 
		stopItem.addActionListener(stopListener);
		displayPopupItem.addActionListener(displayPopupListener);
		exitItem.addActionListener(exitListener);
	}
	
	public void constructMenu(){
		// Uses the menu built by the constructor. If the tray refuses the icon, the AWTException
		// is dropped and no icon appears.
		trayIcon = new TrayIcon(image, DorvaTo.getAGENT_TITLE(), menu);
		trayIcon.setImageAutoSize(true);
		try{
			tray.add(trayIcon);
		}catch(AWTException ex){}	
	}
	
	/**
	 * Works on the first tray icon only, so at least one icon must be in the tray. When that icon
	 * came from constructMenu, its popup is the menu field. removeAll empties it, and
	 * setMenuProperties refills the same object with fresh labels and users before the icon is
	 * added back.
	 */
	public void refresh(){ // Refresh affichage du menu
		TrayIcon[] currentTrayIcon = tray.getTrayIcons();
		tray.remove(currentTrayIcon[0]);
		PopupMenu currentPopupMenu = currentTrayIcon[0].getPopupMenu();
		currentPopupMenu.removeAll();
		setMenuProperties();
		try{
			tray.add(currentTrayIcon[0]);
		}catch(AWTException ex){}
	}
	
	public void start(){
		action.start();
	}
}
