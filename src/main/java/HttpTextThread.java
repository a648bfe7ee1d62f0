/*
 * Sends one HTTP POST with a text body on a background thread and keeps the text reply for
 * polling. startRequest starts the thread at most once. run calls sendRequest, records the message
 * of any exception, and sets finished as its last step. Callers poll isDone and read the response
 * code, response text and error message only after it returns true, because the worker thread
 * writes those fields before finished.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class  HttpTextThread extends Thread
 {
     private boolean started;
     /**
      * Volatile, and set last in run, so a polling thread sees completion after the results are
      * written.
      */
     private volatile boolean finished = false;
     private boolean failed = false;
     private String errorMessage = "";
     
     private String url = null;
     private String postBody = null;
     private byte[] postData = null;
     
     private int responseCode ;
     private int contentLength ;
     private String responseText ;
    
     /**
      * The body is encoded with the platform default encoding, and this byte array is what gets
      * sent.
      */
     public HttpTextThread(String url , String aPostBody)
     {
         this.url = url;
         this.postBody = aPostBody;
         postData = aPostBody.getBytes();
     }

     public String getErrorMessage()
     {
         return errorMessage;
     }

     /**
      * A second call does nothing; calling start twice on a Thread would throw
      * IllegalThreadStateException.
      */
     public void startRequest()
     {
         if (!started)
         {
             started = true;
             start();
         }
     }

 
 
     public void run()
     {
     
     	try {
     		 // If sendRequest throws, responseCode keeps its default of 0.
     		 responseCode = sendRequest(url);
		}
		catch (IOException e) 
		{
			failed = true;
			// This becomes null if the exception carries no message.
			errorMessage = e.getMessage();
			
			DebugLog.log("IOException: "+errorMessage);
		}
		catch (Exception e) 
		{
			failed = true;
			errorMessage = e.getMessage();
			
			DebugLog.log("Exception: "+errorMessage);
		}
        
        // This is set on both the success path and the failure path.
        finished = true;
     }
    
    /**
     * Rejects any URL that is not http or https, posts the body with a Content-Length header, and
     * requires status 200 and a text/plain or text/html type. It then reads the reply either to
     * end of stream or as exactly the announced length. Any exception inside the try is rethrown
     * as an IOException whose message names its kind, and responseText is set to that same
     * message.
     */
    private int sendRequest(String aUrl) throws IOException
    {

    	DebugLog.log("run getResponse 1");
        int rc =0;
        if (!aUrl.startsWith("http:") && !aUrl.startsWith("https:")) 
        {
            // This throw comes before the try, so responseText is left unchanged.
            throw new IOException("Invalid url");
        }

        HttpConnection c = null;
        InputStream is = null;
        DataInputStream dis = null;
        OutputStream os = null;
        
        DebugLog.log("get text 2");

        try 
        {
            c = (HttpConnection) Connector.open(aUrl , Connector.READ_WRITE);
            
            // Set the request method and headers
            c.setRequestMethod(HttpConnection.POST );
            // Headers must be set before getResponseCode moves the connection out of its setup
            // state.
            c.setRequestProperty("User-Agent" , "Profile/MIDP-2.0 Configuration/CLDC-1.0");
            // This is the byte count of the encoded body, which can differ from the string's
            // character count.
            c.setRequestProperty("Content-Length", ""+postData.length );
            
            os =c.openDataOutputStream();
            os.write(postData);
            
            
            // getResponseCode sends the request; any status other than 200, including other 2xx
            // codes, is a failure.
            rc=c.getResponseCode();
            if (rc != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP Response Code = " + rc);
            }
            // getLength returns -1 when the server gives no length, which selects the read-to-end
            // branch below.
            contentLength= (int)c.getLength();
            String type = c.getType();
            // This is an exact comparison, so a type with parameters such as a charset is
            // rejected. A null type throws NullPointerException, which the generic catch wraps.
            if (!type.equals("text/plain") && ! type.equals("text/html") ) {
                throw new IOException("Expecting text, got " + type);
            }
            is = c.openDataInputStream();
            
            // If the value of contentLength is -1, then we have to read bytes until the end is reached.  
            // Otherwise, read the number of bytes indicated by contentLength.
            
            if (contentLength == -1) 
            {
            	DebugLog.log("get text 3");
				// This is only the chunk size; bout grows to hold the whole reply.
				int SIZE = 1500;
				byte[] bytes = new byte[SIZE];

				// Read the data from the stream 
				int bytesRead = 0;
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				while ((bytesRead = is.read(bytes)) != -1) 
				{
					bout.write(bytes, 0, bytesRead);
					DebugLog.log("Data Size Read = " + bytesRead);
				}
				responseText = new String(bout.toByteArray());
				bout.close();
				DebugLog.log("got 1: "+responseText.length());
            } 
            else 
            {
            	 dis = new DataInputStream(is);
      	         // readFully throws EOFException if the stream ends early. A length of 0 gives an
      	         // empty string.
      	         byte[] buff = new byte[contentLength];
      	         dis.readFully(buff);
      	         responseText = new String(buff);
      	       	 DebugLog.log("got 2: "+responseText.length());
      	       	 if (dis != null)
      	       	 {
      	       		 dis.close();
      	       	 }
            }
           
            
        
        } 
        catch (IOException ioe) 
        {
        	DebugLog.log("get text 6 "+ioe.getMessage());
            responseText = "IOException: " + ioe.getMessage();
            // A 404 becomes "IOException: HTTP Response Code = 404", which run then stores as the
            // error message.
            throw new IOException(responseText);
        
        } 
        catch (SecurityException se) 
        {
        	DebugLog.log("get text 7 "+se.getMessage());
            responseText = "SecurityException: " + se.getMessage();
            throw new IOException(responseText);
               
        } 
        catch (Exception e) 
        {
        	DebugLog.log("get text 8 "+e.getMessage());
            responseText = "Exception " + e.getMessage();
            throw new IOException(responseText);
        } 
        finally 
        {
        	// The output stream, input stream and connection are closed on every path.
        	DebugLog.log("get text 9");
            if (os != null) 
            {
                os.close();
            }
            if (is != null) 
            {
                is.close();
            }
            if (c != null) 
            {
                c.close();
            }
        }
        // Only reached when rc is 200, so a successful call always returns 200.
        return rc;

    }
    
    
        public synchronized boolean isDone()
     {
        return finished;
     }
        
    public int getResponseCode()
    {
    	return responseCode;
    }
    
    public String getResponseText() 
    {
    	
    	// responseText is still null before the request finishes, or after a failure raised before
    	// the try.
    	if(responseText != null)
    	{
    		return responseText;
    	}
    	else
    	{
    		return "null mResponseText";
    	}
          
    }

  }
