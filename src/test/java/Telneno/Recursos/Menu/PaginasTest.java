/*
 * Starts an embedded web server with three servlet routes that build a chart page, a tree menu
 * page and a vertical ticker page the way an application would. It then checks the HTML and script
 * text each route emits and the static files served beside them. Each test gets a fresh server
 * rooted in its own temp folder; the server is started before the test and stopped after it. Two
 * tests load the pages in headless Chromium so the emitted scripts actually run, and they are
 * skipped when that binary is absent.
 */
package Telneno.Recursos.Menu;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import Telneno.Recursos.Graficos.Graficos;
import Telneno.Recursos.Ticker.TickerVertical;
import web.ServidorWeb;

/**
 * Páginas del gráfico, del menú en árbol y del ticker, servidas como las sirve una aplicación.
 */
class PaginasTest {

	/**
	 * JUnit supplies a new directory per test; it is both the web root and the parent of
	 * Chromium's profile folder.
	 */
	@TempDir
	Path oTemp;

	private ServidorWeb oWeb;

	@BeforeEach
	void arrancar() throws Exception {
		// Each anadir registers a handler lambda under a servlet path; the chain ends in arrancar,
		// which must run before any request is made.
		oWeb = new ServidorWeb(oTemp.toFile()).anadir("/servlet/Grafico", (oServlet, request, response) -> {
			// The clase parameter picks the chart type; a missing or non-numeric value makes
			// parseInt throw, so every request to this route passes it.
			int nClase = Integer.parseInt(request.getParameter("clase"));
			Graficos oGrafico = new Graficos(nClase, "Ventas");
			oGrafico.ponLeyendaX(new Vector(Arrays.asList("Ene", "Feb", "Mar")), "Mes");
			// With a lista parameter the Y legend is a fixed list of labels; otherwise it is a
			// range 0 to 100 in steps of 10, except for pie charts, which get no Y legend at all.
			if (request.getParameter("lista") != null) oGrafico.ponLeyendaY(new Vector(Arrays.asList("0", "50", "100")));
			else if (nClase != Graficos.graficoSectores) oGrafico.ponLeyendaY(0, 100, 10, "Unidades");
			// Pie charts also get no secondary scale.
			if (nClase != Graficos.graficoSectores) oGrafico.ponLeyendaY2(0, 1, 0.5);
			// The null point is expected to become a blank slot, so the values parameter reads
			// ",10, ,30,"; only this series gets an explicit colour, which is why no Col2
			// parameter is expected.
			oGrafico.ponValores(new Vector(Arrays.asList(10, null, 30)), "2023", 255, 0, 0);
			oGrafico.ponValores(new Vector(Arrays.asList(15, 25, 35)), "2024");
			oGrafico.generarHtml(response);
		}).anadir("/servlet/Menu", (oServlet, request, response) -> {
			MenuArbol oMenu = new MenuArbol();
			Carpeta oRaiz = oMenu.creaCarpeta("<b>Inicio</b>", "portada.html");
			oMenu.inicializarMenu(oRaiz, null, null, false, true, false, true, true);
			oMenu.insertar(oRaiz, oMenu.creaDocumento("Uno \"A\"", "uno.html"));
			Carpeta oSub = oMenu.creaCarpeta("Informes");
			oMenu.insertar(oRaiz, oSub);
			Documento oVentas = oMenu.creaDocumento(MenuArbol.DESTINO_VENTANA, "informe", "width=300", false, "Ventas", null, "www.ejemplo.com/ventas");
			oMenu.insertar(oSub, oVentas);
			oMenu.insertar(oRaiz, oMenu.creaDocumento("Dos", "dos.html"));
			// Only the last three labels are given; the test looks for the empty-search text in
			// the page.
			oMenu.traducir(null, null, null, null, "Nada", "Fin", "Vacío");
			oMenu.ponNavegador(request);
			// With a carpeta parameter the subfolder is clicked instead of the document, and the
			// page is then expected to hold no clickOnNode call and no location redirect.
			if (request.getParameter("carpeta") != null) oMenu.click(oSub);
			else oMenu.click(oVentas);
			oMenu.generarMenu(response);
		}).anadir("/servlet/Ticker", (oServlet, request, response) -> {
			// Width 300, height 60, background colour and the two speeds; the test expects these
			// five values as script variables in this order.
			TickerVertical oTicker = new TickerVertical(300, 60, "#ffffcc", 2000, 10);
			// The second argument sets alignment: 0 is expected as center and -1 as left. Quotes
			// and a closing script tag in the text test the escaping inside the generated
			// JavaScript string.
			oTicker.nuevoMensaje("Primera 'noticia'", 0);
			oTicker.nuevoMensaje("Segunda </script>", -1);
			response.setContentType("text/html");
			PrintWriter out = response.getWriter();
			// The script reference from dameJs goes in the head; generarHtml returns the body
			// markup as a sequence of lines.
			out.println("<html><head>" + TickerVertical.dameJs() + "</head><body>");
			for (Object cLinea : oTicker.generarHtml()) out.println(cLinea);
			out.println("</body></html>");
		}).arrancar();
	}

	@AfterEach
	void parar() throws Exception {
		oWeb.parar();
	}

	@Test
	void paginaDelGraficoConSusParametros() throws Exception {
		// Line charts are expected to map to graphtype 2, the Lineas applet class and a 700 by 350
		// area.
		String cPagina = oWeb.get("/servlet/Grafico?clase=" + Graficos.graficoLineas).body();
		assertTrue(cPagina.contains("<title>Ventas</title>"));
		assertTrue(cPagina.contains("<APPLET CODE=\"Telneno.Recursos.Graficos.Lineas.class\" CODEBASE=\"/\" WIDTH=\"700\" HEIGHT=\"350\">"));
		assertTrue(cPagina.contains("<PARAM name=\"graphtype\" value=\"2\">"));
		assertTrue(cPagina.contains("<PARAM name=\"leyendX\" value=\"Ene,Feb,Mar\">"));
		// The step is expected as a double, so 10 prints as "10.0".
		assertTrue(cPagina.contains("<PARAM name=\"incremento\" value=\"10.0\">"));
		assertTrue(cPagina.contains("<PARAM name=\"incremento2\" value=\"0.5\">"));
		assertTrue(cPagina.contains("<PARAM name=\"values\" value=\",10, ,30,\">"));
		assertTrue(cPagina.contains("<PARAM name=\"Col\" value=\"255,0,0\">"));
		assertTrue(cPagina.contains("<PARAM name=\"values2\" value=\",15,25,35,\">"));
		assertTrue(cPagina.contains("<PARAM name=\"leyenda2\" value=\"2024\">"));
		assertFalse(cPagina.contains("Col2"));
		// numgraf is not expected for line charts, though the bar chart below carries it.
		assertFalse(cPagina.contains("numgraf"));
	}

	@Test
	void barrasDejanLaEscalaSecundaria() throws Exception {
		// Bar chart with the explicit list of Y labels.
		String cPagina = oWeb.get("/servlet/Grafico?lista=1&clase=" + Graficos.graficoBarras).body();
		assertTrue(cPagina.contains("Telneno.Recursos.Graficos.Barras.class"));
		assertTrue(cPagina.contains("<PARAM name=\"separacion\" value=\"5\">"));
		assertTrue(cPagina.contains("<PARAM name=\"numgraf\" value=\"2\">"));
		assertTrue(cPagina.contains("<PARAM name=\"leyendY\" value=\"0,50,100\">"));
		// Although the handler set a secondary scale for bars, no Y2 parameter is expected in
		// their page.
		assertFalse(cPagina.contains("Y2"));

		// Los sectores no tienen eje Y
		String cSectores = oWeb.get("/servlet/Grafico?clase=" + Graficos.graficoSectores).body();
		// The pie chart set no Y legend, yet the page still carries an empty leyendY parameter;
		// the page is the failure message so a mismatch shows the whole output.
		assertTrue(cSectores.contains("<PARAM name=\"leyendY\" value=\"\">"), cSectores);
		assertTrue(cSectores.contains("<PARAM name=\"values2\" value=\",15,25,35,\">"));
		assertTrue(cSectores.contains("</APPLET>"));
	}

	@Test
	void paginaDelMenuConElDocumentoPulsado() throws Exception {
		String cPagina = oWeb.get("/servlet/Menu").body();
		assertTrue(cPagina.contains("<script src=\"../telneno/recursos/menu/menuArbolMo.js\"></script>"));
		assertTrue(cPagina.contains("Carpeta_0= gFld(\"\\u003Cb\\u003EInicio\\u003C/b\\u003E\",\"Inicio\",abierto[0].src,cerrado[0].src,\"Inicio\",\"portada.html\")"));
		// Embedded quotes are expected as \" in every copy of the title; a document without a
		// target window carries two empty strings at the end.
		assertTrue(cPagina.contains("insDoc(Carpeta_0, gLnk(0,1,\"Uno \\\"A\\\"\",\"Uno \\\"A\\\"\",documento[0].src, \"Uno \\\"A\\\"\", \"uno.html\", \"\", \"\"))"));
		assertTrue(cPagina.contains("insFld(Carpeta_0,Carpeta_1)"));
		// The window name and features of the Ventas document travel as the last two gLnk
		// arguments.
		assertTrue(cPagina.contains("insDoc(Carpeta_1, gLnk(2,0,\"Ventas\",\"Ventas\",documento[1].src, \"Ventas\", \"www.ejemplo.com/ventas\", \"informe\", \"width=300\"))"));
		assertTrue(cPagina.contains("BUSCAR = 1"));
		assertTrue(cPagina.contains("textoBusquedaVacia ='Vacío'"));
		// After the tree is built, the clicked node is opened and its window launched with the
		// feature string passed through unchanged.
		assertTrue(cPagina.contains("initializeDocument(Carpeta_0)\nclickOnNode(2)\nwindow.open(\"http://www.ejemplo.com/ventas\", \"informe\", \"width=300\")"));
		assertTrue(cPagina.contains("documento[1].src = \"../telneno/recursos/menu/imagenes/documentoExterno.gif\""));

		String cCarpeta = oWeb.get("/servlet/Menu?carpeta=1").body();
		assertFalse(cCarpeta.contains("clickOnNode("));
		assertFalse(cCarpeta.contains("location="));

		// Every script, style and image the menu page refers to must be reachable; the resource
		// name is the failure message.
		for (String cRecurso : new String[] {"menuArbol.js", "menuArbolMo.js", "menuArbolEx.js", "menuArbol.css", "imagenes/ultimoNodoMenos.gif", "imagenes/documentoExterno.gif"}) {
			assertEquals(200, oWeb.get("/telneno/recursos/menu/" + cRecurso).statusCode(), cRecurso);
		}
		String cScript = oWeb.get("/telneno/recursos/menu/menuArbol.js").body();
		// The served script must define each function the generated page calls.
		for (String cFuncion : new String[] {"gFld(", "insFld(", "gLnk(", "insDoc(", "initializeDocument(", "clickOnNode(", "inicMenu("}) {
			assertTrue(cScript.contains("function " + cFuncion), cFuncion);
		}
	}

	@Test
	void paginaDelTicker() throws Exception {
		String cPagina = oWeb.get("/servlet/Ticker").body();
		assertTrue(cPagina.contains("<head><script src=\"../telneno/recursos/ticker/tickerVertical.js\" type=\"text/javascript\"></script></head>"));
		assertTrue(cPagina.contains("anchoTicker=300\naltoTicker=60\ncolorFondoTicker=\"#ffffcc\"\nvelocidadDentroTicker=2000\nvelocidadFueraTicker=10\n"));
		assertTrue(cPagina.contains("contenidosTicker[0]='\\u003Cdiv align=\\\"center\\\"\\u003EPrimera \\'noticia\\'\\u003C/div\\u003E'"));
		assertTrue(cPagina.contains("contenidosTicker[1]='\\u003Cdiv align=\\\"left\\\"\\u003ESegunda \\u003C/script\\u003E\\u003C/div\\u003E'\nticker()\n</script>"));
		// No border width was set, so no border variable is expected.
		assertFalse(cPagina.contains("anchoBordeTicker"));
		assertTrue(oWeb.get("/telneno/recursos/ticker/tickerVertical.js").body().contains("function ticker()"));
	}

	// El DOM de la página después de ejecutar sus scripts en Chromium sin ventana
	private String dameDom(String cRuta, String cAgente) throws Exception {
		// Skips the test instead of failing it when Chromium is not installed at that path.
		Assumptions.assumeTrue(new File("/usr/bin/chromium").canExecute(), "sin Chromium");
		// The flags stop background network, sync and update traffic, and the profile under the
		// temp folder keeps runs apart. A 3000 ms virtual time budget lets scripts and timers run
		// before the DOM is written to standard output; error output is discarded.
		Process oChromium = new ProcessBuilder("/usr/bin/chromium", "--headless", "--no-sandbox", "--disable-gpu", "--no-first-run",
			"--disable-background-networking", "--disable-component-update", "--disable-sync", "--user-data-dir=" + oTemp.resolve("chromium"),
			"--user-agent=" + cAgente, "--virtual-time-budget=3000", "--dump-dom", oWeb.url(cRuta)).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// The whole output is read before waitFor so the process cannot stall on a full pipe.
		String cDom = new String(oChromium.getInputStream().readAllBytes(), "UTF-8");
		oChromium.waitFor();
		return cDom;
	}

	@Test
	void elNavegadorPintaElArbolAbiertoHastaElDocumentoPulsado() throws Exception {
		// The menu is requested with an old Internet Explorer user agent.
		String cExplorer = "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)";
		String cDom = dameDom("/servlet/Menu", cExplorer);
		// Five nodes plus the search box and close button are expected once the tree is opened
		// down to the clicked document; the whole DOM is the failure message.
		for (String cNodo : new String[] {"nodo0", "nodo1", "nodo2", "nodo3", "nodo4", "cajaBuscar", "botonCerrar"}) {
			assertTrue(cDom.contains("id=\"" + cNodo + "\""), cNodo + " en " + cDom);
		}
		assertTrue(cDom.contains(">Ventas</a>"));
		String cCarpeta = dameDom("/servlet/Menu?carpeta=1", cExplorer);
		// With only the folder clicked, nodo2 is expected but nodo3 is not.
		assertTrue(cCarpeta.contains("id=\"nodo2\""));
		assertFalse(cCarpeta.contains("id=\"nodo3\""));
	}

	@Test
	void elNavegadorPintaElTicker() throws Exception {
		String cDom = dameDom("/servlet/Ticker", "Mozilla/5.0 (X11; Linux x86_64; rv:109.0) Gecko/20100101 Firefox/115.0");
		assertTrue(cDom.contains("class=\"cajaTicker\""), cDom);
		// After the ticker script runs, the first message is expected as real markup inside its
		// container; (?s) lets .* span line breaks.
		assertTrue(cDom.matches("(?s).*id=\"mensajeTicker0\"[^>]*><div align=\"center\">Primera 'noticia'</div>.*"), cDom);
	}
}
