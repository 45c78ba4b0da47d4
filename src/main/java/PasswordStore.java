/*
 * Keeps login data in a store of four fixed 3-byte records. Record 1 holds the master password
 * hash, record 2 a pending hash that copyRecord2To1 promotes, record 3 one stored byte, and record
 * 4 option flags and a failed-login counter. Each method opens the store through ensureOpen and
 * closes it before returning, so no handle stays open between calls. The fixed-id readers and
 * writers rely on the records that isFirstRun pads in. A second store holds the server login and
 * URL.
 */
import javax.microedition.rms.RecordStore;

public class PasswordStore {
	static RecordStore passwordStore = null;
	/**
	 * Number of fixed records that isFirstRun pads the store up to.
	 */
	public static final int recordCount = 4;

	public static final int flagNew = 16;
	public static final int flagDo =  8; 
	
	// memorizza urlserver e login per import/export
	public static StringBuffer serverLogin =new StringBuffer("");
	public static StringBuffer serverUrl =new StringBuffer("");
	
	/**
	 * Reads the login from record 1 and the URL from record 2 of the "www" store, decoding with
	 * the platform default charset as saveServerSettings encodes; any failure, including a missing
	 * store, resets the login to empty and the URL to the default.
	 */
	public static void loadServerSettings(){
		RecordStore pwStore=null;
		try{
			pwStore = RecordStore.openRecordStore("www", false);
			byte[] tmparray;
			
			serverLogin.setLength(0);
			tmparray = pwStore.getRecord(1);
			serverLogin.append(new String(tmparray));
			
			tmparray = pwStore.getRecord(2);	
			serverUrl.setLength(0);
			serverUrl.append(new String(tmparray));

			pwStore.closeRecordStore();
		}		
		catch(Exception e){ // not found, use default url
			serverLogin.setLength(0);
			serverLogin.append("");
			serverUrl.setLength(0);
			serverUrl.append("http://www.apwallet.example/apw/apw.php");
		} 
		finally{
			try {		if (pwStore!=null) { pwStore.closeRecordStore();}}
			catch (Exception f) {};
		}
		pwStore=null;
	}
	
	/**
	 * Deletes and recreates the store so the login and URL land in records 1 and 2, in that order,
	 * as loadServerSettings expects; write errors are ignored.
	 */
	public static void saveServerSettings(String login,String url){
		RecordStore pwStore=null;

		//try delete
		try {EntryStore.deleteStore("www");}
		catch (Exception e) {};
		
		//now add login and url records
		try{
			pwStore = RecordStore.openRecordStore("www", true);
			pwStore.addRecord(login.getBytes(),0,login.getBytes().length);
			pwStore.addRecord(url.getBytes(),0,url.getBytes().length);
			
		}		
		catch(Exception e){
		} 
		finally{
			try {		if (pwStore!=null) { pwStore.closeRecordStore();}}
			catch (Exception f) {};
		}
		pwStore=null;
	}
	
	private static void closePasswordStore() {
		
		if (passwordStore != null) {
			
			try {
	
				passwordStore.closeRecordStore();
				passwordStore = null;
			}
			catch (Exception e) {};
		}
	}
	
	/**
	 * Reads flag byte 0 of record 4; the result is also false when the record cannot be read.
	 */
	public static boolean isFavouritesOn(){
		
		byte value=0;
			if (ensureOpen()){
				try{
					byte[] a=new byte[3];
					passwordStore.getRecord(4,a,0);
					value=a[0];
					a=null;
				} catch(Exception e){}
			}
		closePasswordStore();
		if (value==0) {return false;}
		else return true;
	}
	
	/**
	 * Returns byte 0 of record 3, sign-extended to int, or -1 when the record cannot be read.
	 */
	public static int getStoredByte(){	
	byte value=-1; 
		
		if (ensureOpen()){
			try{
				byte[] a=new byte[3];
				passwordStore.getRecord(3,a,0);
				value=a[0];
				a=null;
			} catch(Exception e){};
		}
		
		closePasswordStore();
		return value;
	}


	public static int getFailedLoginCount(){	
		byte value=-1; 

		if (ensureOpen()){
			try{
				byte[] a=new byte[3];
				passwordStore.getRecord(4,a,0);
				// The counter in byte 2 is reported only when flag byte 1 is set; otherwise the
				// result stays -1.
				if (a[1]!=0) {value=a[2];}
				a=null;
			} catch(Exception e){}
		}

		closePasswordStore();
		return value;
	
}
	
	/**
	 * Reduces the password to 3 bytes. Each pass rewrites every byte from itself, its right
	 * neighbour, the length and the sum of squared bytes, then drops the last position, until 3
	 * positions remain. An 8-character password takes 5 passes, at lengths 8 down to 4. At least 3
	 * characters are needed.
	 */
	public static byte[] hashPassword(StringBuffer enteredPassword) {
		
		int index;
		int pwLength = enteredPassword.length();
		byte[] pwBytes = enteredPassword.toString().getBytes();
		int sumSquared=0;
		
		for (index = 0; index < pwLength; index++) {
			sumSquared=sumSquared+pwBytes[index]*pwBytes[index];
		}
				
		index = 0;

		while (pwLength > 3) {	
			
			for (index = 0; index < pwLength - 1; index++) {
				
				// Each divisor is an absolute value plus one, so it is at least 1 and the modulo
				// never divides by zero.
				pwBytes[index] = (byte) ((pwBytes[index] * pwBytes[index + 1])
						+ (pwBytes[index] % (java.lang.Math.abs((pwBytes[index + 1] + pwLength)) + 1)));
				pwBytes[index] += (byte) ( (sumSquared + index) % (java.lang.Math.abs(pwBytes[index])+ 1) + (index * pwBytes[index]));
			}	
			pwLength--; 
		}	
		
		// a zero first byte marks an unset password record
		if (pwBytes[0]==0) {pwBytes[0]=1;}
		byte[] result=new byte[3];
		result[0]=pwBytes[0];
		result[1]=pwBytes[1];
		result[2]=pwBytes[2];
		pwBytes=null;
		return result;		
	} 
	
	/**
	 * Returns -1 both when the store cannot be opened and when the count fails.
	 */
	private static int getRecordCount() {

		if (ensureOpen()) {

			try {
				return passwordStore.getNumRecords();
			} catch (Exception e) {
				return -1;
			}
		}
		else {
			return -1;
		}
	}
	
	/**
	 * Creates the "ps" store on first use; the handle stays set until closePasswordStore clears
	 * it.
	 */
	private static boolean ensureOpen() {

		if (passwordStore == null) {
			
			try {
				passwordStore =
					RecordStore.openRecordStore("ps", true);
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	public static boolean isFirstRun() {
		
		int storedRecords = getRecordCount();
		
		/*
		 * pre-allocate record IDs
		 * general structure:
		 * ---id 1 : // master password hash
		 * ---id 2 : // new entered password hash, copied to id 1 later
		 * ---id 3 : // single stored byte value
		 * ---id 4 : // multiple usage flags
		 */
		
		if (storedRecords < recordCount) {
			
			// Pads with zeroed 3-byte records; in a new store they take ids 1 to 4, matching the
			// layout above.
			byte[] pwarray={0,0,0};
			try {
				for (int i = 0; i < recordCount - storedRecords ; i++) {
					passwordStore.addRecord(pwarray, 0, 3);
				}	
			} //here error are ok, record exists
			catch (Exception e) {};	
		}
		
		byte[] pwarray=new byte[3];
		try {
			passwordStore.getRecord(1,pwarray,0);
		} 
		catch (Exception e) {};
			
		// A zero first byte in record 1 means no hash has been stored yet, so a first run is
		// reported even when all four records exist; hashPassword never yields a zero first byte.
		if (pwarray[0]==0) {
			storedRecords=0;
		}
		pwarray=null;
		closePasswordStore();
		if (storedRecords > 0) {
			return false;
		}
		else {
			return true;
		}
	}
		
	public static boolean checkPassword(StringBuffer myPassword) {
		
		boolean result = false;
		// Passwords under 8 characters fail before the store is read.
		if (myPassword.length() < 8) {
			
			return false;
		}
		byte[] hashedPw = hashPassword(myPassword);
		
		if (ensureOpen()) {
			
			byte[] storedPw = new byte[3];
			try {
				passwordStore.getRecord(1, storedPw, 0);
				result = true;
			} catch (Exception e) {
				result = false;
			}
			if (result) {
				// All 3 bytes are compared, and any difference fails the check.
				for (int i = 0; i < 3; i++) {
					if (hashedPw[i] != storedPw[i]) {
						result = false;
					}
				}
			}
		}
		
		closePasswordStore();
		return result;
	}
	
	/**
	 * Promotes the pending hash in record 2 to the master hash in record 1; only the first 3 bytes
	 * are copied.
	 */
	public static boolean copyRecord2To1() {
		
		boolean result = false;
		if (ensureOpen()) {
			
			byte[] tmp = new byte[3];
			try {
				tmp=passwordStore.getRecord(2);
				passwordStore.setRecord(1,tmp,0,3);
				tmp=null;
				result = true;
			} catch (Exception e) {
				result = false;
			}
		} 
		closePasswordStore();
		return result;
	}
	
	public static boolean saveOptions(boolean favourites,boolean setFavourites,
			boolean extraSafe,boolean setExtraSafe,byte failedLogins) {
		
		boolean result = false;
		if (ensureOpen()) {
			
			byte[] flags= new byte[10];
			try {
				// The record read replaces the placeholder array, and only bytes 0 to 2 are
				// written back. The failed-login count in byte 2 is overwritten on every call,
				// while each flag changes only when its set argument is true.
				flags=passwordStore.getRecord(4);
				if (setFavourites) {
					if (favourites) {flags[0]=1;}
					else {flags[0]=0;}
				}
				if (setExtraSafe) {
					if (extraSafe) {flags[1]=1;}
					else {flags[1]=0;}
				}
				
				//failed login counter
				flags[2]=failedLogins;
				
				passwordStore.setRecord(4,flags,0,3);
				flags=null;
				result=true;
			} catch (Exception e) {
				result = false;
			}
		} 
		closePasswordStore();
		return result;
	}
	
	public static boolean storePasswordHash(StringBuffer password,int whichHash) {
		
		boolean result = false;
		if (ensureOpen()) {

			try {
				// whichHash is a record id: 1 for the master hash or 2 for the pending one, per
				// the layout in isFirstRun.
				passwordStore.setRecord(whichHash,hashPassword(password),0,3);
				result = true;
			} catch (Exception e) {
				result = false;
			}
		} 
		closePasswordStore();
		return result;
	}
	
	public static boolean storeByteValue(byte whichNumberToStore) {
			
		boolean result = false;
		if (ensureOpen()) {
			
			byte[] pwarray=new byte[3];
			// Only byte 0 carries the value; the other two bytes stay zero.
			pwarray[0]=whichNumberToStore;
			try {
				passwordStore.setRecord(3,pwarray,0,3);
				pwarray=null;
				result = true;
			} 
			catch (Exception e) {};
		}
		closePasswordStore();
		return result;
	} 
}
