/*
 * Mirrors a Hashtable of string pairs to an RMS record store, one record per pair encoded as the
 * bytes of "key|value". load adds the stored pairs to the map, and save deletes every record
 * before writing the map back. Each instance starts empty, so a store holds only the keys set on
 * the instance that saved it last.
 */
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * A map stored in the Record Store that allows name=value persistency.  
 * NOTE: currently only supports String values for simplicity of loading.
 */
public class RecordStoreMap { 
	private String storeName;
	private Hashtable values;

	public RecordStoreMap( String storeName ) {
		this.storeName = storeName;
		this.values = new Hashtable();
	}

	public String getValue( String key ) {
		return (String) values.get(key);
	}

	public void setValue(String key, String value) {
		// Hashtable rejects null values, so null is stored as "".
		if( value == null ) { value = ""; }
		values.put(key, value);
	}

	/**
	 * @return true if values were loaded, false if record not found
	 */
	public boolean load() {
		RecordStore rs = null;
		RecordEnumeration re = null;
		boolean loaded = true;

		try {
			// With createIfNecessary false, a missing store throws a RecordStoreException, and
			// load returns false.
			rs = RecordStore.openRecordStore(storeName, false);
			// Special case when still empty:
			if( rs.getNumRecords() == 0 ) { throw new RecordStoreNotFoundException(); }

			re = rs.enumerateRecords(null, null, false);
			String nameValue;
			while( re.hasNextElement() ) {
				byte[] raw = re.nextRecord();
				nameValue = new String(raw);
				// Splits at the first '|', so keys cannot contain '|' while values can; a record
				// without one is skipped.
				int index = nameValue.indexOf('|');
				if( index != -1 ) {
					setValue( nameValue.substring(0, index), nameValue.substring( index +1 ) );
				}
			}
		} catch( RecordStoreException e ) {
			loaded = false;
		} finally {
			try {
				// The enumeration and store are released whether or not reading succeeded.
				if( re != null ) { re.destroy(); }
				if( rs != null ) { rs.closeRecordStore(); }
			} catch( RecordStoreException rse ) { }
		}
		return loaded;
	}	

	public void save() {
		RecordStore rs = null;
		RecordEnumeration re = null;

		try {
			// The store is created if it does not exist yet.
			rs = RecordStore.openRecordStore(storeName, true);

			//destroy all records
			re = rs.enumerateRecords(null, null, false);
			// Old records are deleted first, so keys removed from the map do not survive a save.
			while( re.hasNextElement() ) {
				int recordId = re.nextRecordId();
				rs.deleteRecord( recordId );
			}

			// Write all values to RecordStore
			Enumeration valueKeyEnum = values.keys();
			while( valueKeyEnum.hasMoreElements() ) {
				String key = (String) valueKeyEnum.nextElement();
				String value = getValue( key );
				String recordStr = key + "|" + value;
				byte[] rec = recordStr.getBytes();
				rs.addRecord( rec, 0, rec.length );
			}

		} catch(RecordStoreException e) {
		} finally {
			try {
				if( re != null ) { re.destroy(); }
				if( rs != null ) { rs.closeRecordStore(); }
			} catch( RecordStoreException rse ) { }
		}
	}
}
