/*
 * Full-screen progress display for a database import. The constructor loads server settings,
 * zeroes the shared progress counters and starts an AnimationWorker, which then starts the
 * ImportWorker. The workers and key presses coordinate through the running, finished and succeeded
 * flags. Until finished, paint shows a spinner and a progress bar; afterwards it shows a blinking
 * press-any-key prompt, and a key press clears running to end the animation loop.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class ImportCanvas extends FullCanvas {

  private WalletMidlet midlet = null;
  Thread animationThread = null;
  Thread importThread = null;
  boolean finished = false;
  boolean succeeded = false;
  boolean running = false;
  StringBuffer statusText = new StringBuffer("");

  public ImportCanvas(final WalletMidlet midlet) {

    this.midlet = midlet;
    PasswordStore.loadServerSettings();
    // Counters start at zero, and drawProgressBar draws nothing while recordCount is below 1.
    SyncEngine.recordIndex = 0;
    SyncEngine.recordCount = 0;

    importThread = new ImportWorker(this, midlet);
    animationThread = new AnimationWorker(this, midlet);
    animationThread.start();
  }

  public void keyPressed(int keyCode) {
    // Key presses before the import finishes are ignored, so the loop and the import screen stay
    // up until a result is shown.
    if (finished)
      running = false;
  }

  public void paint(Graphics g) {
    if (running) {
      PaintUtil.drawHeader(g, getWidth(), getHeight(), "Import database");

      if (!finished) {
        PaintUtil.drawSpinner(g);
        PaintUtil.drawProgressBar(g, SyncEngine.recordIndex, SyncEngine.recordCount);
      } else {
        PaintUtil.drawPressAnyKey(g, getWidth() / 2, getHeight() - PaintUtil.HEADER_PADDING);
      }
      updateStatus();
      PaintUtil.drawTextBubble(g, 1, PaintUtil.TEXT_AREA_TOP, 126, statusText, PaintUtil.HEADER_FONT);
    }
  }

  synchronized void updateStatus() {
    statusText.setLength(0);
    if (!finished) {
      statusText.append("Receiving data from remote server. Please wait. ");
    } else {
      if (succeeded) {
        statusText.append("Operation completed successfully");
      } else {
        // lastStatus 1 and 2 get their own messages; any other value gets the generic failure
        // text.
        switch (SyncEngine.lastStatus) {
        case 1:
          statusText.append("Wrong secret code entered. Please try again.");
          break;
        case 2:
          statusText.append("Mobile and PC passwords are differ. Data removed from server.");
          break;
        default:
          statusText.append("Operation failed. Try again later or check server address");
        }
      }
    }
    // drawTextBubble draws a word only when a space follows it, so this trailing space lets the
    // last word appear.
    statusText.append(" ");
  }

}
