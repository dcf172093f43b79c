/*
 * Turns byte arrays into Base64 text bytes and back by pushing them through BASE64EncoderStream
 * and BASE64DecoderStream over in-memory byte streams. Both methods wrap any failure in a plain
 * Exception and close their streams in finally, ignoring errors raised by close.
 */
package cn.evledex.android.framework.coder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base64编解码
 *
 */
class Base64 
{
    /**
     * 编码
     */
    public static byte[] encode(byte[] data) throws Exception 
    {
        ByteArrayOutputStream baos = null;
        OutputStream b64os = null;
        try
        {
	        baos = new ByteArrayOutputStream();
	        b64os = new BASE64EncoderStream(baos);
	        b64os.write(data);
	        // The encoder is closed before toByteArray so anything it writes on close lands in
	        // baos and is part of the result.
	        b64os.close();
	        return baos.toByteArray();
        }
        catch(Exception e)
        {
        	throw new Exception(e);
        }
        finally
        {
        	if (baos != null)
        	{
        		try 
				{
					baos.close();
				} 
				catch (Exception e) 
				{
					
				}
        	}
        	// On success b64os has already been closed once, so any error from this second close
        	// is ignored.
        	if (b64os != null)
        	{
        		try 
				{
        			b64os.close();
				} 
				catch (Exception e) 
				{
					
				}
        	}
        }
    }

 
    /**
     * 解码
     */
    public static byte[] decode(byte[] data) throws Exception 
    {
    	ByteArrayInputStream bais = null;
    	InputStream b64is = null;
    	try
    	{
    		bais = new ByteArrayInputStream(data);
    		b64is = new BASE64DecoderStream(bais);
        	// Decoded Base64 is never longer than its encoded input, so data.length bytes is
        	// enough room.
        	byte[] buffer = new byte[data.length];
        	int bytesRead = Math.max(b64is.read(buffer), 0);
        	// The copy trims the buffer to the bytes actually returned by the single read (none at
        	// the end of the stream, where read gives -1).
        	byte[] ret = new byte[bytesRead];
        	System.arraycopy(buffer, 0, ret, 0, bytesRead);
        	return ret;
    	}
    	catch(Exception e)
    	{
    		throw new Exception(e);
    	}
    	finally
    	{
    		if(bais != null)
    		{
    			try 
    			{
					bais.close();
				} 
    			catch (Exception e) 
				{
					
				}
    		}
    		if(b64is != null)
    		{
    			try
    			{
    				b64is.close();
    			}
    			catch (Exception e) 
    			{
    				
    			}
    		}
    	}
    }
}
