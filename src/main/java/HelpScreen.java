/*
 * Shows a two-item menu. Selecting an item sets the midlet's helpTopic to that item's index and
 * switches to the help text screen, while the back command returns to the home screen. Each of
 * these exits drops the screen's references through clearState. showNotice puts a short
 * informational alert over the current display.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class HelpScreen extends List implements CommandListener {

	private final Command backCommand;
	private WalletMidlet midlet = null;
	private Display display;
	private Alert alert;
	
	PasswordStore passwordStore=new PasswordStore();
	int state=0;
	boolean ready=true;
	public List resultList=null;
	
	public HelpScreen(WalletMidlet midlet) {
		
		super("", List.IMPLICIT);

		backCommand = new Command(UiText.backLabel, Command.EXIT, 2);

		this.midlet = midlet;
		display = Display.getDisplay(midlet);

		append(UiText.helpLabel, null);
		append(UiText.infoLabel, null);

		setTitle(UiText.helpLabel);
		addCommand(backCommand);
		setCommandListener(this);
	}
	
	public void commandAction(Command command, Displayable displayable) {
		
		if (command == backCommand) {
			clearState();
			midlet.showScreen(WalletMidlet.SCREEN_HOME);
		}
		else {
			// Index 0 is the help item and index 1 the info item, matching the append order in the
			// constructor.
			switch (getSelectedIndex()) {
				
			case 0:
				clearState();
				midlet.helpTopic=0;
				midlet.showScreen(WalletMidlet.SCREEN_HELP_TEXT);
				break;
			case 1:
				clearState();
				midlet.helpTopic=1;	
				midlet.showScreen(WalletMidlet.SCREEN_HELP_TEXT);				
				break;
			}
		}
	}
		
	public void showNotice(boolean cp) {
		
		alert = null;
		alert = new Alert(UiText.infoTitle, null, null, null);
		// The alert closes after 3000 ms; cp true selects the password-changed notice, and false
		// selects the rebuild notice.
		alert.setTimeout(3000);
		if (!cp) {alert.setString(UiText.rebuildNextRunNotice);}
		else alert.setString(UiText.passwordChangedNotice);
		alert.setType(AlertType.INFO);
		display.setCurrent(alert);
	}
	
	public void clearState(){
		passwordStore	= null;
		alert			= null;
	}
}
