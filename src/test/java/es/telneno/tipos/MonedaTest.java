/*
 * Checks that Moneda prints two decimals and the unit, singular for exactly one. It also checks
 * that Moneda spells amounts in Spanish with euros and céntimos, always ending in a space and
 * leaving out a zero céntimos part.
 */
package es.telneno.tipos;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MonedaTest {

	@Test
	void formatoConUnidadYCantidadEnLetra() throws Exception {
		Moneda oMoneda = new Moneda("1.234,5");
		assertEquals("1.234,50 euros", oMoneda.toString());
		assertEquals("mil doscientos treinta y cuatro euros con cincuenta céntimos ", oMoneda.toLetra());
	}

	@Test
	void singularRedondeoYCeros() throws Exception {
		assertEquals("1,00 euro", new Moneda(1).toString());
		assertEquals("un euro ", new Moneda(1).toLetra());
		assertEquals("veintiun euros con un céntimo ", new Moneda(21.01).toLetra());
		assertEquals("cero euros con cincuenta céntimos ", new Moneda(0.5).toLetra());
		// 2.999 rounds to 3,00, so there are no céntimos to spell.
		assertEquals("tres euros ", new Moneda(2.999).toLetra());
		assertEquals("mil euros con cinco céntimos ", new Moneda("1.000,05").toLetra());
		// The arguments give feminine libra with plural "s", the connector "con", and masculine
		// penique with plural "s". So 1 becomes "una libra" and 20 becomes "veinte peniques".
		assertEquals("una libra con veinte peniques ", new Moneda(1.2).toLetra("F", "libra", "s", "con", "M", "penique", "s"));
	}
}
