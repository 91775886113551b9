/*
 * Shows a small fixed-size window with two localized text lines, a logo image and a close button,
 * all placed by absolute coordinates. Both the window's close box and the button call quit(),
 * which sets the isClose flag and disposes the frame, so a caller can poll isClose() to learn when
 * the window has gone.
 */
package interfaces;

import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import dorvato.LanguageChooser;
import dorvato.DorvaTo;

public class AboutFrame extends Frame {
	
	private static final long serialVersionUID = -2937568580112818335L;
	
	private boolean isClose = false;

	private Label 		labelAbout;
	private Label 		labelAbout_2;
	private Button 		buttonQuit;
	private JLabel 		labelLogo;
	private ImageIcon 	logoBrarolor;
	
	/**
	 * Constructs a LanguageChooser with null before the frame is built, so that happens ahead of
	 * the constructor's LanguageChooser string lookups; then shows the frame.
	 */
	public static void main(String[] args) {
		new LanguageChooser(null);
		AboutFrame myFrame = new AboutFrame();
		myFrame.setVisible(true);
	}

	public AboutFrame() {
		
		/***********************************
		 *   Internationalize
		 ***********************************/
		final String TITLE 			= LanguageChooser.getAnInternationalizeString("ABOUT") + " - " + DorvaTo.getAGENT_TITLE();
		final String ABOUT_TEXT 	= LanguageChooser.getAnInternationalizeString("ABOUT_TEXT");
		final String ABOUT_TEXT_2 	= LanguageChooser.getAnInternationalizeString("ABOUT_TEXT_2");
		final String CLOSE 			= LanguageChooser.getAnInternationalizeString("CLOSE");
		
		/***********************************
		*            FRAME
		************************************/		
		setBounds(400,300,440,120);
		// With a null layout every component is placed by the absolute bounds given below, inside
		// a frame of 440 by 120 pixels that cannot be resized.
		setResizable(false);
		setLayout(null);
		setTitle(TITLE);
		
		// If the icon file is missing or unreadable, ImageIO.read throws an IOException and the
		// empty catch lets the frame open with the default icon.
		try {	 
			File imageFile = new File ("img/TB-16.png");
			BufferedImage image = ImageIO.read(imageFile);
			setIconImage(image);
		} catch (IOException e) {}
		
		addWindowListener (new WindowAdapter() {
				public void windowClosing (WindowEvent e) {
						quit();
				}
		});
		
		/***********************************
		 *          ELEMENTS
		************************************/
		labelAbout = new Label (ABOUT_TEXT);
		labelAbout.setBounds (90, 30, 400, 22);
		
		labelAbout_2 = new Label (ABOUT_TEXT_2);
		labelAbout_2.setBounds (90, 50, 400, 22);
		
		buttonQuit = new Button (CLOSE);
		buttonQuit.setBounds (180, 80, 100, 22);
		
		labelLogo = new JLabel();
		logoBrarolor = new ImageIcon ("img/TB-64.png");
		labelLogo.setIcon(logoBrarolor);
		labelLogo.setBounds (10, 35, 64, 64);
	
		/***********************************
		 *      ACTIONS OF COMPONENTS
		 ***********************************/
		buttonQuit.addActionListener (new ActionListener() {
		    public void actionPerformed (ActionEvent e) {
				quit();
		    }
		});
	
		
		/***********************************
		 *           ADD COMPONENTS
		 ***********************************/
		add(labelAbout);
		add(labelAbout_2);
		add(buttonQuit);
		add(labelLogo);

		
	}
	
	/**
	 * Turns true once quit() has run, from either the button or the close box, and never goes back
	 * to false.
	 */
	public boolean isClose(){
		return isClose;
	}
	
	public void quit(){
		isClose=true;
		dispose();
	}
	
}
