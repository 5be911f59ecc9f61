/*
 * Tracks subscription expiry for a user's category and sub-category against network time.
 * getExpiredDate reads the purchase rows from the REST server, getBJTimeInternet asks an NTP
 * server for the current time, and checkNotExpired and addMoreDate combine the two. When no usable
 * expiry is stored, getExpiredDate substitutes NTP time minus one day, so such a user reads as
 * already expired and a renewal starts from now. Dates travel as text in the pattern yyyy-MM-dd
 * HH:mm:ss in both directions, and writes go to a log resource separate from the one that is read.
 */
package com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UserPurchase {
	/**
	 * New expiry records are posted to the log resource; reads use getURL with the user index
	 * appended.
	 */
	private static String insertURL = ServerSetting.url("http://203.0.113.10:8080/sqlrest/USER_PURCHASE_LOG/");
	private static String getURL = ServerSetting.url("http://203.0.113.10:8080/sqlrest/USER_PURCHASE/");
	/**
	 * Holds the last value getExpiredDate returned, including its fallback date.
	 */
	private Date expiredDate;
	@SuppressLint("SimpleDateFormat")
	public Date getExpiredDate(int userIndex,int categoryID,int subCategoryID){
		String date = "";
		Date expiredDate = null;
		try{
			StringBuffer data = WebDataManager.readContentFromGet(getURL+userIndex);
			// Only rows whose CATEGORY_ID and SUB_CATEGORY_IDS equal the given ids, compared as
			// text, are kept. EXPIRED_DATE is taken only when exactly one row matches, so zero or
			// several matches leave date empty.
			String[]dataInfo = WebDataManager.xmlParse(new String[]{"EXPIRED_DATE"}, data.toString(),
					new String[]{"CATEGORY_ID","SUB_CATEGORY_IDS"},new String[]{""+categoryID,""+subCategoryID});
			if(dataInfo!=null&&dataInfo.length==1)
				date = dataInfo[0];
			if(date!=null&&!date.equals("")){
				try {
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// A value that does not fit the pattern is logged and leaves expiredDate null,
					// which sends it to the fallback below.
					expiredDate = df.parse(date);  
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}catch (IOException e){
			e.printStackTrace();
		}
		// The fallback is network time minus one day: if NTP says noon today the result is noon
		// yesterday, so checkNotExpired gives false and addMoreDate counts from now. If the NTP
		// query also fails, the method returns null.
		if(expiredDate==null){
			expiredDate = getBJTimeInternet();
			if(expiredDate!=null){
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(expiredDate.getTime());
				calendar.add(Calendar.DAY_OF_YEAR,-1);
				expiredDate.setTime(calendar.getTimeInMillis());
			}
		}
		this.expiredDate = expiredDate;
		return expiredDate;
	}
	/**
	 * Checked before any network query; when non-null it is returned as is.
	 */
	private Date BJDate;
	public Date getBJTimeInternet(){
		Date result = null;
		if(BJDate!=null)
			result = BJDate;
		else{
			InetAddress Internetaddr = null;
			try{
				// An unknown host is only logged, and Internetaddr stays null.
				Internetaddr = InetAddress.getByName(ServerSetting.host("ntp.sjtu.edu.cn"));   
			}catch (UnknownHostException e1){
				e1.printStackTrace();   
			}
			int Portaddr = ServerSetting.port(123);   
			int Timeout = 3000;   
			int  MAX_Timeout_tries = 2;   
			byte[] Mybuffer = null;   
			DatagramPacket Hisdg_recv;
			DatagramSocket Mydg_socket = null;   
			NtpMessage Mymsg = null;   
			long Mylocal_TimeStamp; 
			long Myroun_tripTime;
			boolean Serviceok = false;
			double myoffsettime;
			try{   
				Mydg_socket = new DatagramSocket();   
				Mydg_socket.setSoTimeout(Timeout);   
				// The loop runs from 0 to 2 inclusive, so there are up to three request/response
				// attempts, each waiting at most 3000 ms on receive. A timeout is swallowed and
				// the next attempt starts, while the first reply breaks out of the loop.
				for (int loop = 0; loop <= MAX_Timeout_tries; loop++) {   
					try {
						NtpMessage Hismsg = new NtpMessage();   
						Mybuffer = Hismsg.toByteArray();   
						DatagramPacket Mydg_send = new DatagramPacket(Mybuffer, Mybuffer.length, Internetaddr, Portaddr);  
						Mylocal_TimeStamp = System.currentTimeMillis();
						if (Mydg_socket != null && Mydg_send != null) {   
							Mydg_socket.send(Mydg_send);   
							// The receive reuses the request buffer, so the NTP reply overwrites
							// the bytes that were sent.
							Hisdg_recv = new DatagramPacket(Mybuffer, Mybuffer.length);   
							Mydg_socket.receive(Hisdg_recv);   
							long Local_TimeStamp_end = System.currentTimeMillis();
							Myroun_tripTime = (Local_TimeStamp_end - Mylocal_TimeStamp);

							myoffsettime = System.currentTimeMillis()/1000.0 + 2208988800.0;
							Mymsg = new NtpMessage(Hisdg_recv.getData());
							Serviceok = true;
							break;
						}
					} catch(InterruptedIOException itio){
					} catch(NullPointerException npe){
					}  
				}
			} catch (NoRouteToHostException nh) {   
				System.out.println("No route to host exception for address: " + Internetaddr);   
			} catch (ConnectException nc) {   
				nc.fillInStackTrace();   
				System.out.println("Connection exception for address: " + Internetaddr);   
			} catch (IOException ex) {   
				ex.fillInStackTrace();   
				System.out.println("IOException while polling address: "+ Internetaddr);   
			} finally {   
				// The socket is closed on every path, whether or not a reply arrived.
				if (Mydg_socket != null)   
					Mydg_socket.close();   
			}
			// The server's receive timestamp is turned into a Date only after a reply was
			// received; otherwise result stays null.
			if(Serviceok){
				BJDate = result;
				result = NtpMessage.timestampToDate(Mymsg.receiveTimestamp);
			}
		 
		}
		return result;
	}
	/**
	 * True only when both dates are known and the expiry lies strictly after network time; if
	 * either is null the result is false.
	 */
	public boolean checkNotExpired(int userIndex,int categoryID,int subCategoryID){
		Date expiredDate = getExpiredDate(userIndex, categoryID, subCategoryID);
		Date bJDate = getBJTimeInternet();
		return expiredDate!=null&&bJDate!=null?expiredDate.after(bJDate):false;
	}	
	/**
	 * Extends access by aWeek days, counted from the later of the stored expiry and network time.
	 * An expiry 3 days ahead with aWeek 7 gives 10 days ahead, while a lapsed one gives now plus 7
	 * days. Returns false if either date is unknown or the POST fails.
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean addMoreDate(int userIndex,int categoryID,int aWeek,int subCategoryID){
		boolean result = false;
		Date expiredDate = getExpiredDate(userIndex, categoryID, subCategoryID);
		Date bJDate = getBJTimeInternet();
		Calendar calendar = Calendar.getInstance();
		 
		if(expiredDate!=null&&bJDate!=null){
			if(expiredDate.before(bJDate))
				calendar.setTimeInMillis(bJDate.getTime());
			else
				calendar.setTimeInMillis(expiredDate.getTime());
			calendar.add(Calendar.DAY_OF_YEAR,aWeek);
			Date nearExpiredDate = calendar.getTime();
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The new expiry is sent as a fresh log record holding the ids and the formatted date.
			String ContentInsert = "<resource>"
					+"<USER_INDEX>"+userIndex+"</USER_INDEX>"
					+"<CATEGORY_ID>"+categoryID+"</CATEGORY_ID>"
					+"<SUB_CATEGORY_IDS>"+subCategoryID+"</SUB_CATEGORY_IDS>"
					+"<EXPIRED_DATE>"+dateFormat.format(nearExpiredDate)+"</EXPIRED_DATE>"
					+"</resource>";
			if(WebDataManager.writeContentFromPost(insertURL, ContentInsert))
				result = true;
		}
		return result;
	}	 
}
