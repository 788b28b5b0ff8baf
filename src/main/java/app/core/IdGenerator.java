/*
 * Hands out increasing long ids from a per-instance atomic counter, whose start is drawn once from
 * a shared, lock-guarded SecureRandom.
 */
package app.core;

import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

final class IdGenerator {
	private static final SecureRandom random = new SecureRandom();
	private static final Lock lock = new ReentrantLock();
	private AtomicLong counter = new AtomicLong();

	IdGenerator() {
		counter = new AtomicLong(nextSafeLong());
	}

	public long next() {
		return counter.getAndIncrement();
	}

	private long nextSafeLong() {
		long value;

		lock.lock();
		try {
			// Masks to 53 bits and redraws any value above 2^53 - 2^32, so about 2^32 increments
			// fit before passing 2^53 - 1.
			do {
				value = 0x1FFFFFFFFFFFFFL & random.nextLong();
			} while (value > 0x1FFFFF00000000L);
		} finally {
			lock.unlock();
		}
		return value;
	}
}
