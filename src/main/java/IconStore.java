/*
 * Keeps a single byte array in a named RMS record store: saveIcon clears every record and adds
 * one, loadIcon returns the last record its enumeration yields, and deleteIcon clears the records
 * but leaves the store in place. Each method opens and closes the store itself, so only the store
 * name lives between calls. Record store errors are logged and swallowed, so loadIcon returns null
 * instead of throwing.
 */
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class IconStore {

        private String recordName;

        public IconStore(String recordName) {
                this.recordName = recordName;
        }

        public byte[] loadIcon() {
                byte[] icon = null;
                RecordStore store = null;
                RecordEnumeration renum = null;
                try {
                        // Opening with create set to false throws RecordStoreNotFoundException
                        // when the store is absent; an empty store is sent down the same catch
                        // path, so both cases return null.
                        store = RecordStore.openRecordStore(this.recordName, false);
                        if (store.getNumRecords() == 0) {
				throw new RecordStoreNotFoundException();
			}
                        renum = store.enumerateRecords(null,null,false);
                        // Only the last record enumerated is kept; saveIcon leaves a single
                        // record, so normally that is the one returned.
                        while (renum.hasNextElement()) {
                           icon = renum.nextRecord();
                        }
                } catch (RecordStoreException e) {
                        DebugLog.log("loadIcon: " + this.recordName + " " + e.getMessage());
                } finally {
			// The enumeration is destroyed before its store is closed, and every open is matched
			// by a close because record store opens are counted.
			try {
                                if (renum != null) renum.destroy();
                                if (store != null) store.closeRecordStore();
                        } catch (RecordStoreException e) {
                                DebugLog.log("loadIcon 2: " + e.getMessage());
                        }
                }
                return icon;
        }

        public void saveIcon(byte[] iconData) {
                RecordStore store = null;
                RecordEnumeration renum = null;
                try {
                        // Create is true here, so the first save makes the store.
                        store = RecordStore.openRecordStore(this.recordName, true);
                        renum = store.enumerateRecords(null,null,false);
                        while (renum.hasNextElement()) {
                                int recordId = renum.nextRecordId();
                                store.deleteRecord(recordId);
                        }
                        // Existing records are deleted first so the store holds only this array
                        // afterwards.
                        store.addRecord(iconData,0,iconData.length);
                } catch (RecordStoreException e) {
                        DebugLog.log("loadIcon 3: " + e.getMessage());
                } finally {
                        try {
                                if (renum != null) renum.destroy();
                                if (store != null) store.closeRecordStore();
                        } catch (RecordStoreException e) {
                                DebugLog.log("loadIcon 4: " + e.getMessage());
                        }
                }
        }

	public void deleteIcon() {
                RecordStore store = null;
                RecordEnumeration renum = null;
                try {
                        // Create is true, so deleting on a store that does not yet exist leaves an
                        // empty one behind.
                        store = RecordStore.openRecordStore(this.recordName, true);
                        renum = store.enumerateRecords(null,null,false);
                        while (renum.hasNextElement()) {
                                int recordId = renum.nextRecordId();
                                store.deleteRecord(recordId);
                        }
                } catch (RecordStoreException e) {
                        DebugLog.log("deleteIcon 3: " + e.getMessage());
                } finally {
                        try {
                                if (renum != null) renum.destroy();
                                if (store != null) store.closeRecordStore();
                        } catch (RecordStoreException e) {
                                DebugLog.log("deleteIcon 4: " + e.getMessage());
                        }
                }
        }
}
