/*
 * Represents a currency amount as a Numero whose constructors each set nEnterosFormato to -1 and
 * nDecimalesFormato to 2 after the superclass runs. Every toLetra overload delegates to
 * toMonedaEnLetra and differs only in which names, plural suffixes, connector and genders it
 * fixes. The defaults are the fields below, pluralised with "s" and joined by "con". toString adds
 * the unit name to the superclass text.
 */
package es.telneno.tipos;

/**
 * Tipos moneda - maneja cantidades en formato monetario usando la clase Numero
 */
 public class Moneda extends Numero {
	/**
	 * Default unit names used by toLetra and toString; plural forms append a suffix, "s" by
	 * default.
	 */
	String cMonedaEntera   = "euro";
	String cMonedaFraccion = "céntimo";

	public Moneda() {
		super();
		nEnterosFormato    = -1;
		nDecimalesFormato  = 2;
  }

  public Moneda(long nNum) {
		super(nNum);
		nEnterosFormato    = -1;
		nDecimalesFormato  = 2;
	}

  public Moneda(int nNum) {
		super(nNum);
		nEnterosFormato    = -1;
		nDecimalesFormato  = 2;
	}

  public Moneda(short nNum) {
		super(nNum);
		nEnterosFormato    = -1;
		nDecimalesFormato  = 2;
	}

  public Moneda(byte nNum) {
		super(nNum);
		nEnterosFormato    = -1;
		nDecimalesFormato  = 2;
	}

  public Moneda(double nNum) {
		super(nNum);
		nEnterosFormato    = -1;
		nDecimalesFormato  = 2;
	}

  public Moneda(float nNum) {
		super(nNum);
		nEnterosFormato    = -1;
		nDecimalesFormato  = 2;
	}

  public Moneda(Number oNum) {
		super(oNum);
		nEnterosFormato    = -1;
		nDecimalesFormato  = 2;
	}

  public Moneda(String cNumero) throws Exception {
		super(cNumero);
		nEnterosFormato    = -1;
		nDecimalesFormato  = 2;
	}


    /**
 * Equivale a toLetra(String) con el parametro sexo = "M"
 */
  public String toLetra() {
     return  toMonedaEnLetra("M", cMonedaEntera, "s", "con", "M", cMonedaFraccion, "s");
  }
  /**
 * El parametro sexo acepta un valor "M", "F" pero puede llevar cualquier otro valor
 */
  public String toLetra(String _sexo) {
     return toMonedaEnLetra(_sexo, cMonedaEntera, "s", "con", _sexo, cMonedaFraccion, "s");
  }
  /** Permite definir el tipo de moneda
 */
 public String toLetra(String _sexo, String _monedaEntera, String _monedaFraccion) {
    return   toMonedaEnLetra(_sexo, _monedaEntera, "s", "con", _sexo, _monedaFraccion, "s");
 }
 /** Conversor para Monedas de mayor control sobre nombres
 */
 public String toLetra(String _sexo, String _monedaEntera, String _pluralEntera, String _conector, String _sexoDecimal, String _monedaFraccion, String _pluralDecimal) {
    return toMonedaEnLetra(_sexo, _monedaEntera, _pluralEntera, _conector, _sexoDecimal, _monedaFraccion, _pluralDecimal);
 }

  private String toMonedaEnLetra(String _sexo, String _monedaEntera, String _pluralEntera, String _conector, String _sexoDecimal, String _monedaFraccion, String _pluralDecimal) {
 	 // Checks and transforms a new Numero built from oNumero rather than this object.
 	 Numero oNum = new Numero(oNumero);
	 String cLetra = "";
	 try {
	  oNum.verificayTransforma(1, -1, 2, 2);
    cLetra = oNum.toNumeroEnLetra(_sexo, _monedaEntera, _pluralEntera, _conector, _sexoDecimal, _monedaFraccion, _pluralDecimal, false);
	 } catch (Exception e) {}
  return cLetra;
  }


  public String toString() {
      // Plural unless the value is exactly 1: 1 gives "euro", while 0 or 2.5 give "euros".
      String cPlural = (oNumero.doubleValue() != 1 ? "s" : "");
      return super.toString() + " " + cMonedaEntera + cPlural;
  }

}
