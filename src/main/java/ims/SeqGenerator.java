/*
 * Hands out increasing sequence numbers starting at 4, and records the last one issued.
 */
package ims;

import java.util.concurrent.atomic.AtomicInteger;

public class SeqGenerator {

	private static final AtomicInteger counter;
	
	private static int lastSeq;
	
	static {
		counter = new AtomicInteger(4);
		lastSeq = 4;
	}
	
	public static int nextWseq() {
		lastSeq = counter.getAndIncrement();
		return lastSeq;
	}
}
