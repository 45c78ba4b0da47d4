/*
 * Asks for a numeric secret code of up to 12 digits. Once input arrives or the user cancels, it
 * moves to the import screen or back home. A background thread polls the waiting flag every 400
 * ms; the first edit of the field or the Cancel command clears it.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public class PasswordForm extends Form implements CommandListener, ItemStateListener {

	private WalletMidlet midlet = null;

	private final Command cancelCommand = new Command("Cancel", Command.EXIT, 1);
	TextField codeField = null;
	boolean waiting = true;
	boolean cancelled = false;

	Thread waitThread = null;

	public PasswordForm(final WalletMidlet midlet) {
		super("Password");
		this.midlet = midlet;
		codeField = new TextField("Please enter your secret code", null, 12, TextField.NUMERIC);
		append(codeField);
		setItemStateListener(this);
		addCommand(cancelCommand);
		setCommandListener(this);

		waitThread = new Thread() {
			public void run() {
				while (waiting) {
					try {
						waitThread.sleep(400);
					} catch (Exception e) {}
				}
				if (cancelled) {
					midlet.showScreen(WalletMidlet.SCREEN_HOME);
				} else {
					midlet.searchBuffer.setLength(0);
					// The field's contents at the moment the wait ends are passed to the import
					// screen through searchBuffer, replacing whatever it held.
					midlet.searchBuffer.append(codeField.getString() );
					midlet.showScreen(WalletMidlet.SCREEN_IMPORT_MODE);
				}
			}
		};
		waitThread.start();
	}

	public void commandAction(Command c, Displayable d) {
		if (c == cancelCommand) {
			cancelled = true;
			waiting = false;
		}
	}

  public void itemStateChanged(Item item) {
      waiting = false;
      // With the listener detached, later edits no longer touch waiting.
      setItemStateListener(null);
  }
}
