/*
 * Serves a TareaLargaServlet subclass from the embedded Jetty of ServidorWeb and follows the path
 * a browser takes. An entry page returns the task URL encoded with the virtual session, and the
 * task URL answers either the result or a loading page. The loading page's meta refresh is polled
 * until the result comes. Espera sleeps the milliseconds asked and then ends well or with an
 * error, so the tests can pick short, long and failing tasks.
 */
package es.telneno.tareas;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import Telneno.Infra.SesionVirtual;
import web.ServidorWeb;

class TareaLargaServletTest {

	/** Tarea que tarda los milisegundos pedidos y termina bien o con error */
	static class Espera implements TareaLarga {
		private long nMilis;
		private boolean lFalla;
		/**
		 * The flags are volatile so that values set in run are seen by whatever thread later calls
		 * isFin or isError.
		 */
		private volatile boolean lFin, lError;

		Espera(long nMilis, boolean lFalla) {
			this.nMilis = nMilis;
			this.lFalla = lFalla;
		}

		public void run() {
			// An interrupt is swallowed, so an interrupted task still ends by setting one of its
			// flags.
			try { Thread.sleep(nMilis); } catch (InterruptedException e) { }
			if (lFalla) lError = true;
			else lFin = true;
		}

		/**
		 * A delay of 1 is what the refresh regex below expects as "content=\"1; URL=...".
		 */
		public int getRetardo() { return 1; }
		public String getTituloVentana() { return "Esperando"; }
		public String getHtmlCargando() { return null; }
		public String getImagen() { return null; }
		public String getCss() { return null; }
		public String getLiteralCargando() { return null; }
		public String getLiteralCargandoSub() { return null; }
		public String getHtmlError() { return null; }
		public String getLiteralError() { return "Ha fallado"; }
		public boolean isVisual() { return true; }
		public boolean isFin() { return lFin; }
		public boolean isError() { return lError; }
	}

	static class TareaPrueba extends TareaLargaServlet {
		public TareaLarga tareaInicio(HttpServletRequest request, SesionVirtual oSesion) {
			// The ms parameter is required: if it is missing or not a number, parseLong throws.
			// Any value of falla, even empty, makes the task fail.
			return new Espera(Long.parseLong(request.getParameter("ms")), request.getParameter("falla") != null);
		}

		public void tareaFin(HttpServletResponse response, TareaLarga oTarea) {
			try {
				response.getWriter().print("resultado listo");
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@TempDir
	Path oTemp;

	private ServidorWeb oWeb;

	@BeforeEach
	void arrancar() throws Exception {
		oWeb = new ServidorWeb(oTemp.toFile()).anadir("/servlet/Entrada", (oServlet, request, response) -> {
			// The body is the path of the task servlet with the same query, run through
			// SesionVirtual.encodeURL. The refresh regex shows that idSesionVirtual is added to
			// it.
			response.getWriter().print(SesionVirtual.encodeURL(request, response, "/servlet/Tarea?" + request.getQueryString()));
		}).anadir("/servlet/Tarea", new TareaPrueba()).arrancar();
	}

	@AfterEach
	void parar() throws Exception {
		oWeb.parar();
	}

	private String lanzar(String cParametros) throws Exception {
		// Two requests are made: the first returns the encoded URL as its body, and the second
		// fetches that URL and returns the page.
		return oWeb.get(oWeb.get("/servlet/Entrada?" + cParametros).body()).body();
	}

	@Test
	void tareaLargaMuestraCargandoHastaSuResultado() throws Exception {
		String cPagina = lanzar("ms=2500");
		assertTrue(cPagina.contains("<title>Esperando</title>"));
		assertTrue(cPagina.contains("<IMG src='../imagenes/cargando.gif'>"));
		// The group keeps the path and query of the refresh URL and drops the host, which the
		// local server gives on its own port. The query must hold the numeric session id and a
		// task id of "tl" plus digits.
		Matcher oRefresco = Pattern.compile("content=\"1; URL=http://[^/]+(/servlet/Tarea\\?idSesionVirtual=\\d+&idTareaLarga=tl\\d+)\"").matcher(cPagina);
		assertTrue(oRefresco.find(), cPagina);

		// Polls at most ten times, one second apart. A 2500 ms task should need about three polls.
		for (int nI = 0; nI < 10 && !cPagina.equals("resultado listo"); nI++) {
			Thread.sleep(1000);
			cPagina = oWeb.get(oRefresco.group(1)).body();
		}
		assertEquals("resultado listo", cPagina);
		assertEquals(200, oWeb.get("/imagenes/cargando.gif").statusCode());

		// Recargar cuando la tarea ya no está en la sesión
		java.net.http.HttpResponse<String> oRecarga = oWeb.get(oRefresco.group(1));
		assertEquals(200, oRecarga.statusCode());
		assertTrue(oRecarga.body().contains(TareaLargaServlet.litErrorDft));
	}

	@Test
	void tareaCortaTerminaEnLaPrimeraPeticion() throws Exception {
		// A 10 ms task is expected to be done within the first request, so no loading page is
		// shown.
		assertEquals("resultado listo", lanzar("ms=10"));
	}

	@Test
	void tareaConErrorOSinSesionVirtual() throws Exception {
		String cPagina = lanzar("ms=10&falla=1");
		assertTrue(cPagina.contains("Ha fallado"));
		assertFalse(cPagina.contains("Refresh"));
		// The task URL is called without passing through the entry page, so it has no virtual
		// session, and it is expected to answer 500.
		assertEquals(500, oWeb.get("/servlet/Tarea?ms=10").statusCode());
	}
}
