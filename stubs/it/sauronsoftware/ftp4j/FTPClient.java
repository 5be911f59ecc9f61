/*
 * Stand-in for ftp4j's FTP client (it.sauronsoftware.ftp4j.FTPClient), handing the work on to
 * Apache commons-net's FTPClient. It keeps ftp4j's ways: passive mode and binary transfers,
 * failure replies thrown as FTPException, and transfers reported to an
 * FTPDataTransferListener. A transfer that breaks off tells the listener failed() before
 * it throws FTPDataTransferException; a refused command only throws.
 */
package it.sauronsoftware.ftp4j;

import org.apache.commons.net.MalformedServerReplyException;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FTPClient {

	private org.apache.commons.net.ftp.FTPClient ftp = new org.apache.commons.net.ftp.FTPClient();
	private FTPConnector connector = new FTPConnector();

	public FTPConnector getConnector() {
		return connector;
	}

	public void setConnector(FTPConnector connector) {
		this.connector = connector;
	}

	// host is a name or address, on port 21, or "host:port" for another port.
	public void connect(String host) throws IllegalStateException, IOException,
			FTPIllegalReplyException, FTPException {
		int port = FTP.DEFAULT_PORT;
		int colon = host.indexOf(':');
		if (colon > 0 && colon == host.lastIndexOf(':')) {
			port = Integer.parseInt(host.substring(colon + 1));
			host = host.substring(0, colon);
		}
		ftp.setConnectTimeout(connector.connectionTimeout * 1000);
		try {
			ftp.connect(host, port);
		} catch (MalformedServerReplyException e) {
			ftp.disconnect();
			throw new FTPIllegalReplyException(e);
		}
		if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
			FTPException e = replyError();
			ftp.disconnect();
			throw e;
		}
		ftp.enterLocalPassiveMode();
	}

	public void login(String user, String password) throws IllegalStateException, IOException,
			FTPIllegalReplyException, FTPException {
		if (!ftp.login(user, password) || !ftp.setFileType(FTP.BINARY_FILE_TYPE)) {
			throw replyError();
		}
	}

	// With sendQuitCommand the server is told QUIT first; the connection is closed either way.
	public void disconnect(boolean sendQuitCommand) throws IllegalStateException, IOException,
			FTPIllegalReplyException, FTPException {
		try {
			if (sendQuitCommand && !ftp.logout()) {
				throw replyError();
			}
		} finally {
			ftp.disconnect();
		}
	}

	public boolean isConnected() {
		return ftp.isConnected();
	}

	public void changeDirectory(String path) throws IllegalStateException, IOException,
			FTPIllegalReplyException, FTPException {
		if (!ftp.changeWorkingDirectory(path)) {
			throw replyError();
		}
	}

	public void deleteFile(String path) throws IllegalStateException, IOException,
			FTPIllegalReplyException, FTPException {
		if (!ftp.deleteFile(path)) {
			throw replyError();
		}
	}

	// Bytes; a missing file throws FTPException.
	public long fileSize(String path) throws IllegalStateException, IOException,
			FTPIllegalReplyException, FTPException {
		String size = ftp.getSize(path);
		if (size == null) {
			throw replyError();
		}
		try {
			return Long.parseLong(size.trim());
		} catch (NumberFormatException e) {
			throw new FTPIllegalReplyException(e);
		}
	}

	// True when the server can start a download part way (REST STREAM).
	public boolean isResumeSupported() {
		try {
			return ftp.hasFeature("REST", "STREAM");
		} catch (IOException e) {
			return false;
		}
	}

	// Stores the file in the current remote directory under its own name.
	public void upload(File file, FTPDataTransferListener listener)
			throws IllegalStateException, FileNotFoundException, IOException,
			FTPIllegalReplyException, FTPException, FTPDataTransferException,
			FTPAbortedException {
		InputStream in = new FileInputStream(file);
		try {
			OutputStream data = ftp.storeFileStream(file.getName());
			transfer(in, data, data, listener);
		} finally {
			in.close();
		}
	}

	public void download(String remoteFile, File localFile, FTPDataTransferListener listener)
			throws IllegalStateException, FileNotFoundException, IOException,
			FTPIllegalReplyException, FTPException, FTPDataTransferException,
			FTPAbortedException {
		OutputStream out = new FileOutputStream(localFile);
		try {
			download(remoteFile, out, 0, listener);
		} finally {
			out.close();
		}
	}

	// Writes the remote file from byte restartAt on to out, which stays open.
	public void download(String remoteFile, OutputStream out, long restartAt,
			FTPDataTransferListener listener) throws IllegalStateException, IOException,
			FTPIllegalReplyException, FTPException, FTPDataTransferException,
			FTPAbortedException {
		ftp.setRestartOffset(restartAt);
		InputStream data = ftp.retrieveFileStream(remoteFile);
		transfer(data, out, data, listener);
	}

	// Moves one transfer through its data stream (null when the server refused it), then reads
	// the server's closing reply. A transfer that breaks off also closes the connection, as its
	// state is then unknown: isConnected() turns false and the caller connects again.
	private void transfer(InputStream in, OutputStream out, Closeable data,
			FTPDataTransferListener listener) throws IOException, FTPException,
			FTPDataTransferException {
		if (data == null) {
			throw replyError();
		}
		listener.started();
		byte[] buffer = new byte[8192];
		boolean done;
		try {
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				out.write(buffer, 0, n);
				listener.transferred(n);
			}
			data.close();
			done = ftp.completePendingCommand();
		} catch (IOException e) {
			try {
				data.close();
			} catch (IOException ignored) {
			}
			try {
				ftp.disconnect();
			} catch (IOException ignored) {
			}
			listener.failed();
			throw new FTPDataTransferException(e);
		}
		if (!done) {
			throw replyError();
		}
		listener.completed();
	}

	private FTPException replyError() {
		return new FTPException(ftp.getReplyString().trim());
	}
}
