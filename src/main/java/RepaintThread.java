/**
 * Repaints a canvas at a fixed interval on a background thread until a stop is requested. The
 * interval and the stop flag are static, so they are shared by every instance.
 */
public class  RepaintThread extends Thread
 {
     public boolean started;
     public GameCanvas canvas;
     private static long interval = 200 ;                 // milliseconds
     public static volatile boolean  stopRequested = false ;

     public RepaintThread(GameCanvas c)
    {
        canvas = c;
    }

    public  static void setInterval(long millisecs)
     {
         interval = millisecs;
     }

     public void startOnce()
     {
         if (!started)
         {
            started = true; // prevent being called again later
            start();
         }
     }

       public static void requestStop()
     {
          stopRequested = true;
     }

     
 
     public void run()
     {
    	 // The flag is cleared at start, so a requestStop made before run begins has no effect.
    	 stopRequested =false;
    	 while (!stopRequested)
    	 {
    		 try 
    		 {
    			 canvas.repaint();
    			 Thread.sleep(interval);
    		 }
    		 catch (Exception ex)
    		 {
    			 // Any exception, including an interrupted sleep, is reported to the canvas and
    			 // the loop continues.
    			 canvas.setErrorMessage(ex.getMessage());
    		 }
    	 } 
    	        
     }
   
    
 

  }
