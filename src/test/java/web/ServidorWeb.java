package web;

import java.io.File;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Jetty en un puerto libre de loopback: una aplicación en "/" cuya raíz es la carpeta dada, que
 * sirve además los recursos META-INF/resources de la librería, y un cliente con cookies.
 */
public class ServidorWeb {

	/**
	 * Lets a lambda act as a servlet; it also receives the wrapping HttpServlet.
	 */
	public interface Pagina {
		void servir(HttpServlet oServlet, HttpServletRequest request, HttpServletResponse response) throws Exception;
	}

	private Server oServidor = new Server();
	private ServerConnector oConector = new ServerConnector(oServidor);
	/**
	 * SESSIONS turns on HttpSession support in the context.
	 */
	private ServletContextHandler oContexto = new ServletContextHandler(ServletContextHandler.SESSIONS);
	private HttpClient oCliente = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	public ServidorWeb(File oRaiz) {
		oConector.setHost("127.0.0.1");
		// Port 0 lets the system choose the port. url reads it from getLocalPort, so it only holds
		// the real port after arrancar.
		oConector.setPort(0);
		oServidor.addConnector(oConector);
		oContexto.setContextPath("/");
		oContexto.setResourceBase(oRaiz.getPath());
		ServletHolder oRecursos = new ServletHolder(DefaultServlet.class);
		// The folder is looked up on the class path. If it is not there, getResource gives null
		// and the constructor fails.
		oRecursos.setInitParameter("resourceBase", getClass().getResource("/META-INF/resources").toString());
		// One holder is mapped to both prefixes, so /imagenes/cargando.gif and /telneno/... are
		// read from that class path folder.
		oContexto.addServlet(oRecursos, "/telneno/*");
		oContexto.addServlet(oRecursos, "/imagenes/*");
		oServidor.setHandler(oContexto);
	}

	public ServidorWeb anadir(String cRuta, Pagina oPagina) {
		oContexto.addServlet(new ServletHolder(new HttpServlet() {
			protected void service(HttpServletRequest request, HttpServletResponse response) {
				try {
					oPagina.servir(this, request, response);
				} catch (Exception e) {
					// Checked exceptions are wrapped, so they leave service and Jetty answers with
					// an error status.
					throw new RuntimeException(e);
				}
			}
		}), cRuta);
		// Returning this lets the routes be chained before arrancar.
		return this;
	}

	public ServidorWeb anadir(String cRuta, HttpServlet oServlet) {
		oContexto.addServlet(new ServletHolder(oServlet), cRuta);
		return this;
	}

	public ServidorWeb arrancar() throws Exception {
		oServidor.start();
		return this;
	}

	public String url(String cRuta) {
		return "http://127.0.0.1:" + oConector.getLocalPort() + cRuta;
	}

	// Con el User-Agent de un navegador, como lo manda un usuario
	public <T> HttpResponse<T> get(String cRuta, HttpResponse.BodyHandler<T> oCuerpo) throws Exception {
		// send blocks until the whole body has been read by the given handler.
		return oCliente.send(HttpRequest.newBuilder(URI.create(url(cRuta))).header("User-Agent", "Mozilla/5.0 (X11; Linux x86_64; rv:109.0) Gecko/20100101 Firefox/115.0").build(), oCuerpo);
	}

	public HttpResponse<String> get(String cRuta) throws Exception {
		return get(cRuta, HttpResponse.BodyHandlers.ofString());
	}

	public void parar() throws Exception {
		oServidor.stop();
	}
}
