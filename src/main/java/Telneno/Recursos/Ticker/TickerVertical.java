/*
 * Collects HTML messages and turns them, with optional display settings, into the lines of an
 * inline script that sets global ticker variables and then calls ticker(). nuevoMensaje wraps each
 * message in a div and stores it, and generarHtml later escapes each stored div as a JavaScript
 * literal and indexes it in insertion order. Only settings that are non-null are emitted, so a
 * page can leave any of them unset. dameJs gives the separate script tag that the page includes
 * alongside this block.
 */
package Telneno.Recursos.Ticker;

import java.util.Vector;

public class TickerVertical {

	/**
	 * Each element is a complete div string built by nuevoMensaje, and generarHtml reads them back
	 * by index.
	 */
	private Vector contenidos=new Vector();

	// Variables de propiedades
	private Integer ancho;
	private Integer alto;
	private String colorFondo;
	private String imagenFondo;
	private Integer anchoBorde;
	private String colorBorde;
	/**
	 * A null setting here or above means generarHtml writes no variable for it.
	 */
	private Integer velocidadDentro;
	private Integer velocidadFuera;
	
	// Script para ser incluido en la página destino
	public static String dameJs() {return "<script src=\"../telneno/recursos/ticker/tickerVertical.js\" type=\"text/javascript\"></script>";}
	
	public TickerVertical() {
		// With every setting null, generarHtml emits only the message array, the ticker() call and
		// the script tags.
		this(null,null,null,null,null,null,null,null);
	}
	
	public TickerVertical(Integer ancho,Integer alto,String colorFondo,String imagenFondo,Integer anchoBorde,String colorBorde,Integer velocidadDentro,Integer velocidadFuera) {
    
		this.ancho=ancho;
		this.alto=alto;
		this.colorFondo=colorFondo;
		this.imagenFondo=imagenFondo;
		this.anchoBorde=anchoBorde;
		this.colorBorde=colorBorde;
		this.velocidadDentro=velocidadDentro;
		this.velocidadFuera=velocidadFuera;
	}

	public TickerVertical(int ancho,int alto,String colorFondo,int velocidadDentro,int velocidadFuera) {
    
		// The image, border width and border colour are left null, so they are never emitted.
		this(new Integer(ancho),new Integer(alto),colorFondo,null,null,null,new Integer(velocidadDentro),new Integer(velocidadFuera));
	}

	/**
	 * A justificacion of -1, 0 or 1 gives left, center or right alignment, and any other value
	 * gives a div with no align attribute, so 5 gives "<div >text</div>". The content is not
	 * escaped here, so any markup in it stays markup in the resulting JavaScript string.
	 */
	public void nuevoMensaje(String contenido,int justificacion){
	
		String txtJusti;
			if (justificacion==-1) txtJusti="align=\"left\"";
		else if (justificacion== 0) txtJusti="align=\"center\"";
		else if (justificacion== 1) txtJusti="align=\"right\"";
		else						txtJusti="";
			
		contenidos.addElement(new StringBuffer("<div ").append(txtJusti).append(">").append(contenido).append("</div>").toString());
	}
	
	/**
	 * Returns separate lines without separators, leaving the caller to join them into the page.
	 */
	public Vector generarHtml() {
		Vector html=new Vector();
			
		html.addElement("<script language=\"JavaScript\">");
		
		// Generar variables por separado (sólo las que estén definidas)
		if (ancho!=null) html.addElement(new StringBuffer("anchoTicker=").append(ancho).toString());
		if (alto!=null) html.addElement(new StringBuffer("altoTicker=").append(alto).toString());
		// String settings are double-quoted and passed through literalJs, while numeric settings
		// are written bare.
		if (colorFondo!=null) html.addElement(new StringBuffer("colorFondoTicker=\"").append(literalJs(colorFondo)).append("\"").toString());
		if (imagenFondo!=null) html.addElement(new StringBuffer("imagenFondoTicker=\"").append(literalJs(imagenFondo)).append("\"").toString());
		if (anchoBorde!=null) html.addElement(new StringBuffer("anchoBordeTicker=").append(anchoBorde).toString());
		if (colorBorde!=null) html.addElement(new StringBuffer("colorBordeTicker=\"").append(literalJs(colorBorde)).append("\"").toString());
	    if (velocidadDentro!=null) html.addElement(new StringBuffer("velocidadDentroTicker=").append(velocidadDentro).toString());
	    if (velocidadFuera!=null) html.addElement(new StringBuffer("velocidadFueraTicker=").append(velocidadFuera).toString());

	    // Generar variables de contenidos individuales
		for (int nI=0;nI<contenidos.size();nI++){
			// Each message goes inside single quotes, and literalJs escapes the quote, so "it's"
			// becomes 'it\'s'.
			html.addElement(new StringBuffer("contenidosTicker[").append(nI).append("]='").append(literalJs(contenidos.elementAt(nI))).append("'").toString());
		}

	    // Generar llamada a función
	    html.addElement("ticker()");
			
		// The script element is closed only after the ticker() call, so the call sees every
		// variable set above it.
		html.addElement("</script>");

		return html;
	}

	// Codifica un valor para incluirlo dentro de un literal de cadena JavaScript
	private static String literalJs(Object valor) {
		// String.valueOf turns a null value into the text "null".
		String texto=String.valueOf(valor);
		StringBuffer sb=new StringBuffer(texto.length());
		for (int nI=0;nI<texto.length();nI++) {
			char c=texto.charAt(nI);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\u003C"); break;
				case '>': sb.append("\\u003E"); break;
				// U+2028 and U+2029 are escaped because older JavaScript engines treat them as
				// line terminators that break a string literal.
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
