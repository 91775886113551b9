/*
 * Shows an edit window for one stored user account, chosen by screen name, with fields for login
 * and password and buttons to modify, delete or close. The constructor reads the whole user list
 * once from the XML store, copies the matching entry into currentUser and fills the fields from
 * that copy. Modify first checks the typed credentials through BraroLor. On success it swaps the
 * edited copy into the list, writes the whole list back, reports the change and asks the tray menu
 * to rebuild. Delete removes the entry and writes back the same way, with no credential check.
 */
package interfaces;

import brarolor.api.BraroLor;
import brarolor.file.Log;
import brarolor.file.xml.XML;
import brarolor.file.xml.configuration.UserConfig;

import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JPasswordField;

import dorvato.LanguageChooser;
import dorvato.DorvaTo;

public class ConfigFrame extends Frame {

	private static final long serialVersionUID = 2545348926265949670L;
	
	private UserConfig currentUser;
	private Log log;
	private MsgFrame newPopup;
	private BraroLor brarolor;
	private XML xml;
	private MyPopupMenu menu;
	private ArrayList<UserConfig> usersConfig;
	
	private Label labelLogin;
	private Label labelPassword;
	private Label labelUserName;
	private TextField textUsername;
	private JPasswordField textPassword;
	private Button buttonValidate;
	private Button buttonDelete;
	private Button buttonQuit;
	
	public ConfigFrame(MyPopupMenu myMenu, String userName, MsgFrame msgPopup, XML xml){
		final String TITLE = LanguageChooser.getAnInternationalizeString("CONFIGURATION") + " - " + DorvaTo.getAGENT_TITLE();
		final String PERSONNAL_INFO = LanguageChooser.getAnInternationalizeString("PERSONNAL_INFO");
		final String LOGIN = LanguageChooser.getAnInternationalizeString("LOGIN");
		final String PASSWORD = LanguageChooser.getAnInternationalizeString("PASSWORD");
		final String MODIFY = LanguageChooser.getAnInternationalizeString("MODIFY");
		final String DELETE = LanguageChooser.getAnInternationalizeString("DELETE");
		final String CLOSE = LanguageChooser.getAnInternationalizeString("CLOSE");
		
		menu = myMenu;
		newPopup = msgPopup;
		this.xml = xml;
		// This list is read only once; both buttons change it in memory and pass all of it to
		// writeConfiguration.
		usersConfig = xml.readConfiguration();

		setBounds(400, 300, 350, 150);
		setResizable(false);
		
		// With a null layout, every component is placed by the absolute setBounds values below,
		// which are sized for the fixed 350 by 150 frame.
		setLayout(null);
		setTitle(TITLE);
		
		// Imagette
		try {
			// The path is relative to the working directory. If the file is missing or unreadable,
			// the IOException is ignored and the frame keeps its default icon.
			File imageFile = new File("img/TB-16.png");
			BufferedImage image = ImageIO.read(imageFile);
			setIconImage(image);
		} catch (IOException e1) {}
		
		// Listeners :
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				dispose();
			}
		});
		
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent evt){
				dispose();
			}
		});
		
		
		// If several entries share the screen name, the last one wins. If none match, currentUser
		// stays null and the field setup below dereferences it, so the caller must pass a name
		// from the stored list.
		for(UserConfig userConfig : usersConfig){
			if(userConfig.getScreenName().equals(userName)){
				// A copy is edited, so the entry in the list changes only when Modify succeeds.
				currentUser = new UserConfig(userConfig);
			}
		}
		
		labelUserName = new Label(PERSONNAL_INFO + " : "+ userName);
		labelUserName.setBounds(10, 30, 300, 20);
		labelLogin = new Label(LOGIN + " :");
		labelLogin.setBounds(10, 60, 140, 22);
		labelPassword = new Label(PASSWORD + " :");
		labelPassword.setBounds(10, 90, 140, 22);
		textUsername = new TextField();
		textUsername.setBounds(150, 60, 190, 22);
		textUsername.setText(currentUser.getName());
		textPassword = new JPasswordField();
		textPassword.setBounds(150, 90, 190, 22);
		textPassword.setText(currentUser.getPassword());

		buttonValidate = new Button(MODIFY);
		buttonValidate.setBounds(20, 120, 100, 22);
		buttonDelete = new Button(DELETE);
		buttonDelete.setBounds(130, 120, 100, 22);
		buttonQuit = new Button(CLOSE);
		buttonQuit.setBounds(240, 120, 100, 22);

	
		buttonValidate.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// The credentials are checked against the typed values before anything is stored.
				// A failed check leaves both the list and the file untouched.
				brarolor = new BraroLor(textUsername.getText(), String.valueOf(textPassword.getPassword()), log);   
				if(brarolor.verifyCredentials()){
					// ArrayList.remove(Object) finds the entry through equals, because currentUser
					// is a separate object from the one in the list. The edited copy is then
					// appended to the end of the list.
					usersConfig.remove(currentUser);
					currentUser.setName(textUsername.getText());
					currentUser.setPassword(String.valueOf(textPassword.getPassword()));
					usersConfig.add(currentUser);
					xml.writeConfiguration(usersConfig);
					newPopup.info("USER_MODIFY_SUCCESS");
					// The rebuilt tray menu reads the file that was just written, so it shows the
					// saved list.
					menu.refresh();
					quit();
				}else{
					newPopup.error("UNKNOW_USER");
				}
			}
		});
		
		buttonDelete.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Nothing is confirmed or verified before the entry is removed and the file is
				// rewritten.
				usersConfig.remove(currentUser);
				xml.writeConfiguration(usersConfig);
				newPopup.info("USER_DELETE_SUCCESS");
				menu.refresh();
				quit();
			}
		});

		buttonQuit.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				quit();
			}
		});


		add(labelLogin);
		add(labelPassword);
		add(labelUserName);
		add(textUsername);
		add(textPassword);
		add(buttonValidate);
		add(buttonDelete);
		add(buttonQuit);

	}
	
	/**
	 * Only this window is released; the tray menu and the rest of the program are unaffected.
	 */
	private void quit(){
		dispose();
	}

}
