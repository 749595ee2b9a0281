/*
 * Checks Transferencias on both sides of HTTP: HttpMultiPartPost sends multipart forms to a
 * servlet on an embedded server, and the Transferencias that servlet builds is kept for the test
 * to query. Tests then read fields and files from it, save uploads to disk or FTP, and handle
 * files under the web root; a second servlet streams files back with bajarDirecto. In the calls
 * used here a false flag makes a path relative to the web root and true makes it absolute.
 */
package Telneno.Recursos.Transferencias;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import web.ServidorWeb;

/**
 * Un servlet recibe la petición con Transferencias, como lo hace una aplicación; el test usa
 * después ese mismo objeto.
 */
class TransferenciasWebTest {

	@TempDir
	Path oTemp;

	private File oRaizWeb;
	private ServidorWeb oWeb;
	/**
	 * Set by the Recibir handler on each request; tests read it only after the request has
	 * returned.
	 */
	private Transferencias oRecibida;
	/**
	 * Headers captured by the handler so tests can check what reached the server.
	 */
	private String cAutorizacion, cAutorizacionProxy, cHost;
	private byte[] oBinario = new byte[5000];

	@BeforeEach
	void arrancar() throws Exception {
		for (int nI = 0; nI < oBinario.length; nI++) oBinario[nI] = (byte)(nI * 13 + 7);
		oRaizWeb = Files.createDirectories(oTemp.resolve("web")).toFile();
		oWeb = new ServidorWeb(oRaizWeb).anadir("/servlet/Recibir", (oServlet, request, response) -> {
			cAutorizacion = request.getHeader("Authorization");
			cAutorizacionProxy = request.getHeader("Proxy-Authorization");
			cHost = request.getHeader("Host");
			// Building Transferencias parses the request; echoing the nombre field through it
			// shows the client whether the field arrived.
			oRecibida = new Transferencias(oServlet.getServletConfig(), request, response);
			response.getWriter().print("recibido " + oRecibida.getParameter("nombre"));
		}).anadir("/servlet/Bajar", (oServlet, request, response) -> {
			Transferencias oTransferencias = new Transferencias(oServlet.getServletConfig(), request, response);
			// modo sets the disposition: "inline;" and "attachment;" are expected verbatim, and
			// any other value is expected to fall back to attachment.
			oTransferencias.inicializarBajarDirecto(request.getParameter("modo"));
			// Without tipo the content type and name come from the file; with tipo the given type
			// and the fixed name informe.dat are expected.
			if (request.getParameter("tipo") == null) oTransferencias.bajarDirecto(request.getParameter("f"));
			else oTransferencias.bajarDirecto(request.getParameter("f"), request.getParameter("tipo"), "informe.dat");
		}).arrancar();
	}

	@AfterEach
	void parar() throws Exception {
		oWeb.parar();
	}

	private File dameFichero(String cNombre, byte[] oContenido) throws Exception {
		return Files.write(oTemp.resolve(cNombre), oContenido).toFile();
	}

	@Test
	void postMultipartConLoginLlegaByteAByte() throws Exception {
		// Giving a user and password makes the request carry a Basic Authorization header.
		HttpMultiPartPost oPost = new HttpMultiPartPost(oWeb.url("/servlet/Recibir"), "usuario", "clave");
		oPost.addCampo("nombre", "Ana");
		oPost.addFichero("fichero", dameFichero("datos.bin", oBinario).getPath());
		assertEquals("recibido Ana", oPost.enviar());
		assertEquals("Basic " + Base64.getEncoder().encodeToString("usuario:clave".getBytes()), cAutorizacion);

		Path oDestino = Files.createDirectories(oTemp.resolve("destino"));
		// Returns how many files were saved; the absolute destination is the temp folder.
		assertEquals(1, oRecibida.subirDirecto(oDestino.toString(), true));
		assertArrayEquals(oBinario, Files.readAllBytes(oDestino.resolve("datos.bin")));
	}

	@Test
	void postMultipartDevuelveLaPaginaEnteraYFallaSinFichero() throws Exception {
		// A reply of about 6000 characters checks that the whole page is read back.
		String cNombre = "a ".repeat(3000).trim();
		HttpMultiPartPost oPost = new HttpMultiPartPost(oWeb.url("/servlet/Recibir"));
		oPost.addCampo("nombre", cNombre);
		assertEquals("recibido " + cNombre, oPost.enviar());

		HttpMultiPartPost oSinFichero = new HttpMultiPartPost(oWeb.url("/servlet/Recibir"));
		oSinFichero.addFichero("fichero", oTemp.resolve("no.bin").toString());
		// A missing local file makes enviar throw IOException.
		assertThrows(java.io.IOException.class, () -> oSinFichero.enviar());
	}

	@Test
	void postMultipartAtraviesaElProxy() throws Exception {
		HttpMultiPartPost oPost = new HttpMultiPartPost("http://servidor.prueba/servlet/Recibir");
		// The local server acts as the proxy; the port is what follows the last colon of its URL.
		oPost.setProxy("127.0.0.1", oWeb.url("").replaceAll(".*:", ""), "proxy", "pclave");
		oPost.addFichero("fichero", dameFichero("nota.txt", "hola".getBytes()).getPath(), "text/plain");
		oPost.addCampo("nombre", "Luis");
		try {
			assertEquals("recibido Luis", oPost.enviar());
		} finally {
			// The proxy properties are cleared even if sending fails, so later tests do not go
			// through the proxy.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		// The proxied request keeps the original host name and carries Proxy-Authorization instead
		// of Authorization.
		assertEquals("servidor.prueba", cHost);
		assertEquals("Basic " + Base64.getEncoder().encodeToString("proxy:pclave".getBytes()), cAutorizacionProxy);
		assertNull(cAutorizacion);
		assertEquals(4, oRecibida.getTamanoArchivo("fichero"));
	}

	@Test
	void recibeCamposYFicherosConSusComprobaciones() throws Exception {
		HttpMultiPartPost oPost = new HttpMultiPartPost(oWeb.url("/servlet/Recibir"));
		oPost.addCampo("nombre", "Ana");
		oPost.addCampo("color", "rojo");
		oPost.addCampo("color", "verde");
		oPost.addFichero("fichero", dameFichero("datos.bin", oBinario).getPath());
		oPost.addFichero("programa", dameFichero("programa.exe", new byte[] {1, 2}).getPath());
		// An empty path still adds a file field, named vacio, which holds no file.
		oPost.addFichero("vacio", "");
		oPost.enviar();

		assertEquals("rojo", oRecibida.getParameter("color"));
		assertArrayEquals(new String[] {"rojo", "verde"}, oRecibida.getParameterValues("color"));
		// For a file field the parameter value ends with the file name; the upper-case name is
		// expected to find the lower-case field.
		assertTrue(oRecibida.getParameter("FICHERO").endsWith("datos.bin"));
		assertNull(oRecibida.getParameter("otro"));
		assertEquals(Arrays.asList("color", "fichero", "nombre", "programa", "vacio"), ordenados(Collections.list(oRecibida.getParameterNames())));
		assertEquals("datos.bin", oRecibida.getNombreArchivo("fichero"));
		assertEquals("exe", oRecibida.getExtensionArchivo("programa"));
		assertEquals(5000, oRecibida.getTamanoArchivo("fichero"));

		String[] oValidas = {"bin", "TXT"};
		// Returns the file fields whose extension is not listed; with true an empty field also
		// counts as failing.
		assertEquals(Arrays.asList("programa"), Collections.list(oRecibida.verificarExtensiones(oValidas, false)));
		assertEquals(Arrays.asList("programa", "vacio"), Collections.list(oRecibida.verificarExtensiones(oValidas, true)));
		// Only the 5000-byte file exceeds 4000 bytes; with true the empty field also fails.
		assertEquals(Arrays.asList("fichero"), Collections.list(oRecibida.verificarTamanos(1, 4000, false)));
		assertEquals(Arrays.asList("fichero", "vacio"), Collections.list(oRecibida.verificarTamanos(1, 4000, true)));
		assertTrue(oRecibida.verificarExtensionArchivo("fichero", oValidas));
		assertFalse(oRecibida.verificarTamanoArchivo("programa", 3, 10));
		// Checking the size of a plain text field throws.
		assertThrows(Exception.class, () -> oRecibida.verificarTamanoArchivo("nombre", 0, 10));

		assertTrue(oRecibida.comprobarPathDirecto("/subidas", false, true));
		assertEquals(2, oRecibida.subirDirecto("/subidas", false));
		assertArrayEquals(oBinario, Files.readAllBytes(new File(oRaizWeb, "subidas/datos.bin").toPath()));
		// Each file field gets its own folder and name; with three names but two real files, 2 are
		// saved.
		assertEquals(2, oRecibida.subirDirecto(new String[] {"/subidas", "/subidas", "/subidas"}, false, new String[] {"a.bin", "b.exe", "c"}));
		assertTrue(new File(oRaizWeb, "subidas/b.exe").isFile());
		// A missing absolute folder makes subirDirecto throw.
		assertThrows(Exception.class, () -> oRecibida.subirDirecto(oTemp.resolve("no/existe").toString(), true));
	}

	private static java.util.List ordenados(java.util.List oLista) {
		Collections.sort(oLista);
		return oLista;
	}

	@Test
	void bajaUnFicheroAbiertoOComoAdjunto() throws Exception {
		Files.createDirectories(oRaizWeb.toPath().resolve("docs"));
		Files.write(oRaizWeb.toPath().resolve("docs/datos.bin"), oBinario);
		Files.write(oRaizWeb.toPath().resolve("docs/leeme.txt"), "hola".getBytes());

		// A path starting with "/" is taken under the web root; Content-Length is expected to
		// match the 5000 bytes.
		HttpResponse<byte[]> oAbrir = oWeb.get("/servlet/Bajar?modo=inline;&f=/docs/datos.bin", HttpResponse.BodyHandlers.ofByteArray());
		assertEquals("inline; filename=datos.bin", oAbrir.headers().firstValue("Content-Disposition").get());
		assertEquals("5000", oAbrir.headers().firstValue("Content-Length").get());
		assertArrayEquals(oBinario, oAbrir.body());

		// An absolute path on disk is accepted too.
		HttpResponse<String> oTexto = oWeb.get("/servlet/Bajar?modo=attachment;&f=" + oRaizWeb + "/docs/leeme.txt");
		assertEquals("attachment; filename=leeme.txt", oTexto.headers().firstValue("Content-Disposition").get());
		assertTrue(oTexto.headers().firstValue("Content-Type").get().startsWith("text/plain"));
		assertEquals("hola", oTexto.body());

		HttpResponse<String> oNombrado = oWeb.get("/servlet/Bajar?modo=otro&tipo=text/csv&f=/docs/leeme.txt");
		assertEquals("attachment; filename=informe.dat", oNombrado.headers().firstValue("Content-Disposition").get());
		assertTrue(oNombrado.headers().firstValue("Content-Type").get().startsWith("text/csv"));

		// A missing file is expected to come back as status 500.
		assertEquals(500, oWeb.get("/servlet/Bajar?modo=inline;&f=/docs/no.txt").statusCode());
	}

	@Test
	void ficherosDelServidorWeb() throws Exception {
		// A plain GET is enough to get a Transferencias bound to this server's configuration.
		oWeb.get("/servlet/Recibir");
		// With false as the last argument the missing folder is only checked; with true it is
		// created.
		assertFalse(oRecibida.comprobarPathDirecto("/datos/sub", false, false));
		assertTrue(oRecibida.comprobarPathDirecto("/datos/sub", false, true));
		assertTrue(new File(oRaizWeb, "datos/sub").isDirectory());
		Files.write(oRaizWeb.toPath().resolve("datos/a.txt"), "a".getBytes());

		assertTrue(oRecibida.comprobarFicheroDirecto("/datos", false, "a.txt"));
		assertFalse(oRecibida.comprobarFicheroDirecto("/datos", false, "sub"));
		oRecibida.copiarFicheroDirecto("/datos", false, "a.txt", oTemp.toString(), true, "copia.txt");
		assertEquals("a", new String(Files.readAllBytes(oTemp.resolve("copia.txt"))));

		assertEquals(Arrays.asList("a.txt", "sub"), ordenados(Arrays.asList(oRecibida.listarDirectorioDirecto("/datos", false, Transferencias.filtroLista_TODOS))));
		assertArrayEquals(new String[] {"sub"}, oRecibida.listarDirectorioDirecto(new File(oRaizWeb, "datos").getPath(), true, Transferencias.filtroLista_DIRECTORIOS));
		assertArrayEquals(new String[] {"a.txt"}, oRecibida.listarDirectorioDirecto("/datos", false, Transferencias.filtroLista_ARCHIVOS));
		// An empty folder yields an empty array, while a missing one yields null.
		assertArrayEquals(new String[0], oRecibida.listarDirectorioDirecto("/datos/sub", false, Transferencias.filtroLista_TODOS));
		assertNull(oRecibida.listarDirectorioDirecto("/no", false, Transferencias.filtroLista_TODOS));

		// A folder that still has content is not deleted.
		assertFalse(oRecibida.borrarDirectorioDirecto("/", false, "datos"));
		assertTrue(oRecibida.borrarDirecto("/datos", false, "a.txt"));
		assertTrue(oRecibida.borrarDirectorioDirecto("/datos", false, "sub"));
		assertArrayEquals(new String[0], oRecibida.listarDirectorioDirecto("/datos", false, Transferencias.filtroLista_TODOS));
	}

	@Test
	void subirMixtoLlevaLosFicherosDelFormularioAlFtp() throws Exception {
		HttpMultiPartPost oPost = new HttpMultiPartPost(oWeb.url("/servlet/Recibir"));
		oPost.addFichero("fichero", dameFichero("datos.bin", oBinario).getPath());
		oPost.addFichero("vacio", "");
		oPost.enviar();

		// The FTP root is the parent of entrada, so entrada exists as an upload folder.
		File oRaizFtp = Files.createDirectories(oTemp.resolve("ftp/entrada")).toFile().getParentFile();
		ServidorFtp oFtp = new ServidorFtp(oRaizFtp);
		try {
			oRecibida.inicializarFtp("127.0.0.1", oFtp.getPuerto(), ServidorFtp.USUARIO, ServidorFtp.CLAVE);
			// Only the field with a file is sent, so the count is 1; "/" with false uses the web
			// root as the local working folder.
			assertEquals(1, oRecibida.subirMixto("/", false, "entrada"));
			// Absolute local folder, per-file FTP folder and new name otro.bin.
			assertEquals(1, oRecibida.subirMixto(oTemp.toString(), true, new String[] {"entrada"}, new String[] {"otro.bin"}));
		} finally {
			oFtp.parar();
		}
		assertArrayEquals(oBinario, Files.readAllBytes(new File(oRaizFtp, "entrada/datos.bin").toPath()));
		assertArrayEquals(oBinario, Files.readAllBytes(new File(oRaizFtp, "entrada/otro.bin").toPath()));
		// The working copy is not left in the web root.
		assertFalse(new File(oRaizWeb, "datos.bin").exists());
	}
}
