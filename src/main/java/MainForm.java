import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Login canvas. Keys and password entries are only recorded by UI callbacks and processed on
 * refreshThread, which polls every 100 ms.
 */
public class MainForm extends FullCanvas{
	
	private int canvasWidth = getWidth();
	private int canvasHeight = getHeight();
	
	private final int maxMenuIndex = 2;
	private int selectedIndex = 0;
	private static final int MENU_X = 64;
	private static final int MENU_Y = 70;
	
	private boolean confirmingDelete = false;
	private boolean resetMode;
    
    boolean exitRequested;
    
    private boolean menuVisible = false;
    
	private static Font MENU_FONT = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	WalletMidlet app = null;
	
	
	/**
	* Thread for refreshing screen
	*/
	Thread refreshThread = null;
	
	// Defines whether to refresh periodically UI.
	public boolean running = false;
	
	
	StringBuffer savedMessage = new StringBuffer("");
	
	
	StringBuffer message = new StringBuffer("");
	
	StringBuffer prompt = new StringBuffer("");
	
	/**
	* Set to show the password prompt
	* on the next tick.
	*/
	boolean promptRequested = false;

	
	private boolean firstRun = PasswordStore.isFirstRun();
	
	private int passwordStage = 0;
	private StringBuffer password = new StringBuffer("");
	private StringBuffer confirmPassword = new StringBuffer("");
    
	/**
	 * Read once: 1 selects reset mode, values above 2 mean an unfinished migration, 0 skips
	 * migration. migrateDatabase uses this copy.
	 */
	private int dbState = PasswordStore.getStoredByte();
   
	boolean migrationPending = false;
    boolean busy = false;
	
    boolean keyPending = false;
	/**
	 * Only the latest key is kept; a newer press overwrites one not yet handled.
	 */
	private int pendingKey = 0;
	
	
	public MainForm(final WalletMidlet app){
		this.app = app;
		
        refreshThread = new Thread(){

			public void run(){
				
				running = true;
				
				while(running){
					
                	try{
                        Thread.sleep(100);                		
                	}catch(Exception ie){}
                	
                	// Input waits while busy; keyPending stays set until handleMenuKey runs.
                	if(busy == false){
                	  
                	  if(promptRequested == true){
                            submitPrompt();
                      }
                	
                      // passwordEntered is set by AlertForm after each entry and cleared here so
                      // that entry is handled once.
                      if(app.passwordEntered == true){
                    	app.passwordEntered = false;
                        handlePasswordEntry();
                      }else if(keyPending == true){
                       	handleMenuKey();
                      }
                	}	
                  	
                    if(migrationPending == true){
                    	   
                    	   migrationPending = false;
                    	   
                    	   // busy is set before the worker starts, so no input or prompt is
                    	   // processed during migration.
                    	   busy = true;
                    	   setMessage("Please wait " + "...");
                    	   
                    	   // Migration runs in its own thread while this loop keeps repainting
                    	   new Thread(){
                    		   public void run(){
                    			   // migrateDatabase must finish before storePassword, which
                    			   // replaces app.key with the entered password and ends the loop.
                    			   migrateDatabase();
                    			   storePassword(false);
                    		   }
                    	   }.start();
                    }

					repaint();
					serviceRepaints();
                       
				}//end while
				
				// Unless exiting, a login clears the failed counter when it is not -1 and opens
				// the item list or the home grid by PasswordStore.isFavouritesOn.
				if(exitRequested == false){
		          
					if(PasswordStore.getFailedLoginCount() != -1){
			    		    	  // Reset the failed login counter
			    		    	  PasswordStore
			    		   .saveOptions(false, false, false, false, (byte) 0);
		                	  
		                	  }
		                	  
					if(PasswordStore.isFavouritesOn()){
						WalletMidlet.listType = DataItem.TYPE_PINS;                	  
						WalletMidlet.showSearchResults = false;
						WalletMidlet.showFavourites = true; 
						app.showScreen(3);
					}else{
						app.showScreen(WalletMidlet.SCREEN_HOME);
					}
					
				}else{
				  app.destroyApp(true);
				}
				
				
				
			}// end run();
		};
		
		// State 3: resume an interrupted migration at state 4
		if(dbState == 3){
           // Repeats the step migrateDatabase performs after storing 3, so the resumed run only
           // copies back.
           PasswordStore.copyRecord2To1();
		   PasswordStore.storeByteValue((byte) 4);
		   dbState = 4;
		}
		
		// db State == 1 means we are in password reset mode
		if(dbState == 1){
			firstRun = false;
			resetMode = true;
		}
		 // Migration already in progress
		if(dbState > 2){
			// A pending migration overrides reset mode: a correct login resumes it instead of
			// asking for a new password.
			firstRun = false;
			resetMode = false;
		}
		
		// Create alert on login screen
        
				setPrompt("Please enter your password.");
                // Normal start shows the password prompt on the first tick; first run shows the
                // menu with the create message instead.
                promptRequested =true;
		
		// First run: ask for a new password
		if(firstRun == true){
			menuVisible = true;
			setMessage("Please create your password (8-12 chars).");
			setPrompt("Create your password.");
			promptRequested = false;
		}
		
        //refresh the screen
		refreshThread.start();
		
	}
	
    /**
	 * Shows the password prompt. Invoked from the refresh thread.
	 */
	void submitPrompt() {
		if(busy == false && running == true) {
			promptRequested = false;
            message.setLength(0);
			app.showAlert(prompt.toString());
		}
	}

	
	public void keyPressed(int keyCode) {
		keyPending = true;
		pendingKey  = keyCode;
	}
    

	/**
	 * Handles one entry from AlertForm. On first run, stage 0 takes the password and stage 1 the
	 * confirmation.
	 */
	void handlePasswordEntry(){
		

		if(firstRun == true){
		
			if(passwordStage == 0){
		      // Save pass
				password.setLength(0);
				password.append(AlertForm.enteredPassword.toString());
				
                // Only a minimum of 8 characters is checked here.
                if(password.length() >= 8){
			      passwordStage++;
			      setPrompt("Please reenter your password.");
			      promptRequested = true;
				}else{
				  menuVisible = true;
			      setMessage("Password too short. Try again.");
				  setPrompt("Create your password.");
			      
			    }
			      
			      
			}else{
				
				 confirmPassword.setLength(0);
				 confirmPassword.append(AlertForm.enteredPassword.toString());
			      
		       if(password.toString().compareTo(confirmPassword.toString()) == 0
		    		   && confirmPassword.length() > 0){
		    	   // With an existing database, storing waits for migrateDatabase on the refresh
		    	   // thread, which reads app.key set from the password checked earlier.
		    	   if(dbState != 0) migrationPending = true;
		    	   
		    	   if(dbState == 0){
		    		// First time password, store pass hash
		    		   PasswordStore.storePasswordHash(password, 1);
		    		   storePassword(false);
		    	   }
			   }else{
				   // A mismatch restarts at stage 0, so both entries are asked again.
				   passwordStage = 0;
				   
				   menuVisible = true;
			       setMessage("Sorry, your passwords are different, please try again.");
				   setPrompt("Create your password.");
				   
			   }
		     }
		}else{

			password.setLength(0);
			password.append(AlertForm.enteredPassword.toString());
             
			app.key = null;
			app.key = new byte[password.length()];
			app.key = password.toString().getBytes();

			// An empty entry counts as a wrong password.
			if(password.length() > 0 && PasswordStore.checkPassword(password)){
				app.key = password.toString().getBytes();
				// In reset mode a correct current password leads to creating a new one through the
				// first-run branch.
				if(resetMode == true && dbState > 0){

					menuVisible = true;
					setMessage("Please create your password (8-12 chars).");
				    setPrompt("Create your new password.");
					passwordStage = 0;
					firstRun = true;
				}else if(dbState > 0){
				  migrationPending = true;	
				}else{
					// there is no DB and first time password was created before.
					storePassword(false);
				}
			}else{
			  
				  // security option: if the user makes 5 or more unsuccessful tries, the records will be deleted.
				  if(PasswordStore.getFailedLoginCount() != -1){
		    		  // The counter rises only when it is not -1; at -1 it stays below 5, so the
		    		  // database is never wiped here.
		    		  PasswordStore.saveOptions(false, false, false, false, 
		    				  (byte) (PasswordStore.getFailedLoginCount() + 1));
	              }
				  
				  
				  // Five failed tries delete all stores and exit.
				  if(PasswordStore.getFailedLoginCount() < 5){  
			         menuVisible = true;
			         setMessage("Wrong password. Please try again.");
				  }else{
					 // Proceed to delete existing databases.
					 resetDatabase();
					
				  }
				}

		}
		
		
	}

	public void handleMenuKey() {
			
		// Left soft key or fire
		if(pendingKey == FullCanvas.KEY_SOFTKEY1 || this.getGameAction(pendingKey) == Canvas.FIRE){
			// Rows: normally 0 retry, 1 exit, 2 delete; while confirmingDelete, 0 deletes, 1
			// cancels and 2 exits.
			if(menuVisible == true){
				
				if(selectedIndex == 0 && confirmingDelete == false){
					// Show the password prompt again
					promptRequested = true;
					
				}else if((selectedIndex == 1 && confirmingDelete == false) ||
						 (selectedIndex == 2 && confirmingDelete == true)){
					// Exit
					 	storePassword(true);
				}
				else if(selectedIndex == 2 && confirmingDelete == false){
					// The current message is kept so cancelling the confirmation can restore it.
					savedMessage.setLength(0);
					savedMessage.append(message.toString());
					// are you sure ...
			        setMessage("Are you sure ? All data will be lost!");
			        confirmingDelete = true;
			        // The cursor lands on cancel.
			        selectedIndex = 1;
				}
				else if(selectedIndex == 1 && confirmingDelete == true){
					setMessage(savedMessage.toString());
			        selectedIndex = 0;
				    confirmingDelete = false;
				}
				else if(selectedIndex == 0 && confirmingDelete == true){
					// Really delete!
					resetDatabase();
				}
				
			}


		}else if(this.getGameAction(pendingKey) == Canvas.DOWN){
			
			// The cursor is clamped to rows 0 to 2.
			selectedIndex = Math.min(++selectedIndex, maxMenuIndex);
		}else if(this.getGameAction(pendingKey) == Canvas.UP){
			
			selectedIndex = Math.max(--selectedIndex, 0);
		}
		// Cleared for every key, including keys that do nothing.
		keyPending = false;
	}
	
  	
    protected void paint(Graphics g) {
    	  
    	  // Centre logo
        PaintUtil.drawHeader(g, canvasWidth, canvasHeight, "Advanced PW");
    
        g.setColor(0, 0, 0);
    	g.setFont(MENU_FONT);    
    	
    	if(busy) PaintUtil.drawSpinner(g);
    	
    	PaintUtil.drawTextBubble(g, 1, PaintUtil.TEXT_AREA_TOP, canvasWidth - 2, message, MENU_FONT);
    	
    	// Busy shows progress with copiedRecords capped at progressTotal; otherwise the menu, if
    	// visible.
    	synchronized(this){
    	  if(busy){
    		  
    		  int i = EntryStore.copiedRecords;
    		  int j = EntryStore.progressTotal;
    		  
    		  PaintUtil.drawProgressBar(g, Math.min(j, i), j);
    	  
    	  }else{
    		if(menuVisible){
    	      drawMenu(g);
    		}
    	  }
    	}
    }
    
    public void drawMenu(Graphics g){
		
    	g.setFont(PaintUtil.HEADER_FONT);
    	
    	int diff = 0;
    	if(confirmingDelete == true) diff = 1;
    	StringBuffer temp = new StringBuffer("");
    	for (int i= 0; i< 3; i++) {
    		
    		temp.setLength(0);
    		
    		if (selectedIndex == i) {
    			g.setColor(0x7788aa);
    			
    			// Row i starts MENU_Y plus i font heights down; the highlight starts at x 10 and
    			// spans canvasWidth - 19 pixels.
    			g.fillRect(MENU_X - 54, MENU_Y + PaintUtil.HEADER_FONT.getHeight() * i - 1 , canvasWidth - 20 + 1, PaintUtil.HEADER_FONT.getHeight());
                 
    			g.setColor(0x334455);
    			g.drawLine(MENU_X - 54, MENU_Y + PaintUtil.HEADER_FONT.getHeight() * i -2 ,
    					MENU_X -54 + canvasWidth - 20,
    					MENU_Y + PaintUtil.HEADER_FONT.getHeight() * i -2 );
    			g.setColor(0xffffff);
    			g.drawLine(MENU_X - 54,
    					MENU_Y + PaintUtil.HEADER_FONT.getHeight() * (i + 1)  -1,
    					MENU_X - 54 + canvasWidth - 20,
    					MENU_Y + PaintUtil.HEADER_FONT.getHeight() * (i + 1) -1);
    			g.setColor(0x000000);
    			temp.append("> ");
    			temp.append(UiText.dialogOptions[diff][i]);
    			temp.append(" <");
    		} else {
    			g.setColor(0x777777);
    			temp.append(UiText.dialogOptions[diff][i]);
    		}

    		// Text is centred on x 64 whatever the canvas width.
    		g.drawString(temp.toString(),
    				MENU_X , MENU_Y + PaintUtil.HEADER_FONT.getHeight()
    						* i, Graphics.TOP | Graphics.HCENTER);
    	}
    	
    	  
    g.setColor(0x334455);
	g.drawString("Select", 1, canvasHeight - 5 -1, Graphics.BOTTOM | Graphics.LEFT);
	
	}

	void setMessage(String text){
		
		message.setLength(0);
		message.append(text);
	    // A trailing space is always appended.
	    message.append(" ");
	}
	
	void setPrompt(String title){
		prompt.setLength(0);
		prompt.append(title);
	}
	
	void resetDatabase(){
		
		// Deletes all three stores, then exits through storePassword(true).
		EntryStore.deleteStore("ps");
		EntryStore.deleteStore("pw");
		EntryStore.deleteStore("pw1");
		
		storePassword(true);	
	}
	
	/**
	 * Sets app.key from password and stops the refresh loop; exit chooses between destroyApp and
	 * the next screen.
	 */
	void storePassword(boolean exit){
		app.key = null;
		app.key = new byte[password.length()];
	    app.key = password.toString().getBytes();
	    exitRequested = exit;
	    running = false;
	}

	
	/**
	 * Below 3: copy pw to pw1, re-encrypting in reset mode, and store 4. Below 5: copy pw1 back to
	 * pw and store 5. Then delete pw1 and store 0. Each state is saved after its step, so a
	 * restart resumes at the first step not yet recorded. A failed copy returns before its state
	 * is saved, so the next start repeats it.
	 */
	void migrateDatabase(){
		
		if(dbState > 0) {
			   
       if(dbState < 3) {
        
           // Copy database to temp
            if(resetMode == true) {
               // New password: re-encrypt the records with it
         	   if(!EntryStore.copyStore("pw",
         			   "pw1", app.key, AlertForm.enteredPassword.toString().getBytes(), true)) return;

         	   // The new hash goes to slot 2 and state 3 is stored before copyRecord2To1, so an
         	   // interruption here is completed by the constructor.
         	   PasswordStore.storePasswordHash(new StringBuffer(AlertForm.enteredPassword.toString()), 2);
         	   // User changed the master password, got state == 3
         	   PasswordStore.storeByteValue((byte) 3);
         	   PasswordStore.copyRecord2To1();
            }else{
                   // export to temp
                 if(!EntryStore.copyStore("pw",
                 	    		   "pw1", app.key, app.key, false)) return;
            }
            // change state to 4
            PasswordStore.storeByteValue((byte) 4);
       }
       
       if(dbState < 5) {
         // copy temp back to the database
          if(!EntryStore.copyStore("pw1", "pw", app.key, app.key, false)) return;
          //change state 4 > 5
          PasswordStore.storeByteValue((byte) 5);
      }
      
       // Delete temp database, state back to 0
       EntryStore.deleteStore("pw1");
       PasswordStore.storeByteValue((byte) 0);
						  
 	 }
		
	}

}
