import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class MenuList extends List implements CommandListener {

	// Pointer to main application
	private WalletMidlet midlet = null;

	// Pointer to current screen,
	// used to change values after refresh
	public List listView = null;
	public boolean active = true;
	// Static/dynamic screen elements and UI commands
	private final Command backCommand = new Command("Menu", Command.EXIT, 1);

	// Array of items to display as password entries
	DataItem[] items = null;
	// Indices of password entries to be displayed in list
	int[] sortOrder = null;
	// The single background thread refreshing the selected row
	Thread refreshThread = null;
	// The number of entries in items array
	int selectedCount = 0;

	public MenuList(final WalletMidlet midlet) {
		super("", List.IMPLICIT);

		this.midlet = midlet;
		this.listView = this;

		int i = 0;
		// Open entry store and prepare buffer for items to list
		EntryStore.openEntryStore();
		// RMS record ids start at 1, so ids 1..i-1 fill slots 1 and up, and slot 0 holds the
		// placeholder.
		i = EntryStore.getNextRecordId();
		items = new DataItem[i]; // at most one entry per record id
		sortOrder = new int[i];

		{
				// Add dummy entry with no key to be used until user
				// opens or creates an item
				switch (WalletMidlet.listType) {
					case DataItem.TYPE_PASSWORDS:
						items[selectedCount] = new LoginItem();
						break;
					case DataItem.TYPE_PINS:
						items[selectedCount] = new PinItem();
						break;
					case DataItem.TYPE_CONTACTS:
						items[selectedCount] = new PasswordEntry();
						break;
					case DataItem.TYPE_NOTES:
						items[selectedCount] = new NoteItem();
						break;
				}
				items[selectedCount].ensureValues();
				if (WalletMidlet.showSearchResults) {
					append("* Found: *", null);
				} else if (WalletMidlet.showFavourites) {
					append("* Favourites *", null);
				} else {
					append(" [new item]", null);
				}
				if (WalletMidlet.showSearchResults) {
					setTitle("Search results");
				} else if (WalletMidlet.showFavourites) {
					setTitle("* Favourites *");
				} else {
					setTitle(items[selectedCount].getTypeName() );
				}
				// First list row is the dummy entry
				sortOrder[0] = 0;
		}

		////////////////////////////////////////
		if (i > 0) {
			for (i = 1; i < items.length; i++) {
				// Keep only matching items to show in list
				if (EntryStore.loadEntry(i, WalletMidlet.listType, midlet.key, WalletMidlet.showSearchResults, midlet.searchBuffer.toString(), WalletMidlet.showFavourites)) {
					selectedCount++;
					items[selectedCount] = EntryStore.getCurrentEntry();
					sortOrder[selectedCount] = selectedCount;
				}
			}

			EntryStore.closeEntryStore();

			boolean changed = true;
			// Sort entries by title
			while (changed) {
				changed = false;
				// Bubble sort over rows 1..selectedCount only, so the placeholder stays first.
				// String.compareTo is case-sensitive, so uppercase titles sort before lowercase
				// ones.
				for (int j = 1; j < selectedCount; j++) {
					if (items[sortOrder[j]].title.toString().compareTo(
						items[sortOrder[j + 1]].title.toString()) > 0) {
						// Wrong order, swap entries pointed to by indexes
						i = sortOrder[j];
						sortOrder[j] = sortOrder[j + 1];
						sortOrder[j + 1] = i;
						changed = true;
					}
				}
			}

			// Add each entry as item to visible list
			for (i = 1; i <= selectedCount; i++)
				append(items[sortOrder[i]].title.toString(), null);
		}

		////////////////////////////////////////
		addCommand(backCommand);
		// Polls every 200 ms. After 2 s on one row it shows buildDetails in place of the title,
		// and it restores the title when the selection moves.
		refreshThread = new Thread() {

			long lastChange = System.currentTimeMillis();
			long now = lastChange;
			boolean detailsShown = false;
			int lastIndex = listView.getSelectedIndex();
			public void run() {
				while (active) {
					try {
						refreshThread.sleep(200);
					} catch (Exception e) {}
					now = System.currentTimeMillis();
					// Change item displayed when no keys were pressed for two seconds
					if (now - lastChange > 2000 && detailsShown == false && lastIndex <= selectedCount && lastIndex >= 1) {
						detailsShown = true;
						listView.set(lastIndex, items[sortOrder[lastIndex]].buildDetails().toString(), null);
					}
					int selectedIndex = listView.getSelectedIndex();
					if (selectedIndex != lastIndex) {
						if (lastIndex >= 1)
							listView.set(lastIndex, items[sortOrder[lastIndex]].title.toString(), null);
						// lastIndex only follows rows 1..selectedCount, so row 0 never gets
						// details text.
						if (selectedIndex >= 1 && selectedIndex <= selectedCount) lastIndex = selectedIndex;
						detailsShown = false;
						lastChange = now;
					}
				}
			}
		};

		setCommandListener(this);
		refreshThread.start();
	}

	public void commandAction(final Command c, final Displayable d) {

		if (c == backCommand) {
			// Ends the refresh thread, which exits within one 200 ms poll.
			active = false;
			midlet.showScreen(WalletMidlet.SCREEN_HOME); // main menu
		} else {
			// Row 0 acts only in the plain listing; in search or favourites mode it is a header
			// and does nothing.
			if (getSelectedIndex() == 0) {
				if (!WalletMidlet.showSearchResults && !WalletMidlet.showFavourites) {
					// User selected first item and does not search anything yet
					// so he/she probably wanted to create a new entry of this type
					active = false;
					midlet.showItemScreen(2, items[sortOrder[getSelectedIndex()]]);
				}
			} else {
				// Selected an item to display info about
				midlet.showItemScreen(4, items[sortOrder[getSelectedIndex()]]);
			}
		}
	}
}
