package unnamed;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Settings: numbered values from the application descriptor and values kept in record stores.
 */
public final class Settings {
	/** Numbered settings: attribute <code>Setting-&lt;id&gt;</code> of the descriptor, 0 when absent. */
	static final int[] values = new int[64];

	private static final Settings colorStore = new Settings("color");

	/** Name of the record store this value is kept in. */
	private final String storeName;

	private Settings(String storeName) {
		this.storeName = storeName;
	}

	/** Reads the numbered settings from the descriptor of the MIDlet. */
	public static void load(MIDlet midlet) {
		for (int id = 0; id < values.length; ++id) {
			String value = midlet.getAppProperty("Setting-" + id);
			// trim allows spaces around the number; a value that isn't a decimal integer throws
			// NumberFormatException.
			values[id] = (value == null) ? 0 : Integer.parseInt(value.trim());
		}
	}

	public static int value(int id) {
		// ids outside 0..63 throw.
		return values[id];
	}

	public static boolean flag(int id) {
		return values[id] != 0;
	}

	/** The colour of the picker, kept across starts. */
	public static Settings colorStore() {
		return colorStore;
	}

	/** The value kept, or <code>absent</code> when none is kept yet. */
	public int get(int absent) {
		try {
			// Creates the store on first use, so the first get returns absent.
			RecordStore rs = RecordStore.openRecordStore(storeName, true);
			try {
				if (rs.getNumRecords() == 0) return absent;
				// Record 1 is the first one added to a new store; four bytes, big-endian: 0x3366cc
				// is 00 33 66 cc.
				byte[] b = rs.getRecord(1);
				return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
			} finally {
				// In finally, so the store closes on the early return too.
				rs.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			// A store that cannot be read counts as no value.
			return absent;
		}
	}

	/** Keeps a value. */
	public void set(int value) {
		byte[] b = { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
		try {
			RecordStore rs = RecordStore.openRecordStore(storeName, true);
			try {
				// The first set adds record 1 and later ones overwrite it, so the store holds one
				// record.
				if (rs.getNumRecords() == 0) rs.addRecord(b, 0, b.length);
				else rs.setRecord(1, b, 0, b.length);
			} finally {
				rs.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			// Unlike get, a write failure is raised, unchecked.
			throw new RuntimeException(e.toString());
		}
	}
}
