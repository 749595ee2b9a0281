/*
 * Checks Numero on Spanish text: dot thousands, comma decimals, surrounding spaces and a trailing
 * minus. It covers pattern formatting and spelling in Spanish words with gender and units. It also
 * covers verificayTransforma, which fits a value to a count of integer and decimal digits by
 * rounding, truncating or throwing, treats a null value by its trataNulo mode, and applies an
 * optional validaNum check.
 */
package es.telneno.tipos;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class NumeroTest {

	/**
	 * Nulls become zero here, so each call tests only the digit fitting.
	 */
	private Numero trata(String cNumero, int nEnteros, int nDecimales, int trataNum) throws Exception {
		Numero oNumero = new Numero(cNumero);
		oNumero.verificayTransforma(Numero.trataNulo_CERO, nEnteros, nDecimales, trataNum);
		return oNumero;
	}

	@Test
	void textoEspanolAFormatoYLetra() throws Exception {
		Numero oNumero = new Numero("1.234,5");
		assertEquals(1234.5, oNumero.doubleValor());
		// Separators are not counted: "1.234,5" has 4 integer digits and 1 decimal.
		assertEquals(4, oNumero.getCuantosEnteros());
		assertEquals(1, oNumero.getCuantosDecimales());
		assertEquals("1.234,5", oNumero.toString());
		// The "0.00" pattern prints a comma decimal and no grouping.
		assertEquals("1234,50", oNumero.toString("0.00"));
		assertEquals("mil doscientos treinta y cuatro con cinco  ", oNumero.toLetra());
		// Spaces are trimmed, and a trailing minus is accepted: " 5- " is -5.
		assertEquals(-5.0, new Numero(" 5- ").doubleValor());
		assertThrows(Exception.class, () -> new Numero("1,2,3"));
		assertThrows(Exception.class, () -> new Numero("1-2"));
		assertThrows(Exception.class, () -> new Numero("12a"));
	}

	@Test
	void redondearFrenteATruncar() throws Exception {
		// 1,236 kept to 2 decimals: rounding gives 1,24 and truncating gives 1,23.
		assertEquals("1,24", trata("1,236", 5, 2, Numero.trataNum_REDONDEAR).toString());
		assertEquals("1,23", trata("1,236", 5, 2, Numero.trataNum_TRUNCAR).toString());
		// Truncating to 3 integer digits keeps the lowest ones: 12345 gives 345. With 0 decimals
		// the ,6 is dropped.
		assertEquals("345", trata("12345,6", 3, 0, Numero.trataNum_TRUNCAR).toString());
		// trataNum_EXCEPCION throws when 1234 has 4 digits for 3, or 1,234 has 3 decimals for 2.
		// 123,4 fits and passes.
		assertThrows(Exception.class, () -> trata("1234", 3, 0, Numero.trataNum_EXCEPCION));
		assertThrows(Exception.class, () -> trata("1,234", 3, 2, Numero.trataNum_EXCEPCION));
		trata("123,4", 3, 2, Numero.trataNum_EXCEPCION);
	}

	@Test
	void nulosYSignos() throws Exception {
		Numero oNulo = new Numero((String)null);
		// A null value in trataNulo_NULL mode stays null, and the MAYOR check does not reject it.
		oNulo.verificayTransforma(Numero.trataNulo_NULL, 2, 2, Numero.trataNum_REDONDEAR, Numero.validaNum_MAYOR);
		assertTrue(oNulo.esNulo());
		assertThrows(Exception.class, () -> new Numero("").verificayTransforma(Numero.trataNulo_EXCEPCION));
		Numero oCero = new Numero("");
		oCero.verificayTransforma(Numero.trataNulo_CERO);
		assertEquals(0L, oCero.longValor());

		Numero oNegativo = new Numero("-3");
		// Counts of -1 are used where no digit limit matters. MAYOR rejects -3, DISTINTO_CERO
		// rejects 0, and CERO_MAYOR accepts 0.
		assertThrows(Exception.class, () -> oNegativo.verificayTransforma(Numero.trataNulo_CERO, -1, -1, Numero.trataNum_NADA, Numero.validaNum_MAYOR));
		assertThrows(Exception.class, () -> new Numero(0).verificayTransforma(Numero.trataNulo_CERO, -1, -1, Numero.trataNum_NADA, Numero.validaNum_DISTINTO_CERO));
		new Numero(0).verificayTransforma(Numero.trataNulo_CERO, -1, -1, Numero.trataNum_NADA, Numero.validaNum_CERO_MAYOR);
		// 300 does not fit a byte, and a Numero with no value has no int, so both throw.
		assertThrows(Exception.class, () -> new Numero(300).byteValor());
		assertThrows(Exception.class, () -> new Numero().intValor());
	}

	@Test
	void negativosConservanSignoYDiezCentimosEnPlural() throws Exception {
		// The sign is not counted as a digit.
		assertEquals(4, new Numero("-1.234,56").getCuantosEnteros());
		trata("-123", 3, 0, Numero.trataNum_EXCEPCION);
		// Truncation still pads to the asked decimals: -123,4 prints -123,40.
		assertEquals("-123,40", trata("-123,4", 3, 2, Numero.trataNum_TRUNCAR).toString());
		// -7,899 rounded to no decimals gives -8, keeping the sign.
		assertEquals("-8", trata("-7,899", 1, 0, Numero.trataNum_REDONDEAR).toString());
		// Truncation cuts toward zero: -0,759 gives -0,75.
		assertEquals("-0,75", trata("-0,759", -1, 2, Numero.trataNum_TRUNCAR).toString());
		// "menos" is spelled even when the integer part is cero.
		assertEquals("menos cero euros con cincuenta céntimos ", new Moneda("-0,50").toLetra());
		assertEquals("cien euros con diez céntimos ", new Moneda("100,10").toLetra());
	}

	@Test
	void numerosEnLetraAlrededorDeUno() {
		assertEquals("uno ", new Numero(1).toLetra());
		assertEquals("una ", new Numero(1).toLetra(Numero.sexo_FEMENINO));
		assertEquals("veintiuno ", new Numero(21).toLetra());
		// Before a unit, uno becomes "un": "veintiun euros", "un euro".
		assertEquals("veintiun euros ", new Numero(21).toLetra(Numero.sexo_MASCULINO, "euro", "céntimo"));
		assertEquals("un euro ", new Numero(1).toLetra(Numero.sexo_MASCULINO, "euro", "céntimo"));
		assertEquals("mil ", new Numero(1000).toLetra());
		// 1000 is "mil" alone, while 21000 takes the short form "veintiun mil".
		assertEquals("veintiun mil ", new Numero(21000).toLetra());
		assertEquals("un millón ", new Numero(1000000).toLetra());
		assertEquals("dos millones ", new Numero(2000000).toLetra());
		assertEquals("un billón ", new Numero(1000000000000L).toLetra());
	}

	@Test
	void numerosEnLetraCentenasYDecenas() {
		assertEquals("cien ", new Numero(100).toLetra());
		assertEquals("ciento uno ", new Numero(101).toLetra());
		assertEquals("doscientas ", new Numero(200).toLetra(Numero.sexo_FEMENINO));
		assertEquals("quince ", new Numero(15).toLetra());
		// "dieciseis" is expected without an accent.
		assertEquals("dieciseis ", new Numero(16).toLetra());
		assertEquals("veinte ", new Numero(20).toLetra());
		assertEquals("noventa y nueve ", new Numero(99).toLetra());
		assertEquals("menos cinco ", new Numero(-5).toLetra());
		assertEquals("cero ", new Numero(0).toLetra());
		// The decimals 05 are spelled keeping their leading zero, "cero cinco", followed by two
		// spaces.
		assertEquals("uno con cero cinco  ", new Numero(1.05).toLetra());
	}
}
