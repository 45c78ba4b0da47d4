/*
 * Draws the home screen as a 3 by 3 grid of icons with a caption bar and lets the user move a
 * highlight across it. Key presses are stored in pendingKey and applied by a loop thread that runs
 * about every 100 ms; the same thread triggers repaints while repaintFlags is nonzero. Pressing
 * fire ends the loop. The thread then saves the highlighted cell and opens the matching screen or
 * list type, or shuts the application down for the bottom-right cell.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class PinPadCanvas extends FullCanvas {

	private WalletMidlet midlet = null;
	private int screenWidth = getWidth();
	private int screenHeight = getHeight();

	private final int cellGapX;
	private final int cellGapY;
	private final int originX;
	private final int originY;
	private final int bottomBarY;

	// Repaint requested
	boolean dirty = true;

	private Font font = null;

	private int selectedX;
	private int selectedY;

	/**
	 * Zero means no key is waiting; keyPressed ignores new keys until applyKeyAction has consumed
	 * the current one.
	 */
	private int pendingKey = 0;
	// Flag bits for paint(): 2 clears the background, 255 requests a full repaint
	int repaintFlags = 15;

	boolean running = true;
	public Thread loopThread = null;
	
	public PinPadCanvas(final WalletMidlet midlet) {
		super();
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

		// Grid of 3 x 3 cells, each 30 pixels square
		originX = (screenWidth - 3*WalletMidlet.ICON_WIDTH)/4;
		// The height left above the caption bar is split into four equal gaps around three rows,
		// and cellGapX and cellGapY reuse the margins so the gaps between cells match the edges.
		// For example, a 128 pixel width with ICON_WIDTH 30 gives originX = (128 - 90) / 4 = 9, so
		// columns start at 9, 48 and 87.
		originY = (screenHeight - 1 - font.getHeight() - 3*WalletMidlet.ICON_HEIGHT)/4;
		cellGapX = originX;
		cellGapY = originY;
		bottomBarY = screenHeight - 1 - font.getHeight();

		selectedX = WalletMidlet.homeColumn;
		selectedY = WalletMidlet.homeRow;

		this.midlet = midlet;

		loopThread = new Thread() {
			long now = 0;
			long lastFrameTime = 0;

			@Override
			public void run() {
				while (running) {
					// Sleep out the rest of the 100 ms frame
					now = System.currentTimeMillis();
					try {
						// Sleeps 100 ms minus the time since the last frame started, clamped to
						// 0..100, so 30 ms of work gives a 70 ms sleep. On the first pass
						// lastFrameTime is 0, so the difference is huge and the sleep is 0.
						loopThread.sleep(Math.min( Math.max(
						   100 - (now - lastFrameTime), 0), 100 ));
					} catch (InterruptedException e) {}
					lastFrameTime = System.currentTimeMillis();
					// Keys are applied on this thread, so the selection and the running flag
					// change between frames rather than inside the key callback.
					if (pendingKey != 0) applyKeyAction();
					if (repaintFlags != 0) {
						dirty = true;
						repaint();
						serviceRepaints();
						// 255 means paint has not yet taken the full-repaint request, so it is
						// kept for the next frame; showNotify cannot set it between check and reset.
						synchronized (PinPadCanvas.this) { if (repaintFlags != 255) repaintFlags = 0; }
					}
				}
				// *** Running stops here ***
				saveSelection();
				if (selectedX == 2 && selectedY == 0) {
					WalletMidlet.listType = DataItem.TYPE_PASSWORDS;
					WalletMidlet.showSearchResults = false;
					WalletMidlet.showFavourites = false;
					midlet.showScreen(3); // item list
				}

				if (selectedX == 1 && selectedY == 1) { // Favourites
					WalletMidlet.listType = DataItem.TYPE_PASSWORDS;
					WalletMidlet.showSearchResults = false;
					WalletMidlet.showFavourites = true;
					midlet.showScreen(3);
				}
				
				if (selectedX == 1 && selectedY == 0) {
					WalletMidlet.listType = DataItem.TYPE_CONTACTS;
					WalletMidlet.showSearchResults = false;
					WalletMidlet.showFavourites = false;
					midlet.showScreen(3);
				}

				if (selectedX == 0 && selectedY == 0) {
					WalletMidlet.listType = DataItem.TYPE_PINS;
					WalletMidlet.showSearchResults = false;
					WalletMidlet.showFavourites = false;
					midlet.showScreen(3);
				}

				if (selectedX == 0 && selectedY == 1) {
					WalletMidlet.listType = DataItem.TYPE_NOTES;
					WalletMidlet.showSearchResults = false;
					WalletMidlet.showFavourites = false;
					midlet.showScreen(3);
				}

				if (selectedX == 1 && selectedY == 2) {
					midlet.showScreen(WalletMidlet.SCREEN_HELP);
				}

				if (selectedX == 0 && selectedY == 2) {
					midlet.showScreen(WalletMidlet.SCREEN_TOOLS); // tools
				}

				if (selectedX == 2 && selectedY == 1) {
					midlet.showScreen(WalletMidlet.SCREEN_SEARCH);
				}

				if (selectedX == 2 && selectedY == 2) {
					midlet.destroyApp(false);
				}
			}
		};

		loopThread.start();
	}

	@Override
	protected void keyPressed(int keyCode) {
		if (pendingKey == 0) {
			switch (keyCode)  {
				case FullCanvas.KEY_SOFTKEY1:
				case FullCanvas.KEY_SOFTKEY2:
					pendingKey = Canvas.FIRE;
					break;
				default:
					pendingKey = getGameAction(keyCode);
					break;
			}
	   }
	} //keyPressed
	
	protected void onKeyReleased(int keyCode) {
	}

	protected void applyKeyAction() {
		switch (pendingKey) {
			case Canvas.UP:
				selectedY = Math.max(0, --selectedY);
				break;
			case Canvas.DOWN:
				selectedY = Math.min(2, ++selectedY);
				break;
			case Canvas.RIGHT:
				selectedX = Math.min(2, ++selectedX);
				break;
			case Canvas.LEFT:
				selectedX = Math.max(0, --selectedX); 
				break;
			case Canvas.FIRE:
				running = false;
				break;
		}
		// Setting bit 1 makes the next frame repaint, even for keys that map to no action.
		repaintFlags |= 1;
		pendingKey = 0;
	}

	public void paint(Graphics g) {
		if (! dirty) {
			 repaintFlags = 255;
			 return;
		}
		// The full-repaint request becomes a mask with bit 2 set, so the background is cleared
		// before the grid is drawn.
		if (repaintFlags == 255) repaintFlags = 0x0cf;

		int x,y;
		g.setFont(font);
		if ((repaintFlags & 2) != 0) {
			g.setColor(0xffffff); // white
			g.fillRect(0, 0, screenWidth, screenHeight);
		}
		for (int sq = 0; sq < 3; sq++) {
			for (int i = 0; i < 3; i++) {
				x = originX + sq * (WalletMidlet.ICON_WIDTH + cellGapX);
				y = originY + i * (WalletMidlet.ICON_HEIGHT + cellGapY);
				// Selected cell gets a black outline, the others a white one
				if (sq == selectedX && i == selectedY && !(!running && selectedX == 2 && selectedY == 2)) {
					// Cells are indexed row by row as sq + i * 3, so column 2 of row 1 uses icon
					// 5. Once the loop has stopped on the bottom-right cell, that cell is drawn
					// with its normal icon.
					g.drawImage(WalletMidlet.selectedIcons[sq + i * 3], x, y, Graphics.TOP | Graphics.LEFT);
					g.setColor(0x000000); // black outline
					g.drawRect(x, y, WalletMidlet.ICON_WIDTH, WalletMidlet.ICON_HEIGHT);
				} else {
					g.setColor(0xffffff); // white outline
					g.drawRect(x, y, WalletMidlet.ICON_WIDTH, WalletMidlet.ICON_HEIGHT);
					g.drawImage(WalletMidlet.icons[sq + i * 3], x, y, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		g.setColor(0x000000); // black
		g.fillRect(0, bottomBarY, screenWidth, screenHeight - bottomBarY);
		// The caption index is column + 3 * row for cells 0..8; once running is false it becomes
		// 10, or 9 when the bottom-right cell was chosen.
		int sectionIndex = selectedX + 3 * selectedY;
		if (!running) sectionIndex = 10;
		if (selectedX == 2 && selectedY == 2 && !running) sectionIndex = 9;
		g.setColor(0xffffff); // white text
		// Show text description of item selected
		g.drawString(UiText.sectionNames[sectionIndex], screenWidth / 2, bottomBarY + 1, Graphics.TOP | Graphics.HCENTER);
	}

	@Override
	public synchronized void showNotify() {
		repaintFlags = 255;
	}

	final void saveSelection() {
 	  WalletMidlet.homeColumn = selectedX;
 	  WalletMidlet.homeRow = selectedY;	
	}

}
