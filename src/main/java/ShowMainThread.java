/*
 * Makes the midlet's main form the current display from a separate thread, using the static
 * instance set in startApp.
 */
import javax.microedition.lcdui.Display;

class ShowMainThread extends Thread {

  private final WalletMidlet midlet;

  ShowMainThread(final WalletMidlet midlet) {
    super();
    this.midlet = midlet;
  }

  public void run() {
    Display.getDisplay(WalletMidlet.instance).setCurrent(midlet.mainForm);
  }
}
