/*
 * Builds a small fixed-size window with two localized text lines, a 64-pixel logo and two buttons,
 * laid out by absolute bounds. The OK button runs quit, which records the choice in isClose for
 * callers that poll it and then releases the window. The Quit button and the close box both run
 * exit, which stops the JVM with status 0.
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

/**
 * Information window. OK closes only this window and sets isClose; Quit or the window's close box
 * ends the whole program.
 */
public class InfoFrame extends Frame {

	private static final long serialVersionUID = -2937568580112818335L;
 
	private Label labelAbout;
	private Label labelAbout_2;
	private Button buttonOK;
	private Button buttonQuit;
	private JLabel labelLogo;
	private ImageIcon logoBrarolor;
	/**
	 * This starts false and turns true only through quit, so a true value means the user pressed
	 * OK rather than leaving some other way.
	 */
	private boolean isClose = false;
	
	public InfoFrame(){
		final String TITLE = LanguageChooser.getAnInternationalizeString("INFO") + " - " + DorvaTo.getAGENT_TITLE();
		final String INFO_TEXT = LanguageChooser.getAnInternationalizeString("INFO_TEXT");
		final String INFO_TEXT_2 = LanguageChooser.getAnInternationalizeString("INFO_TEXT_2");
		final String QUIT = LanguageChooser.getAnInternationalizeString("QUIT");
		
		setBounds(400, 300, 440, 120);
		setResizable(false);
		
		setLayout(null);
		setTitle(TITLE);
		
		// Imagette
		try {
			// The path is resolved against the working directory. On failure the frame keeps its
			// default icon.
			File imageFile = new File("img/TB-16.png");
			BufferedImage image = ImageIO.read(imageFile);
			setIconImage(image);
		} catch (IOException e1) {}
		
		// Listeners :
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				exit();
			}
		});
		
		
		labelAbout = new Label(INFO_TEXT);
		labelAbout.setBounds(90, 30, 400, 22);
		labelAbout_2 = new Label(INFO_TEXT_2);
		labelAbout_2.setBounds(90, 50, 400, 22);
	
		buttonOK = new Button("OK");
		buttonOK.setBounds(100, 80, 100, 22);
		buttonQuit = new Button(QUIT);
		buttonQuit.setBounds(210, 80, 100, 22);

		labelLogo = new JLabel();
		// ImageIcon does not throw for a missing file; the label simply shows no picture.
		logoBrarolor = new ImageIcon("img/TB-64.png");

		labelLogo.setIcon(logoBrarolor);
		labelLogo.setBounds(10, 35, 64, 64);
		
		buttonQuit.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				exit();
			}
		});
		
		buttonOK.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				quit();
			}
		});
		
		add(labelAbout);
		add(labelAbout_2);
		add(buttonOK);
		add(buttonQuit);
		add(labelLogo);
	}
	
	public boolean isClose(){
		return(isClose);
	}
	
	private void quit(){
		// The flag is set before dispose, so a caller checking isClose once the window is gone
		// sees true.
		isClose = true;
		dispose();
	}
	
	private void exit(){
		System.exit(0);
	}
}
