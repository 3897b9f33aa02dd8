/*
 * A Swing panel that plays a two-player game on a 9x9 grid split into nine 3x3 sub-boards, drawing
 * the board and turning mouse input into moves. Cell state lives in map, sub-board results in
 * mainMap, and nextRow/nextColumn name the sub-board the next move must go into. paint works out
 * the hovered cell and whether it may be played (row, column, isSelectable), and mouseClicked then
 * acts on those values. A click therefore places its mark on the cell found by the most recent
 * paint, not on the click position.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class Player extends JPanel {

	private static final long serialVersionUID = 1L;

	// 1 = Player 1; 2 = Player 2
	private static int turn = 1;

	private Color lineColor = Color.BLACK;
	private Color background = Color.WHITE;

	// Coordinates of mouse pointer
	private int mouseX = 0;
	/**
	 * paint snaps these in place to the top-left corner of the hovered cell.
	 */
	private int mouseY = 0;

	// Can we have a move at row,column?
	private boolean isSelectable = true;

	// Is game done?
	private boolean isWon = false;
	// Is a game being played right now?
	private boolean isPlaying = false;
	// Did someone just win?
	private boolean justWon = false;
	// Who won? (1 == p1; 2 == p2; 3 == draw)
	private int winner = 0;

	// Block we need to place at
	private int nextRow = -1;
	/**
	 * Sub-board coordinates (0-2) the next move is limited to; -1 means any open sub-board may be
	 * played.
	 */
	private int nextColumn = -1;

	// Current position
	private int column, row, mainColumn, mainRow;

	// Images
	private Image oImage = ImageIO.read(getClass().getResource("graphics/o.png"));
	private Image xImage = ImageIO.read(getClass().getResource("graphics/x.png"));
	private Image bigOImage = ImageIO.read(getClass().getResource("graphics/bigo.png"));
	private Image bigXImage = ImageIO.read(getClass().getResource("graphics/bigx.png"));
	private Image catsGameImage = ImageIO.read(getClass().getResource("graphics/catsgame.png"));
	private Image titleImage = ImageIO.read(getClass().getResource("graphics/title.png"));
	private Image player1Image = ImageIO.read(getClass().getResource("graphics/player1.png"));
	private Image player2Image = ImageIO.read(getClass().getResource("graphics/player2.png"));
	private Image tieImage = ImageIO.read(getClass().getResource("graphics/tie.png"));

	// Game boards
	private int[][] map = { new int[9], new int[9], new int[9], new int[9], new int[9], new int[9], new int[9],
			new int[9], new int[9] };
	/**
	 * Sub-board results: 0 open, 1 or 2 won by that player, 3 drawn.
	 */
	private int[][] mainMap = {new int[3],new int[3],new int[3]};

	private Mouse mouse = new Mouse();

	// Constructor
	public Player () throws IOException {
		this.setBackground(Color.WHITE);
		this.addMouseListener(mouse);
		this.addMouseMotionListener(mouse);
	}

	// Draws everything
	public void paint (Graphics g) {
		
		if(isPlaying){
			
			// Draw main game, unless we're done
			if(justWon || !justWon && !isWon){
				// Equivalent to justWon || !isWon, so the board is still drawn on the first paint
				// after a win, and then no longer.
				g.setColor(background);
				g.fillRect(0, 0, getWidth(), getHeight());

				g.setColor(lineColor);

				g.drawString("Player " + turn + "'s turn.",30,18);

				// Draw main nine big boxes
				g.fillRect(210,31,2,539);
				g.fillRect(390,31,2,539);
				g.fillRect(31,210,539,2);
				g.fillRect(31,390,539,2);

				// Draw the small boxes
				for(int x=1;x<=8;x++){
					// Thin lines at 90, 150, ... 510; x runs only from 1 to 8 because the outer
					// edges are not drawn.
					g.drawLine(60*x+30,31,60*x+30,569);
					g.drawLine(31,60*x+30,569,60*x+30);
				}

				// Draw game board / map
				for(int r=0;r<map.length;r++){
					for(int c=0;c<map[r].length;c++){

						// Cells just after a thick divider move right by 1 px and shrink by 1 px
						// so they do not cover it, e.g. c=3 gives x=212 and width 58.
						int x = 60*c+31 + (c == 3 || c == 6 ? 1 : 0);
						int y = 60*r+31 + (r == 3 || r == 6 ? 1 : 0);
						int xsize = 59 - (c ==3 || c == 6 ? 1 : 0);
						int ysize = 59 - (r ==3 || r == 6 ? 1 : 0);

						if(map[r][c] == 1){
							g.drawImage(xImage,x,y,xsize,ysize,Color.LIGHT_GRAY,this);
						}else if(map[r][c] == 2){
							g.drawImage(oImage,x,y,xsize,ysize,Color.LIGHT_GRAY,this);
						}else if(((r/3 != nextRow || c/3 != nextColumn) && nextRow >= 0 && nextColumn >= 0)){
							g.setColor(Color.LIGHT_GRAY);
							g.fillRect(x,y,xsize,ysize);
						}
					}
				}

				// Tell user where in grid they are
				if(!isWon){
					// Starts false so a pointer outside the grid cannot place a mark.
					isSelectable = false;

					if(mouseX >= 30 && mouseX < 570 && mouseY >= 30 && mouseY < 570){

						Color back = Color.GREEN;

						// Example: mouseX 275 gives (275-30)%60=5, so mouseX becomes 270, column
						// (270-30)/60=4 and mainColumn 1.
						mouseX -= (mouseX-30)%60;
						mouseY -= (mouseY-30)%60;

						column = (mouseX-30)/60;
						row = (mouseY-30)/60;
						
						mainColumn = column/3;
						mainRow = row/3;

						isSelectable = true;

						// Closed cells hold 3, so they also fail the non-zero test and show red.
						if(map[row][column] != 0 || (mainColumn != nextColumn && nextColumn >= 0) ||
								(mainRow != nextRow && nextRow >= 0)){
							back = Color.RED;
							isSelectable = false;
						}

						g.drawImage(turn == 1 ? xImage : oImage,mouseX+1,mouseY+1,59,59,back,this);
					}
				}

				// Big map
				for(int j=0;j<mainMap.length;j++){
					for(int i=0;i<mainMap[j].length;i++){
						if(mainMap[j][i] == 1){
							g.drawImage(bigXImage,180*i+31,180*j+31,180,180,this);
						}else if(mainMap[j][i] == 2){
							g.drawImage(bigOImage,180*i+31,180*j+31,180,180,this);
						}else if(mainMap[j][i] == 3){
							g.drawImage(catsGameImage,180*i+31,180*j+31,180,180,this);
						}
					}
				}
			}

			// Clearing justWon means later paints skip the board and draw only the result image.
			if(isWon){
				justWon = false;
				if(winner == 1){
					g.drawImage(player1Image,0,0,this);
				}else if(winner == 2){
					g.drawImage(player2Image,0,0,this);
				}else{
					g.drawImage(tieImage,0,0,this);
				}
			}
		}else{
			g.drawImage(titleImage,0,0,this);
		}

	}

	// Sets mouse coordinates
	private void setMouseCoordinates (int x, int y) {
		mouseX = x;
		mouseY = y;
	}

	// Starts or stops game
	public void setPlaying (boolean play) {
		isPlaying = play;
	}

	// Resets everything
	public void reset () {
		// Reset maps
		for(int i=0;i<map.length;i++){
			for(int j=0;j<map[i].length;j++){
				map[i][j] = 0;
			}
		}
		
		for(int i=0;i<mainMap.length;i++){
			for(int j=0;j<mainMap[i].length;j++){
				mainMap[i][j] = 0;
			}
		}

		// Reset game state
		nextRow = -1;
		nextColumn = -1;

		// X, player 1, starts the new game.
		turn = 1;
		isWon = false;
	}

	// Is game won on this board? A line of 3s, cat's games on mainMap, wins for no one.
	public boolean isWon (int map[][], int row, int column) {
		boolean rValue = false;

		// Rows and columns
		for(int i=0;i<3;i++){
			if((map[3*row+i][3*column] == map[3*row+i][3*column+1] && map[3*row+i][3*column+1] == map[3*row+i][3*column+2] && map[3*row+i][3*column] != 0 && map[3*row+i][3*column] != 3)
					|| (map[3*row][3*column+i] == map[3*row+1][3*column+i] && map[3*row+1][3*column+i] == map[3*row+2][3*column+i] && map[3*row][3*column+i] != 0 && map[3*row][3*column+i] != 3)){
				rValue = true;
			}
		}

		// Diagonals
		if((map[3*row][3*column] == map[3*row+1][3*column+1] && map[3*row+1][3*column+1] == map[3*row+2][3*column+2] && map[3*row][3*column] != 0 && map[3*row][3*column] != 3)
				|| (map[3*row+2][3*column] == map[3*row+1][3*column+1] && map[3*row+1][3*column+1] == map[3*row][3*column+2] && map[3*row+2][3*column] != 0 && map[3*row+2][3*column] != 3)){
			rValue = true;
		}

		return rValue;
	}

	// Game won without winning 3 in a row
	public int isWonWithoutStraight () {
		if(isWon(mainMap,0,0))
			return 0;

		int xCount = 0;
		int oCount = 0;
		int cCount = 0;
		
		for(int r=0;r<3;r++){
			for(int c=0;c<3;c++){
				if(this.mainMap[r][c] == 1)
					xCount++;
				else if(this.mainMap[r][c] == 2)
					oCount++;
				else if(this.mainMap[r][c] == 3)
					cCount++;
			}
		}
		
		if(xCount+oCount+cCount != 9)
			return 0;
		
		if(xCount > oCount)
			return 1;
		else if(oCount > xCount)
			return 2;
		return 3;
	}

	// Determines if the game is a draw on the grid with (row,column) as the top left corner
	public boolean isCatsGame (int row, int column) {
		int win = mainMap[row/3][column/3];

		if(win == 1 || win == 2)
			return false;

		for(int r=row;r<row+3;r++){
			for(int c=column;c <column+3;c++){
				if(map[r][c]== 0)
					return false;
			}
		}

		return true;
	}

	// Inner class for mouse actions
	private class Mouse implements MouseListener, MouseMotionListener {

		/**
		 * Motion is tracked only while the pointer is inside the panel.
		 */
		private boolean mouseEntered = false;

		public void mouseClicked(MouseEvent e) {
			if(Player.this.isSelectable && !Player.this.isWon){

				// The cell's position inside its sub-board picks the next forced sub-board, e.g.
				// cell (4,7) sends play to sub-board (1,1).
				Player.this.nextRow =  Player.this.row - 3*Player.this.mainRow;
				Player.this.nextColumn =  Player.this.column - 3*Player.this.mainColumn;

				Player.this.map[Player.this.row][Player.this.column] = Player.turn;

				// A won sub-board is recorded in mainMap and all of its cells are set to 3, so
				// none can be selected again.
				if(isWon(Player.this.map,Player.this.mainRow,Player.this.mainColumn)){
					Player.this.mainMap[Player.this.mainRow][Player.this.mainColumn] = turn;
					for(int i=0;i<3;i++){
						for(int j=0;j<3;j++){
							Player.this.map[3*Player.this.mainRow+i][3*Player.this.mainColumn+j] = 3;
						}
					}
				}

				// Runs after the win check, so a sub-board filled by a winning move keeps its
				// winner.
				if(isCatsGame(3*Player.this.mainRow,3*Player.this.mainColumn)){
					Player.this.mainMap[Player.this.mainRow][Player.this.mainColumn] = 3;
					for(int i=0;i<3;i++){
						for(int j=0;j<3;j++){
							Player.this.map[3*Player.this.mainRow+i][3*Player.this.mainColumn+j] = 3;
						}
					}
				}

				// If the forced sub-board is already decided, the next player may choose any open
				// one.
				if(Player.this.mainMap[Player.this.nextRow][Player.this.nextColumn] != 0){
					Player.this.nextRow = -1;
					Player.this.nextColumn = -1;
				}

				if(isWon(Player.this.mainMap,0,0)){
					Player.this.isWon = true;
					Player.this.justWon = true;
					// Recorded before turn is switched, so it is the player who just moved.
					Player.this.winner = Player.turn;
				}else{
					Player.this.winner = isWonWithoutStraight();
					if(Player.this.winner > 0){
						Player.this.isWon = true;
						Player.this.justWon = true;	
					}
				}

				// Switched even when the game has ended, so the result screen shows the other
				// player's number only in the turn text, which is no longer drawn.
				Player.turn = Player.turn == 1 ? 2 : 1;

				Player.this.repaint();

			}
		}

		public void mousePressed(MouseEvent e) {}
		public void mouseReleased(MouseEvent e) {}
		public void mouseEntered(MouseEvent e) {
			mouseEntered = true;
		}
		public void mouseExited(MouseEvent e) {
			mouseEntered = false;
		}
		public void mouseDragged(MouseEvent e) {}
		public void mouseMoved(MouseEvent e) {
			if(mouseEntered){
				Player.this.setMouseCoordinates(e.getX(),e.getY());
				Player.this.repaint();
			}
		}

	}

}
