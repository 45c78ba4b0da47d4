/**
 * Holds the user-visible strings as static constants, together with fixed pieces of server request
 * text, so that screens such as HelpScreen take their labels from one place.
 */
public final class UiText {

	public static final String appTitle = "Advanced PW";
	public static final String aboutText = "Advanced Personal Wallet v.1.2\nwww.apwallet.example";
	/**
	 * Line breaks inside this single help string are written as \n escapes.
	 */
	public static final String helpText = "For full manual, support and export/import PC software, please visit: www.apwallet.example/downloads/\n\nOptions menu: \nFavourites - displays Favourites list after successful login procedure.\n Extra Safe - database will be deleted automatically after 5 wrong code entered.\nChange Password - changes your password,\nRebuild database - select to free some memory.\nExport - export data to PC\nImport - import data from PC\nSynchro Prefs - preferences to import/export\nMemory usage - free and used database memory.\nWarning. Besides high encryption level, there is still a small possibility to break Your Main Password. Our company takes no responsibility from reading and using Your private data by third parties. 2004 all rights reserved.";

	/**
	 * Two rows of three button labels, read as dialogOptions[row][column]; the first row includes
	 * a database reset, and the second offers a yes/no choice.
	 */
	public static final String[][] dialogOptions = {
		{ "Ok", "Exit", "Reset database" },
			{ "Yes", "No", "Exit" } };

	/**
	 * Eleven labels whose array index is the lookup key, so inserting or reordering entries shifts
	 * every later index.
	 */
	public static final String[] sectionNames = {
		"PINS",
		"CONTACTS",
		"PASSWORDS",
		"NOTES",
		"FAVOURITES",
		"SEARCH",
		"TOOLS",
		"HELP",
		"EXIT",
		"CLOSING...",
		"PLEASE WAIT" };

	public static final String favouritesHeader = "* Favourites *";
	public static final String freeLabel = "Free:";
	public static final String usedLabel = "Used:";
	/**
	 * HelpScreen uses helpLabel as its title and first list item, and infoLabel as its second
	 * item.
	 */
	public static final String helpLabel = "Help";
	public static final String infoLabel = "Info";
	public static final String infoTitle = "Info";
	public static final String eraseDatabaseLabel = "Erase database";
	public static final String changePasswordLabel = "Change password";
	public static final String memoryUsageLabel = "Memory Usage";
	public static final String rebuildDatabaseLabel = "Rebuild database";
	public static final String exportDatabaseLabel = "Export database";
	public static final String importDatabaseLabel = "Import database";
	public static final String syncPrefsLabel = "Exp./Imp.Prefs";
	/**
	 * Matches the 8-character minimum that PasswordStore.checkPassword applies.
	 */
	public static final String passwordLengthHint = "Pass: 8-12 chars";
	/**
	 * HelpScreen.showNotice shows this text when called with false and the next constant when
	 * called with true.
	 */
	public static final String rebuildNextRunNotice = "Rebuild database will start the next time You run APWallet";
	public static final String passwordChangedNotice = "Your password will be changed the next time You run APWallet";

	public static final String menuLabel = "Menu";
	public static final String markLabel = "Mark";
	public static final String unmarkLabel = "Unmark";
	public static final String defaultLabel = "Default";
	public static final String toolsTitle = "Tools";

	/**
	 * Parallel two-element arrays of short field prefixes, each starting with a space like the
	 * field labels below.
	 */
	public static final String[] shortPrefixes = { " P:", " A:" };
	public static final String[] shortLabels = { " L:", " P:" };
	public static final String pinPrefix = " P:";
	public static final String selectLabel = "Select";
	public static final String emailLabel = " E-mail";
	public static final String visibleInFavouritesPrefix = "Visible in favourites: ";
	public static final String favouritesPrefix = "Favourites: ";
	public static final String extraSafePrefix = "Extra safe: ";
	public static final String sendingDataPrefix = "Sending data to: ";
	public static final String commentLabel = " Comment";
	public static final String editLabel = "Edit";
	public static final String deleteLabel = "Delete";
	public static final String saveLabel = "Save";
	public static final String cancelLabel = "Cancel";
	/**
	 * Label of HelpScreen's back command.
	 */
	public static final String backLabel = "Back";
	public static final String pinsTitle = "Pins";
	public static final String contactsTitle = "Contacts";
	public static final String passwordsTitle = "Passwords";
	public static final String notesTitle = "Notes";
	public static final String pinLabel = " PIN";
	public static final String nameLabel = " Name";
	public static final String addressLabel = " Address";
	public static final String phone1Label = " Phone 1";
	public static final String phone2Label = " Phone 2";
	public static final String loginLabel = " Login";
	public static final String passwordFieldLabel = " Password";
	public static final String noteLabel = " Note";

	/**
	 * Starts with a space so it can be appended directly to a name.
	 */
	public static final String newItemSuffix = " [new item]";

	public static final String itemNameLabel = "Item name";

	public static final String searchingLabel = "Searching";
	public static final String searchResultsTitle = "Search results";
	public static final String searchTextLabel = "Text to find";
	public static final String searchPrompt = "Please enter text you want to find in your Advanced Personal Wallet. Text is not case sensitive.";
	public static final String foundHeader = "* Found: *";
	public static final String pressAnyKeyMessage = "Press any key";

	// import/export
	public static final String operationFailedMessage = "Operation failed. Try again later or check server address";
	public static final String operationSuccessMessage = "Operation completed successfully";
	public static final String yesAnswer = "YES";
	public static final String noAnswer = "NO";
	public static final String yourEmailLabel = "Your e-mail";
	public static final String syncServerLabel = "Synchro server";
	public static final String invalidEmailMessage = "Wrong or not entered e-mail address. Please check Import/Export Preferences";
	public static final String pleaseWaitMessage = "Please wait ...";
	/**
	 * Same text as the fallback URL that PasswordStore.loadServerSettings installs when no server
	 * settings are saved.
	 */
	public static final String serverUrlText = "http://www.apwallet.example/apw/apw.php";
	/**
	 * Each query fragment ends with '&', so fragments can be joined one after another ahead of
	 * further parameters.
	 */
	public static final String deviceInfoQuery = "info=ver1.2_deviceNS40&";
	public static final String exportQuery = "action=APW_export&";
	public static final String importQuery = "action=APW_import&";
	public static final String passwordMismatchMessage = "Mobile and PC passwords are differ. Data removed from server.";

	public static final String appendNoLabel = "No, append imported data";
	public static final String deleteDatabaseQuestion = "Delete database?";
	public static final String deleteYesLabel = "Yes, delete existing database";

	public static final String secretCodePrompt = "Please enter your secret code";
	public static final String receivingDataMessage = "Receiving data from remote server. Please wait. ";
	public static final String wrongSecretCodeMessage = "Wrong secret code entered. Please try again.";
	public static final String bytesUnit = "bytes";
	public static final String lowMemoryMessage = "Not enough free memory to do this operation. Please use synchronization with PC instead.";

	// password start
	public static final String createPasswordPrompt = "Please create your password (8-12 chars).";
	public static final String createNewPasswordPrompt = "Create your new password.";
	public static final String createPasswordMessage = "Create your password.";
	public static final String passwordsDifferMessage = "Sorry, your passwords are different, please try again.";
	public static final String enterPasswordPrompt = "Please enter your password.";
	public static final String confirmDataLossMessage = "Are you sure ? All data will be lost!";
	public static final String reenterPasswordPrompt = "Please reenter your password.";
	public static final String passwordTooShortMessage = "Password too short. Try again.";
	public static final String wrongPasswordMessage = "Wrong password. Please try again.";
	public static final String passwordLabel = "Password";
	// password end
}
