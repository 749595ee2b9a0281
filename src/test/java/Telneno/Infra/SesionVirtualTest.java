/*
 * Starts an embedded ServidorWeb for each test in a temporary folder, with one handler at
 * /servlet/Sesion whose accion parameter picks the case to run. The tests check that several
 * virtual sessions coexist inside one web session and that each holds its own attributes. They
 * also check that the id survives a redirect and that ending either kind of session notifies the
 * registered listener.
 */
package Telneno.Infra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import web.ServidorWeb;

class SesionVirtualTest {

	@TempDir
	Path oTemp;

	private ServidorWeb oWeb;
	/**
	 * Collects, in order, the ids whose listener fired. JUnit builds a new instance for each test,
	 * so the list starts empty every time.
	 */
	private List oFinalizadas = new Vector();

	@BeforeEach
	void arrancar() throws Exception {
		oWeb = new ServidorWeb(oTemp.toFile()).anadir("/servlet/Sesion", (oServlet, request, response) -> {
			String cAccion = request.getParameter("accion");
			String cRespuesta;
			if (cAccion == null) {
				// Without accion, the handler returns a link encoded from a request that carries
				// no id. dameId relies on each such call giving a new id.
				cRespuesta = SesionVirtual.encodeURL(request, response, "Sesion?accion=leer");
			} else if (cAccion.equals("poner")) {
				SesionVirtual oSesion = SesionVirtual.getSesion(request);
				oSesion.setAttribute("dato", request.getParameter("valor"));
				String cId = oSesion.getId();
				// The listener is stored as an ordinary attribute. The test expects it to fire
				// with its captured id when that virtual session ends.
				oSesion.setAttribute("oyente", (SesionVirtualListener)() -> oFinalizadas.add(cId));
				cRespuesta = oSesion.getContexto().getNavegador().getDescripcion() + " " + oSesion.getContexto().getIp();
			} else if (cAccion.equals("leer")) {
				SesionVirtual oSesion = SesionVirtual.getSesion(request);
				// This prints the stored value and isNew. After a poner on the same id, the
				// expected answer is "uno false".
				cRespuesta = oSesion == null ? "sin sesion" : oSesion.getAttribute("dato") + " " + oSesion.isNew();
			} else if (cAccion.equals("redirigir")) {
				response.sendRedirect(SesionVirtual.encodeRedirectURL(request, response, "Sesion?accion=leer"));
				return;
			} else if (cAccion.equals("invalidar")) {
				// The test expects false when the first of two virtual sessions is invalidated and
				// true for the second.
				cRespuesta = String.valueOf(SesionVirtual.invalidate(request));
			} else {
				// This ends the whole web session, not just one virtual session.
				request.getSession().invalidate();
				cRespuesta = "web";
			}
			response.getWriter().print(cRespuesta);
		}).arrancar();
	}

	@AfterEach
	void parar() throws Exception {
		oWeb.parar();
	}

	private String dameId() throws Exception {
		String cEnlace = oWeb.get("/servlet/Sesion").body();
		// The link may carry a ;jsessionid path parameter. Group 2 is the numeric idSesionVirtual,
		// placed before the original accion=leer.
		Matcher oEnlace = Pattern.compile("Sesion(;jsessionid=[^?]+)?\\?idSesionVirtual=(\\d+)&accion=leer").matcher(cEnlace);
		assertTrue(oEnlace.matches(), cEnlace);
		Thread.sleep(2);
		return oEnlace.group(2);
	}

	@Test
	void sesionesVirtualesIndependientesEnUnaSesionWeb() throws Exception {
		String cUna = dameId();
		String cOtra = dameId();
		assertNotEquals(cUna, cOtra);
		assertTrue(oWeb.get("/servlet/Sesion?accion=poner&valor=uno&idSesionVirtual=" + cUna).body().endsWith(" 127.0.0.1"));
		oWeb.get("/servlet/Sesion?accion=poner&valor=otro&idSesionVirtual=" + cOtra);
		assertEquals("uno false", oWeb.get("/servlet/Sesion?accion=leer&idSesionVirtual=" + cUna).body());
		assertEquals("otro false", oWeb.get("/servlet/Sesion?accion=leer&idSesionVirtual=" + cOtra).body());
		// Without an id, or with an id that was never issued, there is no session.
		assertEquals("sin sesion", oWeb.get("/servlet/Sesion?accion=leer").body());
		assertEquals("sin sesion", oWeb.get("/servlet/Sesion?accion=leer&idSesionVirtual=999").body());

		// Invalidating one session fires only its own listener, and the other session keeps
		// working.
		assertEquals("false", oWeb.get("/servlet/Sesion?accion=invalidar&idSesionVirtual=" + cUna).body());
		assertEquals(List.of(cUna), oFinalizadas);
		assertEquals("sin sesion", oWeb.get("/servlet/Sesion?accion=leer&idSesionVirtual=" + cUna).body());
		assertEquals("true", oWeb.get("/servlet/Sesion?accion=invalidar&idSesionVirtual=" + cOtra).body());
		assertEquals(List.of(cUna, cOtra), oFinalizadas);
	}

	@Test
	void redireccionConIdYFinDeLaSesionWeb() throws Exception {
		String cId = dameId();
		oWeb.get("/servlet/Sesion?accion=poner&valor=v&idSesionVirtual=" + cId);
		String cDestino = oWeb.get("/servlet/Sesion?accion=redirigir&idSesionVirtual=" + cId).headers().firstValue("Location").get();
		// encodeRedirectURL puts the id before the existing query, just as encodeURL does.
		assertTrue(cDestino.endsWith("/servlet/Sesion?idSesionVirtual=" + cId + "&accion=leer"), cDestino);

		// Ending the web session fires the listener of the virtual session inside it and makes its
		// id unusable.
		oWeb.get("/servlet/Sesion?accion=web");
		assertEquals(List.of(cId), oFinalizadas);
		assertEquals("sin sesion", oWeb.get("/servlet/Sesion?accion=leer&idSesionVirtual=" + cId).body());
	}
}
