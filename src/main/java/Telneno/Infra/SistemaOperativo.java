/*
 * Classifies an OS spec from a User-Agent into a family index and, for Windows, a version subtype.
 * init detects the family on the uppercased input. It then rewrites Windows abbreviations before
 * handing the text to the inherited init. Finally it derives the subtype from the inherited
 * version, release and descripcion fields.
 */
package Telneno.Infra;

import java.io.Serializable;

public class SistemaOperativo extends Software implements Serializable {

	public final static int tipo_sistemaOperativo_DESCONOCIDO = -1;
	public final static int tipo_sistemaOperativo_DOS		  = 0;
	public final static int tipo_sistemaOperativo_WINDOWS     = 1;
	public final static int tipo_sistemaOperativo_MACINTOSH   = 2;
	public final static int tipo_sistemaOperativo_OS_400      = 3;
	public final static int tipo_sistemaOperativo_LINUX       = 4;
	public final static int tipo_sistemaOperativo_SOLARIS     = 5;
	public final static int tipo_sistemaOperativo_AIX         = 6;
	public final static int tipo_sistemaOperativo_IRIX        = 7;
	public final static int tipo_sistemaOperativo_TRU64       = 8;
	public final static int tipo_sistemaOperativo_HPUX        = 9;
	public final static int tipo_sistemaOperativo_FREEBSD     = 10;
	public final static int tipo_sistemaOperativo_NETBSD      = 11;

	public final static int subTipo_sistemaOperativo_SIN_ESPECIFICAR = -1;
	public final static int subTipo_sistemaOperativo_WINDOWS_NT      = 0;
	public final static int subTipo_sistemaOperativo_WINDOWS_XP      = 1;
	public final static int subTipo_sistemaOperativo_WINDOWS_ME      = 2;
	public final static int subTipo_sistemaOperativo_WINDOWS_95      = 3;
	public final static int subTipo_sistemaOperativo_WINDOWS_98      = 4;
	public final static int subTipo_sistemaOperativo_WINDOWS_2000    = 5;
	public final static int subTipo_sistemaOperativo_WINDOWS_NET	 = 6;


	public final static String[] nombre = {
		"DOS",
		"Windows",
		"MacIntosh",
		"OS/400",
		"Linux",
		"Solaris",
		"AIX",
		"Irix",
		"Tru64",
		"HP-UX",
		"FreeBSD",
		"NetBSD"
	};

	/**
	 * Scanned in array order as substrings of the uppercased spec, and the first hit sets tipo, so
	 * each position must equal its tipo constant.
	 */
	public final static String[] caracterizacion = {
		"DOS",
		"WIN",
		"MAC",
		"400",
		"LINUX",
		"SUNOS",
		"AIX",
		"IRIX",
		"TRU64",
		"HP-UX",
		"FREEBSD",
		"NETBSD"
	};

	int tipo =  tipo_sistemaOperativo_DESCONOCIDO;
	int subTipo =  subTipo_sistemaOperativo_SIN_ESPECIFICAR;

	public SistemaOperativo() {
		super();
	}

	public SistemaOperativo( String softSpec) {
		init( softSpec );
	}

	public int getTipo() {
		return tipo;
	}

	public void init( String softSpec) {
		
		// Family detection uses this copy, taken before the rewrites below. A null spec throws
		// NullPointerException here.
		String uSoftSpec = softSpec.toUpperCase();	
		
		
		// Normaliza las abreviaturas de Windows para que la versión se pueda extraer
		if( softSpec.toUpperCase().indexOf("WIN") != -1 
		&&  softSpec.toUpperCase().indexOf("WINDOWS") == -1 ) {
			// For example "WinNT4.0" becomes "Windows NT4.0", and the step below makes it "WINDOWS
			// NT 4.0", so the version stands apart.
			softSpec = sustiTexto( softSpec.toUpperCase(),"WIN","Windows ");	
		}
		if( softSpec.toUpperCase().indexOf("WINDOWS") != -1 
		&&  softSpec.toUpperCase().indexOf("NT") != -1 ) {
			softSpec = sustiTexto( softSpec.toUpperCase(),"NT","NT ");	
		}

		int j = caracterizacion.length;
		for(int i= 0; i<j; i++) {
			if( uSoftSpec.indexOf(caracterizacion[i]) > -1 ) {
				tipo = i;
				break;
			}
		}

		// setSubTipo reads the inherited version, release and descripcion after this call.
		super.init( softSpec );

		setSubTipo( softSpec);
	}

	private void setSubTipo( String softSpec) {

		if( tipo != tipo_sistemaOperativo_WINDOWS) {
			return;
		}

		// The first match wins, in this order: 98, 95, 5.0 or 2000, 5.1 or "XP", 5.2, then ME or
		// 9X markers, and finally 4 as NT.
		if( new Integer( 98 ).equals( version ) ) {
			subTipo = subTipo_sistemaOperativo_WINDOWS_98;

		} else if( new Integer( 95 ).equals( version ) ) {
			subTipo = subTipo_sistemaOperativo_WINDOWS_95;

		} else if( ( new Integer(  5 ).equals( version ) &&
			         new Integer(  0 ).equals( release ) )
			       ||	(	new Integer(  2000 ).equals( version ) ) ) {
			subTipo = subTipo_sistemaOperativo_WINDOWS_2000;

		} else if( ( new Integer(  5 ).equals( version ) &&
			         new Integer(  1 ).equals( release ) )
			       ||  softSpec.indexOf("XP") != -1 ) {
			subTipo = subTipo_sistemaOperativo_WINDOWS_XP;

		} else if( ( new Integer(  5 ).equals( version ) &&
			         new Integer(  2 ).equals( release ) ) ) {
			subTipo = subTipo_sistemaOperativo_WINDOWS_NET;

		} else if( ( descripcion.indexOf("ME") != -1  ) 
		||	       ( descripcion.toUpperCase().indexOf("9X") != -1  ) 
		||	       ( softSpec.indexOf("ME") != -1 ) ) {
			subTipo = subTipo_sistemaOperativo_WINDOWS_ME;

		} else if( new Integer(  4 ).equals( version ) ) {
			subTipo = subTipo_sistemaOperativo_WINDOWS_NT; 

		} else {
			subTipo = subTipo_sistemaOperativo_SIN_ESPECIFICAR;
		}			
	}

	public int getSubTipo() {
		return subTipo;
	}

	/**
	 * True for Linux through NetBSD. Unknown, DOS, Windows, Macintosh and OS/400 give false.
	 */
	public boolean esPosix() {
		if( tipo > tipo_sistemaOperativo_OS_400 ) {
			return true;
		}
		return false;
	}

	/**
	 * The search resumes after the inserted text, so replacing "NT" with "NT " does not rescan and
	 * loop. An empty cSusti returns the input unchanged.
	 */
	private String sustiTexto(String cCadena, String cSusti, String cPor) {

		int nLonSusti = cSusti.length();
		int nLonPor   = cPor.length();
		StringBuffer cResul = new StringBuffer(cCadena);
		int nPos = 0;
			
		while( cSusti.length() != 0) {
			nPos = cResul.toString().indexOf( cSusti, nPos);
			if( nPos > -1) {
				cResul = cResul.replace( nPos, nPos + nLonSusti, cPor);
				nPos += nLonPor;
			}
			if( nPos <= -1) {
				break;
			}

		}

		return cResul.toString();
	}
}
