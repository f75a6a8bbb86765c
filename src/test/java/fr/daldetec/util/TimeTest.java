/*
 * Checks that Time.elapsed counts milliseconds since reset and keeps growing, using the sleeps
 * only as lower bounds.
 */
package fr.daldetec.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TimeTest {

	@Test
	void elapsedCountsMillisecondsSinceReset() throws Exception {
		Time time = new Time();
		time.reset();
		Thread.sleep(30);
		float first = time.elapsed();
		assertTrue(first >= 30, "elapsed " + first);
		Thread.sleep(10);
		assertTrue(time.elapsed() >= first + 10);
	}
}
