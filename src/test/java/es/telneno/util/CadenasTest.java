/*
 * Checks the string helpers of Cadenas at their edges. The cases are lengths past the text or
 * negative, padding with fill text of several characters or none, repetition counts, replacement,
 * numbered tokens with multi-character separators, and splitting with empty pieces.
 */
package es.telneno.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class CadenasTest {

	@Test
	void recortesRellenosYRepeticiones() {
		assertEquals("de", Cadenas.derecha("abcde", 2));
		assertEquals("abcde", Cadenas.derecha("abcde", 9));
		assertEquals("", Cadenas.derecha("abcde", -1));
		assertEquals("ab", Cadenas.izquierda("abcde", 2));
		assertEquals("abcde", Cadenas.izquierda("abcde", 9));
		// The fill "xy" repeats and is cut to the 3 characters needed: "xyx".
		assertEquals("xyxab", Cadenas.rellenaIzq("ab", 5, "xy"));
		assertEquals("abxyx", Cadenas.rellenaDer("ab", 5, "xy"));
		// Five fill characters are needed: 3 go on the left and 2 on the right.
		assertEquals("***ab**", Cadenas.rellenaIzqDer("ab", 7, "*"));
		// A text longer than the asked length is not cut.
		assertEquals("abcdef", Cadenas.rellenaDer("abcdef", 3, "*"));
		assertEquals("ab", Cadenas.rellenaIzq("ab", 5, ""));
		assertEquals("ababab", Cadenas.replicar("ab", 3));
		// A count of 0 still returns the text once.
		assertEquals("ab", Cadenas.replicar("ab", 0));
	}

	@Test
	void sustituirYTokens() {
		// Replaced text is not scanned again: "aa" becomes "abab", not a loop.
		assertEquals("abab", Cadenas.sustiTexto("aa", "a", "ab"));
		assertEquals("a-b-c", Cadenas.sustiTexto("a, b, c", ", ", "-"));
		assertEquals("abc", Cadenas.sustiTexto("abc", "", "x"));
		// Tokens count from 1: with ";;", "a;;b;c" splits into "a" and "b;c". A token past the end
		// gives null.
		assertEquals("b;c", Cadenas.dameToken("a;;b;c", ";;", 2));
		assertNull(Cadenas.dameToken("a,b", ",", 3));
		// A trailing separator gives a final empty item, and an empty separator gives the whole
		// text as one item.
		assertEquals(new Vector(Arrays.asList("a", "b", "")), Cadenas.cadena2Lista("a,b,", ","));
		assertEquals(new Vector(Arrays.asList("a", "", "b")), Cadenas.cadena2Lista("a,,b", ","));
		assertEquals(new Vector(Arrays.asList("a,b")), Cadenas.cadena2Lista("a,b", ""));
	}
}
