package com.cyvotia.app184957.util;

import com.cyvotia.app184957.error.ErrorHandler;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashing helpers.
 */
public final class HashUtils
{

    /**
     * Default to using MD5 for hashing.
     */
    static MessageDigest md = null;

    /**
     * If MD5 is unavailable at class load, the error is reported, md stays null, and getMd5Hash
     * tries again.
     */
    static
    {
        try
        {
            md = MessageDigest.getInstance( "MD5" );
        }
        catch( NoSuchAlgorithmException e )
        {
            ErrorHandler.handleException( e );
        }
    }

    /**
     * Returns the MD5 hash as a 32 character hex string, or the input if MD5 is unavailable.
     */
    public static String getMd5Hash( String id )
    {
        try
        {
            String rval = null;
            if( md == null )
                md = MessageDigest.getInstance( "MD5" );

            // getBytes uses the platform default charset, so non-ASCII ids hash according to that
            // encoding.
            byte[] digest = md.digest( id.getBytes( ) );
            // BigInteger drops leading zero digits; a digest starting with byte 0x0a gives 31 hex
            // characters, which the loop pads back to 32.
            rval = new BigInteger( 1, digest ).toString(16);
            while( rval.length() < 32 ) // need it to be the right length
                rval = "0" + rval;
            return rval;
        }
        catch( NoSuchAlgorithmException e )
        {
            ErrorHandler.handleException( e );
        }

        // On failure the id is returned unhashed, so it need not be 32 hex characters.
        return( id );
    }
    
}
