/*
 * Contract for anything that holds a printer name and prints text.
 */
package com.renmelor.lib.designpattern.test;

public interface Printable {
	public void setPrinterName(String printerName);
	public String getPrinterName();
	public void print(String data);
}
