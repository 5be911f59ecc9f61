/*
 * Stand-in for ftp4j's it.sauronsoftware.ftp4j.FTPAbortedException: a transfer stopped on the
 * client's request. Uploads and downloads declare it; no caller aborts a transfer, so nothing
 * throws it here.
 */
package it.sauronsoftware.ftp4j;

public class FTPAbortedException extends Exception {
}
