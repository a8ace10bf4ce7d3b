/*
 * Tests Formatador helpers: mid takes a substring by 1-based start and length, giving empty text
 * for length zero or null input; obterDataDeString parses a day/month/year string with slashes and
 * throws TechneApplicationException for any other layout; charToBoolean is true for 's' and false
 * for 'N' and for null.
 */
package techne.data.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

import techne.TechneApplicationException;

public class FormatadorTest {

	@Test
	public void mid() {
		// Start 2 counts from 1, so three characters from the second give bcd.
		assertEquals("bcd", Formatador.mid("abcdef", (short) 2, (short) 3));
		assertEquals("", Formatador.mid("abcdef", (short) 2, (short) 0));
		assertEquals("", Formatador.mid(null, (short) 1, (short) 1));
	}

	@Test
	public void obterDataDeString() {
		assertEquals(new GregorianCalendar(2024, Calendar.FEBRUARY, 29).getTime(), Formatador.obterDataDeString("29/02/2024"));
	}

	@Test(expected = TechneApplicationException.class)
	public void obterDataDeStringInvalida() {
		Formatador.obterDataDeString("2024-02-29");
	}

	@Test
	public void charToBoolean() {
		assertTrue(Formatador.charToBoolean('s'));
		assertFalse(Formatador.charToBoolean('N'));
		assertFalse(Formatador.charToBoolean(null));
	}
}
