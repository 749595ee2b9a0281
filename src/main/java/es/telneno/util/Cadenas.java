package es.telneno.util;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * Incluye un conjunto de Servicios para manipulaciones básicas de Cadenas
 */
public class Cadenas {
  public Cadenas() {
    super();
  }
  /**
   * Devuelve los últimos caracteres de una cadena
   * A partir de una cadena se devuelven los últimos caracteres especificados
   */
  public static String derecha(String cCadena, int nCuantos) {
    int nCar = 0;
    int nPos = 0;

    nCar = nCuantos;
    // Negative counts return "", and counts above the length return the whole string, e.g.
    // derecha("abcde", 2) is "de".
    if (nCar <= 0)              {nCar = 0;}
    if (nCar > cCadena.length()) {nCar = cCadena.length();}
    nPos = cCadena.length() - nCar;
    return cCadena.substring(nPos);
  }
  /**
   * Devuelve los primeros caracteres de una cadena
   * A partir de una cadena se devuelven los primeros caracteres especificados
   */
  public static String izquierda(String cCadena, int nCuantos) {
  int nCar = 0;

    nCar = nCuantos;
    // Same clamping as derecha: izquierda("abcde", 9) is "abcde".
    if (nCar < 0)               {nCar = 0;}
    if (nCar > cCadena.length()) {nCar = cCadena.length();}
    return cCadena.substring(0, nCar);
  }
  /**
   * Rellena por la Derecha una cadena según el patrón especificado
   * Rellena la cadena especificada hasta la longitud indicada con la expresión definida
   * empezando por la derecha de la cadena.
   */
  public static String rellenaDer(String cCadena, int nLongitud, String cRellenar) {
    return rellenar('D', cCadena, nLongitud, cRellenar);
  }
  /**
   * Rellena por la Izquierda una cadena según el patrón especificado
   * Rellena la cadena especificada hasta la longitud indicada con la expresión definida
   * empezando por la izquierda de la cadena.
   */
  public static String rellenaIzq(String cCadena, int nLongitud, String cRellenar) {
    return rellenar('I', cCadena, nLongitud, cRellenar);
  }
  /**
   * Rellena una cadena según el patrón especificado
   * Rellena la cadena especificada hasta la longitud indicada con la expresión definida
   * repartiendo el relleno entre ambos lados de la cadena.
   */
  public static String rellenaIzqDer(String cCadena, int nLongitud, String cRellenar) {
    String  cResul     = cCadena;
    int     nLonCadena = cCadena.length();
    int     nLonRelleno= nLongitud - nLonCadena;

    if (nLonCadena < nLongitud) {
       // The right side gets half the padding rounded down and the left side the rest: "ab" to 7
       // with "*" gives "***ab**".
       cResul = rellenar('D', cCadena, nLonCadena + (nLonRelleno/2), cRellenar);
       cResul = rellenar('I', cResul, nLongitud, cRellenar);
     }
     return cResul;
  }

  private static String rellenar(char cLado, String cCadena, int nLongitud,  String cRellenar) {
    StringBuffer cRelleno; 
    StringBuffer cCadenaRellena;
	int nLonRelleno = 0;

	cRelleno        = new StringBuffer(cRellenar);
	cCadenaRellena = new StringBuffer(cCadena);
    // An empty pattern or a string already long enough is returned unchanged; this method never
    // truncates.
    if ((cRellenar.length() > 0) & (cCadena.length() < nLongitud)) {
      nLonRelleno = nLongitud - cCadena.length();
      // The pattern is repeated and then cut to the exact gap: "ab" to 5 with "xy" pads "xyx".
      while (cRelleno.length() < nLonRelleno) {
        cRelleno.append(cRellenar);
      }
      cRelleno        = new StringBuffer(izquierda(cRelleno.toString(),nLonRelleno));
      // Any side code other than 'I' pads on the right.
      if (cLado == 'I') {
        cCadenaRellena= new StringBuffer(cRelleno + cCadena);
      }
      else {
        cCadenaRellena.append(cRelleno);
      }
    }
    return cCadenaRellena.toString();
  }
  /**
 * Repite una cadena n veces
 */
 public static String replicar(String cCadena, int nVeces) {
	StringBuffer cReplicado = new StringBuffer(cCadena);
	// A count of 0 or less still returns cCadena once.
	for (int nI = 1; nI < nVeces; nI++) {
	  cReplicado.append(cCadena);
	}
	return cReplicado.toString();
   }
   /**
 * El método sustiTexto sustituye una palabra por otra en la palabra/frase indicada.
 */
public static String sustiTexto (String cCadena, String cSusti, String cPor) {
  int nLonSusti  = cSusti.length();
  int nLonPor    = cPor.length();
  StringBuffer cResul    = new StringBuffer(cCadena);
  int nPos       = 0;

  // An empty cSusti skips the loop and returns the input unchanged.
  while (cSusti.length() != 0) {
	nPos = cResul.toString().indexOf(cSusti, nPos);
	if (nPos > -1) {
	  cResul.replace(nPos, (nPos + nLonSusti), cPor);
	  // The search resumes after the inserted text, so a cPor that contains cSusti is not replaced
	  // again: ("aa", "a", "ab") gives "abab".
	  nPos += nLonPor;

	}
	if (nPos <= -1) {break;}
  }
  return cResul.toString();

}
  /**
   * dameToken: Devuelve la palabra/token N de una frase/párrafo donde se separan por un separador
   * y la secuencia se indica. (En realidad es una lista de tamaño variable).
   * @param cCadena: Cadena donde se obtiene la lista.
   * @param cSepara: Separador de las palabras/token.
   * @param nToken: Número token que denota la ordinalidad dentro de la lista.
   * @return cToken: Cadena situada en la posición n de la lista.
   */
  public static String dameToken(String cCadena, String cSepara, int nToken) {
    String    cToken;
    List      oLista;

    cToken  = null;
    oLista  = (List)cadena2Lista(cCadena, cSepara);
    // nToken is 1-based; past the end gives null, and 0 or less throws from get.
    if (nToken <= oLista.size()) {
      cToken = (String)oLista.get(nToken-1);
    }
    return cToken;
  }
  /**
   * Devuelve una lista de token (separados por un separador especificado)
   * Este método devuelve una lista de token separados por el separador especificado.
   */
  public static Collection cadena2Lista(String cCadena, String cSepara) {
    int nPosIni = 0;
    int nPosFin = 0;
    String cAux = "";
    Collection oVector = new Vector();

    while(true) {
      nPosFin = cCadena.indexOf(cSepara, nPosIni);
      // An empty separator returns the whole string as a single element.
      if (cSepara.length() == 0) {nPosFin = -1;}
      // The last token is always added, even when empty: "a,b," gives ["a","b",""] and "" gives
      // [""].
      if (nPosFin == -1) {
         nPosFin = cCadena.length();
         if (nPosFin < 0) {nPosFin = 0;}
         if (nPosIni <= nPosFin) {
           cAux    = cCadena.substring(nPosIni, nPosFin);
           oVector.add(cAux);
         }
         break;
      }
      cAux    = cCadena.substring(nPosIni, nPosFin);
      oVector.add(cAux);
      // Moves past the whole separator; adjacent separators produce empty tokens.
      nPosIni = nPosFin + cSepara.length();
    }
    return oVector;
  }




}
