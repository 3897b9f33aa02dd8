/*
 * Builds the main window, with a button bar across the top and the Player panel filling the rest,
 * and wires the buttons to the panel. New starts and resets a game and enables End. End returns
 * the panel to the title screen and disables itself. main applies the system look and feel, then
 * creates and shows the frame, and reports failures in dialogs.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class SuperTicTacToe extends JFrame {
	
	private static final long serialVersionUID = 1L;
	
	private Player player = new Player ();
	private Image iconImage = ImageIO.read(getClass().getResource("graphics/icon.png"));
	
	/**
	 * Eight equal columns hold four buttons and four blank white panels, so the buttons take half
	 * the bar's width.
	 */
	private GridLayout buttonLayout = new GridLayout(1,8);
	
	private JPanel buttonBar = new JPanel (buttonLayout);
	
	private JButton newGame = new JButton("New");
	private JButton endGame = new JButton("End");
	private JButton about = new JButton("About");
	private JButton quit = new JButton("Quit");

	public SuperTicTacToe () throws IOException {
		
		buttonBar.setBackground(Color.WHITE);
		buttonLayout.setHgap(2);
		
		buttonBar.add(newGame);
		buttonBar.add(endGame);
		buttonBar.add(about);
		buttonBar.add(quit);
		for(int i=0;i<4;i++)
			buttonBar.add(new WhiteJPanel ());
		
		newGame.addActionListener(new NewGameAction ());
		endGame.addActionListener(new EndGameAction ());
		// Disabled until a game is started with New.
		endGame.setEnabled(false);
		about.addActionListener(new AboutAction());
		quit.addActionListener(new QuitAction());
		
		int width = 620;
		int height = 660;
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window, e.g. a 1920x1080 screen gives x=(1920-620)/2=650 and
		// y=(1080-660)/2=210.
		setBounds((screenSize.width - width)/2, (screenSize.height - height)/2,width,height);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setTitle("Super Tic Tac Toe");
		setIconImage(iconImage);
		
		// String-constraint form of add, which places components in the content pane's
		// BorderLayout regions.
		getContentPane().add("North",buttonBar);
		getContentPane().add("Center",player);
		
	}
	
	
	private class NewGameAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			player.setPlaying(true);
			player.reset();
			player.repaint();
			endGame.setEnabled(true);
		}		
	}
	
	private class EndGameAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Shows the title screen; the board state stays as it is until the next New calls
			// reset.
			player.setPlaying(false);
			player.repaint();
			endGame.setEnabled(false);
		}		
	}
	
	private class AboutAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			JOptionPane.showMessageDialog (
					SuperTicTacToe.this,
					"Super Tic Tac Toe" +"\n" + "By Sam Placeholder" +"\n" + "Copyright (c) 2009",
					"About",
					JOptionPane.INFORMATION_MESSAGE
					);
		}
	}
	
	private class QuitAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			dispose();
			System.exit(0);
		}
	}
	
	private class WhiteJPanel extends JPanel {
		private static final long serialVersionUID = 1L;
		public WhiteJPanel () {
			this.setBackground(Color.WHITE);
		}
	}
	
	
	public static void main (String [] args) {	
		
		try{ //sets the look and feel to the os specific look and feel
			// Set before any component is created so the frame and buttons pick it up.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}catch (Exception e) {
			JOptionPane.showConfirmDialog (null,"Could not create the proper look\nand feel for this program.","Error",JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE);
		}
		
		try {
			// Any exception while constructing, including IOException from a missing image, is
			// reported as missing graphics.
			SuperTicTacToe sttt = new SuperTicTacToe();
			sttt.setVisible(true);
		}catch(Exception e) {
			JOptionPane.showConfirmDialog (null,"Could not find the graphics\nfor this program.","Error",JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE);
		}
	}
	
}
