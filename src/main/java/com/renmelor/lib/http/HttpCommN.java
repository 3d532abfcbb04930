/*
 * Carries the form-post path used by HttpComm. urlFetch builds an http URL from the host, the
 * connected socket's port and the path, and posts one name-value pair through HttpProcess, which
 * opens its own connection. The socket and streams passed to connect only supply the port and are
 * closed afterwards. writePacket and readPacket copy raw bytes over those streams in 4096-byte
 * blocks using the platform default charset.
 */
package com.renmelor.lib.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

public class HttpCommN {
	private static HttpCommN instance = null;
	private Socket sock = null;
	private DataOutputStream out = null;
	private DataInputStream in = null;

	public void connect(Socket socket, DataInputStream input,
			DataOutputStream output) throws Exception {
		sock = socket;
		in = input;
		out = output;
	}

	public String urlFetch(String host, String uri, String param, String value)
			throws IOException {

		String receivePacket = "";
		try {
			HttpProcess hp = new HttpProcess("http://" + host + ":" + sock.getPort() + uri, "POST");
			hp.setAttr(param, value);
			// Any exception is printed and leaves the result as an empty string, which HttpComm
			// treats as invalid.
			receivePacket = hp.requestUrl();
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			close();
		}
		return receivePacket;
	}
	

	void writePacket(String data) throws IOException {
		try {
			byte buff[] = new byte[4096];
			ByteArrayInputStream bin = new ByteArrayInputStream(data.getBytes());
			do {
				int byteRead = bin.read(buff, 0, buff.length);
				if (byteRead < 0)
					break;
				this.out.write(buff, 0, byteRead);
				// A short block means the data is used up; data of exactly 4096 bytes loops once
				// more and then reads -1.
				if (byteRead != buff.length)
					break;
			} while (true);
			bin.close();
			this.out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stops at the first read that returns fewer bytes than the buffer, so 5000 bytes arriving as
	 * 4096 and then 904 take two reads.
	 */
	private static byte[] readInputStream(DataInputStream DataIn)
			throws IOException {
		byte buff[] = new byte[4096];
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		do {
			int byteRead = DataIn.read(buff, 0, buff.length);
			if (byteRead < 0)
				break;
			ba.write(buff, 0, byteRead);
			if (byteRead != buff.length)
				break;
		} while (true);
		ba.flush();
		ba.close();
		return ba.toByteArray();
	}
	
	String readPacket() throws IOException {
		String packet = "";
		try {
			// Decoded with the platform default charset; errors are printed and yield an empty
			// string.
			byte content[] = readInputStream(in);
			packet += new String(content);
		} catch (EOFException eof) {
			eof.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return packet;
	}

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
