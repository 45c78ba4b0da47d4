/*
 * Shows one stored entry as read-only text and turns its commands into actions: returning to the
 * item list, editing, deleting, or setting and clearing the entry's visible flag. Each store
 * change opens the entry store, writes, and closes it again within the same command.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class EntryForm extends Form implements CommandListener {

	// Pointer to main application
	private WalletMidlet midlet;

	private StringItem titleItem;

	public DataItem entry = null;

	private final Command backCommand = new Command("Back", Command.EXIT, 1);
	private Command[] entryCommands = null;

	int entryIndex = -1;

	public EntryForm(final WalletMidlet midlet, final DataItem entry) {
		super(entry.title.toString() );
		this.midlet = midlet;
		this.entry = entry;
		entryCommands = new Command[5];
		entryCommands[0] = new Command("Edit", Command.SCREEN, 2);
		entryCommands[1] = new Command("Delete", Command.SCREEN, 2);
		entryCommands[2] = new Command("Mark", Command.SCREEN, 2);
		entryCommands[3] = new Command("Unmark", Command.SCREEN, 2);
		titleItem = new StringItem("", this.entry.describe().toString() );
		addCommand(backCommand);
		// Adds Edit, Delete, Mark and Unmark after Back; commandAction tells them apart by
		// comparing references against this same array.
		for (int i = 0; i < 4; i++) addCommand(entryCommands[i]);
		setCommandListener(this);
		append(titleItem);
	}

	public void commandAction(final Command c, final Displayable d) {

		if (c == backCommand) {
			titleItem = null;
			midlet.showItemScreen(3, null); // item list
		} else if (c == entryCommands[0]) {
			// Stop the timer while the entry is being edited
		   midlet.stopItemList();
			midlet.showItemScreen(2, entry);
		} else if (c == entryCommands[1]) {
			// Stop the timer before deleting the entry
		   midlet.stopItemList();
			EntryStore.openEntryStore();
			// Entries whose recordId is zero or less are not deleted from the store, but the list
			// screen is still shown.
			if (entry.recordId > 0) EntryStore.deleteEntry(entry.recordId);
			EntryStore.closeEntryStore();
			midlet.showScreen(3);
		} else
			if (c == entryCommands[2]) {
				// Mark writes only when the flag actually changes, so a repeated Mark costs no
				// store write; the record is saved again with midlet.key and the text is refreshed
				// from describe().
				if (entry.visible == false) {
					EntryStore.openEntryStore();
					entry.visible = true;
					EntryStore.updateEntry(entry, midlet.key);
					titleItem.setText(entry.describe().toString() );
					EntryStore.closeEntryStore();
				}
			} else
				if (c == entryCommands[3]) {
					if (entry.visible == true) {
						EntryStore.openEntryStore();
						entry.visible = false;
						EntryStore.updateEntry(entry, midlet.key);
						titleItem.setText(entry.describe().toString() );
						EntryStore.closeEntryStore();
					}
				}
	}
}
