package com.garvador.demo.JavaFTPDemo;

/**
 * Callbacks for one transfer, each keyed by the port it uses.
 */
public interface DataListener {
	
	public void start(int port);

	public void transfer(int port, long startPos, long endPos);

    public void exits(int port, boolean finish);
	
	public void aborted(int port);

	public void completed(int port);

	public void failed(int port, int errorType);
	
	public void zipBegin(int port);
	
	public void zipError(int port);

}
