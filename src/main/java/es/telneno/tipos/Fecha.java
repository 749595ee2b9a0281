/*
 * Contract for a date-time value. Constants fix the default text patterns, the formatting styles
 * and the field codes. The methods set the value from many sources, convert it to Calendar and
 * JDBC types, read and write single fields, and format, compare, shift and validate it.
 */
package es.telneno.tipos;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public interface Fecha {
	public static final String formato_FECHA = "dd-MM-yyyy";
	public static final String formato_FECHA_HORA = "dd-MM-yyyy HH:mm:ss";

	/**
	 * These styles are the DateFormat constants and go with a Locale to setValue or toString.
	 */
	public static final int estilo_CORTO = DateFormat.SHORT;
	public static final int estilo_MEDIO = DateFormat.MEDIUM;
	public static final int estilo_LARGO = DateFormat.LONG;
	public static final int estilo_COMPLETO = DateFormat.FULL;

	/**
	 * Field codes equal the Calendar constants, so suma and resta can hand them straight to
	 * Calendar.add. MES is Calendar's zero-based month field, while getMes in FechaAbstracta
	 * returns 1 to 12.
	 */
	public static final int ANYO = Calendar.YEAR;
	public static final int MES = Calendar.MONTH;
	public static final int DIA = Calendar.DATE;
	public static final int HORA = Calendar.HOUR_OF_DAY;
	public static final int MINUTO = Calendar.MINUTE;
	public static final int SEGUNDO = Calendar.SECOND;
	public static final int MILISEGUNDO = Calendar.MILLISECOND;
	
	/* Setters */
	public void setValue();
	public void setValue(Calendar dCal);
	public void setValue(long nMillis);
	public void setValue(Date dFecha);
	public void setValue(Timestamp dTs);
	public void setValue(int nAnyo, int nMes, int nDia);
	public void setValue(int nAnyo, int nMes, int nDia, int nHora, int nMinuto, int nSegundo);
	/**
	 * In FechaAbstracta the one-argument form parses strictly with formato_FECHA, so "31-02-2020"
	 * is rejected.
	 */
	public void setValue(String cFecha);
	public void setValue(String cFecha, String cFormato);
	public void setValue(String cFecha, DateFormat oFormato);
	public void setValue(String cFecha, Locale oLoc);
	public void setValue(String cFecha, int estilo, Locale oLoc);
	
	/* Creadores*/
	public Calendar getCalendar();
	public Date getUtilDate();
	public java.sql.Date getSqlDate();
	public Timestamp getTimestamp();
	public Time getTime();
	
	/* Componentes */
	public int getDia();
	public void setDia(int nDia);
	public int getMes();
	public void setMes(int nMes);
	public int getAnyo();
	public void setAnyo(int nAnyo);
	public int getHora();
	public void setHora(int nHora);
	public int getMinuto();
	public void setMinuto(int nMinuto);
	public int getSegundo();
	public void setSegundo(int nSegundo);
	
	/* Getters */
	public String toString();
	public String toString(String cFormato);
	public String toString(DateFormat oFormato);
	public String toString(Locale oLocale);
	public String toString(int estilo, Locale oLocale);
	
	/* Comparacion */
	public int compareTo(Fecha oFecha);
	
	/* Aritmetica de fechas */
	public Fecha suma(int campo, int cuanto);
	public Fecha resta(int campo, int cuanto);
	/**
	 * FechaAbstracta returns a non-negative difference whatever the order, and -1 when either
	 * value is not valid.
	 */
	public long edadEnAnyos(Fecha dFechaRef);
	public long edadEnMeses(Fecha dFechaRef);
	public long edadEnDias(Fecha dFechaRef);
	
	/* Validaciones */
	public boolean esNula();
	/**
	 * FechaAbstracta also checks days per month and leap years, so 29-02 is valid only in a leap
	 * year.
	 */
	public boolean esValida();
	
}
