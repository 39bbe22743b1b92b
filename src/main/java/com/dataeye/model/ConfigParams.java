/*
 * Keeps the online config as an etag plus a raw map and round-trips both through bytes. Keys and
 * values are written as strings, so after read every value is a String, whatever type it had
 * before.
 */
package com.dataeye.model;

import com.dataeye.codec.ByteReader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The online config: its etag and its parameters. toByteArray writes the etag, the number of
 * parameters, then each key and value; read takes them back in that order.
 */
public class ConfigParams {
	public String etag = "";
	public Map params = new HashMap();

	public byte[] toByteArray() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(etag);
			// writeUTF throws UTFDataFormatException for a string longer than 65535 encoded bytes;
			// the catch below turns that into IllegalStateException.
			out.writeInt(params.size());
			for (Object key : params.keySet()) {
				out.writeUTF(String.valueOf(key));
				out.writeUTF(String.valueOf(params.get(key)));
			}
			out.flush();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public void read(ByteReader reader) throws IOException {
		etag = reader.readString();
		// The map is replaced rather than merged. If reading stops partway with an EOFException,
		// etag and the new map hold only what was read so far.
		params = new HashMap();
		int count = reader.readInt();
		for (int i = 0; i < count; i++) {
			String key = reader.readString();
			params.put(key, reader.readString());
		}
	}
}
