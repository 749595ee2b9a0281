/*
 * Tests Informe against a report catalog in a temp folder that the jrs.dir system property points
 * to. Each test writes a template whose braces hold CLIENTE and DESDE, builds an Informe with
 * those parameters and expects the result text to be the template with both filled in. Results are
 * fetched as a PDF copied locally, as HTML read through a stream, or copied to a local FtpServer.
 */
package es.telneno.informes.jreport;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import Telneno.Recursos.Transferencias.ServidorFtp;

class InformeTest {

	@TempDir
	Path oTemp;

	@BeforeEach
	void prepararServidor() throws Exception {
		// Cleared after each test so the folder of one test does not leak into another.
		System.setProperty("jrs.dir", oTemp.resolve("jrs").toString());
		Path oCatalogo = Files.createDirectories(oTemp.resolve("jrs").resolve("ventas"));
		Files.write(oCatalogo.resolve("resumen.cls"), "Cliente {CLIENTE} desde {DESDE}".getBytes("UTF-8"));
	}

	@AfterEach
	void quitarPropiedad() {
		System.clearProperty("jrs.dir");
	}

	private Informe dameInforme() {
		Informe oInforme = new Informe("admin", "ventas", "resumen.cls");
		oInforme.setPropiedadesServidorJR("127.0.0.1", 8888, "clave");
		oInforme.setNombreDestino("resumen");
		oInforme.addParam("CLIENTE", "Acme");
		oInforme.addParam("DESDE", "2024");
		return oInforme;
	}

	@Test
	void generaPdfYLoCopiaEnLocal() throws Exception {
		Informe oInforme = dameInforme();
		oInforme.generar();
		Path oDestino = Files.createDirectories(oTemp.resolve("local"));
		// A destination ending in "//" still places resumen.pdf inside the folder.
		oInforme.copiarEnLocal(oDestino.toString() + "//");
		assertEquals("Cliente Acme desde 2024", new String(Files.readAllBytes(oDestino.resolve("resumen.pdf")), "UTF-8"));
	}

	@Test
	void htmlPasaPorRstYSeExporta() throws Exception {
		Informe oInforme = dameInforme();
		oInforme.setFormatoFinal(Informe.formato_HTML);
		oInforme.generar();
		assertEquals("resumen.html", oInforme.getNombreResultado(0));
		// Only one result exists, so index 1 returns null.
		assertNull(oInforme.getNombreResultado(1));
		try (InputStream oFlujo = oInforme.getStream(0)) {
			assertEquals("Cliente Acme desde 2024", new String(oFlujo.readAllBytes(), "UTF-8"));
		}
		Path oDestino = Files.createDirectories(oTemp.resolve("html"));
		oInforme.copiarEnLocal(oDestino.toString());
		assertTrue(Files.exists(oDestino.resolve("resumen.html")));
	}

	@Test
	void lanzaSinEsperarYCopiaPorFtp() throws Exception {
		Informe oInforme = dameInforme();
		// Launches without waiting; the test expects haTerminado to be true right after.
		oInforme.lanzaInforme();
		assertTrue(oInforme.haTerminado());

		File oRaizFtp = Files.createDirectories(oTemp.resolve("ftp")).toFile();
		ServidorFtp oFtp = new ServidorFtp(oRaizFtp);
		try {
			// Copies the result over FTP into a nested folder that the copy creates under the
			// server root.
			oInforme.copiarEnOtroServidor("127.0.0.1", oFtp.getPuerto(), ServidorFtp.USUARIO, ServidorFtp.CLAVE, "informes/2024");
		} finally {
			oFtp.parar();
		}
		assertEquals("Cliente Acme desde 2024", new String(Files.readAllBytes(new File(oRaizFtp, "informes/2024/resumen.pdf").toPath()), "UTF-8"));
	}

	@Test
	void parametrosDelInformeYErrores() throws Exception {
		Informe oInforme = dameInforme();
		// Loads the template's parameter list before it is queried.
		oInforme.conexionJReport();
		assertEquals(2, oInforme.getParametrosInforme().size());
		// Lookup by name is expected to ignore case; index 1 gives the second parameter.
		assertEquals("CLIENTE", oInforme.getParametroInforme("cliente").getName());
		Parametro oDesde = oInforme.getParametroInforme(1);
		assertEquals("DESDE", oDesde.getName());
		assertTrue(oDesde.equals(oInforme.getParametroInforme("desde")));
		assertFalse(oDesde.equals(oInforme.getParametroInforme(0)));
		oDesde.setValue("2020");
		// Setting the value is expected to change the default value too.
		assertEquals("2020", oDesde.getDefaultValue());
		assertNull(oInforme.getParametroInforme("otro"));

		Informe oInexistente = new Informe("admin", "ventas", "no.cls");
		// A template missing from the catalog makes conexionJReport throw.
		assertThrows(Exception.class, () -> oInexistente.conexionJReport());
	}
}
