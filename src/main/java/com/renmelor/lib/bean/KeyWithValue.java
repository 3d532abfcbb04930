package com.renmelor.lib.bean;

public class KeyWithValue
{
	private String value = "";

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
