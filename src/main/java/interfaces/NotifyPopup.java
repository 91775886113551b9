package interfaces;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import dorvato.LanguageChooser;
import dorvato.DorvaTo;

/**
 * Bottom-right notification window with no title bar. The list messages always holds exactly one
 * entry, the text currently shown: the constructor adds it and rafraichir replaces it.
 */
public class NotifyPopup extends JFrame {


	private static final long serialVersionUID = 9045090595004700780L;
	private boolean ouvert = false;
	private int heightFrame  = 150;
	private int widthFrame   = 250; 
	/**
	 * The screen size is read once, when the window is built, so later resolution changes do not
	 * move the slide positions.
	 */
	Dimension dimFenetre = new Dimension(Toolkit.getDefaultToolkit ().getScreenSize());
	int heightDisplay = (int) dimFenetre.getHeight();
	int widthDisplay  = (int) dimFenetre.getWidth();
	/**
	 * The label comes from LanguageChooser's static bundle, so a LanguageChooser must have been
	 * constructed before any NotifyPopup. Otherwise the bundle is null and this field initializer
	 * throws.
	 */
	private JButton hideButton = new JButton(LanguageChooser.getAnInternationalizeString("HIDE"));
	private JPanel container = new JPanel();
    private JTextArea textarea = new JTextArea();
    private Color backgroundColor;
    private Color borderColor;
    private Color textColor;
    private JLabel labelLogo;
    private ImageIcon logoBrarolor;
    private ArrayList<String> messages = new ArrayList<String>();


    /**
     * Appel la fonction avec les valeurs par defaut
     */
	public NotifyPopup(){
		// Empty text, not persistent and not silent: the constructor shows the window and then
		// blocks about 8 seconds before sliding it away.
		this("",false,false);
	}
	
	/**
	 * appel la fonction avec les valeurs par defaut
     * @param message defini le texte du Notify popup
	 */
	public NotifyPopup(String message) {
		// Silent, so the window is built hidden and shows only when apparaitre is called.
		this(message, false,true);
	}
	
	
    /**
     * 
     * @param message defini le texte du Notify popup
     * @param persistant indique si cette fenetre disparait automatiquement ou non.
     * @param silencieux Si True la fenetre est cree mais non affichee
     */
    public NotifyPopup(String message, boolean persistant,boolean silencieux){
    	
    	
    	this.setUndecorated(true); // supprime le 'x' pour fermer, la couleur de la barre titre, et les bandes grises a droite et en dessous
    	
        backgroundColor = new Color(236, 233, 216);
        borderColor  = new Color(211, 205, 173);
        textColor    = new Color(60, 60, 48);
        JPanel panel  = new JPanel();
        panel.setBackground(backgroundColor);
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(borderColor),DorvaTo.getAGENT_TITLE(),TitledBorder.CENTER, TitledBorder.TOP, new Font("Dialog", Font.BOLD, 12), textColor )); //creation d'un titre sur la bordure
		labelLogo = new JLabel();
		// The relative path is resolved against the working directory. A missing file gives an
		// icon with no image rather than an exception.
		logoBrarolor   = new ImageIcon("img/TB-64b.png");
		labelLogo.setIcon(logoBrarolor);

		this.setSize(widthFrame,heightFrame);
        messages.add(message);

        
        textarea.setEditable(false);
        textarea.setBackground(backgroundColor); 
        textarea.setLineWrap(true);
        textarea.setWrapStyleWord(true);
        textarea.setFont(new Font("SansSerif", Font.PLAIN, 12));
        textarea.setText(messages.get(messages.size() - 1));


        panel.setLayout(new BorderLayout());
		panel.add(hideButton, BorderLayout.SOUTH);
		panel.add(textarea, BorderLayout.CENTER);
		panel.add(labelLogo, BorderLayout.WEST);
		
        this.container.setLayout(new BorderLayout());
        this.container.add(panel, BorderLayout.CENTER);
        
        this.setContentPane(container);
        this.setAlwaysOnTop(true);
        
        
        ActionListener disparaitreListener = new ActionListener(){
        	@Override
        	public void actionPerformed(ActionEvent e) {
        		disparaitre();
        	}   
        };
        this.hideButton.addActionListener(disparaitreListener);
        
        if(!silencieux){
        	apparaitre();
        
        	if(!persistant){
        		// This blocks the constructor's caller for 8 s plus the slide-out animation.
        		disparaitre(8);
        	}
        }

    }
    

    
    /**
     * @return retourne l'etat de l'interface, ouverte ou fermee
     */
    public boolean open(){
    	return this.ouvert; 	
    }
    /**
     * Fonction qui fige le traitement pendant une duree definie en millisecondes
     * usage interne a la classe
     * @param nbMiliSec
     */
    private void temporisation(int nbMiliSec){
    	// An interruption is printed and swallowed. The thread's interrupt flag is cleared, and
    	// the animation carries on.
    	try {
			Thread.sleep(nbMiliSec);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Change le contenu du Notify popup par le texte indique en parametre
	 * @param message texte a faire apparaitre dans le Notify popup.
	 */
	public void rafraichir(String message){
		rafraichir(message, 500);
	}
	

	private void rafraichir(String message,int nbMSec){
		textarea.setText("");
		textarea.setText(message);
        // The list always holds one entry from the constructor, so removing index 0 then adding
        // keeps its size at one.
        messages.remove(0);
        messages.add(message);

	}
	
	/**
	 * Fait apparaitre le NotifyPopup. si il est deja visible, il ne lance rien, si il est invisible, il le fait progressivement apparaitre.
	 */
	public void apparaitre(){
		if(!this.ouvert){
			this.setVisible(true);
	        textarea.setText(messages.get(messages.size() - 1));
			// With a 1920x1080 screen the frame ends at x = 1670, y = 1080 - 150 - 30 = 900.
			int finalWidthPosition = widthDisplay - widthFrame;
			int finalHeightPosition = heightDisplay -heightFrame - 30;
			int currentHeightPosition = heightDisplay;
			this.setLocation(finalWidthPosition, finalHeightPosition);
			this.setVisible(true);
	        // The start is heightDisplay, which is always above the final y, so the loop runs at
	        // least heightFrame + 30 steps. At 3 ms each that is about 540 ms, on the calling
	        // thread.
	        while(currentHeightPosition > finalHeightPosition){
	        	currentHeightPosition --;
	        	this.setLocation(finalWidthPosition, currentHeightPosition);
	        	ouvert = true;
	        	temporisation(3);
	        }
			
		}
	}
	

	/**
	 * The sleep runs on the calling thread. If this runs on the Swing event thread, the UI freezes
	 * for nbSec seconds.
	 */
	public void disparaitre(int nbSec){
		temporisation(nbSec*1000);
		disparaitre();
    }
	
	private void disparaitre(){
		if(this.ouvert){
			int finalWidthPosition = widthDisplay - widthFrame;
			int finalHeightPosition = heightDisplay ;
			int currentHeightPosition = heightDisplay - heightFrame;

	        // The slide runs heightFrame steps (150 x 3 ms), then hides the window. It does
	        // nothing if the window is not marked open.
	        while(currentHeightPosition < finalHeightPosition){
	        	currentHeightPosition ++;
	        	this.setLocation(finalWidthPosition, currentHeightPosition);
	        	this.setVisible(true);
	        	temporisation(3);
	        	ouvert = false;
	        }
	        this.setVisible(false);
			
		}
        
    }
}
