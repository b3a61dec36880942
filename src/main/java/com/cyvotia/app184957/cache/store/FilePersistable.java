package com.cyvotia.app184957.cache.store;

import android.content.Context;

import com.cyvotia.app184957.util.Base64;
import com.cyvotia.app184957.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Provides abstract functionality for inputstream/outputstream data
 * serialization
 *
 */
public abstract class FilePersistable extends AbstractPersistable {
    /**
     * Base64 output has no colon, so one split on this separates key from value.
     */
    protected static final String DELIMITER = ":";
    protected static final String SPLITTER = "\\s*\\:\\s*";

    /**
     * Reads Base64-encoded key/value lines from the input stream and deserializes them.
     */
    public boolean restore(Context context) throws Exception {
        boolean result = true;
        String[] fileData;
        InputStream in = null;

        try {
            in = getIn(context);
            // A null stream reports false without calling deserialize.
            if (in == null)
                return false;

            Map<String, String> data = new HashMap<String, String>();

            // Read in contents
            fileData = IOUtils.readLines(in);
            String[] lineData;
            for (String line : fileData) {
                lineData = line.split(DELIMITER);
                // A line without a colon throws ArrayIndexOutOfBoundsException, which propagates
                // after the stream is closed.
                data.put(Base64.decodeAsString(lineData[0]), Base64.decodeAsString(lineData[1]));
            }

            // Called even for an empty stream, with an empty map.
            deserialize(context, data);
        } finally {
            if (in != null)
                in.close();
        }
        return result;
    }

    /**
     * Writes the serialized fields as Base64-encoded key/value lines to the output stream.
     */
    public boolean save(Context context) throws Exception {
        Map<String, String> data;
        Set<String> keys;
        OutputStream out = null;
        String value;
        try {
            out = getOut(context);
                data = serialize(context);
                keys = data.keySet();

                // Save it out
                for (String key : keys) {
                    value = data.get(key);
                    // Null values are not written, so after restore the key is absent and get
                    // returns null.
                    if (value == null)
                        continue;

                    out.write(Base64.encodeBytesToBytes(key.getBytes()));
                    out.write(DELIMITER.getBytes());
                    out.write(Base64.encodeBytesToBytes(value.getBytes()));
                    // A fixed \n is written regardless of the platform line separator.
                    out.write("\n".getBytes());
                }
            out.flush();
        } finally {
            // Closed even when serialize or a write throws.
            if (out != null)
                out.close();
        }
        return true;
    }

    /**
     * Returns whether this resource already exists in the store
     * @param context the current application context.
     * @return
     */
    public abstract boolean exists(Context context);
    
    /**
     * Return a non-null {@link OutputStream} implementation for
     * data to be written to.
     *
     * @param context the current application context
     *
     * @return a non-null OutputStream
     */
    protected abstract OutputStream getOut(Context context) throws IOException;

    /**
     * Return an {@link InputStream} implementation for
     * data to be read from.
     *
     * @param context the current application context
     *
     * @return an InputStream, or null if nothing can be read
     */
    protected abstract InputStream getIn(Context context) throws IOException;

    /**
     * Removes a resource from its underlying store
     * @param context the current application context.
     * @return
     */
    public abstract boolean destroy(Context context) throws Exception;
}
