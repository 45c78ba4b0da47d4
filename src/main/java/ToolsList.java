/*
 * Shows the tools menu and carries out the chosen action. The first two rows display the saved
 * favourites and extra-safe options; choosing either saves the options and reopens this screen so
 * the labels are rebuilt. Rebuild and password change only record a byte flag and tell the user
 * the work happens on the next run. Export, import and preferences switch screens, and memory
 * usage appears in a three-second alert. Leaving through Back drops the PasswordStore and alert
 * references before returning home.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class ToolsList extends List implements CommandListener {

	// Pointer to main application
	private WalletMidlet midlet = null;

	private Display display;
	private Alert alert = null;

	int pendingOperation = 0;
	public List listView = null;
	boolean active = true;

	// Static/dynamic screen elements and UI commands
	private final Command backCommand = new Command("Back", Command.EXIT, 2);

	PasswordStore database = new PasswordStore();

	public ToolsList(final WalletMidlet midlet) {
		super("", List.IMPLICIT);

		this.midlet = midlet;
		this.display = Display.getDisplay(midlet);

		if (database.isFavouritesOn() ) {
			append("Favourites: YES", null);
		} else {
			append("Favourites: NO", null);
		}
		// A failed-login count of -1 shows extra safe as off; any other value shows it as on.
		if (database.getFailedLoginCount() != -1) {
			append("Extra safe: YES", null);
		} else {
			append("Extra safe: NO", null);
		}
		append("Rebuild database", null);
		append("Change password", null);
		append("Export database", null);
		append("Import database", null);
		append("Exp./Imp.Prefs", null);
		append("Memory Usage", null);

		setTitle("Tools");
		addCommand(backCommand);
		setCommandListener(this);
	}

	public void commandAction(final Command c, final Displayable d) {

		if (c == backCommand) {
			clearDatabase();
			midlet.showScreen(WalletMidlet.SCREEN_HOME); // main menu
		} else {
			switch (getSelectedIndex() ) {
				case 0: // Favourites: NO/Yes
						// Reopening the tools screen rebuilds this list, so the YES/NO labels show the
						// saved values.
						PasswordStore.saveOptions(! PasswordStore.isFavouritesOn(), true, false, false, (byte)0);
						midlet.showScreen(WalletMidlet.SCREEN_TOOLS); // reopen tools
						break;
				case 1: // Extra Safe: NO/Yes
						// The third argument is true exactly when the failed-login count is -1,
						// which is the case shown as extra safe being off.
						PasswordStore.saveOptions(! PasswordStore.isFavouritesOn(), false, (PasswordStore.getFailedLoginCount() == -1), true, (byte)0 );
						midlet.showScreen(WalletMidlet.SCREEN_TOOLS);
						break;
				case 2: // Rebuild database
						if (EntryStore.hasEnoughSpace() ) {
							EntryStore.openEntryStore();
							// A next record id above 1 plus the record count means some ids are no
							// longer in use. For example, next id 8 with 5 records gives 8 > 6, so
							// flag 2 is stored.
							if (EntryStore.getNextRecordId() > 1 + EntryStore.countRecords()) {
								database.storeByteValue( (byte) 2);
							}
							EntryStore.closeEntryStore();
							showInfo("Rebuild database will start the next time You run APWallet");
						} else {
							showInfo("Not enough free memory to do this operation. Please use synchronization with PC instead.");
						}
						break;
				case 3: // Change password
						if (EntryStore.hasEnoughSpace() ) {
							// Only the flag is stored here; the message tells the user the change
							// waits for the next run.
							database.storeByteValue( (byte) 1);
							showInfo("Your password will be changed the next time You run APWallet");
						} else {
							showInfo("Not enough free memory to do this operation. Please use synchronization with PC instead.");
						}
						break;
				case 4: // Export database
						midlet.showScreen(WalletMidlet.SCREEN_EXPORT);
						break;
				case 5: // Import database
						midlet.showScreen(WalletMidlet.SCREEN_SECRET_CODE);
						break;
				case 6: // Export/Import preferences
						midlet.showScreen(WalletMidlet.SCREEN_PREFS);
						break;
				case 7: // Memory usage info
					StringBuffer buf = new StringBuffer("");
					buf.append("Used:");
					buf.append(Integer.toString(EntryStore.getUsedSize()));
					buf.append(" ");
					buf.append("bytes");
					buf.append(". ");
					buf.append("Free:");
					buf.append(Integer.toString(EntryStore.getAvailableSize()));
					buf.append(" ");
					buf.append("bytes");
					showInfo(buf.toString());
					buf = null;
					break;
			}
		}
	}

	public void showInfo(final String text) {
		alert = null;
		alert = new Alert("Info", null, null, null);
		// The display returns to this list when the alert times out after 3000 ms.
		alert.setTimeout(3000);
		alert.setString(text);
		alert.setType(AlertType.INFO);
		display.setCurrent(alert);
	}

  public void clearDatabase() {
    // Back calls this to drop the references this screen holds before the home screen is shown.
    database = null;
    alert = null;
  }
}
