/*
 * Loads one image on its own thread, either from a path starting with "/" or over HTTP(S), keeping
 * the raw bytes for network loads. Callers call startLoading, poll isDone, then read getImage and
 * getData or isFailed and getError.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

public class ImageLoader extends Thread {

	/**
	 * Volatile and written last in run, so a caller that sees done true also sees the image, data
	 * and error set before it.
	 */
	private volatile boolean done = false;
	private boolean failed = false;
	private String errorMessage = null;
	private String url = null;
	private boolean started;
	private Image image = null;
	private int contentLength = 0;
	private byte data[];

	public ImageLoader(String url) {
		this.url = url;
	}

	public Image getImage() {
		return image;
	}

	public byte[] getData() {
		return data;
	}

	public String getError() {
		return errorMessage;
	}

	public void startLoading() {
		// Later calls do nothing, since a Thread may only be started once.
		if (!this.started) {
			this.started = true;
			start();
		}
	}

	public void run() {
		try {
			image = loadImage(url);
		} catch (IOException e) {
			failed = true;
			errorMessage = e.getMessage();
		} catch (Exception e) {
			failed = true;
			errorMessage = e.getMessage();
		}
		// Reached after success or any Exception, so isDone becomes true either way.
		this.done = true;
	}

	private Image loadImage(String url) throws IOException {
		DebugLog.log("run createImage 1");
		if (url.startsWith("/")) {
			return Image.createImage(url);
		} else if (url.startsWith("http:") || url.startsWith("https:")) {
			DebugLog.log("run createImage 2");
			HttpConnection connection = null;
			DataInputStream input = null;
			try {
				connection = (HttpConnection)Connector.open(url);
				int responseCode = connection.getResponseCode();
				if (responseCode != HttpConnection.HTTP_OK) {
					throw new IOException("HTTP Response Code = " + responseCode);
				}
				// The response must be 200, typed exactly image/png or image/jpeg, and have a
				// positive length, checked in that order; exactly that many bytes are then read.
				contentLength = (int)connection.getLength();
				String contentType = connection.getType();
				if (!contentType.equals("image/png") && !contentType.equals("image/jpeg")) {
					throw new IOException("Expecting image, received " + contentType);
				}
				if (contentLength <= 0) {
					throw new IOException("Content length is missing");
				}
				DebugLog.log("run createImage 3");
				input = connection.openDataInputStream();
				this.data = new byte[contentLength];
				input.readFully(this.data);
				DebugLog.log("run createImage 4");
				return Image.createImage(this.data, 0, contentLength);
			} finally {
				DebugLog.log("run createImage 5");
				if (input != null) input.close();
				if (connection != null) connection.close();
			}
		}
		throw new IOException("Unsupported media");
	}

	public boolean isFailed() {
		return this.failed;
	}

	public synchronized boolean isDone() {
		return this.done;
	}

	public int getContentLength() {
		return contentLength;
	}
}
