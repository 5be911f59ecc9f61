/*
 * Stand-in for ftp4j's it.sauronsoftware.ftp4j.FTPDataTransferListener: told on the calling
 * thread when a transfer starts, of each chunk moved (its size in bytes, not a running
 * total), and once at the end: completed or failed.
 */
package it.sauronsoftware.ftp4j;

public interface FTPDataTransferListener {

	void started();

	void transferred(int length);

	void completed();

	void aborted();

	void failed();
}
