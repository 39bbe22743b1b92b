/*
 * Wraps the array in a DataInputStream. readInt takes four big-endian bytes, readString takes a
 * two-byte length followed by modified UTF-8, and both throw EOFException when the array runs out.
 */
package com.dataeye.codec;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads back the values that ConfigParams.toByteArray writes.
 */
public class ByteReader {

	private final DataInputStream in;

	public ByteReader(byte[] buf) {
		in = new DataInputStream(new ByteArrayInputStream(buf));
	}

	public int readInt() throws IOException {
		return in.readInt();
	}

	public String readString() throws IOException {
		return in.readUTF();
	}
}
