/*
 * Runs TransferenciasFTP and the FTP methods of Transferencias against a local FtpServer whose
 * root is a temp folder. Each test gets a new server in arrancar and stops it in parar. Results
 * are checked through the FTP calls and also straight on disk under the server root, with a
 * 70000-byte patterned file so that a truncated or altered transfer fails the byte comparison.
 */
package Telneno.Recursos.Transferencias;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TransferenciasFTPTest {

	@TempDir
	Path oTemp;

	private File oRaiz;
	private ServidorFtp oServidor;
	private byte[] oBinario = new byte[70000];

	@BeforeEach
	void arrancar() throws Exception {
		oRaiz = Files.createDirectories(oTemp.resolve("ftp")).toFile();
		oServidor = new ServidorFtp(oRaiz);
		// The cast keeps only the low byte, so nI * 31 + 13 cycles through every byte value across
		// the array.
		for (int nI = 0; nI < oBinario.length; nI++) oBinario[nI] = (byte)(nI * 31 + 13);
	}

	@AfterEach
	void parar() {
		oServidor.parar();
	}

	private TransferenciasFTP dameFtp() throws Exception {
		return new TransferenciasFTP("127.0.0.1", oServidor.getPuerto(), ServidorFtp.USUARIO, ServidorFtp.CLAVE);
	}

	@Test
	void subeBajaCopiaListaYBorra() throws Exception {
		TransferenciasFTP oFtp = dameFtp();
		// With true, missing levels of the path are created; with false, as on the last check, a
		// missing path only returns false.
		assertTrue(oFtp.comprobarPathFtp("datos/dia/hora", true));
		assertTrue(new File(oRaiz, "datos/dia/hora").isDirectory());

		File oLocal = Files.write(oTemp.resolve("datos.bin"), oBinario).toFile();
		oFtp.subirFtp(oLocal.getPath(), "datos");
		// Upload from a stream with type "txt" and an explicit name, unlike the file upload above,
		// which keeps the local file name.
		oFtp.subirFtp(new ByteArrayInputStream("línea\n".getBytes("UTF-8")), "txt", "datos", "nota.txt");
		assertTrue(oFtp.comprobarFicheroFtp("datos", "datos.bin"));
		// The check is false for a directory, not just for a missing entry.
		assertFalse(oFtp.comprobarFicheroFtp("datos", "dia"));

		File oBajado = oTemp.resolve("bajado.bin").toFile();
		oFtp.bajarFtp(oBajado.getPath(), "datos", "datos.bin");
		assertArrayEquals(oBinario, Files.readAllBytes(oBajado.toPath()));

		// The last argument is a local folder for the copy; the test passes the temp directory.
		oFtp.copiarFicheroFtp("datos", "datos.bin", "datos/dia", "copia.bin", oTemp.toString());
		assertArrayEquals(oBinario, Files.readAllBytes(new File(oRaiz, "datos/dia/copia.bin").toPath()));

		String[] oTodos = oFtp.listarDirectorioFtp("datos", TransferenciasFTP.filtroLista_TODOS);
		Arrays.sort(oTodos);
		assertArrayEquals(new String[] {"datos.bin", "dia", "nota.txt"}, oTodos);
		assertArrayEquals(new String[] {"dia"}, oFtp.listarDirectorioFtp("datos", TransferenciasFTP.filtroLista_DIRECTORIOS));
		assertEquals(2, oFtp.listarDirectorioFtp("datos", TransferenciasFTP.filtroLista_ARCHIVOS).length);
		// A missing directory yields null rather than an empty array.
		assertNull(oFtp.listarDirectorioFtp("no/existe", TransferenciasFTP.filtroLista_TODOS));

		assertTrue(oFtp.borrarFtp("datos", "nota.txt"));
		assertFalse(oFtp.borrarFtp("datos", "nota.txt"));
		// datos/dia still holds hora and copia.bin, so removing it fails; hora is empty and can be
		// removed.
		assertFalse(oFtp.borrarDirectorioFtp("datos", "dia"));
		assertTrue(oFtp.borrarDirectorioFtp("datos/dia", "hora"));
		assertFalse(new File(oRaiz, "datos/dia/hora").exists());
		assertFalse(oFtp.comprobarPathFtp("otra", false));
	}

	@Test
	void claveErroneaFallaAlConstruir() {
		// A wrong password fails in the constructor with exactly this message.
		Exception oError = assertThrows(Exception.class, () -> new TransferenciasFTP("127.0.0.1", oServidor.getPuerto(), ServidorFtp.USUARIO, "mala"));
		assertEquals("Login FTP erroneo.", oError.getMessage());
	}

	@Test
	void transferenciasFtpConSuPropiaRuta() throws Exception {
		Object oNulo = null;
		// Dynamic proxies answer every call with null, so Transferencias can be built here without
		// a servlet container; the response is null as well.
		ServletConfig oConfig = (ServletConfig)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ServletConfig.class}, (p, m, a) -> oNulo);
		HttpServletRequest oPeticion = (HttpServletRequest)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {HttpServletRequest.class}, (p, m, a) -> oNulo);
		Transferencias oTransferencias = new Transferencias(oConfig, oPeticion, null);
		// FTP details are supplied after construction, before any FTP call.
		oTransferencias.inicializarFtp("127.0.0.1", oServidor.getPuerto(), ServidorFtp.USUARIO, ServidorFtp.CLAVE);

		assertTrue(oTransferencias.comprobarPathFtp("web/sub", true));
		File oLocal = Files.write(oTemp.resolve("web.bin"), oBinario).toFile();
		oTransferencias.subirFtp(oLocal.getPath(), true, "web");
		oTransferencias.subirFtp(new ByteArrayInputStream(oBinario), "bin", "web/sub", "flujo.bin");
		assertTrue(oTransferencias.comprobarFicheroFtp("web/sub", "flujo.bin"));
		oTransferencias.copiarFicheroFtp("web", "web.bin", "web/sub", "copia.bin", oTemp.toString(), true);

		File oBajado = oTemp.resolve("vuelta.bin").toFile();
		oTransferencias.bajarFtp(oBajado.getPath(), true, "web/sub", "copia.bin");
		assertArrayEquals(oBinario, Files.readAllBytes(oBajado.toPath()));

		String[] oFicheros = oTransferencias.listarDirectorioFtp("web/sub", Transferencias.filtroLista_ARCHIVOS);
		Arrays.sort(oFicheros);
		assertArrayEquals(new String[] {"copia.bin", "flujo.bin"}, oFicheros);
		assertArrayEquals(new String[] {"sub"}, oTransferencias.listarDirectorioFtp("web", Transferencias.filtroLista_DIRECTORIOS));
		assertTrue(oTransferencias.borrarFtp("web/sub", "copia.bin"));
		assertTrue(oTransferencias.borrarFtp("web/sub", "flujo.bin"));
		assertTrue(oTransferencias.borrarDirectorioFtp("web", "sub"));
		assertFalse(new File(oRaiz, "web/sub").exists());
	}
}
