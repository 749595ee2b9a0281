/*
 * Turns an HTTP User-Agent string into a browser type, a browser spec passed to the inherited
 * init, and a SistemaOperativo. init first classifies the browser by substring. It then takes the
 * OS spec from the semicolon-separated fields inside the parentheses. Finally a per-browser
 * extractor builds the browser spec, and for Opera and Galeon it may replace the OS spec. The
 * descripcion table is indexed by tipo, so its order must match the tipo constants.
 */
package Telneno.Infra;

import java.io.Serializable;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

public class Navegador extends Software implements Serializable {

	public final static int tipo_navegador_IE         = 1;
	public final static int tipo_navegador_NN         = 2;
	public final static int tipo_navegador_MZ         = 3;
	public final static int tipo_navegador_OP         = 4;
	public final static int tipo_navegador_KO         = 5;
	public final static int tipo_navegador_GA         = 6;
	public final static int tipo_navegador_SA         = 7;
	public final static int tipo_navegador_OTRO       = 0;
	public final static int tipo_navegador_DESCONOCIDO = -1;

	/**
	 * Index 0 matches tipo_navegador_OTRO and 1 to 7 match the constants above, so a new browser
	 * needs a constant and an entry at the same index.
	 */
	public final static String[] descripcion = {
		"Otro navegador",
		"Internet Explorer",
		"Netscape Navigator",
		"Mozilla",
		"Opera",
		"Konqueror",
		"Galeon",
		"Safari"
	};

	private static String MSIE_STRING			= "MSIE";
	private static String MOZILLA_VER_LOC		= "rv:";
	private static String MOZILLA_IDENT_STR	= "Mozilla/5.0";
	private static String OPERA_STRING			= "Opera";
	private static String KONQUEROR_STRING		= "Konqueror";
	private static String GALEON_STRING			= "Galeon";
	private static String SAFARI_STRING			= "Safari";
	
	/**
	 * Stays -1 unless init finds parentheses. determinarNavegador assigns only values 1 to 7.
	 */
	int tipo = tipo_navegador_DESCONOCIDO;
	String agentInfo;
	SistemaOperativo sistemaOperativo;

	public Navegador() {
		super();
	}

	public Navegador( HttpServletRequest request) {
		this();
		init( request);
	}

	public String getAgentInfo() {
		return agentInfo;
	}

	public String getDescripcion() {
		// Unknown and OTRO fall back to the inherited description, so the table is never indexed
		// with -1.
		if( tipo < tipo_navegador_IE ) {
			return super.getDescripcion();
		}

		return descripcion[tipo];
	}

	public int getTipo() {
		return tipo;
	}

	public SistemaOperativo getSistemaOperativo() {
		return sistemaOperativo;
	}

	/**
	 * True after any init with a non-null agent, even one without parentheses that left everything
	 * unknown.
	 */
	public boolean estaInicializado() {
		if( agentInfo != null ) {
			return true;
		}
		return false;
	}

	public void init( HttpServletRequest request) {
		init( request.getHeader("User-Agent"));
	}

	/**
	 * A null agent, or one without "(...)", leaves browser and OS unknown. Empty parentheses give
	 * no token, so nextToken throws NoSuchElementException.
	 */
	public void init( String agentInfo) {

		this.agentInfo    = agentInfo;

		// Sin User-Agent o sin paréntesis no hay de dónde sacar navegador ni sistema operativo
		if( agentInfo == null || agentInfo.indexOf("(") < 0 || agentInfo.indexOf(")") < agentInfo.indexOf("(") ) {
			// An empty SistemaOperativo keeps getSistemaOperativo non-null. tipo stays unknown and
			// the inherited init is skipped.
			sistemaOperativo = new SistemaOperativo();
			return;
		}

		String bwSpec = null;
		String osSpec = null;

		determinarNavegador( agentInfo);

		// El sistema operativo se toma del contenido entre paréntesis del User-Agent
		StringTokenizer oToken = new StringTokenizer( agentInfo.substring( (agentInfo.indexOf("(") + 1 ),(agentInfo.indexOf(")")) ), ";" );

		// With fewer than 3 fields the first is the OS, otherwise the third. For example
		// "compatible; MSIE 6.0; Windows NT 5.1" yields "Windows NT 5.1" after the trim below.
		if( oToken.countTokens() < 3 ) {
			osSpec = oToken.nextToken();

		} else {
			oToken.nextToken();
			oToken.nextToken();

			if( oToken.hasMoreTokens() ) {
				osSpec = oToken.nextToken();
			}
		}
		
		osSpec = osSpec.trim();

		switch ( tipo ) {

			case tipo_navegador_IE:
				bwSpec = navegador_explorer();
				break;

			case tipo_navegador_MZ:
				bwSpec = navegador_mozilla();
				break;

			case tipo_navegador_NN:
				bwSpec = navegador_netscape();
				break;

			case tipo_navegador_OP:
				// Opera and Galeon return {browser spec, OS override}. A null override keeps the
				// OS taken from the parentheses.
				String oAux1[] = navegador_opera();
				bwSpec = oAux1[0];
				if( oAux1[1] != null ) {
					osSpec = oAux1[1];
				}
				break;

			case tipo_navegador_KO:
				bwSpec = navegador_konqueror();
				break;

			case tipo_navegador_GA:
				String oAux[] = navegador_galeon();
				bwSpec = oAux[0];
				if( oAux[1] != null ) {
					osSpec = oAux[1];
				}
				break;

			case tipo_navegador_SA:
				bwSpec = navegador_safari();
				break;

			default:
				break;

		}

		super.init( bwSpec );
		sistemaOperativo = new SistemaOperativo( osSpec );

		// Assigned after super.init, so this table name is what remains in the inherited field.
		super.descripcion = descripcion[tipo];
	}

	/**
	 * Tests run in priority order and all but the last ignore case, so an agent containing both
	 * "Opera" and "MSIE" is typed as Opera. An agent with no listed token is Netscape unless it
	 * contains "Mozilla/5.0", which makes it Mozilla.
	 */
	private void determinarNavegador( String agentInfo) {

		if( agentInfo.toUpperCase().indexOf(OPERA_STRING.toUpperCase()) != -1 ) {
			tipo = tipo_navegador_OP;

		} else if( agentInfo.toUpperCase().indexOf(GALEON_STRING.toUpperCase()) != -1 ) {
			tipo = tipo_navegador_GA;

		} else if( agentInfo.toUpperCase().indexOf( MSIE_STRING.toUpperCase()) != -1 ) {
			tipo = tipo_navegador_IE;

		} else if( agentInfo.toUpperCase().indexOf(KONQUEROR_STRING.toUpperCase()) != -1 ) {
			tipo = tipo_navegador_KO;

		} else if( agentInfo.toUpperCase().indexOf(SAFARI_STRING.toUpperCase()) != -1 ) {
			tipo = tipo_navegador_SA;

		} else if ( agentInfo.indexOf( MOZILLA_IDENT_STR ) < 0   ) {
			tipo = tipo_navegador_NN;

		} else {
			tipo = tipo_navegador_MZ;
		}

	}

	/**
	 * If "Safari" precedes "(", the text up to "(" is the spec; otherwise everything from "Safari"
	 * on is. Slashes become spaces, so "Safari/85" gives "Safari 85".
	 */
	private String navegador_safari() {

		String bwSpec = "";
		int beginBw = 0;	

		if( (beginBw = agentInfo.indexOf(SAFARI_STRING)) < agentInfo.indexOf("(") ) {
			bwSpec = agentInfo.substring( beginBw, agentInfo.indexOf("(") ).trim();
			bwSpec = bwSpec.replace('/',' ');

		} else {
			bwSpec = agentInfo.substring( beginBw ).replace('/',' ');
		}

		return bwSpec;
	}

	/**
	 * Splits the browser spec the same way as Safari. When "Galeon" sits before "(" but not at the
	 * start, the second parenthesised field becomes the OS override.
	 */
	private String[] navegador_galeon() {

		String oAux[] = new String[2];


		String bwSpec = "";
		int beginBw = 0;
		
		if( (beginBw = agentInfo.indexOf(GALEON_STRING)) < agentInfo.indexOf("(") ) {
			bwSpec = agentInfo.substring( beginBw, agentInfo.indexOf("(") ).trim();
			oAux[0] = bwSpec.replace('/',' ');

			if( beginBw > 0 ) {
				StringTokenizer oTokenAux = new StringTokenizer( agentInfo.substring( (agentInfo.indexOf("(") + 1 ),(agentInfo.indexOf(")")) ), ";" );	
				oTokenAux.nextToken();
				oAux[1] = oTokenAux.nextToken();
			}

		} else {
			oAux[0] = agentInfo.substring( beginBw ).replace('/',' ');
		}

		return oAux;
	}

	/**
	 * For "(compatible; Konqueror/3.1; Linux)" this returns " Konqueror 3.1", keeping the leading
	 * blank.
	 */
	private String navegador_konqueror() {

		String bwSpec = "";

		StringTokenizer oTokenAux = new StringTokenizer( agentInfo.substring( (agentInfo.indexOf("(") + 1 ),(agentInfo.indexOf(")")) ), ";" );	
		oTokenAux.nextToken();
		bwSpec = oTokenAux.nextToken();
		bwSpec = bwSpec.replace('/',' ');

		return bwSpec;
	}

	private String navegador_mozilla() {

		int beginBw = 0;
		int endBw = 0;	

		// The version runs from "rv:" to the next ")", so "rv:1.7.5)" gives "Mozilla 1.7.5".
		beginBw = agentInfo.indexOf( MOZILLA_VER_LOC ) + MOZILLA_VER_LOC.length();
		endBw  = agentInfo.indexOf( ")", beginBw);
		return new StringBuffer(  descripcion[tipo_navegador_MZ]  ).append(  " " ).append( agentInfo.substring( beginBw , endBw ) ).toString();
	}

	/**
	 * The spec ends at "[" if present, otherwise at "(". For "Mozilla/4.78 [en] (X11)" this gives
	 * "Mozilla" + " " + "4.78 ", trimmed to "Mozilla 4.78".
	 */
	private String navegador_netscape() {

		int beginBw = 0;
		int endBw = 0;	

		if( (endBw = agentInfo.indexOf('[')) < 0 )
				endBw = agentInfo.indexOf('(');
		int slashPos = agentInfo.indexOf('/');
		if( slashPos > 0 )
				return new StringBuffer( agentInfo.substring( beginBw, slashPos )  ).append(  " " ).append( agentInfo.substring( slashPos + 1, endBw ) ).toString().trim();
		else
				return agentInfo.substring( beginBw, endBw ).trim();
	}

	/**
	 * For "Opera/7.54 (Windows NT 5.1; U)" this gives {"Opera 7.54", "Windows NT 5.1"}. When Opera
	 * is not at the start, the spec runs to the next "[" or the end and no override is returned.
	 */
	private String[] navegador_opera() {

		int beginBw = 0;
		String oAux[] = new String[2];

		beginBw = agentInfo.indexOf(OPERA_STRING);

		if( beginBw == 0 ) {
			oAux[0] = agentInfo.substring( 0, agentInfo.indexOf("(") ).trim().replace('/',' ');
			oAux[1] = agentInfo.substring( agentInfo.indexOf("(")+1, agentInfo.indexOf(";") );

		} else {
			if( agentInfo.indexOf("[",beginBw) == -1 ) {
				oAux[0] = agentInfo.substring( beginBw );
			} else {
				oAux[0] = agentInfo.substring( beginBw, agentInfo.indexOf("[",beginBw) ).trim();
			}
		}

		return oAux;
	}

	/**
	 * Returns the text from "MSIE" to the next ";", for example "MSIE 6.0".
	 */
	private String navegador_explorer() {

		int beginBw = 0;
		int endBw = 0;	

		beginBw = agentInfo.toUpperCase().indexOf( MSIE_STRING );
		endBw = agentInfo.indexOf(';',beginBw);
		return agentInfo.substring( beginBw, endBw );
	}

}
