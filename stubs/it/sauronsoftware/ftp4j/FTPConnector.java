/*
 * Stand-in for ftp4j's it.sauronsoftware.ftp4j.FTPConnector: how FTPClient opens its
 * connection. Only the connect timeout is set by callers.
 */
package it.sauronsoftware.ftp4j;

public class FTPConnector {

	// Seconds; 0 waits as long as the system does.
	int connectionTimeout = 0;

	public void setConnectionTimeout(int seconds) {
		connectionTimeout = seconds;
	}
}
