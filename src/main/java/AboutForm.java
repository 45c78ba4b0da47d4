/*
 * Asks, before an import, whether to keep or delete the stored entries. A two-item List and a Back
 * command both report to commandAction, which clears the ticker and switches screens through the
 * owner midlet.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;

public class AboutForm extends List implements CommandListener {
	
	
	private WalletMidlet owner = null;
	private final Command backCommand  = new Command("Back", Command.EXIT, 2);

	
	public AboutForm(WalletMidlet owner){
	   // IMPLICIT makes picking an item fire the list's select command, which commandAction
	   // handles in its else branch.
	   super("Delete database?", List.IMPLICIT);	
	   this.owner = owner;
	  
       // Item order matters: the switch in commandAction treats index 0 as keep and any other
       // index as delete.
       this.append("No, append imported data", null);
       this.append("Yes, delete existing database", null);
       
       this.setTicker(new Ticker("Delete database?"));
       
       this.addCommand(backCommand);
	   this.setCommandListener(this);
			
	}

	
	public void commandAction(Command command, Displayable displayable) {
		
		this.setTicker(null);
		
		if(command == backCommand){
		  owner.showScreen(WalletMidlet.SCREEN_TOOLS);
		}else{
			// Index 0 keeps the store to append imports; any other index deletes 'pw' first. Both
			// go on to the import screen.
			switch(this.getSelectedIndex()){
				case 0:{
					break;
				}
				default:{
					EntryStore.deleteStore("pw");
					break;
				}
			}
		  owner.showScreen(WalletMidlet.SCREEN_IMPORT);
		}
	}

}
