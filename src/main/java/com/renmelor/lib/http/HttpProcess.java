/*
 * Wraps one HttpURLConnection. The constructor or reset opens it with a URL and method, setAttr
 * collects form fields, and requestUrl sends those fields as the body and returns the response
 * text. Errors are printed instead of thrown, so a failed step yields an empty or partial result.
 */
package com.renmelor.lib.http;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

public class HttpProcess {
	
	HttpURLConnection huc = null;
	/**
	 * Form fields to send; a Hashtable rejects null keys and values and gives no fixed field
	 * order.
	 */
	Hashtable<String,String> ht = new Hashtable<String,String>();
	
	public HttpProcess(String request_url, String method){
		try{
			URL url = new URL(request_url);
			huc = (HttpURLConnection)url.openConnection();
			huc.setRequestMethod(method);
			
		}catch(Exception e){
			System.out.println(e.getMessage());
		}
		
	}
	
	public String requestUrl(){
		String buf;
		String result = "";

		OutputStreamWriter osw = null;
		
		try{
			
			huc.setDoOutput(true);
			osw = new OutputStreamWriter(huc.getOutputStream());
			// send the attributes as a form-encoded body
			Enumeration<String> e;
			for(e = ht.keys();e.hasMoreElements();){
				buf = e.nextElement();
				// Values are encoded as EUC-KR and every pair ends with '&', so the single field
				// ABC=AAA goes out as ABC=AAA&.
				osw.write(buf + "=" + URLEncoder.encode(ht.get(buf),"euc-kr") + "&");
			}
			osw.flush();
			// Asking for the input stream completes the request, and the response is read with the
			// default charset.
			BufferedReader br = new BufferedReader(new InputStreamReader(huc.getInputStream()));
			char[] chars = new char[1024];
			int read;
			while((read = br.read(chars)) > 0){
				result += new String(chars, 0, read);
			}
			br.close();

		}catch(Exception e){
			System.out.println(e.getMessage());
		}finally{
			try{
				if(osw != null){
					osw.close();
					osw = null;
				}
			}catch(Exception e){}
		}
		
		return result;
	}
	
	/**
	 * Opens a new connection and drops earlier fields so the object can be reused for another
	 * request.
	 */
	public void reset(String request_url, String method){
		try{
			URL url = new URL(request_url);
			huc = (HttpURLConnection)url.openConnection();
			huc.setRequestMethod(method);
			
			ht.clear();
			
		}catch(Exception e){
			System.out.println(e.getMessage());
		}
	}
	
	public void setAttr(String key, String value){
		ht.put(key,value);
	}
	
	public static void main(String args[]){
	}

}
