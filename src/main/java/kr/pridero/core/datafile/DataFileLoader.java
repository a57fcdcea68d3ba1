/*
 * Parses a little-endian binary asset into a DataFile of tables, records and fields. start() opens
 * the asset, reads a table count, then each table's name and records, where every record has an id
 * and its fields. Field names and types appear only with the first record and are reused by
 * position for the rest. The read helpers share a length-prefixed string encoding built on
 * readFully. The result stays available from getDataFile() until stop() drops it.
 */
package kr.pridero.core.datafile;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import kr.pridero.core.AssetStream;
import kr.pridero.core.BaseTask;
import kr.pridero.core.events.Constants.ContentType;

public class DataFileLoader extends BaseTask{
	protected DataFile dataFile = null;
	
	@Override
	public boolean start(Context context, String path) {
		AssetStream as = new AssetStream(path, false);
		if (as.open(context) == false) {
			return false;
		}
		
		InputStream stream = as.getStream();		
		try {
			dataFile = new DataFile(path);

			// Layout: int table count; per table a name and an int record count; per record an id,
			// an int field count, then per field its value, preceded by name and type int on the
			// first record only.
			int cnt = readInt(stream);
			for (int i = 0; i < cnt; i++) {
				String tableName = readString(stream);
				Table table = new Table(tableName);
				int recordCount = readInt(stream);
				ArrayList<Integer> fieldTypes = new ArrayList<Integer>();
				ArrayList<String> fieldNames = new ArrayList<String>();
				for(int j = 0; j < recordCount; j++) {
					String id = readString(stream);
					Record record = new Record(id);
					int fieldCount = readInt(stream);
					
					for (int k = 0; k < fieldCount; k++) {
						// field names and types are stored only with the first record
						if (j == 0) {
							fieldNames.add(readString(stream));
                            fieldTypes.add(readInt(stream));
						}
						Field field = null;
						
						// The type list is indexed by k, so the kth field of every record is read
						// with the first record's kth type.
						if (fieldTypes.get(k) == ContentType.ECT_STRING.getType()) {
							field = new Field(fieldNames.get(k));
							field.setStringValue(readString(stream));
						}
						else if (fieldTypes.get(k) == ContentType.ECT_WSTRING.getType()) {
							field = new Field(fieldNames.get(k));
							field.setStringValue(readDefaultString(stream));
						}
						else if (fieldTypes.get(k) == ContentType.ECT_DOUBLE.getType()) {
							field = new Field(fieldNames.get(k));
							field.setDoubleValue(readDouble(stream));
						}
						else if (fieldTypes.get(k) == ContentType.EST_INT.getType()) {
							field = new Field(fieldNames.get(k));
							field.setIntValue(readInt(stream));
						}

						record.addField(field);
					}
					table.addRecord(record);
				}
				dataFile.addTable(table);
			}
			
		} catch (IOException e) {
			// An IOException ends parsing early; tables completed before it stay in dataFile.
			e.printStackTrace();
		} finally {
			as.close();
		}
		
		return true;
	}

	@Override
	public void stop() {
		dataFile = null;
	}
	public DataFile getDataFile() {
		return dataFile;
	}
	protected int readInt(InputStream stream) throws IOException {
		byte[] intBuffer = new byte[4];
		// Little-endian: bytes 01 02 00 00 give 0x0201 = 513. A stream ending before any byte
		// yields 0, and a short read leaves the missing high bytes zero.
		return (-1 != readFully(stream, intBuffer)) ?
				((intBuffer[3] & 0xFF) << 24) | ((intBuffer[2] & 0xFF) << 16) |
				((intBuffer[1] & 0xFF) << 8) | (intBuffer[0] & 0xFF) : 0;
	}
	
	protected double readDouble(InputStream stream) throws IOException {
		byte[] doubleBuffer = new byte[8];
		return (-1 != readFully(stream, doubleBuffer)) ?
				ByteBuffer.wrap(doubleBuffer).order(ByteOrder.LITTLE_ENDIAN).getDouble() : 0.0;
	}
	
	protected String readString(InputStream stream) throws IOException {
		String result = "";
		
		// A length of 0 or less yields an empty string and reads no further bytes.
		int len = readInt(stream);
		if (len > 0) {
			byte[] buffer = new byte[len];
			if (-1 != readFully(stream, buffer)) {
				result = new String(buffer, "UTF-8");
			}
		}
		return result;
	}

	protected String readDefaultString(InputStream stream) throws IOException {
		String result = "";

		int len = readInt(stream);
		if (len > 0) {
			byte[] buffer = new byte[len];
			if (-1 != readFully(stream, buffer)) {
				result = new String(buffer);
			}
		}
		return result;
	}

	/**
	 * Reads until buffer is full or the stream ends, as one read may return fewer bytes; -1 when
	 * it ends before the first byte.
	 */
	protected int readFully(InputStream stream, byte[] buffer) throws IOException {
		int total = 0;
		while (total < buffer.length) {
			int n = stream.read(buffer, total, buffer.length - total);
			if (-1 == n) {
				return (0 == total) ? -1 : total;
			}
			total += n;
		}
		return total;
	}
}
