import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sync engine.
 */	
public class SyncEngine {

	
	static final char[] HEX_DIGITS = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
	
	// Record counter
	public static int recordIndex = 0;

	// Server reply error
	public static int lastStatus = 0;
	
	// Actual records count.
    public static int recordCount = 0;
	
	
    /**
	 * Max export size; a record too long for it goes alone in its own request.
	 */
	private static final int MAX_BODY_LENGTH =  1900;

    
	/**
	 * Imports records from the server into the entry store.
	 * @param url Server address.
	 * @param masterPass Master password.
	 * @param secretCode Secret code of the upload.
	 * @return true on success.
	 * @throws IOException
	 */
	static boolean importRecords(String url, byte[] masterPass, StringBuffer secretCode) throws IOException{
				
		// Stays true unless the status code is short or unknown, the record count is not positive
		// or an addRecord fails.
		boolean status = true;
		InputStream is = null;
		OutputStream os = null;
		HttpConnection c = null;
		
		StringBuffer destination = null;
		StringBuffer requestBody = new StringBuffer("");
		
		// Try to resolve possible redirections
		try{
		 destination = fetchFollowRedirects(url);
		}catch(Exception e){
			// Just silently catch this exception.
		}
		
		// A redirect lookup that throws or returns null ends here with lastStatus 3.
		if(destination == null){
			lastStatus = 3;
			return false;
		}
		
		try {
				
				requestBody.setLength(0);
                requestBody.append("action=APW_import&");
				requestBody.append("info=ver1.2_deviceNS40&");
                requestBody.append("crc=");
                // crc carries the hex of the master password hash; the password bytes become a
                // String in the platform default encoding.
                requestBody.append(EntryStore.bytesToHex(PasswordStore.hashPassword(new StringBuffer(new String(masterPass)))).toString());
				requestBody.append("&");
				requestBody.append("code=");
				requestBody.append(secretCode);
				byte postData[] = requestBody.toString().getBytes();
				
				// Cleared so the same buffer can collect the status code and then the records.
				requestBody.setLength(0);
				
                // Open and prepare connection
				c = (HttpConnection) Connector.open(destination.toString(), Connector.READ_WRITE, true);
				c.setRequestMethod(HttpConnection.POST);
				c.setRequestProperty("If-Modified-Since", "29 Oct 1999 19:43:31 GMT");
				setRequestHeaders(c);
				c.setRequestProperty("Content-Length", Integer.toString(postData.length));
                c.setRequestProperty("Connection", "close");
                
                // Send request
				os = c.openOutputStream();
				os.write(postData);
				postData = null;
				os.close();
				

				// Get response
				int ch;
				is = c.openDataInputStream();
				
				requestBody.setLength(0);
				
				// Read STATUS_CODE 4 bytes.
				for (int i = 0; i < 4; i++) {
					// Fewer than four bytes ends the import with false and leaves lastStatus as it
					// was.
					if ((ch = is.read()) == -1) {
						status = false;
						break;
					}
					requestBody.append((char) ch);
				}
				if(status == false) return status;
				
				// Any code other than 0000, 0001 or 0002 fails without touching lastStatus, which
				// importRecordsSafely has set to -1.
				status = false;
				
				if(requestBody.toString().compareTo("0000") == 0) {
					lastStatus = 0;
					status = true;
				}else	if (requestBody.toString().compareTo("0001") == 0) {
					// Error: wrong secret code.
					lastStatus = 1;
				}else if (requestBody.toString().compareTo("0002") == 0) {
					// Error: mobile and PC passwords differ.
					lastStatus = 2;
				}
				
				if(status == false) return status;
				
                
				// Read response
                
                requestBody.setLength(0);
                
                // The store stays open for the whole read loop and is closed in the finally block.
                EntryStore.openEntryStore();
				
                boolean firstRead = false;
				// Characters up to each 'N' form one hex record; text after the last 'N' is never
				// stored.
				while ((ch = is.read()) != -1) {
					
					if ((char) ch != 'N') {
                        		requestBody.append((char) ch);
                        		continue;
                        	}
                    			
					
                    byte[] bytes = hexToBytes(requestBody); 
                       	
					requestBody.setLength(0);
                        	
					if(firstRead == true){
						try{
							recordIndex++;
							// recordIndex counts attempted records, so a failed addRecord still
							// advances it and fails the import.
							EntryStore.entryStore.addRecord(bytes, 0, bytes.length);
						}catch(Exception e){
							status = false;
						}
					}else{
                        	
						firstRead = true;
                        		
						// First record holds number of records to follow
						int count = (bytes[0] * 100 + bytes[1]); 
							
                        // The count is two decoded bytes read as base-100 digits: hex 8197 decodes
                        // to {1, 23}, giving 123. Zero or less aborts with lastStatus -1.
                        if(count <= 0){
							lastStatus = -1;
							status = false;
						    break;
						}
						
                        recordCount = count;
					}
				}
				
		} finally {
			EntryStore.closeEntryStore();
			if (is != null) {
				is.close();
			}
			if(os != null){
				os.close();
			}
			if (c != null) {
               c.close();
			}
		}
		return status;
	}
	
	
    /**
     * Exports all records to the server, several records per request.
     * @param url Server address.
     * @param masterPass Master password.
     * @return true when every request was accepted.
     * @throws IOException
     */
    static boolean exportRecords(String url, byte[] masterPass) throws IOException{
        // Records go out in batches; each reply is 'ok' plus text that the next request sends back
        // as record=.
        boolean status = true;
        
        InputStream is = null;
        OutputStream os = null;
        HttpConnection c = null;
        
        StringBuffer destination = null;
        StringBuffer requestBody = new StringBuffer("");
        
        // Try to resolve possible redirections
        try{
         destination = fetchFollowRedirects(url);
        }catch(Exception e){
            // Just silently catch this exception.
        }
        
        if(destination == null){
            return false;
        }
        
        int recordNo = 0;
        // The first request sends the literal NULL as record=.
        StringBuffer recordInfo = new StringBuffer("NULL");
        
        // Find out how many records we have to export
        EntryStore.openEntryStore();
        
        // Record ids 1 to numRecords-1 are scanned, so 1 or less returns true without sending a
        // request.
        int numRecords = EntryStore.getNextRecordId();
        
        EntryStore.closeEntryStore();
        

        // Nothing to export
        if(numRecords <= 1) return status;

        do{

            StringBuffer psResponse = new StringBuffer("");
            
            c = null;
            is = null;
            os = null;
            
            // Moves past the last record of the previous batch; the recordNo-- below makes a
            // record that did not fit come first here.
            recordNo++;
            // Form POST request
            requestBody.setLength(0);
            
            try {
                // Prepare POST parameters
                
                requestBody.append("action=APW_export&");
                requestBody.append("info=ver1.2_deviceNS40&");
                requestBody.append("email=");
                requestBody.append(PasswordStore.serverLogin.toString());
                requestBody.append("&");
                requestBody.append("record=");
                requestBody.append(recordInfo.toString());
                requestBody.append("&");
                requestBody.append("stan=");
                
                // pos marks the stan placeholder '0', set to '1' on the final batch.
                int pos = requestBody.length();
                
                requestBody.append("0&");
                
                requestBody.append("body=");
                
                // Read and add record content
                EntryStore.openEntryStore();
                
                // Only the first request carries the master password hash as its first body line.
                if(recordNo == 1){
                    
                    requestBody.append(EntryStore.bytesToHex(PasswordStore.hashPassword(new StringBuffer(new String(masterPass)))).toString());
                    requestBody.append("\n");
                        
                }
                
                recordCount = numRecords;
                
                StringBuffer recordBody = null;
                
                int addCount = 0;
                 
                // Additional loop to fill max request size with body
                for(int recordNoI = recordNo; recordNoI < numRecords; recordNoI++){
                        
                        // recordNo tracks the last record tried; it drives the next batch and the
                        // stan flag.
                        recordNo = recordNoI;
                        recordIndex = recordNoI;
                        recordBody = null;
                        
                        try{
                            // Missing ids and records that fail to read are skipped without
                            // notice.
                            if(EntryStore.hasRecord(recordNoI)){
                                recordBody = EntryStore.readRecordAsHex(recordNoI, masterPass);
                            }
                        }catch(Exception e){
                            //silent
                        }
                        
                        if(recordBody != null){
                            
                            // A record is added while the whole body stays under 1900 characters,
                            // that is at most 1899, or as the first of its batch whatever its length.
                            if(addCount == 0 || (requestBody.length() + recordBody.length() + "\n".length()) < MAX_BODY_LENGTH){
                              requestBody.append(recordBody.toString());
                              requestBody.append("\n");
                              addCount++;
                            }else{
                                // Too long, and records are already in the batch: recordNo-- makes
                                // the next request start with this record.
                                recordNo--;
                                break;
                            }
                            
                        }
                }
                
                EntryStore.closeEntryStore();
                
                // STAN flag
                if((recordNo+1) >= numRecords) 
                        requestBody.setCharAt(pos, '1');
                
                // Prepare post request
                byte postData[] = requestBody.toString().getBytes();
                
                requestBody.setLength(0);
                
                // A fresh connection per batch, closed in the finally block.
                c = (HttpConnection) Connector.open(destination.toString(), Connector.READ_WRITE, true);
                c.setRequestMethod(HttpConnection.POST);
                c.setRequestProperty("If-Modified-Since", "29 Oct 1999 19:43:31 GMT");
                setRequestHeaders(c);
                c.setRequestProperty("Content-Length", Integer.toString(postData.length));
                c.setRequestProperty("Connection", "close");
                
                // Send POST request
                os = c.openOutputStream();
                os.write(postData);
                postData = null;
                os.close();
                
                
                // Read response
                is = c.openDataInputStream();
                
                int ch = 0;
                
                // At most 37 characters of the reply are kept.
                while ((ch = is.read()) != -1) {
                    psResponse.append(( (char) ch));
                    if(psResponse.length() > 36) break;
                }
            
                
            } finally {
                if (is != null) {
                    is.close();
                }
                if(os != null) {
                    os.close();
                    os = null;
                }
                if (c != null) {
                   c.close();
                }
            }
            
            // Server answers "ok" followed by the record info for the next request
            if(psResponse.length() > 2 && psResponse.toString().substring(0, 2).compareTo("ok") == 0){
                // The text after 'ok' is echoed as record= in the next request.
                status = true;
                recordInfo.setLength(0);
                recordInfo.append(psResponse.toString().substring(2));
            }else status = false;
            
        }while(status == true && recordNo+1 < numRecords);

        return status;
    }
    
    /**
     * Export data and catch all exceptions.
     * @param exportUrl Server address.
     * @param masterPass Master password.
     * @return true on success.
     */
    static boolean exportRecordsSafely(StringBuffer exportUrl, byte[] masterPass){
        
        boolean status = false;
        
        try{
            // Any exception, from redirect lookup, storage or the network, becomes false.
            status = exportRecords(exportUrl.toString(), masterPass);
            
        }catch(Exception e){
            // Silently catch all exceptions.
            status = false;
        }
        
        return status;
    }
	
    /**
     * Catch all exception from import.
     * @param url Server address.
     * @param masterPass Master password.
     * @param secretCode Secret code of the upload.
     * @return true on success.
     */
	static boolean importRecordsSafely(StringBuffer url, byte[] masterPass, StringBuffer secretCode){
		
		boolean status = false;
		
        // Set before the call so failures that never assign lastStatus report -1.
        lastStatus = -1;
		
		try{
			status = importRecords(url.toString(), masterPass, secretCode);		
			
		}catch(Exception e){
            // Catch all possible exceptions, like Illegal Argument Exception, etc..
			// Silently catch all exceptions.
            status = false;
		}
		
		return status;
	}
	
	/**
	 * Linear search in HEX_DIGITS: 'a' gives 10, 'F' gives -1.
	 */
	static int hexDigitValue(char digit){
		 
		int digitValue = -1;
		
		for(int i = 0; i < HEX_DIGITS.length; i++){
			if(digit == HEX_DIGITS[i]){
				 digitValue = i;
				 break;
			}
		}
		
		return digitValue;
	}
	
	
	static void setRequestHeaders(HttpConnection c) throws IOException{
		// Get the Configuration and Profile of the target device on
		// which the program is running.
		
		String cldcVersion = System.getProperty("microedition.configuration");
		
		String midpVersion = System.getProperty("microedition.profiles");
		
		// Only the first of several space-separated profiles goes into User-Agent, e.g. 'MIDP-2.0
		// MIDP-1.0' becomes 'MIDP-2.0'.
		int index = midpVersion.indexOf(' ');		  
        
        if(index != -1){
          midpVersion = midpVersion.substring(0, index);
        }
		
		String platform = System.getProperty("microedition.platform");
		String locale = System.getProperty("microedition.locale");
		
		// Set the User-Agent header
		StringBuffer userAgent = new StringBuffer();
		userAgent.append("Profile/").append(midpVersion);
		userAgent.append(" Configuration/").append(cldcVersion);
		userAgent.append(" Platform/").append(platform);
		
		c.setRequestProperty("User-Agent", userAgent.toString());

		// Set the Content-Language Header
		if (locale != null) {
			// Content-Language is sent only when the platform reports a locale.
			c.setRequestProperty("Content-Language", locale);
		}

		// Set the Content-Type Header
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.setRequestProperty("Accept", "application/octet-stream");
		// Set no-cache
		c.setRequestProperty("Cache-Control", "no-cache");
		c.setRequestProperty("Pragma", "no-cache");
	}
	
	 
	/**
	 * Returns the URL reached after redirects, or null when the chain is too long. Only 301, 302,
	 * 303 and 307 count as redirects; any other response code ends the loop with the last URL.
	 */
	static StringBuffer fetchFollowRedirects(String destination) throws IOException{
 
      int redirectCount = 0;
    
      StringBuffer result = new StringBuffer(destination);
 
      HttpConnection c = null;
 
      while(destination != null){         
          redirectCount++;
 
          // Make connection, don't follow redirects
          c = (HttpConnection) Connector.open(destination, Connector.READ_WRITE, true);
                    
		  setRequestHeaders(c);
 		  c.setRequestProperty("Connection", "close");

          switch(c.getResponseCode()){
              case HttpConnection.HTTP_MOVED_PERM:
              case HttpConnection.HTTP_MOVED_TEMP:
              case HttpConnection.HTTP_SEE_OTHER:
              case HttpConnection.HTTP_TEMP_REDIRECT:
			       // Redirected.
			       destination = c.getHeaderField("Location");
			       
                   // Relative location: prepend host and port
                   if(destination != null && destination.startsWith("/")){
                    // A Location starting with '/' is rebuilt as http, host and port of the
                    // connection just made, plus that path.
                    StringBuffer dest = new StringBuffer();
                    dest.append("http://");
                    dest.append(c.getHost());
                    dest.append(':');
                    dest.append(c.getPort());
                    dest.append(destination);
                    destination = dest.toString();
                   }
                    
                    
                   // Each redirected connection is closed here; the final one is closed after the
                   // loop.
                   c.close();
                   
                   result.setLength(0);
                   result.append(destination);
                    
                  break;
              default:
          	      destination = null;
                      break;
          }
          // The seventh connection always yields null, even without a redirect, so at most five
          // redirects lead to a result.
          if(redirectCount > 6){
        	  destination = null;
        	  result = null;
          }
      }
 
      if(c != null){
      try {
	      c.close();
	   } catch(Exception e) {}
 
      }
 
      return result;
 
 }
	
	
	/*
	 * Converts hexadecimal to binary data.
	 * @param set Hex text.
	 * @return Decoded bytes.
	 */
	static byte[] hexToBytes(StringBuffer set){
		
		// Each pair of hex digits becomes one byte shifted down by 128: '00' gives -128, '80'
		// gives 0, 'ff' gives 127. An odd trailing digit is ignored.
		int len = set.length();
        byte[] raw1 = new byte[len / 2];

        for (int i = 0; i < len / 2; i++) {
            raw1[i] = (byte) (hexDigitValue(set.charAt(2 * i)) * 16
                    + hexDigitValue(set.charAt((2 * i + 1))) - Math.abs(Byte.MIN_VALUE));
        }
        
        return raw1;
	}
	
}
