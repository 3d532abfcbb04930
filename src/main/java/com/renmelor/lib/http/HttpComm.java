/*
 * Sends a request to a host and port and turns the reply into an HttpTransfer that holds a
 * validity flag and a payload. The four-argument read sends its payload URL-encoded in a header
 * through HttpCommE over a raw socket. The five-argument read posts a form field through
 * HttpCommN, which hands the request to HttpProcess. Both paths mark an empty, missing or unmarked
 * reply as invalid, and any exception leaves the result invalid with empty data, so callers never
 * receive an exception.
 */
package com.renmelor.lib.http;

import com.renmelor.lib.config.WebConfig;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.URLEncoder;

public class HttpComm {
	/**
	 * Charset for URL-encoding the payload and for the socket reader and writer; HttpTransfer
	 * reads the same setting to decode on the server side.
	 */
	private static String encoding = WebConfig.get("common_encoding", "GB18030");

	public static HttpTransfer read(String serverUrl, int serverPort,String readPage) {
		// A null payload makes the four-argument overload send an empty From header.
		return read(serverUrl,serverPort,readPage,null);
	}
	public static HttpTransfer read(String serverUrl, int serverPort,String readPage, String sendInfo) {
		HttpTransfer commonTransfer = new HttpTransfer();
		try {
			String receivePacket = "";
			if(sendInfo == null) {
				receivePacket = getFetch(serverUrl, serverPort,readPage,"");		
			} else {
				receivePacket = getFetch(serverUrl, serverPort,readPage,URLEncoder.encode(sendInfo,encoding));		
			}
			
			// a null packet (connection failure) ends up in the catch below
			if (receivePacket.trim().equals("")) 
			{
				commonTransfer.setValidate(false);				
			}
			else 
			{
				// The trimmed reply must begin with the marker; a reply shorter than the marker
				// throws in substring and lands in the catch as an invalid result. Data is cut
				// from the untrimmed reply after the first marker, so "[SEGAME-PKG]ok\n" yields
				// "ok\n".
				if(receivePacket.trim().substring(0,HttpTransfer.HEADER_INFO.length()).equals(HttpTransfer.HEADER_INFO)) {
					commonTransfer.setValidate(true);
					commonTransfer.setData(receivePacket.substring(receivePacket.indexOf(HttpTransfer.HEADER_INFO)+HttpTransfer.HEADER_INFO.length()));	
				} else {
					commonTransfer.setValidate(false);										
				}
			}
		} catch (Exception e) 
		{
			// Any failure yields an invalid result with empty data.
			commonTransfer.setValidate(false);
			commonTransfer.setData("");
		}
		
		return commonTransfer;
	}

	public static HttpTransfer read(String serverUrl, int serverPort,String readPage, String param, String value) {
		HttpTransfer commonTransfer = new HttpTransfer();
		try {
			String receivePacket = "";
			receivePacket = getFetch(serverUrl, serverPort,readPage,param, value);		
			if (receivePacket.trim().equals("")) 
			{
				commonTransfer.setValidate(false);				
			}
			else 
			{
				// Unlike the four-argument read, the marker may sit anywhere in the reply:
				// "xx[SEGAME-PKG]ok" is valid with data "ok".
				if(receivePacket.indexOf(HttpTransfer.HEADER_INFO) >= 0) {
					commonTransfer.setValidate(true);
					commonTransfer.setData(receivePacket.substring(receivePacket.indexOf(HttpTransfer.HEADER_INFO)+HttpTransfer.HEADER_INFO.length()));	
				} else {
					commonTransfer.setValidate(false);										
				}
			}
		} catch (Exception e) 
		{
			commonTransfer.setValidate(false);
			commonTransfer.setData("");
		}
		
		return commonTransfer;
	}

	/**
	 * Opens the socket and hands it, with its encoded reader and writer, to a new HttpCommE that
	 * closes them after one fetch. An IOException is swallowed and leaves the result null, which
	 * read turns into an invalid transfer.
	 */
	private static String getFetch(String host, int port, String uri, String sendInfo) throws Exception {
		Socket sock = null;
		BufferedReader in = null;
		OutputStreamWriter out = null;
		String receivePacket = null;
		
		try 
		{
			sock = new Socket(host, port);
			in = new BufferedReader(new InputStreamReader(sock.getInputStream(),encoding));
			out = new OutputStreamWriter(sock.getOutputStream(),encoding);
			HttpCommE fetch = new HttpCommE();
			fetch.connect(sock,in,out);
			try 
			{
				receivePacket = fetch.urlFetch(host,uri,sendInfo);
			} finally 
			{
				fetch.close();
				fetch = null;
			}
		} catch (IOException e) 
		{
		}
		return receivePacket;
	}

	/**
	 * Same shape as the other getFetch but with byte streams; HttpCommN takes only the port from
	 * this socket, makes its own HTTP connection and then closes the socket.
	 */
	private static String getFetch(String host, int port, String uri, String param, String value) throws Exception {
		Socket sock = null;
		DataInputStream in = null;
		DataOutputStream out = null;
		String receivePacket = null;
		
		
		try 
		{
			sock = new Socket(host, port);
			in = new DataInputStream(sock.getInputStream());
			out = new DataOutputStream(sock.getOutputStream());
			HttpCommN fetch = new HttpCommN();
			fetch.connect(sock,in,out);
			try 
			{
				receivePacket = fetch.urlFetch(host,uri,param,value);
			} finally 
			{
				fetch.close();
				fetch = null;
			}
		} catch (IOException e) 
		{
		}
		return receivePacket;
	}
	

	/**
	 * Sample call that posts one form field to port 80 of a public site and discards the result.
	 */
	public static void main(String argv[]) {
		HttpComm.read("www.naver.com", 80,"/index.html","ABC","AAA");
	}
}
