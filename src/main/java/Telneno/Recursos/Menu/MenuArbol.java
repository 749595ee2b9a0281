/*
 * Builds a tree menu of folders and documents in memory and writes it out as an HTML page. The
 * page's inline script rebuilds the tree with gFld, insFld, insDoc and gLnk, which come from an
 * external script chosen by browser type. Callers initialize the menu with a root folder, create
 * nodes with creaCarpeta and creaDocumento, and attach them with insertar. They may then set
 * search, collapse, text, header, browser and click options before calling generarMenu. Icon paths
 * are pooled in three lists, so each node stores only an index into a script-side image array.
 * While rendering, a shared counter numbers the nodes, and the path to a clicked item is collected
 * so the page can open it with clickOnNode and then navigate.
 */
package Telneno.Recursos.Menu;

import Telneno.Infra.Contexto;
import Telneno.Infra.Navegador;
import Telneno.Infra.SesionVirtual;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The tree is a Vector whose element 0 is a Carpeta and whose later elements are Documento objects
 * or nested Vectors of the same shape, one per subfolder. arbol is the root Vector of that shape.
 */
public class MenuArbol {
	// Define donde se encuentra el objeto y los iconos.
	private static String yoMismo = "../telneno/recursos/menu/";
	/**
	 * Default icons are resolved as yoMismo + imagenes + file name, for example yoMismo + imagenes
	 * + "nodo.gif".
	 */
	private static String imagenes = "imagenes/";

	// Mantiene la información sobre como mostrar los links.
	public static int DESTINO_MENU = -1;
	/**
	 * These values are the cases of the destino switch in generarHtml: -1 sets the menu page's own
	 * location, 0 the frame named contenido, 1 parent, 2 a window opened with window.open, and 3
	 * top.
	 */
	public static int DESTINO_CONTENIDO = 0;
	public static int DESTINO_PARENT = 1;
	public static int DESTINO_VENTANA = 2;
	public static int DESTINO_TOP = 3;

	/**
	 * navegador is compared only with the IE and MZ values to pick a browser-specific script; any
	 * other value gets the generic menuArbol.js.
	 */
	public static int TIPO_NAVEGADOR_IE = Navegador.tipo_navegador_IE;
	public static int TIPO_NAVEGADOR_MZ = Navegador.tipo_navegador_MZ;
	public static int TIPO_NAVEGADOR_OTRO = Navegador.tipo_navegador_OTRO;
	public static int TIPO_NAVEGADOR_DESCONOCIDO = Navegador.tipo_navegador_DESCONOCIDO;


	// Controla el nombre de las carpetas.
	private int nContador;

	// Mantiene las imagenes
    private Vector abierto, cerrado, documento;

	// Controla los documentos, los puntos del árbol.
    private Vector arbol;

	/**
	 * When set, the header is escaped and passed as the second argument of initializeDocument;
	 * when null, initializeDocument gets only the root folder.
	 */
	private String htmlCabecera;
	
	/**
	 * The four display flags each emit a script variable set to 1 only when true. desplegarEntero
	 * instead changes the tree walk so that every folder is recorded and later opened with
	 * clickOnNode.
	 */
	private boolean usarTextoComoEnlace
		, usarCarpetaComoNodo
		, desplegarEntero
		, buscar
		, cerrar;

	/**
	 * hojaEstilos is non-null once inicializarMenu has run. js is an optional extra script written
	 * right after the menu script.
	 */
	private String hojaEstilos, js;

	/**
	 * oClick is the item to open on the next render. lClickElementoArbol tells whether it belongs
	 * to the tree, and lClickSoloDesplegar keeps the path expansion but skips the navigation.
	 */
	private Object oClick;
	private boolean lClickElementoArbol
		, lClickSoloDesplegar = false;

	// Tipo de navegador que se usaría
	private int navegador = TIPO_NAVEGADOR_DESCONOCIDO;

	// Controla los textos del menú.
	private String altCajaBuscar
		, altImagenBuscar
		, altImagenExpandir
		, altImagenContraer
		, textoBusquedaNoEncontrada
		, textoFinBusqueda
		, textoBusquedaVacia;

	// Controlan los iconos y textos del menú.
	private String imagenContraer
		, imagenExpandir;
	/**
	 * -1 means unset; generarHtml writes a size to the script only when it is greater than 0.
	 */
	private int anchoImagenCerrar = -1, altoImagenCerrar = -1;
	private String textoCajaBuscar;
	private int sizeCajaTextoBuscar = -1;
	private String imagenBuscar;
	private int anchoImagenBuscar = -1, altoImagenBuscar = -1;
	/**
	 * These defaults match the script's: a line is written only for buscarSiempreVisible true or
	 * buscarFlotante false.
	 */
	private boolean buscarFlotante = true
		, buscarSiempreVisible = false;
	
	/**
	 * The tree stays empty until inicializarMenu adds the root, and generarMenu reads arbol
	 * element 0, so initialization must come first. Starting nContador at 0 makes the first folder
	 * Carpeta_0.
	 */
	public MenuArbol() {
		nContador = 0;
		abierto = new Vector();
		cerrado = new Vector();
		documento = new Vector();
		arbol = new Vector();
	}


	/**
	 * A null stylesheet falls back to menuArbol.css under yoMismo. The root is appended to arbol
	 * and becomes the element insertar and the renderer treat as the top folder, so this is meant
	 * to run once per menu.
	 */
	public void inicializarMenu(Carpeta carpetaRaiz, String hojaEstilos, String js, boolean desplegarEntero, boolean usarTextoComoEnlace, boolean usarCarpetaComoNodo, boolean buscar, boolean cerrar) {
		if( hojaEstilos == null ) this.hojaEstilos = yoMismo + "menuArbol.css";
		else this.hojaEstilos = hojaEstilos;
		this.js = js;
		this.desplegarEntero = desplegarEntero;
		this.usarTextoComoEnlace = usarTextoComoEnlace;
		this.usarCarpetaComoNodo = usarCarpetaComoNodo;
		this.buscar = buscar;
		this.cerrar = cerrar;
		arbol.addElement(carpetaRaiz);
	}

	/**
	 * The shorter overloads chain down to the eight-argument form. They fill in buscar false,
	 * cerrar true, usarCarpetaComoNodo false, usarTextoComoEnlace true, desplegarEntero false, and
	 * null js and stylesheet.
	 */
	public void inicializarMenu(Carpeta carpetaRaiz, String hojaEstilos, String js, boolean desplegarEntero, boolean usarTextoComoEnlace, boolean usarCarpetaComoNodo) {
		inicializarMenu(carpetaRaiz, hojaEstilos, js, desplegarEntero, usarTextoComoEnlace, usarCarpetaComoNodo, false, true);
	}

	public void inicializarMenu(Carpeta carpetaRaiz, String hojaEstilos, String js, boolean desplegarEntero) {
		inicializarMenu(carpetaRaiz, hojaEstilos, js, desplegarEntero, true, false);
	}

	public void inicializarMenu(Carpeta carpetaRaiz, String hojaEstilos, String js) {
		inicializarMenu(carpetaRaiz, hojaEstilos, js, false);
	}

	public void inicializarMenu(Carpeta carpetaRaiz, String hojaEstilos) {
		inicializarMenu(carpetaRaiz, hojaEstilos, null);
	}

	public void inicializarMenu(Carpeta carpetaRaiz) {
		inicializarMenu(carpetaRaiz, null);
	}


	/**
	 * This form sets no search image and -1 sizes, so generarHtml writes no image size and falls
	 * back to the iconBuscar given to generarMenu.
	 */
	public void configurarBuscar(String textoCajaBuscar, int sizeCajaTextoBuscar, boolean buscarFlotante, boolean buscarSiempreVisible) {
		configurarBuscar(textoCajaBuscar, sizeCajaTextoBuscar, buscarFlotante, buscarSiempreVisible, null, -1, -1);
	}
	
	public void configurarBuscar(String textoCajaBuscar, int sizeCajaTextoBuscar, boolean buscarFlotante, boolean buscarSiempreVisible, String imagenBuscar, int anchoImagenBuscar, int altoImagenBuscar) {
		this.textoCajaBuscar = textoCajaBuscar;
		this.sizeCajaTextoBuscar = sizeCajaTextoBuscar;
		this.imagenBuscar = imagenBuscar;
		this.anchoImagenBuscar = anchoImagenBuscar;
		this.altoImagenBuscar = altoImagenBuscar;
		this.buscarFlotante = buscarFlotante;
		this.buscarSiempreVisible = buscarSiempreVisible;
	}
	
	/**
	 * Non-null images here take precedence over iconContraer and iconExpandir from generarMenu. A
	 * positive width or height also creates servicios[0] and servicios[1] with that size.
	 */
	public void configurarCerrar(String imagenContraer, String imagenExpandir, int anchoImagenCerrar, int altoImagenCerrar) {
		this.imagenContraer = imagenContraer;
		this.imagenExpandir = imagenExpandir;
		this.anchoImagenCerrar = anchoImagenCerrar;
		this.altoImagenCerrar = altoImagenCerrar;
	}

	/**
	 * Each non-null text is written as a single-quoted, escaped script variable. A null text
	 * writes nothing, leaving the script's own value.
	 */
	public void traducir(String altCajaBuscar, String altImagenBuscar, String altImagenExpandir, String altImagenContraer, String textoBusquedaNoEncontrada, String textoFinBusqueda, String textoBusquedaVacia) {
		this.altCajaBuscar = altCajaBuscar;
		this.altImagenBuscar = altImagenBuscar;
		this.altImagenExpandir = altImagenExpandir;
		this.altImagenContraer = altImagenContraer;
		this.textoBusquedaNoEncontrada = textoBusquedaNoEncontrada;
		this.textoFinBusqueda = textoFinBusqueda;
		this.textoBusquedaVacia = textoBusquedaVacia;
	}
	
	public void ponCabecera(String htmlCabecera) {
		this.htmlCabecera = htmlCabecera;
	}


	/**
	 * The other overloads unwrap a request, session or context down to this int. A null at any
	 * step is ignored and keeps the current value, which starts as TIPO_NAVEGADOR_DESCONOCIDO.
	 */
	public void ponNavegador(int navegador) {
		this.navegador = navegador;
	}

	public void ponNavegador(Navegador navegador) {
		if( navegador != null ) ponNavegador(navegador.getTipo());
	}

	public void ponNavegador(Contexto contexto) {
		if( contexto != null ) ponNavegador(contexto.getNavegador());
	}

	public void ponNavegador(SesionVirtual sesion) {
		if( sesion != null ) ponNavegador(sesion.getContexto());
	}

	/**
	 * A new Navegador is built from the request on every call and only its type is kept.
	 */
	public void ponNavegador(HttpServletRequest request) {
		if( request != null ) ponNavegador(new Navegador(request));
	}


	public void click(Carpeta carpeta) {
		click(carpeta, false);
	}

	/**
	 * Only one click is kept, so a later click call replaces this one. On render, the folders down
	 * to this one are opened. Unless soloDesplegar is true, the folder's hReference, if non-null,
	 * is loaded into the contenido frame.
	 */
	public void click(Carpeta carpeta, boolean soloDesplegar) {
		oClick = carpeta;
		lClickElementoArbol = true;
		lClickSoloDesplegar = soloDesplegar;
	}

	public void click(Documento documento) {
		click(documento, false);
	}

	/**
	 * On render, the folder holding this document is opened. Unless soloDesplegar is true, the
	 * page then navigates to the document's hReference according to its destino.
	 */
	public void click(Documento documento, boolean soloDesplegar) {
		oClick = documento;
		lClickElementoArbol = true;
		lClickSoloDesplegar = soloDesplegar;
	}

	/**
	 * The Documento built here is not in the tree, and lClickElementoArbol false makes generarHtml
	 * drop oClick before walking the tree. So nothing is expanded; the page only navigates.
	 */
	public void click(int destino, boolean local, String ventana, String datosVentana, String hReference) {
		oClick = new Documento(destino, ventana, datosVentana, local, "", "", 0, "", hReference);
		lClickElementoArbol = false;
		lClickSoloDesplegar = false;
	}

	public void click(int destino, boolean local, String ventana, String hReference) {
		click(destino, local, ventana, null, hReference);
	}

	public void click(int destino, boolean local, String hReference) {
		click(destino, local, null, null, hReference);
	}

	/**
	 * Uses destino 0 and local true, so hReference is loaded as given into the contenido frame.
	 */
	public void click(String hReference) {
		click(0, true, null, null, hReference);
	}


	/**
	 * Null icon arguments are replaced by defaults under yoMismo + imagenes. For the collapse,
	 * expand and search images, values set through configurarCerrar or configurarBuscar still win
	 * inside generarHtml.
	 */
	public void generarMenu(HttpServletResponse response, String iconBlanco, String iconLineaVertical, String iconNodo, String iconNodoMas, String iconNodoMenos, String iconUltimoNodo, String iconUltimoNodoMas, String iconUltimoNodoMenos, String iconContraer, String iconExpandir, String iconBuscar) {
		if( iconBlanco == null ) iconBlanco = yoMismo + imagenes + "blanco.gif";
		if( iconLineaVertical == null ) iconLineaVertical = yoMismo + imagenes + "lineaVertical.gif";
		if( iconNodo == null ) iconNodo = yoMismo + imagenes + "nodo.gif";
		if( iconNodoMas == null ) iconNodoMas = yoMismo + imagenes + "nodoMas.gif";
		if( iconNodoMenos == null ) iconNodoMenos = yoMismo + imagenes + "nodoMenos.gif";
		if( iconUltimoNodo == null ) iconUltimoNodo = yoMismo + imagenes + "ultimoNodo.gif";
		if( iconUltimoNodoMas == null ) iconUltimoNodoMas = yoMismo + imagenes + "ultimoNodoMas.gif";
		if( iconUltimoNodoMenos == null ) iconUltimoNodoMenos = yoMismo + imagenes + "ultimoNodoMenos.gif";
		if( iconContraer == null ) iconContraer = yoMismo + imagenes + "flechaIzda.gif";
		if( iconExpandir == null ) iconExpandir = yoMismo + imagenes + "flechaDcha.gif";
		if( iconBuscar == null ) iconBuscar = yoMismo + imagenes + "buscar.gif";

		generarHtml(response, iconBlanco, iconLineaVertical, iconNodo, iconNodoMas, iconNodoMenos, iconUltimoNodo, iconUltimoNodoMas, iconUltimoNodoMenos, iconContraer, iconExpandir, iconBuscar);
	}

	public void generarMenu(HttpServletResponse response, String iconBlanco, String iconLineaVertical, String iconNodo, String iconNodoMas, String iconNodoMenos, String iconUltimoNodo, String iconUltimoNodoMas, String iconUltimoNodoMenos) {
		generarMenu(response, iconBlanco, iconLineaVertical, iconNodo, iconNodoMas, iconNodoMenos, iconUltimoNodo, iconUltimoNodoMas, iconUltimoNodoMenos, null, null, null);
	}

	public void generarMenu(HttpServletResponse response) {
		generarMenu(response, null, null, null, null, null, null, null, null);
	}


	/**
	 * enCarpeta is looked up by identity and must be the root or already inserted. Otherwise
	 * buscaCarpeta returns null and the add throws NullPointerException, so a folder has to be
	 * inserted before anything is inserted into it.
	 */
	public void insertar(Carpeta enCarpeta, Carpeta carpeta) {
		insertaObjeto(buscaCarpeta(arbol, enCarpeta), carpeta);
	}

	public void insertar(Carpeta enCarpeta, Documento documento) {
		insertaObjeto(buscaCarpeta(arbol, enCarpeta), documento);
	}


	/** hReference="null" --> No es un punto.
	 * */
	public Carpeta creaCarpeta(String descripcion, String altDesc, String iconAbierto, String iconCerrado, String iconAltDesc, String hReference) {
		// These defaults are applied only when null. dameAltDesc calls indexOf on descripcion, so
		// descripcion must not be null when altDesc is null.
		if( altDesc == null ) altDesc = dameAltDesc(descripcion);
		if( iconAltDesc == null ) iconAltDesc = altDesc;

		if( iconAbierto == null ) iconAbierto = yoMismo + imagenes + "carpetaAbierta.gif";
		if( iconCerrado == null ) iconCerrado = yoMismo + imagenes + "carpetaCerrada.gif";

		// Every call takes a fresh Carpeta_n name, which later becomes the folder's script
		// variable, even if the folder is never inserted. The icons are stored as indexes into the
		// shared pools.
		return new Carpeta(
			dameNombre(), descripcion, altDesc
			, cargaImagen(0, iconAbierto)
			, cargaImagen(1, iconCerrado)
			, iconAltDesc, hReference);
	}

	/** hReference="null" --> No es un punto.
	 * */
	public Carpeta creaCarpeta(String descripcion, String altDesc, String iconAbierto, String iconCerrado, String hReference) {
		return creaCarpeta(descripcion, altDesc, iconAbierto, iconCerrado, null, hReference);
	}

	/** hReference="null" --> No es un punto.
	 * */
	public Carpeta creaCarpeta(String descripcion, String altDesc, String hReference) {
		return creaCarpeta(descripcion, altDesc, null, null, hReference);
	}

	/** hReference="null" --> No es un punto.
	 * */
	public Carpeta creaCarpeta(String descripcion, String hReference) {
		return creaCarpeta(descripcion, null, hReference);
	}

	/**
	 * With a null hReference, generarHtml writes gFld without its link argument.
	 */
	public Carpeta creaCarpeta(String descripcion) {
		return creaCarpeta(descripcion, null);
	}


	public Documento creaDocumento(int destino, String ventana, String datosVentana, boolean local, String descripcion, String altDesc, String icon, String iconAltDesc, String hReference) {
		if( altDesc == null ) altDesc = dameAltDesc(descripcion);
		if( iconAltDesc == null ) iconAltDesc = altDesc;

		if( icon == null ) {
			if( local )
				icon = yoMismo + imagenes + "documentoLocal.gif";
			else
				icon = yoMismo + imagenes + "documentoExterno.gif";
		}

		return new Documento(destino, ventana, datosVentana, local, descripcion, altDesc, cargaImagen(2, icon), iconAltDesc, hReference);
	}

	public Documento creaDocumento(int destino, String ventana, String datosVentana, boolean local, String descripcion, String altDesc, String icon, String hReference) {
		return creaDocumento(destino, ventana, datosVentana, local, descripcion, altDesc, icon, null, hReference);
	}

	public Documento creaDocumento(int destino, String ventana, boolean local, String descripcion, String altDesc, String icon, String hReference) {
		return creaDocumento(destino, ventana, null, local, descripcion, altDesc, icon, null, hReference);
	}

	public Documento creaDocumento(int destino, String ventana, String datosVentana, boolean local, String descripcion, String altDesc, String hReference) {
		return creaDocumento(destino, ventana, datosVentana, local, descripcion, altDesc, null, hReference);
	}

	public Documento creaDocumento(int destino, String ventana, boolean local, String descripcion, String altDesc, String hReference) {
		return creaDocumento(destino, ventana, local, descripcion, altDesc, null, hReference);
	}

	public Documento creaDocumento(int destino, String ventana, String datosVentana, boolean local, String descripcion, String hReference) {
		return creaDocumento(destino, ventana, datosVentana, local, descripcion, null, hReference);
	}

	public Documento creaDocumento(int destino, String ventana, boolean local, String descripcion, String hReference) {
		return creaDocumento(destino, ventana, local, descripcion, null, hReference);
	}

	/**
	 * The shorter overloads fill null for ventana, datosVentana, altDesc, icon and iconAltDesc.
	 * Forms without destino and local use 0, the contenido frame, and local true.
	 */
	public Documento creaDocumento(int destino, boolean local, String descripcion, String hReference) {
		return creaDocumento(destino, null, local, descripcion, null, hReference);
	}

	public Documento creaDocumento(String descripcion, String icon, String hReference) {
		return creaDocumento(0, null, true, descripcion, null, icon, hReference);
	}

	public Documento creaDocumento(String descripcion, String hReference) {
		return creaDocumento(0, true, descripcion, hReference);
	}


	/**
	 * Returns the counter's current value and then increments it: the first call gives Carpeta_0
	 * and the next Carpeta_1. Names stay unique because generarHtml restores nContador after using
	 * it for node numbers.
	 */
	private String dameNombre() {
		String nombre = "Carpeta_";
		nombre += nContador;
		nContador++;

		return nombre;
	}


	/**
	 * Takes the text between the first '>' and the last "</" when '>' is past index 0 and at least
	 * one character lies between them. Example: "<b>Inicio</b>" gives nPosI 2 and nPosF 9, so the
	 * result is "Inicio". A plain "Inicio" is returned unchanged.
	 */
	private String dameAltDesc(String descripcion) {
        String altDesc;
        int nPosI, nPosF;

        if( (nPosI = descripcion.indexOf(">")) > 0
            && (nPosF = descripcion.lastIndexOf("</")) > nPosI + 1 )
            altDesc = descripcion.substring(nPosI + 1, nPosF);
        else
            altDesc = descripcion;

		return altDesc;
	}

	/**
	 * tipo 0, 1 and 2 select the open, closed and document pools. An equal path already in the
	 * pool returns its index; otherwise the path is appended and the loop's end value, the old
	 * size, is the new index. Example: with ["a.gif"], "b.gif" is appended and 1 is returned. Any
	 * other tipo returns 0 and stores nothing.
	 */
	private int cargaImagen(int tipo, String icono) {
        int nI = 0;
        String cadena;

		switch( tipo ) {
			case 0 : // abierto
				for( nI = 0 ; nI < abierto.size() ; nI++ ) {
					cadena = (String)abierto.elementAt(nI);
					if( cadena.equals(icono) ) return nI;
				}
				abierto.addElement(icono);
				break;
			case 1 : // cerrado
				for( nI = 0 ; nI < cerrado.size() ; nI++ ) {
					cadena = (String)cerrado.elementAt(nI);
					if( cadena.equals(icono) ) return nI;
				}
				cerrado.addElement(icono);
				break;
			case 2 : // documento
				for( nI = 0 ; nI < documento.size() ; nI++ ) {
					cadena = (String)documento.elementAt(nI);
					if( cadena.equals(icono) ) return nI;
				}
				documento.addElement(icono);
				break;
		}

		return nI;
	}

	/**
	 * Depth-first search that compares folders with ==, not equals, and returns the Vector whose
	 * element 0 is the folder, or null if it is not found.
	 */
	private Vector buscaCarpeta(Vector enVector, Carpeta carpetaBuscada) {
        Vector vector;
        Class clase;

		if( enVector.elementAt(0) == carpetaBuscada )
			return enVector;

		// Element i is a subfolder when the Vector being searched is an instance of element i's
		// class, which is true for a nested Vector and false for a Documento.
		for( int nI = 1 ; nI < enVector.size() ; nI++ ) {
			clase = enVector.elementAt(nI).getClass();
			if( clase.isInstance(enVector) ) {
				vector = buscaCarpeta((Vector)enVector.elementAt(nI), carpetaBuscada);
				if( vector != null ) return vector;
			}
		}

		return null;
	}

	/**
	 * The folder is wrapped in its own Vector so that later insertions into it have a list to go
	 * into.
	 */
	private void insertaObjeto(Vector donde, Carpeta carpeta) {
		Vector vector = new Vector();
		vector.addElement(carpeta);
		donde.addElement(vector);
	}

	private void insertaObjeto(Vector donde, Documento documento) {
		donde.addElement(documento);
	}


	private void generarHtml(HttpServletResponse response, String iconBlanco, String iconLineaVertical, String iconNodo, String iconNodoMas, String iconNodoMenos, String iconUltimoNodo, String iconUltimoNodoMas, String iconUltimoNodoMenos, String iconContraer, String iconExpandir, String iconBuscar) {
        Documento documentoClick = null;
        Carpeta carpetaClick = null;
        String urlDocumento;
        Class clase;

		// The content type is set before the stream is obtained so that it applies to the
		// response.
		response.setContentType("text/html");
		try {
			PrintWriter out = new PrintWriter(response.getOutputStream( ));

			out.println("<html>");
			out.println("<head>");
			out.println("<META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">");
			out.println("<link rel=\"stylesheet\" href=\"" + hojaEstilos + "\">");
			// The IE and MZ values pick browser-specific scripts; every other type gets the
			// generic one.
			if( navegador == TIPO_NAVEGADOR_IE )
				out.println("<script src=\"" + yoMismo + "menuArbolEx.js\"></script>");
			else if( navegador == TIPO_NAVEGADOR_MZ )
				out.println("<script src=\"" + yoMismo + "menuArbolMo.js\"></script>");
			else
				out.println("<script src=\"" + yoMismo + "menuArbol.js\"></script>");
			if( js != null )
				out.println("<script src=\"" + js + "\"></script>");
			out.println("<script>");
			if( usarTextoComoEnlace ) out.println("USETEXTLINKS = 1");
			if( usarCarpetaComoNodo ) out.println("USEFOLDERASNODE = 1");
			if( buscar ) out.println("BUSCAR = 1");
			if( cerrar ) out.println("CERRAR = 1");
			if( textoFinBusqueda != null ) out.println("textoFinBusqueda ='" + escaparJs(textoFinBusqueda) + "'");
			if( textoBusquedaNoEncontrada != null ) out.println("textoBusquedaNoEncontrada ='" + escaparJs(textoBusquedaNoEncontrada) + "'");
			if( textoBusquedaVacia != null ) out.println("textoBusquedaVacia ='" + escaparJs(textoBusquedaVacia) + "'");
			if( altImagenContraer != null ) out.println("altImagenContraer ='" + escaparJs(altImagenContraer) + "'");
			if( altImagenExpandir != null ) out.println("altImagenExpandir ='" + escaparJs(altImagenExpandir) + "'");
			if( altImagenBuscar != null ) out.println("altImagenBuscar ='" + escaparJs(altImagenBuscar) + "'");
			if( altCajaBuscar != null ) out.println("altCajaBuscar ='" + escaparJs(altCajaBuscar) + "'");
			if( textoCajaBuscar != null ) out.println("textoCajaBuscar ='" + escaparJs(textoCajaBuscar) + "'");
			if( sizeCajaTextoBuscar > 0 ) out.println("sizeCajaTextoBuscar =" + sizeCajaTextoBuscar);
			// Example: a width of 16 with an unset height writes anchoImagenCerrar =16 and new
			// Image(16,-1).
			if( anchoImagenCerrar > 0 || altoImagenCerrar > 0 ) {
				if( anchoImagenCerrar > 0 ) out.println("anchoImagenCerrar =" + anchoImagenCerrar);
				if( altoImagenCerrar > 0 ) out.println("altoImagenCerrar =" + altoImagenCerrar);
				out.println("servicios[0] = new Image(" + anchoImagenCerrar + "," + altoImagenCerrar + ")");
				out.println("servicios[1] = new Image(" + anchoImagenCerrar + "," + altoImagenCerrar + ")");
			}
			if( anchoImagenBuscar > 0 || altoImagenBuscar > 0 ) {
				if( anchoImagenBuscar > 0 ) out.println("anchoImagenBuscar =" + anchoImagenBuscar);
				if( altoImagenBuscar > 0 ) out.println("altoImagenBuscar =" + altoImagenBuscar);
				out.println("servicios[2] = new Image(" + anchoImagenBuscar + "," + altoImagenBuscar + ")");
			}
			if( buscarSiempreVisible ) out.println("buscarSiempreVisible = true");
			if( !buscarFlotante ) out.println("buscarFlotante = false");
			// The order of the nodo entries is fixed: blank, vertical line, node, node plus, node
			// minus, last node, last plus and last minus.
			out.println("nodo[0].src = \"" + escaparJs(iconBlanco) + "\"");
			out.println("nodo[1].src = \"" + escaparJs(iconLineaVertical) + "\"");
			out.println("nodo[2].src = \"" + escaparJs(iconNodo) + "\"");
			out.println("nodo[3].src = \"" + escaparJs(iconNodoMas) + "\"");
			out.println("nodo[4].src = \"" + escaparJs(iconNodoMenos) + "\"");
			out.println("nodo[5].src = \"" + escaparJs(iconUltimoNodo) + "\"");
			out.println("nodo[6].src = \"" + escaparJs(iconUltimoNodoMas) + "\"");
			out.println("nodo[7].src = \"" + escaparJs(iconUltimoNodoMenos) + "\"");
			String imagen = imagenContraer != null ? imagenContraer : iconContraer;
			out.println("servicios[0].src = \"" + escaparJs(imagen) + "\"");
			imagen = imagenExpandir != null ? imagenExpandir : iconExpandir;
			out.println("servicios[1].src = \"" + escaparJs(imagen) + "\"");
			imagen = imagenBuscar != null ? imagenBuscar : iconBuscar;
			out.println("servicios[2].src = \"" + escaparJs(imagen) + "\"");

			int nI;
			// Every pooled icon gets a 24 by 22 image, and the array indexes equal the pool
			// indexes stored in Carpeta.iconAbierto, iconCerrado and Documento.icon.
			for( nI = 0 ; nI < cerrado.size() ; nI++ ) {
				out.println("cerrado[" + nI + "] = new Image(24,22)");
				out.println("cerrado[" + nI + "].src = \"" + escaparJs((String)cerrado.elementAt(nI)) + "\"");
			}
			for( nI = 0 ; nI < abierto.size() ; nI++ ) {
				out.println("abierto[" + nI + "] = new Image(24,22)");
				out.println("abierto[" + nI + "].src = \"" + escaparJs((String)abierto.elementAt(nI)) + "\"");
			}
			for( nI = 0 ; nI < documento.size() ; nI++ ) {
				out.println("documento[" + nI + "] = new Image(24,22)");
				out.println("documento[" + nI + "].src = \"" + escaparJs((String)documento.elementAt(nI)) + "\"");
			}

			// Resetting the counter makes the tree walk number nodes from 0, so the root is node
			// 0.
			int nCarpetas = nContador;
			nContador = 0;
			// The document icons were already written above. From here documento holds the Integer
			// node numbers, so the icon loop must stay before this clear. Both are put back after
			// the tree is written, for later folders, documents and renders.
			Vector oIconosDocumento = (Vector)documento.clone();
			documento.clear();
			// The click is treated as a folder when oClick's class matches the root's class;
			// anything else is cast to Documento. A detached click clears oClick so that the walk
			// records no path, while documentoClick keeps it for navigation.
			if( oClick != null ) {
				clase = oClick.getClass();
				if( clase.isInstance(arbol.firstElement()) )
					carpetaClick = (Carpeta)oClick;
				else {
					documentoClick = (Documento)oClick;
					if( !lClickElementoArbol ) oClick = null;
				}
			}
			generarHtml(arbol, null, out);

			// The root was not passed to insFld in the walk; its variable name is handed to
			// initializeDocument instead.
			if( htmlCabecera == null )
				out.println("initializeDocument(" + ((Carpeta)arbol.elementAt(0)).nombre + ")");
			else
				out.println("initializeDocument(" + ((Carpeta)arbol.elementAt(0)).nombre + ",\"" + escaparJs(htmlCabecera) + "\")");

			// documento now holds recorded folder numbers, root first. Index 0, the root, is never
			// clicked, and the middle entries always are. The last entry is the clicked folder
			// itself or the folder holding the clicked document. It is skipped only for a folder
			// click with neither usarCarpetaComoNodo nor desplegarEntero. Example: path [0, 2, 5]
			// for a document gives clickOnNode(2) and clickOnNode(5).
			if( documento.size() > 0 ) {
				for( nI = 1 ; nI < documento.size() - 1 ; nI++ )
					out.println("clickOnNode(" + documento.elementAt(nI) + ")");
				if( documento.size() > 1
					&& (carpetaClick == null
						|| (usarCarpetaComoNodo
							|| desplegarEntero)) )
					out.println("clickOnNode(" + documento.lastElement() + ")");
			}
			documento = oIconosDocumento;
			nContador = nCarpetas;

			// Navigation is written after the expansion calls.
			if( !lClickSoloDesplegar ) {
				if( documentoClick != null ) {
					if( documentoClick.local )
						urlDocumento = escaparJs(documentoClick.hReference);
					else
						urlDocumento = escaparJs("http://" + documentoClick.hReference);

					switch( documentoClick.destino ) {
						case -1 :
							out.println("location=\"" + urlDocumento + "\"");
							break;
						case 0 :
							out.println("parent.frames[\"contenido\"].location=\"" + urlDocumento + "\"");
							break;
						case 1 :
							out.println("parent.location=\"" + urlDocumento + "\"");
							break;
						case 2 :
							// A null or empty ventana opens "_blank". A non-empty datosVentana is
							// passed as the third window.open argument.
							String nombreVentana = documentoClick.ventana != null && !documentoClick.ventana.equals("") ? escaparJs(documentoClick.ventana) : "_blank";
							if( documentoClick.datosVentana != null && !documentoClick.datosVentana.equals("") )
								out.println("window.open(\"" + urlDocumento + "\", \"" + nombreVentana + "\", \"" + escaparJs(documentoClick.datosVentana) + "\")");
							else
								out.println("window.open(\"" + urlDocumento + "\", \"" + nombreVentana + "\")");
							break;
						case 3 :
							out.println("top.location=\"" + urlDocumento + "\"");
					}
				}
				else if( carpetaClick != null && carpetaClick.hReference != null )
					out.println("parent.frames[\"contenido\"].location=\"" + escaparJs(carpetaClick.hReference) + "\"");
			}

			out.println("</script>");
			out.println("</head>");
			// The body carries no markup; the page depends on the onload handler inicMenu.
			out.println("<body topmargin=\"0\" marginheight=\"0\" onload=\"javascript:inicMenu()\">");

			out.println("</body>");
			out.println("</html>");

			// Closing the writer flushes the buffered page to the response stream.
			out.close();
        } catch (IOException ex) {
			// A write failure is answered with status 500. A failure while sending that error is
			// ignored.
			try {
				response.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
            } catch (IOException e) {
            }
        }
	}

	/**
	 * Walks one folder level. When a click is pending or desplegarEntero is set, it pushes this
	 * folder's number onto documento, so the list acts as a stack of the path from the root.
	 * Example: a document clicked in folder 5 under folder 2 leaves [0, 2, 5].
	 */
	private void generarHtml(Vector vector, String enCarpeta, PrintWriter out) {
		if( oClick != null || desplegarEntero ) {
			documento.addElement(new Integer(nContador));
			// contains uses equals. A clicked folder matches its own Vector, and a clicked
			// document matches the Vector of its parent. Clearing oClick stops further pushes and
			// pops, so the recorded path survives.
			if( oClick != null && vector.contains(oClick) ) oClick = null;
		}

		Carpeta carpeta = (Carpeta)vector.elementAt(0);
        String cReference;
        
        // A folder without hReference gets no sixth gFld argument.
        if( carpeta.hReference == null ) cReference = "";
		else cReference = ",\"" + escaparJs(carpeta.hReference) + "\"";

		out.println(carpeta.nombre + "= gFld(\"" + escaparJs(carpeta.descripcion) + "\",\"" + escaparJs(carpeta.altDesc) + "\",abierto[" + carpeta.iconAbierto + "].src,cerrado[" + carpeta.iconCerrado + "].src,\"" + escaparJs(carpeta.iconAltDesc) + "\"" + cReference + ")");
		// Only the root arrives with enCarpeta null, so only the root is not attached with insFld.
		if( enCarpeta != null ) out.println("insFld(" + enCarpeta + "," + carpeta.nombre + ")");
        Documento doc;
		for( int nI = 1 ; nI < vector.size() ; nI++ ) {
			// The counter rises before each child, documents included, so nodes are numbered in
			// tree order. Example: root 0, a first document 1, then a subfolder 2.
			nContador++;
			Class clase = vector.elementAt(nI).getClass();
			if( clase.isInstance(vector) )
				generarHtml((Vector)vector.elementAt(nI), carpeta.nombre, out);
			else {
				doc = (Documento)vector.elementAt(nI);

				// A null ventana or datosVentana is written as an empty string, so gLnk always
				// gets both arguments.
				if( doc.ventana == null )
					cReference = "\"\", ";
				else
					cReference = "\"" + escaparJs(doc.ventana) + "\", ";
				if( doc.datosVentana == null )
					cReference += "\"\"";
				else
					cReference += "\"" + escaparJs(doc.datosVentana) + "\"";

				// doc.icon indexes the documento image array written earlier. A null descripcion,
				// altDesc or hReference would print as the text null.
				out.println("insDoc(" + carpeta.nombre + ", gLnk(" + doc.destino + "," + (doc.local ? "1" : "0") + ",\"" + escaparJs(doc.descripcion) + "\",\"" + escaparJs(doc.altDesc) + "\",documento[" + doc.icon + "].src, \"" + escaparJs(doc.iconAltDesc) + "\", \"" + escaparJs(doc.hReference) + "\", " + cReference + "))");
			}
		}

		// While the click has not been found, this folder's number is popped on exit. With
		// desplegarEntero, nothing is popped, so every folder stays listed.
		if( oClick != null && !desplegarEntero )
			documento.removeElementAt(documento.size() - 1);
	}

	private static String escaparJs(String texto) {
		if( texto == null ) return null;
		StringBuffer sb = new StringBuffer(texto.length() + 16);
		for( int nI = 0 ; nI < texto.length() ; nI++ ) {
			char c = texto.charAt(nI);
			switch( c ) {
				case '\\' : sb.append("\\\\"); break;
				case '"' : sb.append("\\\""); break;
				case '\'' : sb.append("\\'"); break;
				case '\n' : sb.append("\\n"); break;
				case '\r' : sb.append("\\r"); break;
				case '<' : sb.append("\\u003C"); break;
				case '>' : sb.append("\\u003E"); break;
				case '\u2028' : sb.append("\\u2028"); break;
				case '\u2029' : sb.append("\\u2029"); break;
				default : sb.append(c);
			}
		}
		return sb.toString();
	}

}
