/*
 * Stand-in for ftp4j's it.sauronsoftware.ftp4j.FTPIllegalReplyException: the other side did
 * not answer as an FTP server does.
 */
package it.sauronsoftware.ftp4j;

public class FTPIllegalReplyException extends Exception {

	public FTPIllegalReplyException(Throwable cause) {
		super(cause);
	}
}
