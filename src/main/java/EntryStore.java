/*
 * Keeps entries as encrypted records in one shared record store. saveEntry and updateEntry
 * serialize an entry as a type byte, a visibility flag, a UTF title, an int field count and the
 * UTF field values, encrypt the bytes and write them. loadEntry decrypts a record, rebuilds the
 * matching DataItem subclass into currentEntry and can filter it by text or visibility. All
 * encryption goes through setKey, which keeps one cipher in WalletMidlet.cipher and rebuilds it
 * only when the key bytes change. The record methods expect openEntryStore to have run, while the
 * size helpers close the shared store when they finish.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class EntryStore {
	/**
	 * Shared handle opened by openEntryStore and nulled by closeEntryStore; loadEntry, saveEntry,
	 * updateEntry, deleteEntry, hasRecord and the count methods use it without opening it
	 * themselves.
	 */
	static RecordStore entryStore = null;
	/**
	 * Holds the entry most recently built by loadEntry, including one that a search test then
	 * rejected.
	 */
	static DataItem currentEntry = null;
	/**
	 * Progress counters for copyStore: copiedRecords grows by one per source record id visited and
	 * is not reset there, and progressTotal is set to twice the source's next record id.
	 */
	public static int copiedRecords=0;
	public static int progressTotal=0;
	/**
	 * Copy of the key bytes the current cipher was built from, kept so setKey can compare each new
	 * key against it.
	 */
	public static byte[] lastKey=null;
	
	/**
	 * Encodes each byte as two lowercase hex digits after adding 128, so -128..127 maps to 00..ff:
	 * byte 0 becomes 128, giving "80", and byte 127 becomes 255, giving "ff".
	 */
	static StringBuffer bytesToHex(byte[] data) {
		
		StringBuffer holder = new StringBuffer("");
		int i;
		StringBuffer tempStr = new StringBuffer("");
		
		for (i=0;i<data.length;i++) {
			
			tempStr.setLength(0);
			// The leading zero pads values below 16 to two digits: -120 plus 128 gives 8, so
			// tempStr is "08" and both characters are taken.
			tempStr.append("0");
			tempStr.append(java.lang.Integer. toHexString(data[i]+java.lang.Math.abs(Byte.MIN_VALUE)));
			holder.append(tempStr.charAt(tempStr.length()-2));
			holder.append(tempStr.charAt(tempStr.length()-1));
		}
		tempStr=null;
		return holder;
	}
	
	/**
	 * Load an entry
	 * @param search		if true search for entry else load it	 
	 * @param recordId		position within repository
	 * @param entryType		what kind of entry is it	 
	 */
	static boolean loadEntry(int recordId, int entryType,byte[] key,boolean search,String filter,boolean searchFavs) {
		
		// Returns false when the record is missing, fails to decrypt or parse, has a different
		// type during a plain load, or fails the search or favourites test; an entryType below
		// zero accepts any type.
		boolean filterOk=false;
		try {
			int size=-1;
			try {
				// getRecordSize throws for a deleted or unknown id, which ends the load with false
				// before any decryption.
				size = entryStore.getRecordSize(recordId);
				}
			catch (Exception e) {return false;}
			if (size >= 0) {
				byte[] raw = new byte[size];
				entryStore.getRecord(recordId, raw, 0);
	
				// decryptWithKey returns null on a cipher error; the stream built from it then
				// throws, and the outer catch returns false.
				byte[] dec = decryptWithKey(raw,key);
				raw = null;
				
				ByteArrayInputStream bytestream = new ByteArrayInputStream(dec);
				DataInputStream datastream = new DataInputStream(bytestream);
				
				byte entryTypeOnDisk = datastream.readByte();				
				boolean entryVisibility=datastream.readBoolean();
				// The type check applies only to plain loads, and this return comes before
				// currentEntry is reset, so currentEntry still holds the previous entry.
				if (entryTypeOnDisk != entryType && entryType >= 0 && !search && !searchFavs) {
					return false;
				}
				currentEntry=null;
				
				// Any other type byte leaves currentEntry null, so the next assignment throws and
				// the outer catch returns false.
				switch (entryTypeOnDisk) {
					case DataItem.TYPE_PASSWORDS: currentEntry = new LoginItem(); 		break;
					case DataItem.TYPE_PINS: currentEntry = new PinItem(); 			break;
					case DataItem.TYPE_CONTACTS: currentEntry = new PasswordEntry(); 	break;
					case DataItem.TYPE_NOTES: currentEntry = new NoteItem();			break;
				}
				currentEntry.recordId=recordId;
				currentEntry.visible=entryVisibility;
				currentEntry.title = new StringBuffer(datastream.readUTF());
				
				// filter is matched against lower-cased text, so callers must pass it in lower
				// case: the filter "bank" matches the title "My Bank".
				if (search) {
					if (currentEntry.title.length()>0 && 
						(currentEntry.title.toString().toLowerCase().indexOf(filter)>=0)) {
						filterOk=true;
					}
				}
				currentEntry.fieldCount = datastream.readInt();
				currentEntry.values = new StringBuffer[currentEntry.fieldCount];
				
				// Every field is read even after a match, so currentEntry is complete whenever
				// true is returned.
				for (int i = 0; i < currentEntry.fieldCount; i++) {
					currentEntry.values[i] = new StringBuffer(datastream.readUTF());
					
					if (search) {
						if ((currentEntry.values[i].length()>0) && 
							(currentEntry.values[i].toString().toLowerCase().indexOf(filter)>=0)) {
							filterOk=true;
						}
					}
				} 
				dec=null;
			}
		}
		catch (Exception e) {return false;}
		
		// With both search and searchFavs false, reaching this point means success; searchFavs
		// keeps only entries whose visible flag is set.
		if ((search && !filterOk) || (searchFavs && !currentEntry.visible)) {
			return false;
		}
		else {
			return true;
		}
	}
	
	static DataItem getCurrentEntry() {
		
		return currentEntry;
	}
	
	/**
	 * Decrypt using a given key
	 * @param orig		what to decrypt		 
	 * @param key	key used for it	 
	 */
	static synchronized byte[] decryptWithKey(byte[] orig,byte[] key) {
		
		// setKey reuses the cipher when the key bytes match the previous call; the class lock
		// keeps the key check and the cipher call on the same cipher.
		setKey(key);
		byte[] result=null;
		try {
	     	result = WalletMidlet.cipher.decrypt(orig);
	    } catch(Exception e){};
	    return result;
	}
	
	/**
	 * Persists the entry to the recordstore as a new record and deletes
	 * its previous record, if any
	 */
	static boolean saveEntry(DataItem entryToStore,byte[] encryptKey) {
		
		// The byte layout written here must match what loadEntry reads and what updateEntry
		// writes: a type byte, visibility, the UTF title, the int field count, then fieldCount UTF
		// values.
		try {
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
			DataOutputStream datastream = new DataOutputStream(bytestream);

			datastream.writeByte((byte) entryToStore.type);
			datastream.writeBoolean(entryToStore.visible);
			datastream.writeUTF(entryToStore.getTitle().toString());
			datastream.writeInt(entryToStore.fieldCount);

			for (int i = 0; i < entryToStore.fieldCount; i++) {
				
				datastream.writeUTF(entryToStore.values[i].toString());
			}
			datastream.flush();

			byte[] raw=bytestream.toByteArray();
			byte[] enc = encryptWithKey(raw,encryptKey);
			raw=null;
			// The new record is added before the old one is deleted, so a failed add leaves the
			// previous version in place; the entry then lives under a new record id, which is not
			// written back into entryToStore.
			entryStore.addRecord(enc, 0, enc.length);
			bytestream.reset();
			enc=null;

			// Record ids start at 1, so a recordId below 1 marks an entry that has never been
			// stored.
			if (entryToStore.recordId >= 1) {
				deleteEntry(entryToStore.recordId);
			}
		}
		catch (Exception e) { return false;}
		return true;
	}
	
	/**
	 * Returns the stored, still encrypted bytes of one record in the offset hex form of
	 * bytesToHex, with no decryption; it throws if the id is missing or the store is not open.
	 */
	public static StringBuffer readRecordAsHex(int recordId, byte[] key) throws Exception {
	
		StringBuffer hex=null;
		byte[] raw = new byte[entryStore.getRecordSize(recordId)];
		entryStore.getRecord(recordId, raw, 0);
		hex = bytesToHex(raw);
		raw=null;
		return hex;
	}
	
	/**
	 * Opens the shared store if needed and closes it afterwards, so a caller that had entryStore
	 * open must reopen it; -1 means the size could not be read.
	 */
	static int getAvailableSize() {
		
		int result = -1;
		if (openEntryStore()) {
			
			try {
				result = entryStore.getSizeAvailable();
			} catch (Exception e) {};
		}
		closeEntryStore();
		return result;
	}
	
	/**
	 * Uses the same open-and-close pattern as getAvailableSize and returns the store's used bytes
	 * or -1.
	 */
	static int getUsedSize() {
		
		int result = -1;
		if (openEntryStore()) {
			
			try {
				result = entryStore.getSize();
			} catch (Exception e) {};
		}
		closeEntryStore();
		return result;
	}
	
	/*
	 * cache for encryption key
	 * if the supplied key is the same with the previous one
	 * then the previously created database object is reused
	 */
	 static synchronized void setKey(byte[] newkey) {

		// The cipher is rebuilt when none exists, when the key length differs, or when any byte
		// differs; an equal key reuses the existing cipher.
		boolean renew = true;
	
		if (WalletMidlet.cipher != null) {
			
			if (lastKey.length == newkey.length) {
				
				renew = false;
				for (int i = 0; i < lastKey.length; i++) {
					
					if (lastKey[i] != newkey[i]) {
						renew = true;
					}
				}
			}
		}
		if (renew) {
			
			WalletMidlet.cipher = null;
			WalletMidlet.cipher=new Cipher(newkey);
			
			lastKey = null;
			
			// The key is copied byte by byte, so later changes to the caller's array do not affect
			// the next comparison.
			lastKey = new byte[newkey.length];
			for (int i = 0; i < newkey.length; i++) {
				
				lastKey[i] = newkey[i];
			}
		} 
	} 
	 
	/**
	 * A record of zero length counts as absent, as does any id whose size lookup throws.
	 */
	static boolean hasRecord(int recordId) {

		int size = -1;
		try {
			size = entryStore.getRecordSize(recordId);
		} catch (Exception e) {};
		
		if (size <= 0) {
			return false;
		}
		else {
			return true;
		}
	}
	
	/**
	 * Deletes the destination, then copies source records in id order, optionally decrypting with
	 * fromKey and re-encrypting with toKey; it returns false if either store fails to open or any
	 * record fails, but the remaining records are still tried.
	 */
	static boolean copyStore(String fromStore,String toStore,byte[] fromKey,byte[] toKey,boolean reencrypt) {

		deleteStore(toStore);
		RecordStore srcStore = null;
		RecordStore dstStore = null;
		boolean result = true;
		
		try {srcStore = RecordStore.openRecordStore(fromStore, true);} 	
		catch (Exception e) {result = false;}
		try {dstStore = RecordStore.openRecordStore(toStore, true);} 		
		catch (Exception e) {result = false;}
		
		byte[] recordData;
		int size;
		int nextRecordId = -1;
		
		try {
			nextRecordId = srcStore.getNextRecordID();
		} catch (Exception e) {};
		
		// With a next id of 6, progressTotal becomes 12, while this loop adds 5 to copiedRecords
		// for ids 1 to 5.
		if (nextRecordId > 0) {progressTotal=2*nextRecordId;}
		
		// Ids freed by deleted records throw in getRecordSize and are skipped, so the freshly
		// created destination receives consecutive ids and an entry's id can change across a copy.
		for (int i = 1; i < nextRecordId; i++) {
			
			size=0;			
			boolean everythingOk=true;

			try {
				size = srcStore.getRecordSize(i);
			} catch (Exception e) {everythingOk=false;};
			
			if (everythingOk==true) {
				recordData=new byte[size];
				try {
					recordData = srcStore.getRecord(i);
					if (reencrypt) {
						byte[] mid = decryptWithKey(recordData, fromKey);
						recordData=null;
						recordData=encryptWithKey(mid, toKey);
						mid=null;
					}
					dstStore.addRecord(recordData, 0, size);
				} catch (Exception e) {result = false;};
			
				recordData=null;
			}
			copiedRecords++;
		}
		try {srcStore.closeRecordStore();} 	catch (Exception e) {};
		srcStore = null;
		
		try {dstStore.closeRecordStore();} 	catch (Exception e) {};
		dstStore = null;			
		return result;
	}
	
	
	/**
	 * Returns -1 when the shared store is not open or the count fails.
	 */
	static int countRecords() {

		try {
			return entryStore.getNumRecords();
		} catch (Exception e) {
			return -1;
		}
	}
	
	static int getNextRecordId() {

		try {
			return entryStore.getNextRecordID();
		} catch (Exception e) {
			return -1;
		}
	}
	
	/**
	 * Requires available minus 1000 to exceed used: used 5000 with available 7000 passes because
	 * 6000 > 5000, while available 6000 fails. Both helpers close the shared store.
	 */
	static boolean hasEnoughSpace() {

		int u = getUsedSize();
		int a = getAvailableSize();

		if ((u >= 0) && (a >= 0) && (a - 1000 > u)) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 *Try to open/create repository
	 */
	static boolean openEntryStore() {

		// Opens or creates the "pw" store once; later calls reuse the handle until closeEntryStore
		// clears it.
		if (entryStore == null) {
			try {
				entryStore = RecordStore.openRecordStore("pw", true);
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Encrypt using a given key
	 * @param orig		what to encrypt		 
	 * @param key	key used for it	 
	 */
	static synchronized byte[] encryptWithKey(byte[] orig, byte[] key) {

		// Shares the key cache and class lock with decryptWithKey; a cipher error returns null,
		// which saveEntry and updateEntry hit when reading enc.length and then report as false.
		setKey(key);
		byte[] result=null;
	    try{ 
	    	result = WalletMidlet.cipher.encrypt(orig);
	    } catch(Exception e){}	      
		return result;
	}
	
	/**
	 * Delete an entry
	 */
	static void deleteEntry(int recordId) {

		try {
			// Errors such as an unknown id are ignored, so callers cannot tell whether anything
			// was deleted.
			entryStore.deleteRecord(recordId);
		} catch (Exception e) {};
	}
	
	/**
	 * Deletes the specified recordstore
	 */
	static boolean deleteStore(String store) {

		// Opens the store without creating it, clears each record id below the next id, closes it,
		// then deletes it; the result is true only when deleteRecordStore succeeds, so a store
		// that does not exist gives false.
		RecordStore r = null;
		
		try {
			r = RecordStore.openRecordStore(store, false);
		} catch (Exception e) {};

		if (r != null) {
			try {
				int maxid = r.getNextRecordID();
				for (int i = 1; i < maxid; i++) {
					try {
						r.deleteRecord(i);
					} catch (Exception e) {};
				}
			} catch (Exception e) {}
		}
		
		if (r != null) {
			try {
				r.closeRecordStore();
			} catch (Exception e) {};
		}
		
		try {
			RecordStore.deleteRecordStore(store);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Close passwords repository
	 */
	static void closeEntryStore() {

		try {
			// entryStore is nulled only after a successful close; when it is already null the call
			// throws and the error is ignored.
			entryStore.closeRecordStore();
			entryStore = null;
		} catch (Exception e) {};
	}
	
	/**
	 * Update an entry
	 * @param updateEntry	data to update		 
	 * @param key			encryption key
	 */
	static boolean updateEntry(DataItem updateEntry,byte[] key) {

		// Rewrites the record in place under its existing id, using the same layout as saveEntry;
		// with a recordId below 1 nothing is written, yet the method still returns true.
		try {
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			DataOutputStream ds = new DataOutputStream(o);
			
			byte[] raw = null;
			ds.writeByte((byte) updateEntry.type);
			ds.writeBoolean(updateEntry.visible);
			ds.writeUTF(updateEntry.getTitle().toString());
			ds.writeInt(updateEntry.fieldCount);

			for (int i = 0; i < updateEntry.fieldCount; i++) {
				
				ds.writeUTF(updateEntry.values[i].toString());
			}
			
			ds.flush();
			raw = o.toByteArray();
			byte[] enc = encryptWithKey(raw,key);
			raw=null;
				
			if (updateEntry.recordId >= 1) {
				entryStore.setRecord(updateEntry.recordId, enc, 0, enc.length);
			}	
			o.reset();
			o=null;
		}
		catch (Exception e) {
			return false;
		}	
		return true;
	}
}
