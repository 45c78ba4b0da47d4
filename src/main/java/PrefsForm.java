/*
 * Settings form for the sync e-mail and the server address, preloaded from PasswordStore. Every
 * edit to either field saves both values at once, so there is no save command. Default stores an
 * empty login and a fixed server value, then rebuilds this screen so the fields show them. Back
 * returns to the tools list.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public class PrefsForm extends Form implements CommandListener, ItemStateListener {

  private WalletMidlet midlet = null;
  private TextField syncServerField = null;
  private TextField emailField = null;
  private final Command defaultCommand = new Command("Default", Command.ITEM, 1);
  private final Command backCommand = new Command("Back", Command.EXIT, 1);

  public PrefsForm(final WalletMidlet midlet) {
    super("Exp./Imp.Prefs");
    this.midlet = midlet;
    PasswordStore.loadServerSettings();
    emailField = new TextField("Your e-mail", PasswordStore.serverLogin.toString(), 100, TextField.EMAILADDR);
    syncServerField = new TextField("Synchro server", PasswordStore.serverUrl.toString(), 100, TextField.URL);
    append(emailField);
    append(syncServerField);
    addCommand(backCommand);
    addCommand(defaultCommand);
    setCommandListener(this);
    setItemStateListener(this);
  }

  public void commandAction(final Command c, Displayable d) {
    // The listener is detached first, so no field change made while leaving triggers another save.
    setItemStateListener(null);
    if (c == defaultCommand) {
      PasswordStore.saveServerSettings("", "Default");
      // Showing SCREEN_PREFS again builds a new form, which reloads the settings just saved.
      midlet.showScreen(WalletMidlet.SCREEN_PREFS);
    } else {
      midlet.showScreen(WalletMidlet.SCREEN_TOOLS);
    }
  }

  public void itemStateChanged(Item item) {
    PasswordStore.saveServerSettings(emailField.getString(), syncServerField.getString());
  }
}
