package es.telneno.ejemplo;

import Telneno.Infra.SesionVirtual;
import Telneno.Recursos.Graficos.Graficos;
import Telneno.Recursos.Menu.Carpeta;
import Telneno.Recursos.Menu.Documento;
import Telneno.Recursos.Menu.MenuArbol;
import Telneno.Recursos.Ticker.TickerVertical;
import Telneno.Recursos.Transferencias.Transferencias;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Páginas del ejemplo, una por ruta bajo /servlet/. Todas, salvo la entrada, llevan el
 * idSesionVirtual que crea la entrada.
 */
@WebServlet("/servlet/*")
public class Paginas extends HttpServlet {

	/**
	 * The folder is given relative to the application root. Every Transferencias call in subir and
	 * bajar uses it, so uploads are checked, saved, listed and downloaded in one place.
	 */
	private static final String SUBIDAS = "/subidas";

	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// A request for /servlet with nothing after it has null path info. String.valueOf turns
		// that into "null", so it falls through to the 404 branch instead of throwing.
		String cPagina = String.valueOf(request.getPathInfo());
		try {
			// Matching is exact and case-sensitive. For example, "/entrada" or "/Entrada/" gets a
			// 404.
			if (cPagina.equals("/Entrada")) entrada(request, response);
			else if (cPagina.equals("/Marcos")) marcos(request, response);
			else if (cPagina.equals("/Menu")) menu(request, response);
			else if (cPagina.equals("/Grafico")) grafico(response);
			else if (cPagina.equals("/Ticker")) ticker(response);
			else if (cPagina.equals("/Subir")) subir(request, response);
			else if (cPagina.equals("/Bajar")) bajar(request, response);
			else response.sendError(HttpServletResponse.SC_NOT_FOUND);
		} catch (IOException | ServletException e) {
			// IOException and ServletException pass through unchanged, so the container sees the
			// original exception.
			throw e;
		} catch (Exception e) {
			// subir and bajar declare Exception, so any other checked failure reaches the
			// container wrapped as a ServletException.
			throw new ServletException(e);
		}
	}

	/**
	 * The content type is set before getWriter, so the writer encodes in UTF-8. The returned
	 * writer has an open body, and the caller must write the closing tags.
	 */
	private PrintWriter pagina(HttpServletResponse response, String cTitulo) throws IOException {
		response.setContentType("text/html; charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.println("<html><head><title>" + cTitulo + "</title></head><body>");
		return out;
	}

	private void entrada(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// The entry page is the one page that creates the virtual session. The others only read
		// the session from the id carried in their links.
		SesionVirtual oSesion = SesionVirtual.getSesion(request, true);
		PrintWriter out = pagina(response, "Ejemplo");
		out.println("<h1>Sesión virtual " + oSesion.getId() + "</h1>");
		// Both values go straight into the page through their toString, which gives the browser
		// name with its version and the system.
		out.println("<p>Navegador: " + oSesion.getContexto().getNavegador() + ", " + oSesion.getContexto().getNavegador().getSistemaOperativo() + "</p><ul>");
		// Each pair holds a path under /servlet/ and its visible label. "Tarea" is not handled in
		// service, because the TareaEjemplo servlet answers it.
		String[][] oEnlaces = {{"Marcos", "Menú en árbol"}, {"Grafico", "Gráfico"}, {"Ticker", "Ticker"}, {"Tarea", "Tarea larga"}, {"Subir", "Subir y bajar ficheros"}};
		for (int nI = 0; nI < oEnlaces.length; nI++) {
			// The link is encoded from the session object rather than from the request. This
			// request came in without an id, so only the new session can supply one.
			out.println("<li><a href=\"" + SesionVirtual.encodeURL(oSesion, response, oEnlaces[nI][0]) + "\">" + oEnlaces[nI][1] + "</a></li>");
		}
		out.println("</ul></body></html>");
	}

	/**
	 * The left column is 260 pixels wide and loads the menu with the same session id. The right
	 * frame, named contenido, starts blank.
	 */
	private void marcos(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType("text/html; charset=UTF-8");
		response.getWriter().println("<html><head><title>Menú</title></head><frameset cols=\"260,*\">"
			+ "<frame name=\"menu\" src=\"" + SesionVirtual.encodeURL(request, response, "Menu") + "\">"
			+ "<frame name=\"contenido\" src=\"about:blank\"></frameset></html>");
	}

	/**
	 * Builds this tree: Ejemplos holds Páginas (Gráfico, Ticker), Trabajo (Ficheros with Subir y
	 * bajar, then Tarea larga) and an external link. Labels use HTML entities because they are
	 * written out as markup.
	 */
	private void menu(HttpServletRequest request, HttpServletResponse response) {
		MenuArbol oMenu = new MenuArbol();
		Carpeta oRaiz = oMenu.creaCarpeta("<b>Ejemplos</b>");
		// The root is created and passed to inicializarMenu before any insertar call hangs folders
		// or documents under it.
		oMenu.inicializarMenu(oRaiz, null, null, false, true, false, true, true);
		Carpeta oPaginas = oMenu.creaCarpeta("P&aacute;ginas");
		oMenu.insertar(oRaiz, oPaginas);
		Documento oGrafico = oMenu.creaDocumento("Gr&aacute;fico", SesionVirtual.encodeURL(request, response, "Grafico"));
		oMenu.insertar(oPaginas, oGrafico);
		oMenu.insertar(oPaginas, oMenu.creaDocumento("Ticker", SesionVirtual.encodeURL(request, response, "Ticker")));
		Carpeta oTrabajo = oMenu.creaCarpeta("Trabajo");
		oMenu.insertar(oRaiz, oTrabajo);
		Carpeta oFicheros = oMenu.creaCarpeta("Ficheros");
		oMenu.insertar(oTrabajo, oFicheros);
		oMenu.insertar(oFicheros, oMenu.creaDocumento("Subir y bajar", SesionVirtual.encodeURL(request, response, "Subir")));
		oMenu.insertar(oTrabajo, oMenu.creaDocumento("Tarea larga", SesionVirtual.encodeURL(request, response, "Tarea")));
		// This entry opens in a window named "externa". Its target is not passed through
		// encodeURL, because it leads outside the application.
		oMenu.insertar(oRaiz, oMenu.creaDocumento(MenuArbol.DESTINO_VENTANA, "externa", false, "Web externa", "www.example.com"));
		oMenu.ponNavegador(request);
		oMenu.click(oGrafico);
		oMenu.generarMenu(response);
	}

	private void grafico(HttpServletResponse response) {
		Graficos oGrafico = new Graficos(Graficos.graficoLineas, 300, 600, "Ventas por trimestre");
		// There are four X labels, and each series below supplies four values in the same order.
		oGrafico.ponLeyendaX(new Vector(Arrays.asList("T1", "T2", "T3", "T4")), "Trimestre");
		oGrafico.ponLeyendaY(0, 100, 20, "Unidades");
		// The last three arguments are the red, green and blue components of the series colour.
		// Here 255,0,0 gives red, and the next series uses 0,0,255 for blue.
		oGrafico.ponValores(new Vector(Arrays.asList(20, 45, 60, 80)), "2023", 255, 0, 0);
		oGrafico.ponValores(new Vector(Arrays.asList(30, 50, 55, 95)), "2024", 0, 0, 255);
		oGrafico.generarHtml(response);
	}

	private void ticker(HttpServletResponse response) throws IOException {
		response.setContentType("text/html; charset=UTF-8");
		PrintWriter out = response.getWriter();
		// The ticker's script goes into the head before generarHtml writes the ticker's markup
		// into the body.
		out.println("<html><head><title>Ticker</title>" + TickerVertical.dameJs() + "</head><body><h2>Noticias</h2>");
		TickerVertical oTicker = new TickerVertical(320, 60, "#ffffe0", 2500, 15);
		oTicker.nuevoMensaje("<b>Primera:</b> la librería ya construye con Maven", -1);
		oTicker.nuevoMensaje("<b>Segunda:</b> el menú en árbol abre sus carpetas", 0);
		oTicker.nuevoMensaje("<b>Tercera:</b> los ficheros suben y bajan", 1);
		// generarHtml returns the markup as a sequence of lines, and each one is printed as it
		// comes.
		for (Object cLinea : oTicker.generarHtml()) out.println(cLinea);
		out.println("</body></html>");
	}

	// Formulario de subida; un POST guarda los ficheros correctos en /subidas de la aplicación
	private void subir(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// A new Transferencias is built for each request from this servlet's configuration and the
		// current request and response.
		Transferencias oTransferencias = new Transferencias(getServletConfig(), request, response);
		String cMensaje = "";
		// Only a POST carries files. A GET just shows the form and the current list.
		if (request.getMethod().equals("POST")) {
			// Each check returns an enumeration of offending entries. Any element at all means the
			// upload is rejected.
			Enumeration oExtensiones = oTransferencias.verificarExtensiones(new String[] {"txt", "csv", "pdf", "png", "jpg", "gif", "zip"}, false);
			// The size range runs from 1 byte to 1024 * 1024 = 1,048,576 bytes. An empty or larger
			// file is refused.
			Enumeration oTamanos = oTransferencias.verificarTamanos(1, 1024 * 1024, false);
			// One failed check rejects the whole post, so no file in it is saved.
			if (oExtensiones.hasMoreElements() || oTamanos.hasMoreElements()) {
				cMensaje = "Rechazado: extensión no admitida o tamaño fuera de 1 byte a 1 MB.";
			} else {
				// The folder is checked before subirDirecto writes into it.
				oTransferencias.comprobarPathDirecto(SUBIDAS, false, true);
				// The author is read through Transferencias because request.getParameter does not
				// parse a multipart/form-data body.
				cMensaje = "Subidos " + oTransferencias.subirDirecto(SUBIDAS, false) + " ficheros de " + oTransferencias.getParameter("autor") + ".";
			}
		}
		// The page is written after the upload has been handled, so the message and the list
		// reflect this POST.
		PrintWriter out = pagina(response, "Ficheros");
		out.println("<p>" + cMensaje + "</p>");
		// The form posts back to Subir with the session id. The multipart encoding is what lets
		// the file field be sent.
		out.println("<form method=\"post\" enctype=\"multipart/form-data\" action=\"" + SesionVirtual.encodeURL(request, response, "Subir") + "\">");
		out.println("Autor: <input name=\"autor\"> Fichero: <input type=\"file\" name=\"fichero\"> <input type=\"submit\" value=\"Subir\"></form><ul>");
		String[] oFicheros = oTransferencias.listarDirectorioDirecto(SUBIDAS, false, Transferencias.filtroLista_ARCHIVOS);
		// The null test stops the loop when the listing returns no array.
		for (int nI = 0; oFicheros != null && nI < oFicheros.length; nI++) {
			// The file name is URL-encoded in UTF-8, so for example "mi nota.txt" becomes
			// "mi+nota.txt" and survives the query string.
			String cBajar = SesionVirtual.encodeURL(request, response, "Bajar?f=" + java.net.URLEncoder.encode(oFicheros[nI], "UTF-8"));
			// The modo values keep a trailing ';'. This is the same form as SmartUpload's default
			// disposition "attachment;", which is followed by " filename=" in the header.
			out.println("<li>" + oFicheros[nI] + ": <a href=\"" + cBajar + "&modo=inline;\">abrir</a> | <a href=\"" + cBajar + "&modo=attachment;\">descargar</a></li>");
		}
		out.println("</ul></body></html>");
	}

	private void bajar(HttpServletRequest request, HttpServletResponse response) throws Exception {
		Transferencias oTransferencias = new Transferencias(getServletConfig(), request, response);
		// The display mode comes straight from the link's modo parameter.
		oTransferencias.inicializarBajarDirecto(request.getParameter("modo"));
		// getName keeps only the last path component, so f=dir/x.txt serves SUBIDAS/x.txt. A
		// missing f makes new File throw NullPointerException, which service wraps in a
		// ServletException.
		oTransferencias.bajarDirecto(SUBIDAS + "/" + new File(request.getParameter("f")).getName());
	}
}
