package com.renmelor.lib.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.DecimalFormat;

import org.junit.Test;

public class MemoryManagerTest {

	@Test
	public void heapFiguresAreInKilobytesAndAgree() throws Exception {
		String[] info = MemoryManager.getAvailableHeapInfo();
		long max = new DecimalFormat("#,###").parse(info[0]).longValue();
		long free = new DecimalFormat("#,###").parse(info[1]).longValue();
		assertEquals(Runtime.getRuntime().maxMemory() / 1024, max, max / 100);
		assertTrue(free > 0 && free <= max);
		assertTrue(MemoryManager.getAvailableHeapRate().endsWith("%"));
		assertTrue(MemoryManager.getAvailableHeapSize() <= max);

		// non-heap: its maximum is often undefined (-1); the figures stay within it
		long nonHeapFree = MemoryManager.getAvailableNoNHeapSize();
		assertTrue(nonHeapFree >= 0 && nonHeapFree <= new DecimalFormat("#,###").parse(MemoryManager.getAvailableNoNHeapInfo()[0]).longValue());
		double rate = Double.parseDouble(MemoryManager.getAvailableNoNHeapRate().replace("%", ""));
		assertTrue(rate >= 0 && rate <= 100);
	}
}
