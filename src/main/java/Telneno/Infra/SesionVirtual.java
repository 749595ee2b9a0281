/*
 * Keeps several independent attribute maps, called virtual sessions, inside one HTTP session. Each
 * one is keyed by the idSesionVirtual request parameter and stored in a ManagerSesionVirtual table
 * held as a session attribute. Plain lookups never create anything. The creating paths build the
 * web session, the table and the virtual session, then copy the web session's timeout. encodeURL
 * and encodeRedirectURL put the id into links so later requests find the same virtual session.
 * Invalidation notifies listener attributes, nulls the fields and removes the table once it is
 * empty.
 */
package Telneno.Infra;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SesionVirtual implements Serializable {

	protected static final String cManagerSesionVirtual 	= "managerSesionVirtual";
	protected static final String cIdSesionVirtual		= "idSesionVirtual";


	private String id;

	private Hashtable objetos;

	private Date creacionTime;

	private Date ultimoAccesoTime;
	
	private int timeOut;
	
	private Contexto oContexto;

	protected static SesionVirtual getSesion( HttpServletRequest request, String idSesionVirtual, boolean crearSesionVirtual) {

		SesionVirtual oSesion = SesionVirtual.getSesion( request, idSesionVirtual);
			
		if( oSesion == null 
		&&  crearSesionVirtual ) {
			Hashtable oManager = getSesionManager( request, true);
			oSesion = new SesionVirtual( idSesionVirtual, request);
			oManager.put( idSesionVirtual, oSesion);

			// getSesionManager(request, true) above created the web session if it was missing, so
			// getSession(false) is non-null. Copying its timeout replaces the constructor's -1.
			oSesion.setMaxInactiveInterval( request.getSession( false).getMaxInactiveInterval() );
		}

		return oSesion;
	}

	/**
	 * A new virtual session is keyed by the current time in milliseconds. It is not touched
	 * afterwards, so isNew stays true until a later lookup.
	 */
	public static SesionVirtual getSesion( HttpServletRequest request, boolean crearSesionVirtual) {

		SesionVirtual oSesion = SesionVirtual.getSesion( request);
			
		if( oSesion == null
		&&  crearSesionVirtual ) {
			oSesion = SesionVirtual.getSesion( request, String.valueOf( System.currentTimeMillis() ), true);
		}

		return oSesion;
	}

	/**
	 * A null or empty id, or a web session with no table, yields null and leaves the access time
	 * unchanged.
	 */
	protected static SesionVirtual getSesion( HttpServletRequest request, String idSesionVirtual) {

		SesionVirtual oSesion = null;

		if( idSesionVirtual != null
		&&  ( ! idSesionVirtual.equals("") ) ) {
			Hashtable oManager = getSesionManager( request, false);
			if( oManager != null ) {
				oSesion = (SesionVirtual)oManager.get( idSesionVirtual);
			}
		}

		return oSesion;
	}

	/**
	 * Only this overload records an access. isNew turns false once a later call here falls in a
	 * different millisecond.
	 */
	public static  SesionVirtual getSesion( HttpServletRequest request) {

		SesionVirtual oSesion  = SesionVirtual.getSesion( request,request.getParameter(cIdSesionVirtual));

		if ( oSesion != null ) {
			oSesion.ultimoAcceso( new Date());
		}

		return oSesion;
	}

	// Devuelve true si la sesión web ya no contiene sesiones virtuales
	protected static boolean invalidate( HttpServletRequest request, String idSesionVirtual) {

		// Starts true, so a request with no table at all reports an empty web session.
		boolean sesionWebVacia = true;	
		SesionVirtual oSesion  = null;
		Hashtable     oManager = getSesionManager( request, false);

		if( idSesionVirtual != null
		&&  ! idSesionVirtual.equals("") ) {

			if( oManager != null ) {
				oSesion = (SesionVirtual)oManager.get( idSesionVirtual);
			}

			if( oSesion != null ) {
				oSesion.invalidate();
				oManager.remove( idSesionVirtual);
			}
		}

		// Runs even without an id, so any call drops an empty table. getSession(false) is non-null
		// here because the table was found in it.
		if( oManager != null ) {
			if( oManager.isEmpty()
			) {
				request.getSession( false).removeAttribute( cManagerSesionVirtual);
			} else {
				sesionWebVacia = false;
			}
		}

		return sesionWebVacia;
	}

	public static boolean invalidate( HttpServletRequest request) {
		return invalidate( request,request.getParameter( cIdSesionVirtual));
	}

	/**
	 * Creates the virtual session, and the web session, if the request has none.
	 */
	public static String encodeURL( HttpServletRequest request, HttpServletResponse response, String url) {
		return encodeURL( getSesion( request, true), response, url);
	}

	/**
	 * The id goes first and any existing query follows it. For example, "a.jsp?x=1" with id 42
	 * becomes response.encodeURL("a.jsp?idSesionVirtual=42") + "&x=1". An invalidated session has
	 * a null id and leaves the URL as given.
	 */
	public static String encodeURL( SesionVirtual sesionVirtual, HttpServletResponse response, String url) {

		String cUrl = url;
		int    nI;

		if( sesionVirtual   != null 
		&&  sesionVirtual.getId() != null ) {

			nI = cUrl.indexOf("?");
			String cPrincipio, cFinal;
			if( nI < 0) {
				cPrincipio  = cUrl;
				cFinal      = "";
			} else {
				cPrincipio  = cUrl.substring( 0, nI);
				cFinal      = "&" + cUrl.substring( nI + 1);
			}
			
			cUrl = response.encodeURL( cPrincipio + "?" + cIdSesionVirtual + "=" + sesionVirtual.getId() ) + cFinal;
		}

		return cUrl;
	}
	public static String encodeRedirectURL( HttpServletRequest request, HttpServletResponse response, String url) {
		return( encodeRedirectURL( getSesion( request, true), response, url) );
	}

	/**
	 * Same rewriting as encodeURL, but through the response's redirect encoding.
	 */
	public static String encodeRedirectURL( SesionVirtual sesionVirtual, HttpServletResponse response, String url) {

		String cUrl = url;
		int    nI;

		if( sesionVirtual   != null 
		&&  sesionVirtual.getId() != null ) {

			nI = cUrl.indexOf("?");
			String cPrincipio, cFinal;
			if( nI < 0) {
				cPrincipio  = cUrl;
				cFinal      = "";
			} else {
				cPrincipio  = cUrl.substring( 0, nI);
				cFinal      = "&" + cUrl.substring( nI + 1);
			}
			
			cUrl = response.encodeRedirectURL( cPrincipio + "?" + cIdSesionVirtual + "=" + sesionVirtual.getId() ) + cFinal;
		}

		return cUrl;
	}




	/**
	 * Static synchronized, so concurrent requests cannot each find no table and store separate
	 * ones. With the flag false it creates nothing and may return null.
	 */
	private static synchronized Hashtable getSesionManager( HttpServletRequest request, boolean crearSesionVirtual) {
		Hashtable oManager = null;
		HttpSession sesionWeb = request.getSession( false);
		if( sesionWeb == null
		&&  crearSesionVirtual) {
			sesionWeb = request.getSession( true);
		}

		if( sesionWeb != null ) {
			oManager = (Hashtable)sesionWeb.getAttribute( cManagerSesionVirtual);
			if( oManager == null
			&&  crearSesionVirtual) {
				oManager = new ManagerSesionVirtual();
				sesionWeb.setAttribute( cManagerSesionVirtual, oManager);
			}
		}

		return oManager;
	}

	/**
	 * The Contexto captures browser and client address from the creating request.
	 */
	private SesionVirtual( String idSesionVirtual, HttpServletRequest request) {
		id                = idSesionVirtual;
	  	objetos           = new java.util.Hashtable();
	  	creacionTime      = new Date();
	  	ultimoAccesoTime  = creacionTime;
	  	timeOut           = -1;
	  	oContexto         = new Contexto( request);
	}

	/**
	 * Each attribute value implementing SesionVirtualListener gets finSesion, once per entry.
	 * After that getId returns null, and the attribute and time methods throw NullPointerException
	 * because the map and dates are null.
	 */
	protected void invalidate() {

		Object objeto;

		for( Enumeration elementos = objetos.elements(); elementos.hasMoreElements(); ) {
			objeto = elementos.nextElement();
			if( objeto instanceof SesionVirtualListener )
				((SesionVirtualListener)objeto).finSesion();
		}
		
		id                = null;
		objetos           = null;
		creacionTime      = null;
		ultimoAccesoTime  = null;
	  	oContexto         = null;
	}

	private void   ultimoAcceso( Date ultimoAcceso) {
		ultimoAccesoTime = ultimoAcceso;
	}

	public String getId() {
		return id;
	}

	public boolean isNew() {

		if( creacionTime.compareTo( ultimoAccesoTime) == 0 ) {
			return true;
		} else {
			return false;
		}
	}

	public long getCreationTime() {
		return creacionTime.getTime();
	}

	public long getLastAccessedTime() {
		return(  ultimoAccesoTime.getTime() );
	}

	public int getMaxInactiveInterval() {
		return timeOut;
	}

	public void setMaxInactiveInterval( int timeOut) {
		this.timeOut = timeOut;
	}

	public Contexto getContexto() {
		return oContexto;
	}

	public void setContexto( Contexto _contexto) {
		oContexto = _contexto;
	}

	public Object getAttribute( String nombre) {
		return( objetos.get(nombre));
	}

	public Object getValue( String nombre) {
		return( getAttribute(  nombre));
	}


	public Enumeration getAttributeNames() {
		return( objetos.keys());
	}

	/**
	 * setAttribute is the only writer and takes String keys, so the copy into String[] holds.
	 */
	public String[] getValueNames() {
		return( (String[])objetos.keySet().toArray( new String[0]) );
	}

	public void setAttribute( String nombre, Object objeto) {
	  	objetos.put( nombre, objeto);
	}

	public void putValue( String nombre, Object objeto) {
		setAttribute(  nombre, objeto);
	}

	public void removeAttribute( String nombre) {
	  	objetos.remove( nombre);
	}

	public void removeValue( String nombre) {
		removeAttribute( nombre);
	}

}
