/*
 * Checks how Navegador.init reads a user-agent string into a browser type and description, and how
 * it derives the SistemaOperativo type and subtype from it. It also checks how Software formats a
 * name and a version. Each test builds a fresh Navegador through dameNavegador, so no parsed state
 * carries over between tests.
 */
package Telneno.Infra;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class NavegadorTest {

	/**
	 * Creates a Navegador and feeds it the user-agent string, giving each test its own parsed
	 * instance.
	 */
	private Navegador dameNavegador(String cAgente) {
		Navegador oNavegador = new Navegador();
		oNavegador.init(cAgente);
		return oNavegador;
	}

	@Test
	void explorerEnWindowsXp() {
		Navegador oNavegador = dameNavegador("Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)");
		assertEquals(Navegador.tipo_navegador_IE, oNavegador.getTipo());
		assertEquals("Internet Explorer 6.0", oNavegador.toString());
		SistemaOperativo oSo = oNavegador.getSistemaOperativo();
		assertEquals(SistemaOperativo.tipo_sistemaOperativo_WINDOWS, oSo.getTipo());
		assertEquals(SistemaOperativo.subTipo_sistemaOperativo_WINDOWS_XP, oSo.getSubTipo());
		assertFalse(oSo.esPosix());
	}

	@Test
	void mozillaEnLinuxConVersionRv() {
		// The version comes from the rv: token, 1.7.5, not from the product token at the end.
		Navegador oNavegador = dameNavegador("Mozilla/5.0 (X11; U; Linux i686; es-ES; rv:1.7.5) Gecko/20041108 Firefox/1.0");
		assertEquals(Navegador.tipo_navegador_MZ, oNavegador.getTipo());
		assertEquals("Mozilla 1.7.5", oNavegador.toString());
		assertEquals(SistemaOperativo.tipo_sistemaOperativo_LINUX, oNavegador.getSistemaOperativo().getTipo());
		assertTrue(oNavegador.getSistemaOperativo().esPosix());
	}

	@Test
	void operaGanaAExplorerYTomaSuSistema() {
		// The version here is the number after the slash, and the system subtype comes from the NT
		// token inside the parentheses.
		Navegador oNavegador = dameNavegador("Opera/7.54 (Windows NT 5.0; U) [en]");
		assertEquals(Navegador.tipo_navegador_OP, oNavegador.getTipo());
		assertEquals("Opera 7.54", oNavegador.toString());
		assertEquals(SistemaOperativo.subTipo_sistemaOperativo_WINDOWS_2000, oNavegador.getSistemaOperativo().getSubTipo());

		// The agent carries the MSIE compatibility token and still has to be typed as OP.
		assertEquals(Navegador.tipo_navegador_OP, dameNavegador("Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1) Opera 7.54 [en]").getTipo());
	}

	@Test
	void netscapeSinMozilla5YAbreviaturaDeWindows() {
		// A version 4 agent without a compatible token is typed NN, and the abbreviated system
		// name still maps to a subtype.
		Navegador oNavegador = dameNavegador("Mozilla/4.79 [en] (Win98; U)");
		assertEquals(Navegador.tipo_navegador_NN, oNavegador.getTipo());
		assertEquals("Netscape Navigator 4.79", oNavegador.toString());
		assertEquals(SistemaOperativo.subTipo_sistemaOperativo_WINDOWS_98, oNavegador.getSistemaOperativo().getSubTipo());
	}

	@Test
	void konquerorTomaElSegundoCampo() {
		// The name and version come from the second field inside the parentheses, not from the
		// leading token.
		Navegador oNavegador = dameNavegador("Mozilla/5.0 (compatible; Konqueror/3.1; Linux)");
		assertEquals(Navegador.tipo_navegador_KO, oNavegador.getTipo());
		assertEquals("Konqueror 3.1", oNavegador.toString());
	}

	@Test
	void sinAgenteOSinParentesisQuedaDesconocido() {
		// Both a null agent and one without parentheses leave the browser and the system as
		// unknown.
		for (String cAgente : new String[] {null, "curl/8.4.0"}) {
			Navegador oNavegador = dameNavegador(cAgente);
			assertEquals(Navegador.tipo_navegador_DESCONOCIDO, oNavegador.getTipo());
			assertEquals(SistemaOperativo.tipo_sistemaOperativo_DESCONOCIDO, oNavegador.getSistemaOperativo().getTipo());
		}
	}

	@Test
	void softwareSinVersionYConLetras() {
		// Letters are dropped from the version parts, so "4b.2" gives 4.2. A name without a
		// version prints alone, and an empty string gives the not-initialized text.
		assertEquals("Mi App 4.2", new Software("Mi App 4b.2").toString());
		assertEquals("App", new Software("App").toString());
		assertEquals("No inicializado o inválido", new Software("").toString());
	}
}
