/*
 * Asks the user for a directory in a fixed-size window that explains two situations, each with a
 * button opening the same localized JFileChooser that starts at the directory passed to the
 * constructor. Pressing either button schedules the chooser on the Swing event thread and disposes
 * this frame right away, so the dialog appears after the frame is gone. The result is shared
 * through fields: directoryOutput receives the chosen absolute path, and chooserClose is set once
 * the dialog is dismissed in any way. A caller polls isClose(), which turns true only when the
 * frame is closed and the chooser is done, and then reads getDirectory().
 */
package interfaces;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import dorvato.LanguageChooser;
import dorvato.DorvaTo;

public class ChooseDirectoryFrame extends Frame {
	
	private static final long serialVersionUID = -2474371021758600660L;
	
	private boolean 	isClose 			= false;
	private boolean 	chooserClose 	= false;
	/**
	 * Starting folder for the chooser, taken unchanged from the constructor argument.
	 */
	private String 	directoryInput 	= ""; /** Le dossier d'origine **/
	/**
	 * Stays empty when the chooser is cancelled or the window is closed, so getDirectory() then
	 * returns an empty string.
	 */
	private String 	directoryOutput 	= ""; /** Le dossier choisi **/
	
	/** JFRAMES **/
		private JFileChooser 	directoryChooser;
		private JTextArea 		areaInfo;
		private JTextArea 		areaFirstUse;
		private JTextArea 		areaMoveDir;
		private Button 			buttonNewDir;
		private Button 			buttonMoveDir;

	/**
	 * Constructor side
	 */
	public ChooseDirectoryFrame (String directoryPathName) {
		
		//	Internationalize
		final String TITLE 							= LanguageChooser.getAnInternationalizeString("DEFINE_DIRECTORY_PATH") + " - " + DorvaTo.getAGENT_TITLE();
		final String INFO 							= LanguageChooser.getAnInternationalizeString("DIRECTORY_NOT_FOUND");
		final String INFO_FIRST_USE 				= LanguageChooser.getAnInternationalizeString("INFO_FIRST_USE_1")+ " " + DorvaTo.getAGENT_NAME() + " " + LanguageChooser.getAnInternationalizeString("INFO_FIRST_USE_2") + " :";
		final String INFO_MOVE_DIR 				= LanguageChooser.getAnInternationalizeString("INFO_MOVE_DIR") + " :";
		final String CHOOSE_DIR					= LanguageChooser.getAnInternationalizeString("CHOOSE_DIR");
		final String CHANGE_DIR					= LanguageChooser.getAnInternationalizeString("CHANGE_DIR");
		
		final int width					= 600;
		final int height                = 200;
		final Color backgroundColor 	= new Color(236, 233, 216);
		final Color infoBackgroundColor = new Color(211, 205, 173);
		final Color textColor 			= new Color(60,60,48);
		final Font font 				= new Font ("SansSerif", Font.PLAIN, 12);
		
		directoryInput = directoryPathName;
		
	    /***********************************
		 *        FRAME
		***********************************/
	    setBounds(400,300,width,height);
	    setBackground(backgroundColor);
	    setResizable(false);
	    setLayout(null);
	    setTitle(TITLE);
	    try {	 
			File imageFile = new File ("img/TB-16.png");
			BufferedImage image = ImageIO.read(imageFile);
			setIconImage(image);
		} catch (IOException e) {}
	    
	    addWindowListener (new WindowAdapter() {
				public void windowClosing (WindowEvent e) {
						dispose();
				}
		});
	      
	    // Closing the window without using a button counts as a finished choice with no directory:
	    // both flags get set, isClose() turns true and getDirectory() stays empty. The listener
	    // above also disposes the frame.
	    addWindowListener (new WindowAdapter()
				{
					public void windowClosing (WindowEvent evt)
					{
						chooserClose = true; // aucun dossier choisi
						quit();
					}
				}
			);
		
		/***********************************
		 *       ELEMENTS
		 ***********************************/
		areaInfo = new JTextArea(INFO);
		// Full-width line: 600 minus 10 pixels on each side gives 580.
		areaInfo.setBounds(10, 30, width-20, 22);
		areaInfo.setBackground(backgroundColor);
		areaInfo.setFont(font);
		areaInfo.setForeground(textColor);
		areaInfo.setEditable(false);
		areaInfo.setLineWrap(true);
		areaInfo.setWrapStyleWord(true);
		
		areaFirstUse = new JTextArea(INFO_FIRST_USE);
		// Half-width boxes: 600/2-20 = 280 wide, the left one at x 10 and the right one at
		// 600/2+10 = 310, which leaves a 20-pixel gap between them.
		areaFirstUse.setBounds(10, 70, width/2-20, 120);
		areaFirstUse.setMargin(new Insets(10,10,10,10));
		areaFirstUse.setBackground(infoBackgroundColor);
		areaFirstUse.setFont(font);
		areaFirstUse.setForeground(textColor);
		areaFirstUse.setEditable(false);
		areaFirstUse.setLineWrap(true);
		areaFirstUse.setWrapStyleWord(true);
		
		areaMoveDir = new JTextArea(INFO_MOVE_DIR);
		areaMoveDir.setBounds(width/2+10, 70, width/2-20, 120);
		areaMoveDir.setMargin(new Insets(10,10,10,10));
		areaMoveDir.setBackground(infoBackgroundColor);
		areaMoveDir.setFont(font);
		areaMoveDir.setForeground(textColor);
		areaMoveDir.setEditable(false);
		areaMoveDir.setLineWrap(true);
		areaMoveDir.setWrapStyleWord(true);
		
		buttonNewDir = new Button(CHOOSE_DIR);
		// Each button sits in the lower part of its text box: x 15 and 315, 270 wide (600/2-30),
		// spanning y 140 to 180 inside the box's 70 to 190.
		buttonNewDir.setBounds(15, 140, width/2-30, 40);
		
		buttonMoveDir = new Button(CHANGE_DIR);
		buttonMoveDir.setBounds(width/2+15, 140, width/2-30, 40);
	
		/***********************************
		 *       ACTIONS OF COMPONENTS
		 ***********************************/
		buttonNewDir.addActionListener (new ActionListener() {
		    public void actionPerformed (ActionEvent e) {	    		
		    		directoryChooser();
		    }
		});
		
		// Both buttons open the same chooser; the two situations differ only in their explanatory
		// text.
		buttonMoveDir.addActionListener (new ActionListener() {
		    public void actionPerformed (ActionEvent e) {
		    		directoryChooser();
		    }
		});
		
		/***********************************
		 *    ADD COMPONENTS TO THE FRAME
		 ***********************************/
		// The buttons come first so that they stand above the text areas that they overlap.
		add(buttonNewDir);
		add(buttonMoveDir);
		add(areaInfo);
		add(areaFirstUse);
		add(areaMoveDir);
	}
	
	/***********************************
	 *    ADDITIONAL METHODES
	 ***********************************/
	/**
	 * Get the new directory   
	 * @return directoryOutput
	 */
	public String getDirectory() {
		return (directoryOutput);
	}

	/**
	 * Know if the frame is open or not 
	 * @return isClose
	 */
	public boolean isClose() {
		// Both flags are needed: quit() sets isClose as soon as a button is pressed, but
		// chooserClose follows only when the dialog is dismissed, so a polling caller waits for
		// the dialog and not just for the frame.
		if (isClose && chooserClose) {
			return(true);
		}
		else {
			return(false);
		}
	}
	
	/**
	 * Quit the frame
	 */
	public void quit() {
		isClose = true;
		dispose();
	}
	
	/**
	 * Manage the localized jFileChooser
	 */
	private void directoryChooser(){ 
		
		// The chooser runs later on the event dispatch thread; this method returns at once, and
		// quit() below disposes the frame before the dialog shows.
		SwingUtilities.invokeLater (new Runnable() {
		    @Override
			public void run() {
		        try {
		            // Sets the platform look and feel for the whole application, not only this
		            // dialog; on failure the stack trace is printed and the current look and feel
		            // stays.
		            UIManager.setLookAndFeel (UIManager.getSystemLookAndFeelClassName()); 
		        } catch (ClassNotFoundException e) {
		            e.printStackTrace();
		        } catch (InstantiationException e) {
		            e.printStackTrace();
		        } catch (IllegalAccessException e) {
		            e.printStackTrace();
		        } catch (UnsupportedLookAndFeelException e) {
		            e.printStackTrace();
		        }

		        // These UIManager defaults are put before the JFileChooser is constructed so that
		        // its UI takes up the translated labels; they stay set for any later file chooser
		        // too.
		        UIManager.put ("FileChooser.openButtonText", LanguageChooser.getAnInternationalizeString("CHOOSE")); 
		        UIManager.put ("FileChooser.openButtonToolTipText", LanguageChooser.getAnInternationalizeString("CHOOSE")); 
		        UIManager.put ("FileChooser.cancelButtonText", LanguageChooser.getAnInternationalizeString("CANCEL")); 
		        UIManager.put ("FileChooser.cancelButtonToolTipText", LanguageChooser.getAnInternationalizeString("CANCEL")); 
		        UIManager.put ("FileChooser.acceptAllFileFilterText", LanguageChooser.getAnInternationalizeString("DIRECTORY")); 
		        UIManager.put ("FileChooser.lookInLabelText", LanguageChooser.getAnInternationalizeString("SEARCH_IN")+ " :"); 
		        UIManager.put ("FileChooser.upFolderToolTipText", LanguageChooser.getAnInternationalizeString("GO_BACK")); 
		        UIManager.put ("FileChooser.listViewButtonToolTipText", LanguageChooser.getAnInternationalizeString("LIST")); 
		        UIManager.put ("FileChooser.detailsViewButtonToolTipText", LanguageChooser.getAnInternationalizeString("DETAILS")); 
		        UIManager.put ("FileChooser.newFolderToolTipText", LanguageChooser.getAnInternationalizeString("CREATE_NEW_FOLDER")); 
		        UIManager.put ("FileChooser.win32.newFolder", LanguageChooser.getAnInternationalizeString("NEW_FOLDER")); 
		        UIManager.put ("FileChooser.other.newFolder", LanguageChooser.getAnInternationalizeString("NEW_FOLDER")); 
		        UIManager.put ("FileChooser.saveButtonText", LanguageChooser.getAnInternationalizeString("SAVE")); 
		        UIManager.put ("FileChooser.saveButtonToolTipText", LanguageChooser.getAnInternationalizeString("SAVE_FILE")); 
		        UIManager.put ("FileChooser.updateButtonText", LanguageChooser.getAnInternationalizeString("UPDATE")); 
		        UIManager.put ("FileChooser.helpButtonText", LanguageChooser.getAnInternationalizeString("HELP")); 
		        UIManager.put ("FileChooser.helpButtonToolTipText", LanguageChooser.getAnInternationalizeString("HELP")); 
		        UIManager.put ("FileChooser.fileNameLabelText", LanguageChooser.getAnInternationalizeString("DIRECTORY_NAME")+ " :"); 
		        UIManager.put ("FileChooser.filesOfTypeLabelText", LanguageChooser.getAnInternationalizeString("FILE_TYPE")+ " :"); 
		        

		        // Opens in directoryInput, and with DIRECTORIES_ONLY the selection can only be a
		        // folder.
		        directoryChooser = new JFileChooser (new File(directoryInput));
		        directoryChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		        // The dialog is modal with no parent, so run() waits here until the user approves,
		        // cancels or closes it.
		        int returnVal = directoryChooser.showOpenDialog (null);
		        // Both outcomes set chooserClose so that isClose() can turn true; only approval
		        // stores a path.
		        if (returnVal == JFileChooser.APPROVE_OPTION) {
		        	chooserClose=true;
		        	File file = directoryChooser.getSelectedFile();
		        	directoryOutput = file.getAbsolutePath();
		        	System.out.println(directoryOutput);
		        	
		        } else {
		        	chooserClose=true;
		        	System.err.println("Erreur : merci de choisir le dossier de destination");
		        }
		    }
		});
		
		// Runs before the scheduled chooser, so isClose is already true while chooserClose still
		// waits for the dialog.
		quit();
	}

}
