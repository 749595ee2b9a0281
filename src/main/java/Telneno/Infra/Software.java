package Telneno.Infra;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Parsed from text such as "Java 1.4.2": descripcion "Java", version 1, release 4, build 2. Any
 * part that cannot be parsed stays null.
 */
public class Software implements Serializable {
	
	//
	// Mensaje de error en caso de inicializacion inválida
	//
	protected final static String INVALIDO = "No inicializado o inválido";
	
	//
	//	descripcion: Descripcion del software
	protected String descripcion;
	//	version: Version del software
	protected Integer version;
	//	release: Subversion del software
	protected Integer release;
	//	build:   Edición del software
	protected Integer build;
	
	
	public Software() {
	}
	
	//
	// Constructor a partir de una especificación textual de software
	//
	public Software(String softSpec) {
		init(softSpec);
	}
	
	//
	// Inicializacion a partir de una especificación textual de software
	//
	protected void init(String softSpec) {
		
		// Nulo o vacío -> inicialización inválida
		if(softSpec == null || softSpec.length() < 1) return;
		
		// Rutina de desensamblado
		int i = softSpec.lastIndexOf(' ');
		// Only the last space splits, so "Mi App 2.1" gives descripcion "Mi App", and a trailing
		// space leaves all versions null.
		if(i < 0) {
			// Sin espacios -> todo es descripción
			descripcion = softSpec;
		} else {
			try {
				descripcion = softSpec.substring(0, i);
				extraeVersiones(softSpec.substring(i+1));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//
	// Extraccion de los numeros de versión.
	//
	private void extraeVersiones(String versionSpec) {
		try {
			// Numbers may be separated by any of . , : ; /, and tokens after the third are
			// ignored. A number too large for an int throws here, leaving earlier numbers set and
			// the rest null.
			StringTokenizer sToken = new StringTokenizer(versionSpec, ".,:;/");
			if(sToken.hasMoreTokens()) {
				version = extraeInteger(sToken.nextToken()); 
				if(sToken.hasMoreTokens()) {
					release = extraeInteger(sToken.nextToken());
					if(sToken.hasMoreTokens()) {
						build = extraeInteger(sToken.nextToken());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public Integer getBuild() {
		return build;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public Integer getRelease() {
		return release;
	}

	public Integer getVersion() {
		return version;
	}

	//
	//	Conversion a texto
	//
	public String toString() {
		// Chequea la inicialización
		if(getDescripcion() == null || getDescripcion().length() < 1) 
			return INVALIDO;
		
		// Configura el resultado
		StringBuffer resultado = new StringBuffer(64);
		resultado.append(getDescripcion());
		
		// Chequeo de versiones presentes
		if(getVersion() != null) {
			resultado.append(' ').append(getVersion());
			// Release and build are written only when every earlier number is present.
			if(getRelease() != null) {
				resultado.append('.').append(getRelease());
				if(getBuild() != null) {
					resultado.append('.').append(getBuild());
				}
			}
		}
		
		return resultado.toString();
	}

	//
	// Correcctor de texto de numeros de versión
	// Returns null if no chars are on the input
	//
	protected Integer extraeInteger(String str) {
		// Chequeo del input
		if(str == null || str.length() == 0) return null;
		
		// Construccion de la versión limpia
		StringBuffer buffer = new StringBuffer();
		char c;
		int i = 0, j = str.length();
		// Non-digits are dropped and the remaining digits joined, so "4b2" gives 42 and "beta"
		// gives -1.
		do {
			c = str.charAt(i++);
			if(c >= '0' && c <= '9') buffer.append(c);
		} while (i<j);
		
		// Conversion final: Devuelve -1 si no quedó nada limpio
		if(buffer.length() == 0)
			return new Integer("-1");
		else
			return new Integer(buffer.toString());
	}
}
