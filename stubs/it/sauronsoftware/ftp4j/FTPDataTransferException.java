/*
 * Stand-in for ftp4j's it.sauronsoftware.ftp4j.FTPDataTransferException: an upload or
 * download broke off while the data was flowing. The listener has been told failed().
 */
package it.sauronsoftware.ftp4j;

public class FTPDataTransferException extends Exception {

	public FTPDataTransferException(Throwable cause) {
		super(cause);
	}
}
