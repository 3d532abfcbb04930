/*
 * Sends a minimal HTTP/1.0 POST over a socket supplied by the caller and returns the response body
 * as text. connect must run first to hand over the socket and its encoded reader and writer.
 * urlFetch then uses them once and closes all three, so each instance serves a single request.
 */
package com.renmelor.lib.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

public class HttpCommE {
	private static HttpCommE instance = null;
	private Socket sock = null;
	private BufferedReader in = null;	
	private Writer out = null;
	
	public void connect(Socket socket, BufferedReader input, OutputStreamWriter output) throws Exception {
		sock = socket;
		in = input;
		out = output;
	}

	/**
	 * Sends headers only, with no body, then skips the response headers and collects everything
	 * after the blank line until the stream ends. If the stream ends before a blank line, the
	 * result is an empty string.
	 */
	public String urlFetch(String host, String uri,String sendInfo) throws IOException {
		StringBuffer sbResult = null;
		try 
		{

			sbResult = null;
			try {
				StringBuffer sb = new StringBuffer("POST ");
				sb.append(uri).append(" HTTP/1.0\r\n");
				sb.append("Accept-Language: zh\r\n");
			
				sb.append("Accept-Encoding: identity\r\n");
				sb.append("User-Agent: segame\r\n");
				sb.append("IBLanguage: Chinese\r\n");
				sb.append("Accept: */*\r\n");
			
				sb.append("Host: ").append(host).append("\r\n");
				// the payload travels in the From header
				sb.append("From: " + sendInfo).append("\r\n\r\n");
				
				
			
				out.write(sb.toString());
				out.flush();
				// skip the response headers up to the blank line
				String input;
				do {
					input = in.readLine();
				} while(input != null && !"".equals(input));
			
				if(input != null) {
					sbResult = new StringBuffer();
					int rsz;
					int bufSize = 1024;
					
					// Reads in 1024-char chunks until read reports the end of the stream.
					char[] buf = new char[bufSize];
					while((rsz = in.read(buf, 0, bufSize)) > 0) sbResult.append(new String(buf, 0, rsz));
				} else {
					return "";
				}
			} catch (Exception e) 
			{
				e.printStackTrace(); 
			} finally 
			{
				close();
			}
		} catch (Exception e) 
		{
			throw e;	
		} finally 
		{
			close();
		}
		return sbResult.toString();
	}

	/**
	 * Closes the reader, writer and socket, ignoring errors, then clears the fields so the
	 * repeated calls from urlFetch's two finally blocks do nothing.
	 */
	public void close() throws IOException {
		if (in != null)
			try {
				in.close();
			} catch (Exception ignored) {
			}
		if (out != null)
			try {
				out.close();
			} catch (Exception ignored) {
			}
		if (sock != null)
			try {
				sock.close();
			} catch (Exception ignored) {
			}
		in = null;
		out = null;
		sock = null;
	}
}
