/*
 * Collects a login and password in a fixed-size window, checks them through a BraroLor client and,
 * on success, appends a new UserConfig to the stored configuration. The constructor loads the user
 * list from the XML object once; addUser() later appends to that same list, writes the whole list
 * back, refreshes the popup menu and closes the frame. Outcomes are reported through a MsgFrame
 * using message keys. The add button, and Enter in either field when it holds text, lead to
 * addUser(); the quit button ends the process.
 */
package interfaces;

import brarolor.api.GetSite;
import brarolor.api.GetUserConfig;
import brarolor.api.BraroLor;
import brarolor.api.BraroLorException;
import brarolor.file.Log;
import brarolor.file.xml.XML;
import brarolor.file.xml.configuration.SiteConfig;
import brarolor.file.xml.configuration.UserConfig;

import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JPasswordField;

import dorvato.LanguageChooser;
import dorvato.DorvaTo;

public class AddUserFrame extends Frame {
	
	private static final long serialVersionUID = 2545348926265949670L;
	
	private UserConfig 			currentUser;
	private Log 				log;
	private MsgFrame 			newPopup;
	private BraroLor 			brarolor;
	private XML 				xml;
	private List<UserConfig> 	usersConfig;
	private MyPopupMenu 		menu;
	private boolean 			isClose 		= false;
	private Label 				labelLogin;
	private Label 				labelPassword;
	private Label 				labelUserName;
	
	private TextField 			textUsername;
	private JPasswordField 		textPassword;
	private Button 				buttonValidate;
	private Button 				buttonQuit;

	/**
	 * Constructor side.
	 * 
	 * @param myMenu
	 */
	public AddUserFrame (MyPopupMenu myMenu, Log log, XML xml) {
		
		//	Internationalize
		final String TITLE 				= LanguageChooser.getAnInternationalizeString("ADD_USER") +" - " + DorvaTo.getAGENT_TITLE();
		final String PERSONNAL_INFO 	= LanguageChooser.getAnInternationalizeString("CONNECT_USER");
		final String LOGIN 				= LanguageChooser.getAnInternationalizeString("LOGIN");
		final String PASSWORD 			= LanguageChooser.getAnInternationalizeString("PASSWORD");
		final String ADD 				= LanguageChooser.getAnInternationalizeString("ADD");
		final String QUIT 				= LanguageChooser.getAnInternationalizeString("QUIT");
		
	    menu 			= myMenu;
	    this.log 		= log;
	    newPopup 		= new MsgFrame(log);
	    this.xml 		= xml;
	    // Read only once, here; addUser() appends to this list and rewrites the configuration from
	    // it.
	    usersConfig 	= xml.readConfiguration(); // All users existed in configuration
	
		// *******************************
		// 				FRM
		// *******************************
		setBounds (400,300,350,150);
		setResizable(false);
		setLayout(null);
		setTitle(TITLE);
		
		try {	 
			File imageFile = new File ("img/TB-16.png");
			BufferedImage image = ImageIO.read(imageFile);
			setIconImage(image);
		} catch (IOException e) {}
		
		// The frame gets two closing listeners and both run on the close box: this one marks the
		// frame closed, and the next one ends the whole process with System.exit(0).
		addWindowListener (new WindowAdapter() {
				public void windowClosing (WindowEvent e) {
						quit();
				}
		});
			
		
		addWindowListener	(
								new WindowAdapter()
								{
									public void windowClosing(WindowEvent evt)
									{
										exit();
									}
								}
							);
		// Only prints to standard output whether the pressed key was Enter; it never calls
		// addUser().
		addKeyListener	 (
							new KeyListener(){
								public void keyTyped(KeyEvent evt) {}
								public void keyPressed(KeyEvent evt) {
									System.out.println(evt.getKeyCode()==KeyEvent.VK_ENTER);
								}
								public void keyReleased(KeyEvent evt) {}
							}
						 );
		
		
		labelUserName = new Label (PERSONNAL_INFO + " : ");
			labelUserName.setBounds(10, 30, 300, 20);
		labelLogin 		= new Label (LOGIN + " :");
			labelLogin.setBounds (10, 60, 140, 22);
		labelPassword 	= new Label (PASSWORD+" :");
			labelPassword.setBounds(10, 90, 140, 22);	
			
		textUsername = new TextField();
			textUsername.setBounds (150, 60, 190, 22);	
		textPassword = new JPasswordField();
			textPassword.setBounds (150, 90, 190, 22);

		buttonValidate = new Button (ADD);
			buttonValidate.setBounds(130, 120, 100, 22);
		buttonQuit = new Button (QUIT);
			buttonQuit.setBounds(240, 120, 100, 22);
	
		buttonValidate.addActionListener (new ActionListener() {
		    public void actionPerformed (ActionEvent e) {
		    		addUser();
		    }
		});
		
		buttonQuit.addActionListener (new ActionListener() {
		    public void actionPerformed (ActionEvent e) {
		    		exit();
		    }
		});
		
		textUsername.addActionListener (new ActionListener() {
		    public void actionPerformed (ActionEvent e) {
		    		// A TextField passes its text as the action command, so Enter with an empty
		    		// login does nothing and any other text starts addUser().
		    		if(( ! e.getActionCommand().equals("") )){ // Enter pressed 
		    			addUser();
		    		}

		    }
		});
		
		textPassword.addActionListener (new ActionListener() {
		    public void actionPerformed (ActionEvent e) {
		    		// A JPasswordField also passes its text as the default action command, so
		    		// Enter with an empty password is ignored in the same way.
		    		if(( ! e.getActionCommand().equals("") )){ // Enter pressed 
		    			addUser();
		    		}
		    }
		});

		add(labelLogin);
		add(labelPassword);
		add(labelUserName);
		add(textUsername);
		add(textPassword);
		add(buttonValidate);
		add(buttonQuit);
	}

	// *******************************
	// 		ADDITIONAL METHODS
	// *******************************
	
	/**
	 * Know if the frame is open or not
	 * @return intenalState
	 */
	public boolean isClose() { 
		return(isClose); 
	}

	/**
	 * Disposes only this frame, unlike exit(), which stops the JVM.
	 */
	private void quit() {
			isClose=true;
			dispose();
	}
	
	private void exit() {
		System.exit(0);
	}
	
	/**
	 * Manage the action and test with brarolor api
	 */
	private void addUser(){
			
			// A new BraroLor client is built on each attempt from the current field contents, with
			// the password char array turned into a String.
			brarolor =  new BraroLor( textUsername.getText(), String.valueOf( textPassword.getPassword() ), log );
			if (brarolor.verifyCredentials()) { // Les informations d'identification sont correctes
				try {
					
					GetUserConfig 	getUserConfig 	= brarolor.getUserConfig(); // Recup les infos de l'utilisateur
					List<GetSite> 	mySites 		= brarolor.getSites(); // Recup les sites de l'utilisateur
					List<SiteConfig> mySitesConfig = new ArrayList<SiteConfig>();
					for (GetSite site : mySites) { // Ajout des site dans une config compréhensible pour notre classe XML
						// Read-only sites are stored with flag 1 and writable ones with 0; the
						// else-if test is always true when reached, so every site gets an entry.
						if ( site.getReadOnly() ) {
							mySitesConfig.add (new SiteConfig (site.getName(), site.getRole(), 1));
						} else if ( ! site.getReadOnly() ) {
							mySitesConfig.add (new SiteConfig (site.getName(), site.getRole(), 0));
						}
					}
					
					// On met son compte en cours
					currentUser = new UserConfig (getUserConfig.getUser_id(), getUserConfig.getName(), getUserConfig.getScreen_name(), getUserConfig.getProfile_image_url(), String.valueOf(textPassword.getPassword()), mySitesConfig); // On set le user en cours
					currentUser.setName(textUsername.getText()); 
					currentUser.setPassword( String.valueOf(textPassword.getPassword()) );
						
					// No check for an entry with the same login is made, so adding one account
					// twice stores it twice.
					usersConfig.add(currentUser);
					xml.writeConfiguration( usersConfig ); // On écrit dans les configurations
					
					// On success: confirm, refresh the popup menu, then dispose only this frame
					// through quit().
					newPopup.info("USER_ADD_SUCCESS");
					menu.refresh();
					quit();
					
				} catch (BraroLorException e){
					newPopup.error("NETWORK_UNREACHABLE");
				}
					
			}
			else { // Le login n'a pas fonctionné
				// Wrong credentials clear only the password field, leaving the login in place for
				// another try.
				newPopup.error("UNKNOW_USER");
				textPassword.setText("");
			}
			
	}
	
}
