/*
 * Drains a caller-owned input stream either into an array of UTF-8 lines or into one string in a
 * named charset, buffering everything in memory.
 */
package com.cyvotia.app184957.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stream reading helpers. None of them closes the stream: the caller owns it.
 */
public final class IOUtils
{
    /**
     * Reads the stream as UTF-8 text and returns its lines without their line terminators.
     */
    public static String[] readLines( InputStream in ) throws IOException
    {
        BufferedReader reader = new BufferedReader( new InputStreamReader( in, "UTF-8" ) );
        List<String> lines = new ArrayList<String>();
        String line;
        // readLine splits on LF, CR or CR LF and drops the terminator, so a CR LF b LF gives the
        // two lines a and b; an empty stream gives an empty array.
        while ( ( line = reader.readLine() ) != null )
        {
            lines.add( line );
        }
        return lines.toArray( new String[lines.size()] );
    }

    /**
     * Reads the whole stream and decodes it with the given charset.
     */
    public static String read( InputStream in, String charset ) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ( ( count = in.read( buffer ) ) != -1 )
        {
            out.write( buffer, 0, count );
        }
        // An unknown charset name fails here with UnsupportedEncodingException, which is an
        // IOException.
        return out.toString( charset );
    }
}
