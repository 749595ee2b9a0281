/*
 * Holds a date for which 0001-01-01 00:00:00 counts as null, deriving esNula from the values set.
 * Timestamp and String input funnel into setValue(Date), which compares the input with that
 * sentinel, while the numeric setters test their own fields directly. A failure in the Date or
 * String setter ends in inicializa().
 */
package es.telneno.tipos;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Date;

			public class FechaDB2400 extends  FechaAbstracta implements Fecha{

  // ===============================================================
  // Constructor de Clases
  // ===============================================================
  protected FechaDB2400 () {
      super();
  }

  public void setValue(Date dFecha) {
    boolean lEsNula = false;

    inicializa();
    try {
      // The sentinel is built on a clone, leaving this object's fields untouched.
      Fecha f1 = (Fecha)clone();
      f1.setValue(1,1,1,0,0,0);//Las fechas SQL-400 nulas son el 0001-01-01 00:00:00
      Timestamp d1 = f1.getTimestamp();
      Timestamp oTs = new Timestamp(dFecha.getTime());
      // Drops fractional seconds, so 0001-01-01 00:00:00.5 still matches the sentinel.
      oTs.setNanos(0);
      if (d1.compareTo(oTs) == 0) {
         lEsNula=true;
      }
      this.ponValores(dFecha);
      // Set after ponValores so that the flag computed here is the one left on the object.
      esNula = lEsNula;
    }
    catch(Exception e) {
        inicializa();
    }
  }
  public void setValue(Timestamp dFecha) {
      setValue( (Date) dFecha);
  }

  // AS400 no admite nulos fecha mas corta
  public void setValue(int nAnyo, int nMes, int nDia) {
      inicializa();
      anyo= nAnyo;
      mes = nMes;
      dia = nDia;
      esNula = (anyo==1 && mes == 1 && dia == 1);
  }
  // AS400 no admite nulos fecha larga
  public void setValue(int nAnyo, int nMes, int nDia, int nHora, int nMin, int nSeg) {
      inicializa();
      anyo= nAnyo;
      mes = nMes;
      dia = nDia;
      hora = nHora;
      minuto = nMin;
      segundo = nSeg;
      esNula = (anyo==1 && mes == 1 && dia == 1 && hora == 0 && minuto==0 && segundo==0);
  }

  public void setValue(String cFecha, DateFormat oFormato) {
    inicializa();
    try {//Las fechas SQL-400 nulas son el 0001-01-01 00:00:00
         // AS400 no admite nulos
      Date dFecha = oFormato.parse(cFecha);
      setValue(dFecha);
    }
    catch(Exception e) {
        inicializa();
    }
  }
}
