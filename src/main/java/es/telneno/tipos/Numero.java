/*
 * Holds one Number and moves it between three forms: Spanish-style text such as "1.234,56", a
 * checked and trimmed numeric value, and the Spanish words for the amount. The String constructor
 * parses text into oNumero. The verificayTransforma overloads then apply a null policy, cut or
 * round the value to given digit counts and check its sign, in that order. tratarNumero records
 * the decimal count in nDecimalesFormato, and both toString() and toNumeroEnLetra read it, so
 * calling verificayTransforma first changes their output. toLetra spells the value out by
 * splitting it into integer and decimal parts and passing each through the recursive
 * num2LetraCalculo.
 */
package es.telneno.tipos;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Numero {
	/**
	 * Null policies read by tratarNulo: substitute a Long zero, keep null, or throw.
	 */
	public final static int trataNulo_CERO = 1;
	public final static int trataNulo_NULL = 2;
	public final static int trataNulo_EXCEPCION = 3;
	
	/**
	 * Digit-limit policies for tratarNumero. REDONDEAR rounds the decimals and then falls through
	 * into the TRUNCAR code.
	 */
	public final static int trataNum_NADA=0;
	public final static int trataNum_EXCEPCION=1;
	public final static int trataNum_REDONDEAR=2;
	public final static int trataNum_TRUNCAR=3;
	
	/**
	 * Sign checks for validaNumero. The CERO variants allow zero, while MENOR and MAYOR require a
	 * strictly negative or strictly positive value.
	 */
	public final static int validaNum_NADA = 0;
	public final static int validaNum_DISTINTO_CERO=1;
	public final static int validaNum_CERO_MENOR=2;
	public final static int validaNum_CERO_MAYOR=3;
	public final static int validaNum_MENOR=4;
	public final static int validaNum_MAYOR=5;
	
	/**
	 * Grammatical gender passed to the spelling methods. It picks "uno"/"una" and "-os"/"-as"
	 * endings.
	 */
	public final static String sexo_MASCULINO="M";
	public final static String sexo_FEMENINO="F";

	/**
	 * The wrapped value. It stays null until a constructor or tratarNulo sets it, and the
	 * converter methods check it before use.
	 */
	protected Number  oNumero = null;
	protected int     nEnterosFormato = -1;
	/**
	 * Decimal count fixed by the last tratarNumero call, or -1 if none. When it is not -1,
	 * toString pads to this many decimals and toNumeroEnLetra scales the decimal words to it.
	 */
	protected int     nDecimalesFormato = -1;

	//Constructores
	public Numero() { }
	
	public Numero(long nNum) {
		oNumero = new Long(nNum);
	}
	public Numero(int nNum) {
		oNumero = new Integer(nNum);
	}
	public Numero(short nNum) {
		oNumero = new Short(nNum);
	}
	public Numero(byte nNum) {
		oNumero = new Byte(nNum);
	}
	public Numero(double nNum) {
		oNumero = new Double(nNum);
	}
	public Numero(float nNum) {
		oNumero = new Float(nNum);
	}

	/**
	 * Wraps the given Number as it is, so a null argument gives a null Numero.
	 */
	public Numero(Number oNum) {
		oNumero = oNum;
	}
	/**
	 * Null or empty text leaves oNumero null, so the null policy in verificayTransforma decides
	 * what happens next. Any other text must pass cumpleFormato, which also stores the parsed
	 * value.
	 */
	public Numero(String cNumero) throws Exception {
		if (cNumero != null && (!cNumero.equals("") && ! cumpleFormato(cNumero))) {
			throw new Exception("El formato es incorrecto");
		}
	}

	//Comprueba formato y se guarda
	private boolean cumpleFormato(String cNumero) {
		// Accepts dots as thousands separators, at most one comma as the decimal mark, and one
		// minus sign at the start or end. On success it stores a Double, so "-1.234,5" and
		// "1.234,5-" both become -1234.5.
		boolean lCumple = false;
		String cDecimal = ",";
		String cMil = ".";
		String cNegativo = "-";
		String cCadena = cNumero;
		int nPos1, nPos2;

		cCadena = cCadena.trim();

		// Every dot is removed before any other check, so dots are never validated as group
		// positions: "1.2.3" is read as 123.
		cCadena = sustiTexto(cCadena, cMil, "");
		//Comprueba coma decimal, no hay mas comas que una
		if (cCadena.indexOf(cDecimal) == cCadena.lastIndexOf(cDecimal)) {
			//Compruba guiones, solo debe haber uno, al principio o al final
			nPos1 = cCadena.indexOf(cNegativo);
			nPos2 = cCadena.lastIndexOf(cNegativo);
			// Equal first and last positions mean at most one minus sign. The sign must be absent,
			// leading or trailing, so "1-2" is rejected.
			if (nPos1 == nPos2 && 
				(nPos1 <= -1 || nPos1 == 0 || nPos2 == cCadena.length()-1)) {
				String cPatron = new StringBuffer("0123456789")
								 	.append(cDecimal)
								  	.append(cNegativo)
								  .toString();
				boolean lCorrecto = true;
				//Compruba cada caracter
				for (int i = 0; i < cCadena.length(); i++) {
					char chCar = cCadena.charAt(i);
					if (cPatron.indexOf(chCar) == -1) {
						lCorrecto = false;
						break;
					}
				}
				// lCumple is still false here, so any character other than a digit, comma or minus
				// sign rejects the text.
				if (lCorrecto==false) return lCumple;
				//Se guarda en el atributo
				cCadena = cCadena.replace(',','.');
				// El signo al final ("5-") se pasa al principio para Double
				if (nPos1 > 0) cCadena = cNegativo + cCadena.substring(0, nPos1);
				// Solo blancos, una coma o un signo sueltos no son un número
				try { oNumero = new Double(cCadena); } catch (NumberFormatException e) { return lCumple; }
				// Reached only when Double parsing succeeded, which is also the only path that
				// sets oNumero from text.
				lCumple = true;
			}
		}
		return lCumple;
	}

	//Metodos principales
	public void verificayTransforma(int trataNulo) throws Exception {
		tratarNulo(trataNulo);
	}

	/**
	 * When the null policy leaves oNumero null, the digit treatment is skipped, because it needs a
	 * value to work on.
	 */
	public void verificayTransforma(int trataNulo, int  nEnteros, int nDecimales, int trataNum) 
		throws Exception {
		tratarNulo(trataNulo);
		if (oNumero != null) {
			tratarNumero(nEnteros, nDecimales, trataNum);
		}
	}

	/**
	 * Validation runs after the digit treatment, so the sign check sees the rounded or truncated
	 * value. For example, -0.004 rounded to 2 decimals becomes zero and then fails DISTINTO_CERO.
	 */
	public void verificayTransforma(int trataNulo, int  nEnteros, int nDecimales, 
									int trataNum, int validaNum) throws Exception {
		tratarNulo(trataNulo);
		if (oNumero !=null) {
			tratarNumero(nEnteros, nDecimales, trataNum);
			validaNumero(validaNum);
		}
	}

	//Transformaciones y validaciones auxiliares
	private void tratarNulo(int trataNulo) throws Exception {
		// Only acts when the value is missing. A policy code that is not listed leaves the value
		// null without error.
		if (oNumero == null) {
			switch (trataNulo) {
				case trataNulo_CERO      : oNumero = new Long(0);
										   break;
				case trataNulo_NULL      : //no hace nada
										   break;
				case trataNulo_EXCEPCION : throw new Exception("El número es nulo");
			}
		}
	}

	private void tratarNumero(int nEnteros, int nDecimales, int trataNum)  throws Exception {
		// nEnteros applies only when it is above 0, and nDecimales only when it is 0 or more.
		// Passing -1 for either leaves that part untouched.
		switch (trataNum) {
			case trataNum_NADA : //no hace nada
								 break;
			case trataNum_EXCEPCION :
							 	// getCuantosEnteros does not count the sign, so -123 with
							 	// nEnteros=3 passes.
							 	if (nEnteros > 0 && getCuantosEnteros() > nEnteros) {
								 	throw new  Exception("La parte entera del número es mayor que la requerida");
							 	}
							 	if (nDecimales >= 0 && getCuantosDecimales() > nDecimales) {
								 	throw new Exception("El número tiene más decimales de los requeridos");
							 	}
							 	break;
			case trataNum_REDONDEAR :
									//Parte decimal
									if (nDecimales >= 0) {
										// Recorded even when no rounding changes the value, so
										// toString later shows exactly this many decimals.
										nDecimalesFormato = nDecimales;
										StringBuffer cFormato = new StringBuffer("#");
										if (nDecimales > 0)
											cFormato.append(new StringBuffer(".")
															.append(replicar("#",nDecimales))
													 .toString());
										// Builds a pattern such as "#.##" for 2 decimals.
										// DecimalFormat rounds half-even by default, so 1234.567
										// formats as "1234,57".
										DecimalFormat oDF = dameFormato(cFormato.toString());
										String s = oDF.format(oNumero.doubleValue());
										// The formatter writes the locale's decimal comma, which
										// is swapped for a dot so that Double can parse it. With
										// no grouping in the pattern, the comma is the only
										// separator present.
										s = sustiTexto(s, ",", ".");
										oNumero = new Double(s);
									}
			//No hay break, un redondeo es una truncación con redondeo previo
			case trataNum_TRUNCAR :
						  {
							// El signo se aparta para no contarlo como cifra ni perderlo entre -1 y 0
							String cSigno = oNumero.doubleValue() < 0 ? "-" : "";
							// longValue drops the fraction and abs drops the sign, so -1234.9
							// gives "1234".
							String cParteEntera = String.valueOf(Math.abs(oNumero.longValue()));
							// Read before any change to the decimals, as text with up to 20
							// digits. For -1234.567 this is "567".
							String cParteDecimal = getParteDecimal();
							//Parte entera
							if (nEnteros > 0) {
								nEnterosFormato = nEnteros;
								int nPos = cParteEntera.length();
								// Keeps only the lowest nEnteros digits. With 1234 and nEnteros=2,
								// nPos becomes 2 and "34" remains.
								if (nEnteros < nPos) {
									nPos = nPos - nEnteros   ;
									cParteEntera = cParteEntera.substring(nPos);
								}
							}
							//Parte decimal
							if (nDecimales >= 0) {
								nDecimalesFormato = nDecimales;
								int nPos = cParteDecimal.length();
								if (nDecimales < nPos) {
									// Cuts the decimals without rounding. With "567" and
									// nDecimales=1 this gives "5", so -1234.567 with (2,1) becomes
									// -34.5. With 0 decimals the text ends in a bare dot, such as
									// "34.", which Double still parses.
									cParteDecimal = cParteDecimal.substring(0, nDecimales);
								}
							}
							//Nueva cadena con esas partes
							oNumero = new Double(new StringBuffer(cSigno).append(cParteEntera)
							 					.append(".")
							 					.append(cParteDecimal)
						   			   		  .toString());
						  }
					   break;
		}
	}
	
	private void validaNumero(int validaNum) throws Exception {
		// Each case compares oNumero as a double against zero. An unknown code performs no check.
		double nCero = new Double(0);
		switch (validaNum) {
			case validaNum_NADA    : //no hace nada
									 break;
			case validaNum_DISTINTO_CERO : if (oNumero.doubleValue()==nCero) {
											 throw new Exception("El número debe ser distinto de cero");
										   }
										   break;
			case validaNum_CERO_MENOR    : if (oNumero.doubleValue()>nCero) {
											 throw new Exception("El número debe cero o menor");
										   }
										   break;
			case validaNum_CERO_MAYOR    : if (oNumero.doubleValue()<nCero) {
											 throw new Exception("El número debe cero o mayor");
										   }
										   break;
			case validaNum_MENOR         : if (oNumero.doubleValue()>=nCero) {
											 throw new Exception("El número debe ser menor que cero");
										   }
										   break;
			case validaNum_MAYOR         : if (oNumero.doubleValue()<=nCero) {
											 throw new Exception("El número debe ser mayor que cero");
										   }
										   break;
		}
	}

	//Conversion y salida
	public String toString() {
		// A null value yields an empty string, not "null".
		String cCadena = "";
		if (oNumero != null) {
			StringBuffer cFormato = new StringBuffer("#,##0");
			// Without a recorded format, the decimals actually present are shown. For example,
			// 1234.5 uses "#,##0.0" and prints with the locale's separators.
			int nDecimales = nDecimalesFormato>=0 ? nDecimalesFormato : getCuantosDecimales();
			//Si es 0 ponemos 0
			if (nDecimales==0 && oNumero.longValue()==0) {
				cCadena = "0";
			}
			else if (nDecimales >= 0) {
				if (nDecimales > 0) {
					cFormato.append(new StringBuffer(".")
									 .append(replicar("0",nDecimales))
					 				.toString());
				}
				DecimalFormat oDF = dameFormato(cFormato.toString());
				cCadena = oDF.format(oNumero.doubleValue());
			}
		}
		return cCadena;
	}

	public String toString(String cFormato) {
		String cCadena = "";
		if (oNumero != null) {
			// The caller's pattern is applied with the default locale's symbols.
			DecimalFormat oDF = dameFormato(cFormato);
			cCadena = oDF.format(oNumero.doubleValue());
		}
		return cCadena;
	}

	//Salida
	public Number toNumber() {
		return oNumero;
	}

	public long longValor() throws Exception {
		if (oNumero == null) throw new Exception("Objeto nulo");
		return oNumero.longValue();
	}

	public int intValor() throws Exception {
		if (oNumero == null) throw new Exception("Objeto nulo");
		// esInt compares the truncated long, so 3.7 passes and returns 3.
		if (!esInt()) throw new Exception("El numero está fuera de los límites del tipo 'int'");
		return oNumero.intValue();
	}

	public short shortValor() throws Exception {
		if (oNumero == null) throw new Exception("Objeto nulo");
		if (!esShort()) throw new Exception("El numero está fuera de los límites del tipo 'short'");
		return oNumero.shortValue();
	}

	public byte byteValor() throws Exception {
		if (oNumero == null) throw new Exception("Objeto nulo");
		if (!esByte()) throw new Exception("El numero está fuera de los límites del tipo 'byte'");
		return oNumero.byteValue();
	}
	
	public double doubleValor() throws Exception {
		// Unlike its siblings, this goes straight to oNumero without a null check.
		return oNumero.doubleValue() ;
	}

	public float floatValor() throws Exception {
		if (oNumero == null) throw new Exception("Objeto nulo");
		if (!esFloat()) throw new Exception("El "+
						"numero está fuera de los límites "+
						"del tipo 'float'");
		return oNumero.floatValue();
	}

	public boolean esNulo() {
		return oNumero==null;
	}

	public boolean esInt() {
		// The bounds are tested on longValue, so the fractional part is ignored.
		if (oNumero          == null             ||
			oNumero.longValue() < Integer.MIN_VALUE ||
			oNumero.longValue() > Integer.MAX_VALUE) {
			return false;
		}
		else {
			return true;
		}
	}
	public boolean esShort() {
		if (oNumero          == null              ||
			oNumero.longValue() < Short.MIN_VALUE ||
			oNumero.longValue() > Short.MAX_VALUE) {

			return false;
		}
		else {
			return true;
		}
	}
	public boolean esByte() {
		if (oNumero          == null              ||
			oNumero.longValue() < Byte.MIN_VALUE  ||
			oNumero.longValue() > Byte.MAX_VALUE) {
			return false;
		}
		else {
			return true;
		}
	}
	public boolean esFloat() {
		// The lower bound is -Float.MAX_VALUE, because Float.MIN_VALUE is the smallest positive
		// float, not the most negative one.
		if (oNumero          == null              ||
			oNumero.doubleValue() < -Float.MAX_VALUE ||
			oNumero.doubleValue() > Float.MAX_VALUE) {
			return false;
		}
		else {
			return true;
		}
	}

	//Utilitirios
	public int getCuantosEnteros() {
		// Up to 20 decimals with no grouping. The count is the text before the comma, less the
		// sign, so 1234.5 and -1234.5 give 4.
		String cNumero = toString("0.####################");
		int nPos = cNumero.indexOf(',');
		return (nPos>-1 ? nPos : cNumero.length()) - (cNumero.startsWith("-") ? 1 : 0);
	}

	public int getCuantosDecimales() {
		// Counts the characters after the comma in the 20-decimal form. "1234,567" has its comma
		// at 4, giving 8 - 5 = 3, and a value with no comma gives 0.
		String cNumero = toString("0.####################");
		int nPos = cNumero.indexOf(',');
		return nPos>-1 ? cNumero.length()-(++nPos) : 0;
	}
	public String getParteEntera() {
		// Keeps the sign, so -21.5 gives "-21". toNumeroEnLetra removes the sign itself.
		return new Long(oNumero.longValue()).toString();
	}
	public String getParteDecimal() {
		String cParteDecimal = "";
		String cNumero = "";

		//Cadena con posicion de decimales
		cNumero = toString("0.####################");
		//Posicion de la coma decimal
		int nPos = cNumero.indexOf(',');
		// The comma search relies on the default locale using ',' as its decimal separator. When
		// no comma is found, the result is an empty string.
		if (nPos > 0) {
			//Nueva cadena con esas partes
			cParteDecimal = cNumero.substring(nPos+1);
		}
		return cParteDecimal;
	}
	public String toLetra() {
		return toLetra(sexo_MASCULINO);
	}
	public String toLetra(String _sexo) {
		// Uses the same gender for both parts, no unit names, the plural "s" and the connector
		// "con".
		return toNumeroEnLetra(_sexo, "", "s", "con", _sexo, "", "s", true);
	}
	public String toLetra(String _sexo, String _udEntera, String _udDecimal) {
		return toNumeroEnLetra(_sexo, _udEntera, "s", "con", _sexo, _udDecimal, "s", true);
	}
	public String toLetra(String _sexo,
						  String _udEntera, String _pluralEntera,
						  String _conector,
						  String _sexoDecimal, String _udDecimal, String _pluralDecimal) {
		return toNumeroEnLetra(_sexo,
							   _udEntera, _pluralEntera,
							   _conector,
							   _sexoDecimal, _udDecimal, _pluralDecimal, 
							   true);
	}

	protected String toNumeroEnLetra(String   cSexo,
									 String   cUdEntera, String   cPluralEntera,
									 String   cConector,
									 String   cSexoDecimal, String   cUdDecimal, String   cPluralDecimal,
									 boolean  lPonerCeros)
	{
		// Every part defaults to empty. The final text is built only after all steps succeed, so
		// any exception caught below returns "".
		String cLetra             = "";
		String cSigno             = "";
		String cLetraEntera       = "";
		String cLetraDecimal      = "";
		String cParteEntera       = "";
		long   nParteEntera       = 0l;	
		String cParteDecimal      = "";
		long   nParteDecimal      = 0l;
		// Null or empty arguments fall back to masculine gender, the plural "s" and the connector
		// "con". The decimal gender falls back to the integer gender.
		try {
			if (cSexo == null || cSexo.equals("")) {
				cSexo = sexo_MASCULINO; 
			}
			if (cUdEntera == null) {
				cUdEntera = ""; 
			}
			if (cPluralEntera == null || cPluralEntera.equals("")) {
				cPluralEntera = "s"; 
			}
			if (cConector == null || cConector.equals(""))  {
				cConector = "con";
			}
			if (cSexoDecimal == null || cSexoDecimal.equals("")) {
				cSexoDecimal = cSexo;
			}
			if (cUdDecimal == null) {
				cUdDecimal = "";  
			}
			if (cPluralDecimal == null || cPluralDecimal.equals("")) {
				cPluralDecimal = "s"; 
			}
			//Copia para calcular partes entera y decimal
			Numero oNum = new Numero(oNumero);
			//Parte entera.
			cParteEntera   = getParteEntera();
			// Parses the signed text from getParteEntera, so a negative value gives a negative
			// number here.
			nParteEntera   = Long.parseLong(cParteEntera);
			//Signo para poner 'menos' si es negativo
			if (oNumero.doubleValue() < 0) {
				cSigno = "menos ";
				// Flips the sign and rebuilds the text, so num2LetraCalculo only ever receives
				// unsigned digits. The "menos " prefix carries the sign.
				nParteEntera = nParteEntera * -1;
				cParteEntera = Long.toString(nParteEntera);
			}
			//El texto del numero en letras
			cLetraEntera = num2LetraCalculo(cParteEntera,cSexo,1);
			//Unidades detras de la parte entera
			if(! cUdEntera.equals("")) {
				// Any count other than exactly 1, including 0, takes the plural: 21 gives "euros",
				// 1 gives "euro".
				String cPlural = nParteEntera!=1 ? cPluralEntera : "";
				// Before a noun, "uno" is shortened to "un": "veintiuno " becomes "veintiun euros
				// ".
				if (cLetraEntera.endsWith("uno ")) {
					cLetraEntera = cambiaTerminacion(cLetraEntera, "uno ","un ");
				}
				cLetraEntera = new StringBuffer(cLetraEntera)
									 .append(cUdEntera).append(cPlural).append(" ")
								.toString();
			}
			//Parte decimal.
			cParteDecimal  = oNum.getParteDecimal();
			if (!cParteDecimal.equals("")) {
				// An empty decimal part leaves nParteDecimal at 0, so no connector or decimal
				// words are added.
				nParteDecimal = Long.parseLong(cParteDecimal);
			}
			//Texto con letra decimal
			if (nParteDecimal > 0) {
				//Ajusta la parte decimal al numero de decimales del formato
				if (nDecimalesFormato > 0) {
					// Pads and cuts the decimal digits to the recorded width so that they read as
					// that unit. With 2 decimals, "5" becomes "50" (cincuenta), and "123" becomes
					// "12".
					cParteDecimal = new StringBuffer(cParteDecimal)
										.append(replicar("0",nDecimalesFormato))
									.toString()
									.substring(0,nDecimalesFormato);
					nParteDecimal = Long.parseLong(cParteDecimal);
				}
				//Ceros a la izquierda de la parte decimal
				String cNum2Ceros  = lPonerCeros ? num2Ceros(cParteDecimal) : "";
				cLetraDecimal = new StringBuffer(cNum2Ceros)
								  .append(num2LetraCalculo(cParteDecimal,cSexoDecimal,1))
								.toString();
				//Unidades decimales
				String cPlural = "";
				// The shortening and plural apply only when a decimal unit is named. Without one,
				// "uno " stays as is.
				if (!cUdDecimal.equals("")) {
					//Pluralizar udades decimales
					cPlural = nParteDecimal!=1 ? cPluralDecimal : "";
					//Corrige terminacion
					if (cLetraDecimal.endsWith("uno ")) {
						cLetraDecimal = cambiaTerminacion(cLetraDecimal,"uno ","un ");
					}
				}
				//Une todos los componentes de la parte decimal
				cLetraDecimal = new StringBuffer(cConector)
									.append(" ").append(cLetraDecimal).append(cUdDecimal)
									.append(cPlural).append(" ")
								.toString();
			}
			//Texto final
			cLetra = new StringBuffer(cSigno)
						 .append(cLetraEntera).append(cLetraDecimal)
					 .toString();
		} catch (Exception ex) {
		}
		// Example: 21.5 with units "euro" and "céntimo" and no recorded format gives "veintiun
		// euros con cinco céntimos ".
		return cLetra;
	}

	/**
	 * Says each leading zero as "cero " before the digits. Decimals "05" give "cero " followed by
	 * "cinco ".
	 */
	protected String num2Ceros(String cNumero) {
		String cLetra = "";
		char cDigito;
		for (int i=0; i < cNumero.length(); i++) {
			cDigito = cNumero.charAt(i);
			if (cDigito!='0') break;
			cLetra = new StringBuffer(cLetra).append("cero ").toString();
		}
		return cLetra;
	}

	private String cambiaTerminacion(String cCadena, String cCambiar, String cPor) {
		String cResul = cCadena;
		// Only the last occurrence is replaced, and everything after it is dropped. Callers use it
		// only on strings that end with the target.
		int nPos = cCadena.lastIndexOf(cCambiar);
		if (nPos != -1) {
			cResul = new StringBuffer(cCadena.substring(0,nPos))
							.append(cPor)
					  .toString();
		}
		return cResul;
	}

	protected String num2LetraCalculo(String cNumero, String  cSexo, int nRango) {
		// Spells non-negative digit text in Spanish, with a trailing space after each word. "0"
		// and "" give "cero ". nRango tells the single-digit case whether it is units (1), a
		// thousands multiplier (2) or a million or billion multiplier (3).
		String  cLetra = "";
		String  cUnidades = "";
		Integer nUnidades; nUnidades = new Integer(0);
		String  cDecenas = "";
		Integer nDecenas; nDecenas = new Integer(0);
		String  cCentenas = "";
		Long    nCentenas; nCentenas = new Long(0);
		String  cBillones = "";
		String  cMillones = "";
		String  cAux = "";

		if (!cNumero.equals("0") && !cNumero.equals("")) {

			// Three leading zeros guarantee enough length for the units and tens substrings below,
			// even for a one-digit input.
			cNumero = new StringBuffer("000").append(cNumero).toString();

			//Unidades
			cUnidades = cNumero.substring(cNumero.length()-1);
			// The last digit is the units and the one before it is the tens. Everything before
			// those two goes into cCentenas, which holds the hundreds digit and every higher
			// digit.
			nUnidades = Integer.valueOf(cUnidades);
			//Decenas
			cDecenas = cNumero.substring(cNumero.length()-2, cNumero.length()-1);
			nDecenas = Integer.valueOf(cDecenas);
			//Centenas y ordenes superiores
			cCentenas = cNumero.substring(0, cNumero.length()-2);
			// cCentenas has two fewer digits than the number. For 1234567, it holds 12345 once the
			// leading zeros are stripped.
			nCentenas = Long.valueOf(cCentenas);
			//Texto sin ceros a la izquierda
			cCentenas = nCentenas.toString();

			//Billones
			if (cCentenas.length()>10) {
				// More than 10 digits in cCentenas means 13 or more digits in all: billions in the
				// long scale. The leading digits are spelled recursively as a masculine
				// multiplier.
				cBillones = num2LetraCalculo(cCentenas.substring(0, cCentenas.length()-10),
											 sexo_MASCULINO, 3);
				// "un " becomes "un billón "; any other multiplier takes the plural "billones ".
				cAux = cBillones.equals("un ") ? "ón " : "ones ";
				cLetra = new StringBuffer(cLetra)
								.append(cBillones).append("bill").append(cAux)
							.toString();
				nCentenas = Long.valueOf(cCentenas.substring(cCentenas.length()-10));
				cCentenas = nCentenas.toString();   //Quita los ceros a la izquierda
			}

			//Millones
			if (cCentenas.length()>4) {
				// More than 4 digits in cCentenas means 7 or more digits. For 1234567, the prefix
				// "1" becomes "un millón " and 2345 remains.
				cMillones = num2LetraCalculo(cCentenas.substring(0, cCentenas.length()-4),
											 sexo_MASCULINO, 3);
				cAux = cMillones.equals("un ") ? "ón " : "ones ";
				cLetra = new StringBuffer(cLetra)
								.append(cMillones).append("mill").append(cAux)
							.toString();
				nCentenas = Long.valueOf(cCentenas.substring(cCentenas.length()-4));
				cCentenas = nCentenas.toString();   //Quita los ceros a la izquierda
			}

			//Miles
			if (cCentenas.length()> 1) {
				// At least 2 digits in cCentenas means a thousands group. With 2345, "234" is
				// spelled with rango 2, giving "doscientos treinta y cuatro mil ", and 5 remains
				// as the hundreds digit.
				cLetra = new StringBuffer(cLetra)
							.append(num2LetraCalculo(cCentenas.substring(0, cCentenas.length()-1), 
								   					 cSexo,2))
							.append("mil ")
					 	 .toString();
				// Once the thousands are spelled, nCentenas holds only the single hundreds digit,
				// which the switch below reads.
				nCentenas = Long.valueOf(cCentenas.substring(cCentenas.length()-1));
				cCentenas = nCentenas.toString();   //Quita los ceros a la izquierda
			}

			//Cientos.
			if (cCentenas.length() > 0) {
				//Terminacion segun el sexo
				cAux = cSexo.equals(sexo_MASCULINO) ? "os " : "as ";
				switch (nCentenas.intValue()) {
					case 1:
					  	// Exactly 100 gives "cien ". When tens or units follow, it becomes "ciento
					  	// ".
					  	cAux = nDecenas.intValue()+nUnidades.intValue() > 0 ? "to " : " ";
					  	cLetra = new StringBuffer(cLetra).append("cien").append(cAux).toString();
					  	break;
					case 2:
					  	cLetra = new StringBuffer(cLetra).append("doscient").append(cAux).toString();
					  	break;
					case 3:
					  	cLetra = new StringBuffer(cLetra).append("trescient").append(cAux).toString();
					  	break;
					case 4:
					  	cLetra = new StringBuffer(cLetra).append("cuatrocient").append(cAux).toString();
					  	break;
				  	case 5:
					  	cLetra = new StringBuffer(cLetra).append("quinient").append(cAux).toString();
					  	break;
				  	case 6:
					  	cLetra = new StringBuffer(cLetra).append("seiscient").append(cAux).toString();
					  	break;
				  	case 7:
					  	cLetra = new StringBuffer(cLetra).append("setecient").append(cAux).toString();
					  	break;
				  	case 8:
					  	cLetra = new StringBuffer(cLetra).append("ochocient").append(cAux).toString();
					  	break;
				  	case 9:
					  	cLetra = new StringBuffer(cLetra).append("novecient").append(cAux).toString();
					  	break;
				  	case 0:
				  		//No hacer nada, deja cadena en blanco
				  		break;
				}
			}

			//Decenas.
			if (nDecenas.intValue() > 0) {
				// "y" joins tens from 30 upward to a nonzero unit: "treinta y cuatro". Cases 1 and
				// 2 build their own forms.
				cAux = nUnidades.intValue() > 0 ? " y " : " ";
				switch(nDecenas.intValue()) {
					case 1:
						switch(nUnidades.intValue()) {
							case 0:
								cLetra = new StringBuffer(cLetra).append("diez ").toString();
								break;
							case 1:
								cLetra = new StringBuffer(cLetra).append("once ").toString();
								break;
							case 2:
								cLetra = new StringBuffer(cLetra).append("doce ").toString();
								break;
							case 3:
								cLetra = new StringBuffer(cLetra).append("trece ").toString();
								break;
							case 4:
								cLetra = new StringBuffer(cLetra).append("catorce ").toString();
								break;
							case 5:
								cLetra = new StringBuffer(cLetra).append("quince ").toString();
								break;
							default:
								// 16 to 19 are written as "dieci" joined to the unit word added
								// below, as in "dieciseis ". 11 to 15 were written whole, so the
								// unit cases skip 1 to 5 after a 1 in the tens.
								cLetra = new StringBuffer(cLetra).append("dieci").toString();
								break;
						}
						break;
					case 2:
						// 20 is "veinte ", while 21 to 29 join into one word, as in "veintidos ".
						cAux = nUnidades.intValue() > 0 ? "i" : "e ";
						cLetra = new StringBuffer(cLetra).append("veint").append(cAux).toString();
						break;
					case 3:
						cLetra = new StringBuffer(cLetra).append("treinta").append(cAux).toString();
						break;
					case 4:
						cLetra = new StringBuffer(cLetra).append("cuarenta").append(cAux).toString();
						break;
					case 5:
						cLetra = new StringBuffer(cLetra).append("cincuenta").append(cAux).toString();
						break;
					case 6:
						cLetra = new StringBuffer(cLetra).append("sesenta").append(cAux).toString();
						break;
					case 7:
						cLetra = new StringBuffer(cLetra).append("setenta").append(cAux).toString();
						break;
					case 8:
						cLetra = new StringBuffer(cLetra).append("ochenta").append(cAux).toString();
						break;
					case 9:
						cLetra = new StringBuffer(cLetra).append("noventa").append(cAux).toString();
						break;
				}
			}

			//Unidades.
			if (nUnidades.intValue() > 0) {
				//Corrige el apocope de uno por un, una, función del rango de números. 
				switch (nUnidades.intValue()) {
					case 1:
					  	// With tens of 1 the "uno" is already part of "once", so the unit case
					  	// skips it.
					  	if (nDecenas.intValue() != 1) {
					  		//Se apocopa la palabra 'uno' dependiendo de su posición
					  		switch (nRango) {
					  			case 1: //de la unidades
					  					cAux = cSexo.equals("M") ? "o " : "a ";
					  					cLetra = new StringBuffer(cLetra).append("un").append(cAux).toString();
					  					break;
					  			case 2: //de los miles
					  					// A lone 1 before "mil" is dropped, so 1000 reads "mil "
					  					// and 21000 reads "veintiun mil ". The feminine form gives
					  					// "una".
					  					if (nDecenas.intValue()!=0 || nCentenas.intValue()!=0) {
					  						cAux = cSexo.equals("M") ? " " : "a ";
					  						cLetra = new StringBuffer(cLetra).append("un").append(cAux).toString();
					  					}
					  					break;
					  			case 3: //de los millones y billones
					  					// In front of "millón" or "billón" the form is always
					  					// "un", whatever the gender.
					  					cLetra = new StringBuffer(cLetra).append("un ").toString();
					  					break;
					  		}
					  	}
					  	break;
					case 2:
					  	if (nDecenas.intValue() != 1) {
					  		cLetra = new StringBuffer(cLetra).append("dos ").toString();
					  	}
					  	break;
					case 3:
					 	if (nDecenas.intValue() != 1) {
					  		cLetra = new StringBuffer(cLetra).append("tres ").toString();
					  	}
					  	break;
					case 4:
						if (nDecenas.intValue() != 1) {
					  		cLetra = new StringBuffer(cLetra).append("cuatro ").toString();
				  		}
				  		break;
					case 5:
						if (nDecenas.intValue() != 1) {
					  		cLetra = new StringBuffer(cLetra).append("cinco ").toString();
					  	}
					  	break;
					case 6:
						cLetra = new StringBuffer(cLetra).append("seis ").toString();
						break;
					case 7:
						cLetra = new StringBuffer(cLetra).append("siete ").toString();
						break;
					case 8:
						cLetra = new StringBuffer(cLetra).append("ocho ").toString();
						break;
					case 9:
						cLetra = new StringBuffer(cLetra).append("nueve ").toString();
						break;
				}
			}
			return(cLetra);
		}
		// Reached for "0" and for empty text. A multiplier group never arrives here, because
		// higher groups are only split off when longer than the part kept.
		return "cero ";
	}
	
	/**
	 * Yields null when the default NumberFormat instance is not a DecimalFormat or when
	 * applyPattern rejects the pattern.
	 */
	private DecimalFormat dameFormato(String cFormato) {
		DecimalFormat oDF = null;
		try {
			// Starting from the default locale's instance keeps that locale's grouping and decimal
			// symbols, which the comma searches elsewhere depend on.
			oDF=(DecimalFormat) NumberFormat.getInstance();
			oDF.applyPattern(cFormato);
			
		}
		catch (Exception e) {
			oDF = null;
		}
		return oDF;
	}

	private String replicar(String cCadena, int nVeces) {
		StringBuffer cReplicado = new StringBuffer(cCadena);
		// At least one copy is always returned, even for counts of 0 or less: replicar("0",3)
		// gives "000".
		for (int nI = 1; nI < nVeces; nI++) {
			cReplicado.append(cCadena);
		}
		return cReplicado.toString();
	}

	/**
	 * Replaces every occurrence, scanning from left to right. For example, "1.234.567" with "."
	 * and "" gives "1234567".
	 */
	private String sustiTexto(String cCadena, String cSusti, String cPor) {
		int nLonSusti = cSusti.length();
		int nLonPor = cPor.length();
		StringBuffer cResul = new StringBuffer(cCadena);
		int nPos = 0;
		// An empty target would match at every position, so the loop does not run for it and the
		// text is returned unchanged.
		while (cSusti.length() != 0) {
			nPos =  cResul.toString().indexOf(cSusti, nPos);
			if (nPos > -1) {
				cResul.replace(nPos, nPos + nLonSusti, cPor);
				// The scan resumes after the inserted text, so a replacement that contains the
				// target is not matched again.
				nPos += nLonPor;
			}
			if (nPos <= -1) {
				break;
			}
		}
		return cResul.toString();
	}
}
