/*
 * Runs a database export in the background while drawing its progress. The draw thread repaints
 * about every 100 ms. On its first frame, it either starts the send thread or, when serverLogin is
 * too short, marks the export as finished and failed at once. The send thread sets success and
 * finished, which paint and updateStatus read to choose between the spinner with progress bar and
 * the press-any-key prompt with a result message. A key press after finishing stops the draw loop,
 * which then returns to the tools screen.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class ExportCanvas extends FullCanvas {

	boolean firstFrame = true;
	boolean finished = false;
	boolean success = false;
	
	boolean running = false;

	Thread drawThread = null;
	Thread sendThread = null;

	boolean emailGiven = true;
	StringBuffer statusText = new StringBuffer("");
	
	public ExportCanvas(final WalletMidlet midlet) {
		super();
		PasswordStore.loadServerSettings();
		// paint reads these counters for the progress bar, so they are cleared before any export
		// work starts.
		SyncEngine.recordIndex = 0;
		SyncEngine.recordCount = 0;
		
		sendThread = new Thread () {
			public void run () {
					success = SyncEngine.exportRecordsSafely(PasswordStore.serverUrl, midlet.key);
					finished = true;
			}
		};
		
		drawThread = new Thread () {
			public void run () {
				running = true;
				while (running) {
					try {
						drawThread.sleep(100);
					} catch (Exception e) {}
					repaint();
					serviceRepaints();
					// Acts as a one-shot start on the first frame. A serverLogin of two characters
					// or fewer ends at once with emailGiven false, which selects the address message.
					if (firstFrame) {
						firstFrame = false;
						if (PasswordStore.serverLogin.length() > 2) {
							sendThread.start();
						} else {
							finished = true;
							success = false;
							emailGiven = false;
						}
					}
				}
				midlet.showScreen(WalletMidlet.SCREEN_TOOLS); // back to tools
			}
		};
		drawThread.start();
		
	}

	public void keyPressed(int keyCode) {
		// Keys are ignored while the export is running; only after finished is set does a key end
		// the draw loop.
		if (finished) {
			running = false;
		}
	}

	public void paint (Graphics g) {
		if (running) {
			PaintUtil.drawHeader(g, getWidth(), getHeight(), "Export database");
			if (! finished) {
				PaintUtil.drawSpinner(g);
				PaintUtil.drawProgressBar(g, SyncEngine.recordIndex, SyncEngine.recordCount);
			} else {
				PaintUtil.drawPressAnyKey(g, getWidth() / 2, getHeight() - PaintUtil.HEADER_PADDING);
			}
			updateStatus();
			PaintUtil.drawTextBubble(g, 1, PaintUtil.TEXT_AREA_TOP, 126, statusText, PaintUtil.HEADER_FONT);
		}
	}
	
	/**
	 * Rebuilt on every paint. With success false, a false emailGiven means a missing address;
	 * otherwise the send failed.
	 */
	synchronized void updateStatus () {
		statusText.setLength(0);
		
		if (! finished) {
			statusText.append("Sending data to: ");
			statusText.append(PasswordStore.serverLogin);
			statusText.append(". ");
			statusText.append("Please wait ...");
		} else {
			if (success) {
				statusText.append("Operation completed successfully");
			} else {
				if (emailGiven == false) {
					statusText.append("Wrong or not entered e-mail address. Please check Import/Export Preferences");
				} else {
					statusText.append("Operation failed. Try again later or check server address");
				}
			}
		}
		statusText.append(" ");
	}
}
