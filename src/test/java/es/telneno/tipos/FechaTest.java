/*
 * Exercises the Fecha objects that FechaFactoria builds. The tests cover parsing and printing with
 * patterns and locales, adding and subtracting fields, and ages between two dates. They also cover
 * how impossible dates, bad patterns, unknown types and the null dates of the Oracle and AS400
 * types behave.
 */
package es.telneno.tipos;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class FechaTest {

	private Fecha dameFecha(int nTipo, String cFecha) {
		Fecha oFecha = FechaFactoria.getInstance(nTipo);
		oFecha.setValue(cFecha);
		return oFecha;
	}

	@Test
	void parseaFormateaYOpera() {
		Fecha oFecha = dameFecha(FechaFactoria.BD_TIPO_ORACLE, "29-02-2024");
		assertTrue(oFecha.esValida());
		assertEquals(2, oFecha.getMes());
		assertEquals("29-02-2024", oFecha.toString());
		// suma and resta must leave oFecha unchanged, as the later toString check shows. A year
		// after 29-02-2024 gives 28-02-2025, since 2025 has no 29 February. 30 days before it: 29
		// days back is 31-01, one more is 30-01.
		assertEquals("29-03-2024", oFecha.suma(Fecha.MES, 1).toString());
		assertEquals("28-02-2025", oFecha.suma(Fecha.ANYO, 1).toString());
		assertEquals("30-01-2024", oFecha.resta(Fecha.DIA, 30).toString());
		assertEquals("29-02-2024", oFecha.toString());

		Fecha oHora = FechaFactoria.getInstance();
		oHora.setValue("2024-12-25 10:30:00", "yyyy-MM-dd HH:mm:ss");
		assertEquals("25-12-2024 10:30:00", oHora.toString(Fecha.formato_FECHA_HORA));
		assertEquals("25/12/2024", oHora.toString(Locale.UK));
		// A two-digit year in the Spanish short format is read as 2024.
		oHora.setValue("25/12/24", new Locale("es", "ES"));
		assertEquals("25-12-2024", oHora.toString());
	}

	@Test
	void edadesEnAnyosMesesYDias() {
		Fecha oDesde = FechaFactoria.getInstance();
		// Months are 1-based, matching getMes returning 2 for February above.
		oDesde.setValue(2020, 3, 15);
		Fecha oHasta = FechaFactoria.getInstance();
		oHasta.setValue(2021, 5, 10);
		assertEquals(1, oDesde.edadEnAnyos(oHasta));
		assertEquals(13, oDesde.edadEnMeses(oHasta));
		// From 15-03-2020 to 10-05-2021: 365 days to 15-03-2021, 31 more to 15-04, and 25 more to
		// 10-05, for 421 in all. That is 13 whole months and 1 year. The same result is expected
		// in either order.
		assertEquals(421, oDesde.edadEnDias(oHasta));
		assertEquals(421, oHasta.edadEnDias(oDesde));
		assertTrue(oDesde.compareTo(oHasta) < 0);
		// A Fecha with no value set is expected to give -1.
		assertEquals(-1, oDesde.edadEnDias(FechaFactoria.getInstance()));
	}

	@Test
	void fechasInvalidas() {
		// From text, 31-02-2020 is rejected: the date becomes null and prints as "". From numbers,
		// 29-02-2021 is kept (not null) but is reported as not valid.
		Fecha oFecha = dameFecha(FechaFactoria.BD_TIPO_ORACLE, "31-02-2020");
		assertTrue(oFecha.esNula());
		assertFalse(oFecha.esValida());
		assertEquals("", oFecha.toString());

		oFecha.setValue(2021, 2, 29);
		assertFalse(oFecha.esNula());
		assertFalse(oFecha.esValida());
		oFecha.setValue(2021, 4, 31);
		assertFalse(oFecha.esValida());
		// A pattern that cannot be used leaves the date null.
		oFecha.setValue("01-01-2020", "no es un patrón'");
		assertTrue(oFecha.esNula());
		assertNull(FechaFactoria.getInstance(9));
	}

	@Test
	void nulosDeOracleYDeAs400() {
		Fecha oOracle = FechaFactoria.getInstance(FechaFactoria.BD_TIPO_ORACLE);
		// For Oracle, 1-1-0001 is an ordinary date. For AS400 the same day from text counts as
		// null, yet it is valid and prints. One second later on that day is no longer null.
		oOracle.setValue(1, 1, 1);
		assertFalse(oOracle.esNula());

		Fecha oAs400 = dameFecha(FechaFactoria.BD_TIPO_AS400, "01-01-0001");
		assertTrue(oAs400.esNula());
		assertTrue(oAs400.esValida());
		assertEquals("01-01-0001", oAs400.toString());
		oAs400.setValue(1, 1, 1, 0, 0, 1);
		assertFalse(oAs400.esNula());
		Fecha oAs400Valor = dameFecha(FechaFactoria.BD_TIPO_AS400, "02-01-2001");
		assertFalse(oAs400Valor.esNula());
		assertEquals("02-01-2001", oAs400Valor.toString());
	}
}
