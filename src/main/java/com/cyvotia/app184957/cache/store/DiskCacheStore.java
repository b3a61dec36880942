package com.cyvotia.app184957.cache.store;

import android.content.Context;

import com.cyvotia.app184957.cache.ICacheable;
import com.cyvotia.app184957.cache.TTLCache;
import com.cyvotia.app184957.systems.LogSystem;
import com.cyvotia.app184957.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * This is a Disk-based cache store implementation that serializes objects out to
 * specific binary or readable format through implementations of {@link IPersistable}.
 *
 * @param <K> the cacheable hash key class
 * @param <T> the cacheable object class
 * @param <C> the type of {@code TTLCache}
 */
public abstract class DiskCacheStore<K extends Comparable<K>, T extends IPersistable & ICacheable<K>, C extends TTLCache<K, T>>
        implements ICacheStore<K, T, C> {

    private String filename;

    private boolean compressed = true;

    /**
     * Each line is Base64(class name)|Base64(key):Base64(value),... and Base64 output contains
     * none of |, : or , so these split cleanly.
     */
    private final String classDelimiter = "|";
    private final String valueDelimiter = ":";
    private final String valuePairDelimiter = ",";


    public DiskCacheStore(String filename) {
        this.filename = filename;
    }

    /* (non-Javadoc)
     * @see com.cyvotia.app184957.cache.store.ICacheStore#restore(android.content.Context, com.cyvotia.app184957.cache.TTLCache)
     */
    public void restore(Context context, C cache) throws Exception {
        // Cleared first, so after a failed read the cache holds only the entries parsed before the
        // error.
        cache.clear();

        boolean corruptionDetected = false;
        File cacheFile = getCacheFile(context);

        InputStream in = null;
        try {
            // A missing or empty file leaves the cache empty without error.
            if (cacheFile != null && cacheFile.exists() && cacheFile.length() > 0) {
                in = new FileInputStream(cacheFile);

                // Must match the compressed setting used when the file was written; a read failure
                // here is treated as corruption and deletes the file.
                if (compressed)
                    in = new GZIPInputStream(in);

                InputStreamReader fin = new InputStreamReader(in);
                BufferedReader buf = new BufferedReader(fin);

                // Read through each line
                String line = buf.readLine();
                T object;
                Map<String, String> data = new HashMap<String, String>();

                int length;

                // Reading stops at the first blank line; anything after it is ignored.
                while (line != null && line.trim().length() > 0) {
                    data.clear();
                    // The delimiters are escaped because split takes a regular expression and | is
                    // a metacharacter. The limit -1 keeps the empty parts that an empty map or an
                    // empty value leaves at the end.
                    String[] lineSplit = line.split("\\" + classDelimiter, -1);
                    // The stored class needs a public no-argument constructor; a renamed or moved
                    // class makes the whole file fail to restore and be purged.
                    object = (T) Class.forName(new String(Base64.decode(lineSplit[0]))).newInstance();
                    // init runs before deserialize, as IPersistable requires.
                    object.init(context);

                    // Split out each value
                    String[] objectSplit = lineSplit[1].split("\\" + valuePairDelimiter);
                    if (objectSplit !=null && (length = objectSplit.length) > 0) {
                        String[] pair;
                        for (int i = 0; i < length; i++) {
                            // An empty map writes nothing after the class delimiter
                            if (objectSplit[i].length() == 0)
                                continue;
                            pair = objectSplit[i].split("\\" + valueDelimiter, -1);
                            data.put(new String(Base64.decode(pair[0])), new String(Base64.decode(pair[1])));
                        }
                        object.deserialize(context, data);
                    }

                    cache.put(object.getKey(), object);

                    line = buf.readLine();
                }
            }
        } catch (Exception e) {
            // Something is wrong... flag the file so it is
            // removed once the stream is closed.
            corruptionDetected = true;
            // Rethrown after flagging so the caller still sees the failure; the finally block does
            // the purge.
            throw e;
        } finally {
            // Closed before the delete so the file is no longer held open.
            if (in != null)
                in.close();

            // Remove the offending file
            if (corruptionDetected) {
                LogSystem.getLogger().warn("Possible cache file corruption, purging cache");
                cacheFile.delete();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.cyvotia.app184957.cache.store.ICacheStore#save(android.content.Context, com.cyvotia.app184957.cache.TTLCache)
     */
    public synchronized void save(Context context, C cache) throws Exception {
        T object = null;
        Set<K> keys = cache.keySet();

        String storePath = getStorePath(context).getAbsolutePath();

        // Same path that getCacheFile builds, so restore reads what this writes.
        String filePath = storePath + System.getProperty("file.separator") + filename;
        String tmpPath = filePath + "_tmp";

        OutputStream out = null;
        File current = null;
        File tmp = null;

        Map<String, String> data;

        Set<String> dataKeys;
        int i;
        String value;

        try {
            current = new File(filePath);

            // Move an existing store file aside
            if (current.exists()) {
                tmp = new File(tmpPath);

                // A temp file left over from an earlier save goes first
                if (tmp.exists() && !tmp.delete()) {
                    throw new IOException("Could not delete temp file [" + tmpPath + "]");
                } else if (!current.renameTo(tmp)) {
                    throw new IOException("Could not rename store file [" + filePath + "] to temp file [" + tmpPath + "]");
                }
            }

            // The old store was moved aside, so the rows go to a new file.
            out = new FileOutputStream(current);

            // Gzip it
            if (compressed)
                out = new GZIPOutputStream(out);

            StringBuilder keyData = new StringBuilder();

            for (K key : keys) {
                object = cache.get(key);
                // Null entries are skipped and produce no line.
                if (object == null || !(object instanceof IPersistable))
                    continue;

                // HashMap key order is unspecified; restore collects pairs into a map, so order
                // does not matter.
                data = object.serialize(context);
                dataKeys = data.keySet();

                i = 0;

                // Start a row of data
                keyData.append(Base64.encodeBytes(object.getClass().getName().getBytes()));
                keyData.append(classDelimiter);
                for (String dataKey : dataKeys) {
                    // Commas go only between pairs, e.g. k1:v1,k2:v2.
                    if (i > 0)
                        keyData.append(valuePairDelimiter);

                    value = data.get(dataKey);

                    keyData.append(Base64.encodeBytes(dataKey.getBytes()));
                    keyData.append(valueDelimiter);
                    // A null value leaves nothing after the colon.
                    if (value != null)
                        keyData.append(Base64.encodeBytes(value.getBytes()));
                    i++;
                }
                out.write(keyData.toString().getBytes());
                // readLine accepts \n, \r or \r\n, so any platform separator reads back.
                out.write(System.getProperty("line.separator").getBytes());

                // Reset the stringbuilder
                keyData.delete(0, keyData.length());
            }
            out.flush();
        } catch (IOException e) {
            // Something is wrong
            if (tmp != null && current != null) {
                // The store written so far is incomplete: put the backup back in its place
                if (tmp.exists() && (!current.exists() || current.delete()))
                    tmp.renameTo(current);
            }
            throw e;
        } finally {
            // Closing a GZIPOutputStream writes the gzip trailer that GZIPInputStream needs when
            // restoring.
            if (out != null)
                out.close();

            // Runs after the catch, so a backup already renamed back into place no longer exists
            // here.
            if (tmp != null && tmp.exists())
                tmp.delete();
        }
    }

    public synchronized void destroy(Context context ) {
        File current = getCacheFile(context);
        // A missing store file is left alone without error.
        if (current.exists())
            current.delete();
    }

    /**
     * Returns the file to which cache data is persisted.
     *
     * @param context The android application context
     *
     * @return A File object representing the underlying store where all cache items are
     * serialized to.
     */
    public final File getCacheFile(Context context) {
        String storePath = getStorePath(context).getAbsolutePath();
        return new File(storePath + System.getProperty("file.separator") + filename);
    }

    /**
     * Abstract method to obtain a File resource which represents the store.
     * @param context an Android context object
     * @return
     */
    public abstract File getStorePath(Context context);

    /**
     * Returns the cache file name
     * @return
     */
    public final String getFilename() {
        return filename;
    }

    /**
     * Returns whether the underlying store is GZIP'd
     * @return
     */
    public final boolean isCompressed() {
        return this.compressed;
    }

    /**
     * Sets whether to gzip the underlying store of the cache
     * @param compress whether to gzip the underlying store
     */
    public final void setCompressed(boolean compress) {
        // restore reads the file according to the current setting, so it must match how the
        // existing file was written.
        this.compressed = compress;
    }
}
