/*
 * Shows a read-only screen of help or info text, chosen once from owner.helpTopic when the form is
 * built. Its Back command hands control back to the owner's Help list screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class LoginForm extends Form implements CommandListener {
	
	private WalletMidlet owner = null;
	
	/**
	 * The EXIT type lets the device place this command on its usual back or exit key.
	 */
	private final Command BackCommand = new Command("Back", Command.EXIT, 2);
	
    private StringItem welcomeItem = null;
	
	/**
	 * Title and text depend on owner.helpTopic: 0 shows the help text, any other value shows the short
	 * info text.
	 */
	public LoginForm(WalletMidlet owner){
	   // The title starts empty because the switch below sets it from helpTopic.
	   super("");	
	   this.owner = owner;
	   
	   // The topic is read only here, so changing owner.helpTopic later does not affect a form
	   // that already exists.
	   switch(owner.helpTopic){
	   case 0:{
	   	this.setTitle("Help");
	   	welcomeItem = new StringItem("", 
	   	"For full manual, support and export/import PC software, please visit: www.vendor.example/downloads/\n\n" +
	   	"Options menu: \n" +
	   	"Favourites - displays Favourites list after successful login procedure.\n "+
	   	"Extra Safe - database will be deleted automatically after 5 wrong code entered.\n" +
	   	"Change Password - changes your password,\n" +
	   	"Rebuild database - select to free some memory.\n" +
	   	"Export - export data to PC\n"+
	   	"Import - import data from PC\n"+
	   	"Synchro Prefs - preferences to import/export\n"+
	   	"Memory usage - free and used database memory.\n" +
	   	"Warning. Besides high encryption level, there is still a small possibility to break Your Main Password. Our company takes no responsibility from reading and using Your private data by third parties. 2004 all rights reserved.");
	    break;
	   }
	   
	   default:{
	   	this.setTitle("Info");
	   	welcomeItem = new StringItem("", "Advanced Personal Wallet v.1.2\nwww.vendor.example");
	   	break;
	   }
	   }
	   
	   // The form listens to its own commands, so commandAction below gets the Back press.
	   this.addCommand(BackCommand);
	   this.setCommandListener(this);
	   
	   
	   // Both switch branches assign welcomeItem, so it is never null when it is appended.
	   this.append(welcomeItem);
	}
	

	/**
	 * Every command, Back being the only one added, drops the text item and returns to the Help list.
	 */
	public void commandAction(Command command, Displayable displayable) {
		
	  // This clears only the field, and the item stays appended to the form itself.
	  welcomeItem = null;
	  
	  owner.showScreen(WalletMidlet.SCREEN_HELP);
			
	}


}
