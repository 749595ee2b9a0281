/*
 * Holds per-session request context: the browser parsed from the request's User-Agent, the
 * client's remote address, a window-opening mode that defaults to integrated, and a user, option
 * and locale set by callers. Browser and address have private setters, so only the request
 * constructor fills them; the no-argument constructor leaves them null.
 */
package Telneno.Infra;

import javax.servlet.http.HttpServletRequest;

public class Contexto
	implements java.io.Serializable {

	public static String aperturaVentana_EXTERNA  = "E";
	public static String aperturaVentana_INTEGRADA = "I";

	private Navegador navegador;
	private String ip;
	/**
	 * Starts as "I". setApeVen accepts any string, not only the two constants.
	 */
	private String apeVen  = aperturaVentana_INTEGRADA;
	private String usuario;
	private java.util.Locale locale;
	private String opcion;

	public Contexto() {
		super();
	}

	public Contexto(HttpServletRequest req) {
		this();
		setNavegador( new Navegador( req) );
		setIp( req.getRemoteAddr() );
	}	

	public String getApeVen() {
		return apeVen;
	}

	public Navegador getNavegador() {
		return navegador;
	}

	public void setApeVen( String _apeVen) {
		apeVen = _apeVen;
	}

	private void setNavegador( Navegador _navegador) {
		navegador = _navegador;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario( String _usuario) {
		usuario = _usuario;
	}

	public String getOpcion() {
		return opcion;
	}

	public void setOpcion( String _opcion) {
		opcion = _opcion;
	}

	public java.util.Locale getLocale() {
		return locale;
	}

	public void setLocale( java.util.Locale _locale) {
		locale = _locale;
	}

	public String getIp() {
		return ip;
	}

	private void setIp( String _ip) {
		ip = _ip;
	}
}
