package com.syrobex.rwl.dictation.transfermanager;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;

/**
 * Defines the contract that a serializer must implement in order to be used in conjunction with
 * {@link DataStore}.
 *
 */
public interface StoreSerializer<T> {
	/**
	 * Serializes the object into a {@link File} from which it can later be deserialized using
	 * {@link #deserialize(File)}.
	 *
	 * @param objectToSerialize the object to serialize; cannot be null.
	 * @return the {@link File} holding the serialized object; never null.
	 * @throws IOException
	 */
	File serialize(T objectToSerialize) throws IOException;

	/**
	 * Loads a {@link File} and returns its object representation that can be used in the
	 * application.<br/>
	 * Note: this method doesn't change the input file.
	 *
	 * @param file the file to load; cannot be null and must have been created with
	 * {@link #serialize(Object)}.
	 * @return the object representation; never null.
	 * @throws ParseException
	 * @throws IOException
	 */
	T deserialize(File file) throws ParseException, IOException;
}
