/*
 * Drives the real Swing game window through its buttons and synthetic mouse events, then checks
 * the result two ways: by painting the Player panel into an image and sampling pixels, and by
 * reading Player's private fields through reflection. Each test gets a fresh visible window from
 * open and disposes it in close. Moves are written as strings of row and column digit pairs on the
 * 9x9 grid and turned into pixel clicks, so the tests depend on the panel's pixel layout and on
 * the private field names staying as they are.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Opens the real window, so it needs a display (xvfb-run on a machine without one).
public class SuperTicTacToeTest {

	private static final int WHITE = 0xFFFFFF;
	private static final int BLACK = 0x000000;
	private static final int GRAY = 0xC0C0C0;

	private SuperTicTacToe window;
	private Player player;

	@Before
	public void open () throws Exception {
		window = new SuperTicTacToe();
		window.setVisible(true);
		// The game panel is found as the CENTER component of the content pane's BorderLayout, so
		// any change to that layout breaks every test.
		player = (Player) layout().getLayoutComponent(BorderLayout.CENTER);
	}

	@After
	public void close () {
		window.dispose();
	}

	private BorderLayout layout () {
		return (BorderLayout) window.getContentPane().getLayout();
	}

	private JButton button (String text) {
		// Buttons are looked up by their exact label in the NORTH panel; a renamed button fails
		// with an AssertionError rather than a null.
		for(Component c : ((JPanel) layout().getLayoutComponent(BorderLayout.NORTH)).getComponents()){
			if(c instanceof JButton && ((JButton) c).getText().equals(text))
				return (JButton) c;
		}
		throw new AssertionError("No button " + text);
	}

	private void press (String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> button(text).doClick());
	}

	// Paints the panel as the screen would and returns the colour at x,y
	private int pixel (int x, int y) throws Exception {
		BufferedImage image = new BufferedImage(player.getWidth(), player.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> player.paint(image.getGraphics()));
		// Masking off the top byte leaves only the 24-bit RGB value, so the result can be compared
		// directly with the colour constants.
		return image.getRGB(x, y) & 0xFFFFFF;
	}

	// Moves the pointer to x,y, paints (which picks the cell under it), then clicks
	private void click (int x, int y) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			player.dispatchEvent(new MouseEvent(player, MouseEvent.MOUSE_ENTERED, 0, 0, x, y, 0, false));
			player.dispatchEvent(new MouseEvent(player, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
			// The image is only a scratch target. Painting is needed here because the panel picks
			// the cell under the pointer while it paints.
			player.paint(new BufferedImage(620, 640, BufferedImage.TYPE_INT_RGB).getGraphics());
			player.dispatchEvent(new MouseEvent(player, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
		});
	}

	// Clicks the centre of each cell, given as row and column digits of the 9x9 grid
	private void play (String moves) throws Exception {
		// The index steps by two, so an odd-length string throws when it reads charAt(i+1). For
		// "44", both coordinates are 60*4+60, which gives a click at 300,300.
		for(int i=0;i<moves.length();i+=2)
			click(60*(moves.charAt(i+1)-'0')+60, 60*(moves.charAt(i)-'0')+60);
	}

	private Object state (String name) throws Exception {
		// The fields are found by name, so renaming map, mainMap, turn, nextRow, nextColumn or
		// winner in Player breaks these lookups at run time.
		Field field = Player.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(player);
	}

	private int cell (int row, int column) throws Exception {
		return ((int[][]) state("map"))[row][column];
	}

	private int board (int row, int column) throws Exception {
		return ((int[][]) state("mainMap"))[row][column];
	}

	@Test
	public void startShowsTheTitleScreen () throws Exception {
		assertEquals("Super Tic Tac Toe", window.getTitle());
		assertEquals(WHITE, pixel(210, 100));
		assertFalse(button("End").isEnabled());
	}

	@Test
	public void newDrawsTheBoardAndClearsTheGame () throws Exception {
		press("New");
		assertEquals(BLACK, pixel(210, 100));
		assertTrue(button("End").isEnabled());
		play("44");
		press("New");
		assertEquals(0, cell(4, 4));
		assertEquals(1, state("turn"));
		assertEquals(WHITE, pixel(60, 60));
	}

	@Test
	public void aMoveTakesTheCellAndSendsTheNextPlayerToItsPlace () throws Exception {
		press("New");
		play("44");
		assertEquals(1, cell(4, 4));
		assertEquals(2, state("turn"));
		// After X plays 4,4, O is sent to the middle board, so a point outside it (60,60) paints
		// grey and a point inside it (240,240) stays white.
		assertEquals(GRAY, pixel(60, 60));
		assertEquals(WHITE, pixel(240, 240));
		// A taken cell, then a cell outside the middle board
		play("4400");
		assertEquals(0, cell(0, 0));
		assertEquals(2, state("turn"));
		play("35");
		assertEquals(2, cell(3, 5));
		// O's cell 3,5 picks the board at 3%3=0 and 5%3=2, so X is next sent to board row 0,
		// column 2.
		assertEquals(0, state("nextRow"));
		assertEquals(2, state("nextColumn"));
	}

	@Test
	public void thePointerOnTheGridsRightOrBottomEdgePlaysNothing () throws Exception {
		press("New");
		play("44");
		// Both points sit on the right or bottom edge of the grid, so turn and the target board
		// stay as they were after the first move.
		click(570, 100);
		click(100, 570);
		assertEquals(2, state("turn"));
		assertEquals(1, state("nextRow"));
		assertEquals(1, state("nextColumn"));
	}

	@Test
	public void aSmallBoardWonIsLockedAndFreesAMoveSentThere () throws Exception {
		press("New");
		// X takes the bottom-left board's diagonal; its last cell sends O to that board
		play("7153622680");
		assertEquals(1, board(2, 0));
		// Minus one in both fields means the next player may move in any board, because the board
		// they were sent to is already won.
		assertEquals(-1, state("nextRow"));
		assertEquals(-1, state("nextColumn"));
		// Empty before the win, now locked
		play("60");
		assertEquals(3, cell(6, 0));
		assertEquals(2, state("turn"));
	}

	@Test
	public void aFullSmallBoardWithNoLineIsACatsGame () throws Exception {
		press("New");
		// Fills the top-right board with no line
		play("2877444340321734143508183807052680816302165268276506");
		assertEquals(3, board(0, 2));
	}

	@Test
	public void threeBoardsInALineWinTheGame () throws Exception {
		press("New");
		// O takes the bottom row of boards
		play("5660226620622886703124632164037455765061042375465285");
		assertEquals(2, state("winner"));
		// Once the game has a winner, the title screen is drawn again, and the move that follows
		// is ignored while turn stays at 1.
		assertEquals(WHITE, pixel(210, 100));
		play("05");
		assertEquals(0, cell(0, 5));
		assertEquals(1, state("turn"));
		press("New");
		// Three cat's games in the top row of boards are no line, and the game goes on
		play("113302070405082660000114340322672566103206123816312465286818362061133021633527641537236217");
		assertEquals(3, board(0, 2));
		assertEquals(0, state("winner"));
	}

	@Test
	public void allBoardsDecidedGoToTheMostBoardsOrATie () throws Exception {
		press("New");
		// X five boards, O four
		play("734247536000226610415586713507153818568268288876521331050612836208442081742521647040756172");
		assertEquals(1, state("winner"));
		press("New");
		// Four boards each and one cat's game
		play("6123620806206001031135287733021856042465105087856612362288403105454755755730211358150025");
		assertEquals(3, state("winner"));
	}

	@Test
	public void endShowsTheTitleAndNewStartsAFreshGame () throws Exception {
		press("New");
		play("44");
		press("End");
		assertEquals(WHITE, pixel(210, 100));
		assertFalse(button("End").isEnabled());
		press("New");
		assertEquals(BLACK, pixel(210, 100));
		assertEquals(0, cell(4, 4));
	}

	@Test(timeout = 10000)
	public void aboutShowsTheCredits () throws Exception {
		// invokeLater is used because the modal dialog would block an invokeAndWait call, so the
		// test instead polls the open windows until the dialog shows, under the 10-second timeout.
		SwingUtilities.invokeLater(() -> button("About").doClick());
		while(true){
			for(Window w : Window.getWindows()){
				if(w instanceof JDialog && w.isShowing()){
					JDialog dialog = (JDialog) w;
					assertEquals("About", dialog.getTitle());
					assertEquals("Super Tic Tac Toe\nBy Sam Placeholder\nCopyright (c) 2009",
							((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage());
					SwingUtilities.invokeAndWait(() -> dialog.dispose());
					return;
				}
			}
			Thread.sleep(20);
		}
	}

	@Test
	public void aSmallBoardIsWonByEveryRowColumnAndDiagonal () {
		for(String line : new String[] {"012", "345", "678", "036", "147", "258", "048", "246"}){
			int[][] map = new int[9][9];
			for(char k : line.toCharArray())
				map[3+(k-'0')/3][6+(k-'0')%3] = 2;
			assertTrue(line, player.isWon(map, 1, 2));
			// Giving the line's last cell to the other value leaves only two in a row, so the same
			// call must now return false.
			map[3+(line.charAt(2)-'0')/3][6+(line.charAt(2)-'0')%3] = 1;
			assertFalse(line, player.isWon(map, 1, 2));
		}
	}
}
