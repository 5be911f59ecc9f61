/*
 * Answers two Android connectivity questions and fetches the current time from an NTP server over
 * UDP. The time lookup keeps a static Date in BJDate. When BJDate is non-null it is returned
 * directly and no packet is sent. Otherwise up to three request and reply attempts are made on one
 * socket, which is closed in every case, before the reply's receive timestamp is converted to a
 * Date.
 */
package com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.Date;

public class InternetHelper {
	/**
	 * Static, so every caller in the process shares it; getBJTimeInternet returns it unchanged
	 * whenever it is non-null.
	 */
	private static Date BJDate = null;
	
	public static boolean isConnectInternet(Context context) { 
		   ConnectivityManager conManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		   // getActiveNetworkInfo yields null when no network is active, and that case is reported
		   // as false.
		   NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		    if(networkInfo != null){
		        return networkInfo.isAvailable();
		    }
		    return false;
		}
	
	public static boolean isConnectWIFI(Context context) {
	    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (connectivityManager != null) {
	        // Checks only the Wi-Fi network type, so a device that is on mobile data alone gets
	        // false.
	        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        if (networkInfo != null) {
	            return networkInfo.isConnected();
	        }
	    }
	    return false;
	}
	
	/** getBJTimeInternet 获取北京时间
     * 
     * @return 北京时间，获取失败时为 null
     */
    public static Date getBJTimeInternet() {
        Date date = null;
        if(BJDate != null){
            date = BJDate;
        }else{
            String ntpServer = ServerSetting.host("ntp.sjtu.edu.cn");
            // Each receive waits at most 3000 ms. With numberOfRetries at 2 the loop runs for
            // packetCount 0, 1 and 2, which is three attempts and about 9 seconds at worst.
            int pollInterval = 3000;
            int numberOfRetries = 2;
            // Variables
            DatagramSocket socket = null;
            int packetCount = 0;
            NtpMessage msg = null;
            InetAddress ipv4Addr = null;
            
            try {
                // A failed lookup is only printed; ipv4Addr stays null and the send below goes
                // ahead with it.
                ipv4Addr = InetAddress.getByName(ntpServer);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            int serviceStatus = -1;
            
            try {
                socket = new DatagramSocket();
                socket.setSoTimeout(pollInterval);
                for (packetCount = 0; packetCount <= numberOfRetries; packetCount++) {
                    if (serviceStatus == 1) {
                        break;
                    }
                    // A receive timeout raises InterruptedIOException (SocketTimeoutException is a
                    // subclass). It is swallowed so the next attempt runs, while any other
                    // IOException leaves the loop for the outer handlers.
                    try {
                        byte[] buf = new NtpMessage().toByteArray();
                        DatagramPacket packet = new DatagramPacket(buf,
                                buf.length, ipv4Addr, ServerSetting.port(123));
                        if(socket!=null&&packet!=null)
                            socket.send(packet);
                        else
                            return null;
                        // The request buffer is reused for the reply, so the reply is read into a
                        // buffer of the request's length.
                        packet = new DatagramPacket(buf, buf.length);
                        socket.receive(packet);
                        msg = new NtpMessage(packet.getData());
                        // Set only after a reply has been received and parsed; this ends the loop
                        // on the next pass and enables the conversion below.
                        serviceStatus = 1;
                    } catch (InterruptedIOException ioe) {
                        // request time out
                    }catch (NullPointerException eNull) {
                        // ignored, try again
                    }
                }
            } catch (NoRouteToHostException e) {
                System.out.println("No route to host exception for address: "+ ipv4Addr);
            } catch (ConnectException e) {
                e.fillInStackTrace();
                System.out.println("Connection exception for address: "+ ipv4Addr);
            } catch (IOException ioe) {
                ioe.fillInStackTrace();
                System.out.println("IOException while polling address: " + ipv4Addr);
            } finally {
                if (socket != null)
                    socket.close();
            }
            if(serviceStatus == 1){
                BJDate = date;
                // Uses the server's receive timestamp from the parsed reply. When every attempt
                // fails, date keeps its initial value and null is returned.
                date = NtpMessage.timestampToDate(msg.receiveTimestamp);
            }
        }
        return date;
    }

}
