/*
 * Maps a database type code to a new Fecha implementation; the no-argument form uses the Oracle
 * code, and an unknown code returns null.
 */
package es.telneno.tipos;

		  public class FechaFactoria {
	public static final int BD_TIPO_ORACLE = 1;
	public static final int BD_TIPO_AS400  = 2;

	public static Fecha getInstance() {
		return getInstance(BD_TIPO_ORACLE);
	}

	public static Fecha getInstance(int nTipoBD) {
		Fecha oClase = null;

		switch (nTipoBD) {
			case BD_TIPO_ORACLE:
				oClase = new FechaOracle();
				break;
			case BD_TIPO_AS400:
				oClase = new FechaDB2400();
				break;
		}
		return oClase;
	}
}
