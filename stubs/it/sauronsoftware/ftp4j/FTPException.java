/*
 * Stand-in for ftp4j's it.sauronsoftware.ftp4j.FTPException: the server answered a command
 * with a failure reply (for example 550 for a missing file). The message is that reply.
 */
package it.sauronsoftware.ftp4j;

public class FTPException extends Exception {

	public FTPException(String reply) {
		super(reply);
	}
}
