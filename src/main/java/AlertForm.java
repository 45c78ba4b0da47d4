/*
 * Collects a numeric password in a masked field and hands it to MainForm's refresh thread. The
 * text goes through the static enteredPassword buffer and the flag owner.passwordEntered.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

public class AlertForm extends Form  implements CommandListener, ItemStateListener{
	
	private WalletMidlet owner = null;
	private TextField passwordField = null;
    /**
     * A single static buffer is reused in place, so each entry overwrites the last one.
     */
    public static StringBuffer enteredPassword = new StringBuffer("");
	
	public AlertForm(WalletMidlet owner, String title){
	   super("Password");
        
	   this.owner = owner;
	   
	   // The field accepts up to 16 digits, and MainForm.handlePasswordEntry rejects fewer than 8
	   // only when a new password is created.
	   passwordField = new TextField(title, null, 16, TextField.NUMERIC | TextField.PASSWORD);
	  
	   this.append(passwordField);
	  
	   this.setItemStateListener(this);
	
	   this.setTicker(new Ticker("Pass: 8-12 chars"));
	   
	   
	}

	/**
	 * No command is added to this form, so nothing arrives here.
	 */
	public void commandAction(Command command, Displayable displayable) {
		
	}

	/**
	 * Each reported change copies the text, sets owner.passwordEntered and returns to the main form,
	 * where the refresh thread checks it.
	 */
	public void itemStateChanged(Item item) {
        
        enteredPassword.setLength(0);
		enteredPassword.append(passwordField.getString());
		
		owner.passwordEntered = true;
		owner.showMainForm();
		
	}

}
