package com.garvador.demo.JavaFTPDemo;

/**
 * Callbacks for one transfer, each keyed by the flag its download was started with.
 */
public interface DataListener {
	
	public void start(int flag);

	public void transfer(int flag, long now, long total);

    public void exits(int flag, boolean isexits);
	
	public void aborted(int flag);

	public void completed(int flag);

	public void failed(int flag, int percent);
	
	public void zipBegin(int flag);
	
	public void zipError(int flag);

}
