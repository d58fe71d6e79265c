/*
 * Holds a mode character and a target Writer. The constructor only stores the writer and starts in
 * mode 'i'; it writes nothing.
 */
package com.vellenix.campus.json;

import java.io.Writer;

/**
 * JSONWriter writes JSON text to a Writer. The mode tells its state:
 * 'i' (initial) until a text has been written, 'd' (done) once it is complete.
 */
public class JSONWriter {
	/**
	 * The current mode.
	 */
	protected char mode;

	/**
	 * The writer that will receive the output.
	 */
	protected Writer writer;

	/**
	 * Make a fresh JSONWriter.
	 */
	public JSONWriter(Writer w) {
		this.mode = 'i';
		this.writer = w;
	}
}
