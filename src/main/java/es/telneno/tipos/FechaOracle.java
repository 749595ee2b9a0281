package es.telneno.tipos;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

        public class FechaOracle extends FechaAbstracta implements Fecha{

  // ===============================================================
  // Constructor de Clases
  // ===============================================================
  protected FechaOracle () {
      super();
  }


  /**
   * No date is treated as a null marker here, unlike the AS400 variant.
   */
  public void setValue(Date dDate) {
    inicializa();
    ponValores(dDate);
  }


  public void setValue(Timestamp dFecha) {
      setValue( (Date) dFecha);
  }


    //Las fechas cortas Oracle siempre están informadas, luego no son admite nulos
  public void setValue(int nAnyo, int nMes, int nDia) {
      inicializa();
      anyo= nAnyo;
      mes = nMes;
      dia = nDia;
      // False even for 1-1-1, so every value set through these overloads counts as filled in.
      esNula = false;
  }

    //Las fechas largas Oracle siempre están informadas, luego no se admite nulas
  public void setValue(int nAnyo, int nMes, int nDia, int nHora, int nMin, int nSeg) {
      inicializa();
      anyo= nAnyo;
      mes = nMes;
      dia = nDia;
      hora = nHora;
      minuto = nMin;
      segundo = nSeg;
      esNula = false;
  }

    //Las fechas largas Oracle siempre están informadas, luego no se admite nulas
  public void setValue(String cFecha, DateFormat oFormato) {
    inicializa();
    try {
      Calendar oCal = Calendar.getInstance();
      oCal.clear();
      // A parse failure throws into the catch and leaves the date initialized.
      oCal.setTime(oFormato.parse(cFecha));
      // Passes the Calendar, not the Date, to ponValores.
      this.ponValores(oCal);
    }
    catch(Exception e) {
        inicializa();
    }
  }
}
