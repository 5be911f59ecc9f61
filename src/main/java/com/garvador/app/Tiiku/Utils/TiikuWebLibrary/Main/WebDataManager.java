/*
 * Static helpers that fetch text with HTTP GET, send a body with HTTP POST, and pull tag texts out
 * of an XML string with Android's pull parser. The GET helper joins the body's lines with no
 * separators. It returns an empty buffer on a non-200 answer or on a failure caught inside it. The
 * POST helper reports success as a boolean. Each parse method walks every start tag of the whole
 * document and returns null on a parse or read error, and all but xmlParseNoDecode URL-decode the
 * texts they keep. No state is shared between calls.
 */
package com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main;

import android.util.Log;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Scanner;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WebDataManager{


	/**
	 * Usage:request and get content from url as StringBuffer
	 * @param getURL the url you want to request
	 * @throws IOException if the url is malformed or the connection cannot be opened
	 */
	public static StringBuffer readContentFromGet(String getURL) throws IOException{
		// Creating the URL, opening the connection and connecting all happen before the try block,
		// so a malformed URL or a failed connect reaches the caller as an IOException.
		URL getUrl = new URL(getURL); 
		// 根据拼凑的URL，打开连接，URL.openConnection()函数会根据 
		// URL的类型，返回不同的URLConnection子类的对象，这里URL是一个http，因此实际返回的是HttpURLConnection 
		HttpURLConnection conn = (HttpURLConnection) getUrl.openConnection(); 
		// Ten-second read timeout. No connect timeout is set, so connecting waits for the platform
		// default.
		conn.setReadTimeout(10000);
		// Redirects are not followed, so a 3xx answer takes the non-200 branch and yields an empty
		// buffer.
		conn.setInstanceFollowRedirects(false);
		conn.connect();  
		// 取得输入流，并使用Reader读取
		StringBuffer sb = new StringBuffer();
		try{
		Scanner in;
		// getResponseCode runs inside the try, so an IOException here is printed and the empty
		// buffer is returned.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) { 
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(),"utf-8"));
			in = new Scanner (conn.getInputStream ()); 
	
			String line;
			// readLine drops line terminators, so a body of "a\nb" comes back as "ab".
			while ((line = reader.readLine()) != null) {
				   line = new String(line.getBytes(), "utf-8");  //将内容转换为UTF-8格式
				   sb.append(line);
			}
			
			reader.close();
	        conn.getInputStream().close();
		}
		else{
			in = new Scanner (conn.getErrorStream ());
			// On a non-200 code the error body is never read; only the code is logged.
			conn.getErrorStream().close();	//close when there are some exception
			Log.d("WebDataManager", conn.getResponseCode() + "");
		}

		in.useDelimiter("\\Z");
		in.close();
		conn.disconnect();
		return sb;
		}
		catch(FileNotFoundException ex){
			ex.printStackTrace();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return sb;
	}

	/**
	 * Usage: Put the content to specific url
	 * @param putURL the url to post to
	 * @param content the content to post
	 * @return true if the server answered 200 or 201
	 */
	public static boolean writeContentFromPost(String putURL, String content){
		// Every failure maps to false, including a malformed URL, an I/O error and a response code
		// other than 200 or 201.
		try {
			URL url = new URL(putURL);
			HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
			// setDoOutput(true) must come before getOutputStream for the connection to accept a
			// request body.
			httpCon.setDoOutput(true);
			httpCon.setRequestMethod("POST");
			httpCon.setReadTimeout(10000);
			// The writer uses the platform default charset, because none is named.
			OutputStreamWriter out = new OutputStreamWriter(
					httpCon.getOutputStream());
			out.write(content);
			out.flush();
			out.close();
            httpCon.getOutputStream().close();

			// getResponseCode waits for the server's answer, bounded by the ten-second read
			// timeout.
			int responsecode = httpCon.getResponseCode();
	  
			Scanner in;
			// Only 200 and 201 count as success. A 204, for example, falls to the else branch and
			// ends as false.
			if (responsecode == HttpURLConnection.HTTP_CREATED || responsecode == HttpURLConnection.HTTP_OK) {
				in = new Scanner(httpCon.getInputStream());
			} else {
				in = new Scanner(httpCon.getErrorStream());
				// The final catch turns this exception into false, so its text never reaches the
				// caller.
				throw new Exception(in.toString());
			}

			in.useDelimiter("\\Z");
			in.close();
            httpCon.getInputStream().close();
			httpCon.disconnect();
			return true;
		} catch (MalformedURLException wrongurl) {
			return false;
		} catch (IOException ex) {
			return false;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Returns an array parallel to label, where ans[i] is the decoded text of the last element
	 * named label[i]. Label {"id","name"} on <r><name>a+b</name><id>7</id></r> gives {"7","a b"},
	 * because URLDecoder turns '+' into a space. A bad percent escape throws
	 * IllegalArgumentException, which is not caught here.
	 */
	public static String[] xmlParse(String[] label,String xml){
        XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例 
        InputStream in;
        
		try{
			in = new ByteArrayInputStream (xml.toString().getBytes ("UTF-8"));

	        parser.setInput(in,"UTF-8"); // 设置输入流 并指明编码方式

	        // Slots for names that never appear stay null.
	        String[] ans = new String[label.length];
	        for (int eventType = parser.getEventType();
	        		eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next () ){
	
	            switch(eventType) { 
	                case XmlPullParser.START_TAG:  
	                	for (int i=0;i<label.length;i++){
	                		// Later matches overwrite earlier ones. The break stops at the first
	                		// equal label entry, so a name listed twice in label fills only its
	                		// first slot.
	                		if (label[i].equals(parser.getName())) {
                                // nextText leaves the parser on the element's END_TAG, so next()
                                // continues after that element. An element that holds child tags
                                // makes nextText throw, and the method returns null.
                                ans[i] = parser.nextText();
                                ans[i] = URLDecoder.decode(ans[i], "UTF-8");
                                break;
	                		}
	                		}
	                    break; 
	              	}
	    	    }
	        return ans;
		}
		catch (XmlPullParserException e){

        } catch (UnsupportedEncodingException e) {

        } catch (IOException e) {
        }    		
		return null;
	}

    /**
     * Same walk as the decoding array variant, but texts are kept raw, so "%20" and "+" stay as
     * written.
     */
    public static String[] xmlParseNoDecode(String[] label,String xml){
        XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
        InputStream in;

        try{
            in = new ByteArrayInputStream (xml.toString().getBytes ("UTF-8"));

            parser.setInput(in,"UTF-8"); // 设置输入流 并指明编码方式

            String[] ans = new String[label.length];
            for (int eventType = parser.getEventType();
                    eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next () ){

                switch(eventType) {
                    case XmlPullParser.START_TAG:
                        for (int i=0;i<label.length;i++){
                            if (label[i].equals(parser.getName())) {
                                ans[i] = parser.nextText();
                                break;
                            }
                        }
                        break;
                    }
                }
            return ans;
        }
        catch (XmlPullParserException e){

        } catch (UnsupportedEncodingException e) {

        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Collects the decoded text of every element named label, in document order.
     * <l><i>x</i><i>y</i></l> with "i" gives [x, y]. If no element matches, the list is empty
     * rather than null.
     */
    public static ArrayList<String> xmlParse(String label,String xml){
        XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
        InputStream in;

        try{
            in = new ByteArrayInputStream (xml.toString().getBytes ("UTF-8"));

            parser.setInput(in,"UTF-8"); // 设置输入流 并指明编码方式

            ArrayList<String> ans = new ArrayList<String>();
            for (int eventType = parser.getEventType();
                    eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next () ){

                switch(eventType) {
                    case XmlPullParser.START_TAG:
                        if (label.equals(parser.getName())) {
                            ans.add(URLDecoder.decode(parser.nextText(), "UTF-8"));
                        }
                        break;
                }
            }
            return ans;
        }
        catch (XmlPullParserException e){

        } catch (UnsupportedEncodingException e) {

        } catch (IOException e) {
        }
        return null;
    }

	/**
	 * A key element acts as a switch: if its text equals keytext, later label elements are
	 * recorded, until a key element with other text turns recording off. With label {"n"}, key
	 * "id" and keytext "2", the input
	 * <a><id>1</id><n>A</n><id>2</id><n>B</n><id>3</id><n>C</n></a> gives {"B"}.
	 */
	public static String[] xmlParse(String []label,String xml,String key,String keytext){
        XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例 
        InputStream in;
        
        
		try
		{
	        in = new ByteArrayInputStream (xml.toString().getBytes ("UTF-8"));

	        parser.setInput(in,"UTF-8"); // 设置输入流 并指明编码方式

	        String[] ans = new String[label.length];
	        boolean isMatched = false;
	        for (int eventType = parser.getEventType();
	        		eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next () ){
	
	            switch(eventType) { 
		            case XmlPullParser.START_TAG: 
                        if (parser.getName().equals(key)) {
		            		// nextText consumes the key element's text, so that text is never
		            		// offered as a label value.
		            		if (parser.nextText().equals(keytext)){
		            			isMatched = true;
		            		}
		            		else
		            			isMatched = false;
		            	}
		            	if (isMatched){
		            		for (int i=0;i<label.length;i++){
		                		if (label[i].equals(parser.getName())) {
                                    ans[i] = parser.nextText();
                                    ans[i] = URLDecoder.decode(ans[i], "UTF-8");
                                    break;
		                		}
		                		}
		            	}
	                    break;	                
	              	}
	    	    }
	        return ans;
		}catch (XmlPullParserException e){

        } catch (UnsupportedEncodingException e) {

        } catch (IOException e) {
        }  
		return null;
	}
	
	/**
	 * The key elements must match in order. Each key element whose text equals keytext[keyIndex]
	 * advances keyIndex, and when all keys have matched, recording turns on and keyIndex returns
	 * to 0. A key element with other text turns recording off and restarts the sequence. Tags
	 * other than keys[keyIndex] leave the progress unchanged. With keys {"c","id"} and keytext
	 * {"x","2"}, <c>x</c><id>2</id> turns recording on.
	 */
	public static String[] xmlParse(String []label,String xml,String []keys,String []keytext){
        XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例 
        InputStream in;
        
        
		try
		{
	        in = new ByteArrayInputStream (xml.toString().getBytes ("UTF-8"));

	        parser.setInput(in,"UTF-8"); // 设置输入流 并指明编码方式

	        String[] ans = new String[label.length];
	        boolean isMatched = false;
	        int keyIndex = 0;
	        for (int eventType = parser.getEventType();
	        		eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next () ){
	
	            switch(eventType) { 
		            case XmlPullParser.START_TAG: 
                        // keys must be non-empty and keytext at least as long as keys. Because
                        // keyIndex resets to 0 on a full match, it stays within range.
                        if (parser.getName().equals(keys[keyIndex])) {
		            		if (parser.nextText().equals(keytext[keyIndex])){
                                keyIndex++;
                                if (keyIndex == keys.length) {
                                    keyIndex = 0;
                                    isMatched = true;
		            			}
		            		}
		            		else {
		            			isMatched = false;
                                keyIndex = 0;
                            }
                            // This break leaves the switch, so a key element is never also stored
                            // as a label value.
                            break;
		            	}
		            	if (isMatched){
		            		for (int i=0;i<label.length;i++){
		                		if (label[i].equals(parser.getName())) {
                                    ans[i] = parser.nextText();
                                    ans[i] = URLDecoder.decode(ans[i], "UTF-8");
                                    break;
		                		}
		                		}
		            	}
	                    break;	                
	              	}
	    	    }
	        return ans;
		}catch (XmlPullParserException e){

        } catch (UnsupportedEncodingException e) {

        } catch (IOException e) {
        }  
		return null;
	}

	
	
}
