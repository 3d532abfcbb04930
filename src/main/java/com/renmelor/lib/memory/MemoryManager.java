/*
 * Reports how much JVM heap and non-heap memory is still free, in kilobytes, using the platform
 * MemoryMXBean. Each public reading takes fresh snapshots through getHeap or getNoNHeap and
 * computes free space as maximum minus used. The result comes back as formatted strings, a
 * percentage string or a raw long. The static fields hold only the latest snapshot and
 * intermediate values, and every call overwrites them.
 */
package com.renmelor.lib.memory;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.text.DecimalFormat;

public class MemoryManager
{
	private static MemoryUsage heap = null;
	private static MemoryUsage non_heap = null;

	private static long maxheapsize = 0;

	private static String[] arr_heapinfo = null;
	private static DecimalFormat format_decimal_value = null;
	private static DecimalFormat format_decimal_rate = null;

	/**
	 * Both formats are built once and shared by every method. "#,###" groups thousands, so 1234567
	 * becomes "1,234,567". "#.##" keeps at most two decimals and drops trailing zeros, so 37.50
	 * prints as "37.5" and 80.0 as "80".
	 */
	static
	{
		// DecimalFormat을 생성
		format_decimal_value = new DecimalFormat("#,###");
		format_decimal_rate = new DecimalFormat("#.##");
	}

	public static String[] getAvailableHeapInfo()
	{
		arr_heapinfo = new String[2];

		// Bytes are divided by 1024 with integer division, so any remainder under one kilobyte is
		// dropped before formatting.
		maxheapsize = getHeap().getMax() / 1024;

		arr_heapinfo[0] = format_decimal_value.format(maxheapsize);
		// getHeap is called again here, so the used amount comes from a newer snapshot than the
		// maximum. For example, a maximum of 262144 KB with 65536 KB used gives "196,608".
		arr_heapinfo[1] = format_decimal_value.format(maxheapsize - (getHeap().getUsed() / 1024));

		return arr_heapinfo;
	}

	public static String getAvailableHeapRate()
	{

		maxheapsize = getHeap().getMax() / 1024;

		// Holding the difference in a double makes the division below floating point. With 196608
		// KB free of 262144 KB the rate is 75.0, which formats as "75" and returns "75%".
		double dAvailableHeap = maxheapsize - (getHeap().getUsed() / 1024);
		String rate = format_decimal_rate.format(dAvailableHeap / maxheapsize * 100);

		return rate + "%";
	}

	public static long getAvailableHeapSize()
	{
		maxheapsize = getHeap().getMax() / 1024;
		return maxheapsize - (getHeap().getUsed() / 1024);
	}

	public static MemoryUsage getHeap()
	{
		heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
		return heap;
	}

	public static MemoryUsage getNoNHeap()
	{
		non_heap = ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage();
		return non_heap;
	}

	// 최대값이 정해지지 않은 (-1) JVM 에서는 확보된 (committed) 크기를 최대값으로 쓴다
	private static long getNoNHeapMax()
	{
		MemoryUsage usage = getNoNHeap();
		return usage.getMax() < 0 ? usage.getCommitted() : usage.getMax();
	}

	public static String[] getAvailableNoNHeapInfo()
	{
		arr_heapinfo = new String[2];

		maxheapsize = getNoNHeapMax() / 1024;

		arr_heapinfo[0] = format_decimal_value.format(maxheapsize);
		arr_heapinfo[1] = format_decimal_value.format(maxheapsize - (getNoNHeap().getUsed() / 1024));

		return arr_heapinfo;
	}

	public static String getAvailableNoNHeapRate()
	{

		maxheapsize = getNoNHeapMax() / 1024;

		double dAvailableHeap = maxheapsize - (getNoNHeap().getUsed() / 1024);
		String rate = format_decimal_rate.format(dAvailableHeap / maxheapsize * 100);

		return rate + "%";
	}

	public static long getAvailableNoNHeapSize()
	{
		maxheapsize = getNoNHeapMax() / 1024;
		return maxheapsize - (getNoNHeap().getUsed() / 1024);
	}

	public static void main(String[] args)
	{

		String[] heap = getAvailableHeapInfo();
		for (String el : heap)
		{
			System.out.println(el);
		}
		System.out.println(getAvailableHeapRate());
		System.out.println(getAvailableHeapSize());

		String[] non_heap = getAvailableNoNHeapInfo();
		for (String el : non_heap)
		{
			System.out.println(el);
		}
		System.out.println(getAvailableNoNHeapRate());
		System.out.println(getAvailableNoNHeapSize());

	}

}
