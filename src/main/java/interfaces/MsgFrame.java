/*
 * Turns short message keys into localized modal dialogs: info and error show a message box, and
 * query asks for one line of text and returns it. Each call first records the raw key in the log,
 * then looks up a title and message by key. An unknown key falls back to a generic title with the
 * key itself in the text. After the dialog closes, the message is printed to standard error. The
 * constructor switches Swing to the platform look and feel, so it should run before any dialog is
 * shown.
 */
package interfaces;

import brarolor.file.Log;
import brarolor.file.ReadConfig;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import dorvato.LanguageChooser;

public class MsgFrame {

	private Log log;
	private boolean DEBUG;
	private boolean isClose = false;

	
	public MsgFrame(Log log){
		this.log = log;
		DEBUG = ReadConfig.getDebugStatus();
		try{
			// Any failure here is only printed, and the dialogs then use the default look and
			// feel.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}catch(UnsupportedLookAndFeelException ex){
			ex.printStackTrace();
		}catch(IllegalAccessException ex){
			ex.printStackTrace();
		}catch(InstantiationException ex){
			ex.printStackTrace();
		}catch(ClassNotFoundException ex){
			ex.printStackTrace();
		}
		// This asks the Metal theme for plain instead of bold fonts, which takes effect only when
		// Metal is the look and feel in use.
		UIManager.put("swing.boldMetal", Boolean.FALSE);
	}

	public boolean isClose(){
		return(isClose);
	}

	public void info(String msg){
		log.add(msg);
		String title, message;
		
		// A key that is not listed falls through to the last branch, so a new key still shows,
		// just with the generic title and the raw key as text.
		if(msg.equals("QUOTA_LIMIT")){
			title = LanguageChooser.getAnInternationalizeString("OVER_QUOTA");
			message = LanguageChooser.getAnInternationalizeString("OVER_QUOTA_MSG");
		}else if(msg.equals("USER_ADD_SUCCESS")){
			title = LanguageChooser.getAnInternationalizeString("ADD_USER");
			message = LanguageChooser.getAnInternationalizeString("ADD_USER_SUCCESS");
		}else if(msg.equals("USER_MODIFY_SUCCESS")){
			title = LanguageChooser.getAnInternationalizeString("MODIFY_USER");
			message = LanguageChooser.getAnInternationalizeString("MODIFY_USER_SUCCESS");
		}else if(msg.equals("USER_DELETE_SUCCESS")){
			title = LanguageChooser.getAnInternationalizeString("DELETE_USER");
			message = LanguageChooser.getAnInternationalizeString("DELETE_USER_SUCCESS");
		}else{
			title = LanguageChooser.getAnInternationalizeString("UNKNOWN_INFORMATION");
			message = "INFO : (" + msg + ")";
		}
		JOptionPane.showMessageDialog(null, message, title, JOptionPane.INFORMATION_MESSAGE);

		System.err.println(message);
	}

	/**
	 * This blocks until the user answers. JOptionPane returns null on Cancel or when the dialog is
	 * closed, and that null is passed back unchanged, so callers must handle it.
	 */
	public String query(String msg, String pseudo, String initValue){
		log.add(msg);
		String response = "";
		String title, message;
		
		if(msg.equals("DIR_RACINE_NOT_EXIST")){
			title = LanguageChooser.getAnInternationalizeString("DIR_RACINE_NOT_EXIST");
			message = LanguageChooser.getAnInternationalizeString("WRITE_YOUR_DIR_RACINE");
		}else if(msg.equals("NULL_PASSWORD")){
			// The passed-in value is discarded so the dialog opens with an empty field, and pseudo
			// goes into the title to say whose password is asked for.
			initValue = "";
			title = LanguageChooser.getAnInternationalizeString("UNKNOWN_PASSWORD") + " (" + pseudo + ")";
			message = LanguageChooser.getAnInternationalizeString("WRITE_YOUR_PASSWORD");
		}else{
			title = LanguageChooser.getAnInternationalizeString("UNKNOWN_QUERY");
			message = "QUERY : (" + msg + ")";
		}

		// With no selection values, showInputDialog shows a text field prefilled with initValue
		// and returns the text as an Object, hence the cast.
		response =  (String)(JOptionPane.showInputDialog( null, message + " :", title, JOptionPane.QUESTION_MESSAGE, null, null, initValue));

		System.err.println(message);
		// A typed password is never echoed
		if(!msg.equals("NULL_PASSWORD")){
			System.out.println(response);
		}
		return(response);
	}

	public void error(String msg){
		log.add(msg, true);
		String title, message;
		
		if(msg.equals("UNKNOW_USER")){
			title = LanguageChooser.getAnInternationalizeString("UNKNOWN_USER");
			message = LanguageChooser.getAnInternationalizeString("UNKNOWN_USER_ONLINE_REGISTER_FIRST");
		}else if(msg.equals("NETWORK_UNREACHABLE")){	
			title = LanguageChooser.getAnInternationalizeString("NETWORK_UNREACHABLE");
			message = LanguageChooser.getAnInternationalizeString("VERIFY_YOUR_CONNECTION");
		}else if(msg.equals("CONNECTION_FAILED")){
			title = LanguageChooser.getAnInternationalizeString("CONNECTION_FAILED");
			message = LanguageChooser.getAnInternationalizeString("VERIFY_YOUR_IDENTIFIERS");
		}else{
			title = LanguageChooser.getAnInternationalizeString("UNKNOWN_ERROR");
			message = "ERROR : (" + msg + ")";
		}
		JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);

		System.err.println(message);
	}

}
