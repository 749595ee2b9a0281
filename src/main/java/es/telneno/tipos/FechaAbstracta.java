package es.telneno.tipos;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Keeps a date as separate fields. mes is 1-based and is converted from and to Calendar's 0-based
 * month. Cloneable is needed by suma.
 */
public abstract class FechaAbstracta implements Fecha, Cloneable {

	protected int dia;
	protected int mes;
	protected int anyo;
	protected int hora;
	protected int minuto;
	protected int segundo;
	protected int milisegundo;
	
	/**
	 * A new object has no value until a setValue succeeds.
	 */
	protected boolean esNula = true;
	protected String formatoDefecto = formato_FECHA;
	/**
	 * Shared by setValue(String) and toString(). SimpleDateFormat keeps state between calls, so
	 * one instance must not be used by several threads at once.
	 */
	protected SimpleDateFormat sdf = new SimpleDateFormat(formatoDefecto);
	
	protected FechaAbstracta() { }
	
	/* Creadores */
	public abstract void setValue(java.util.Date dFecha);
	public abstract void setValue(Timestamp dTs);
	public abstract void setValue(int nAnyo, int nMes, int nDia);
	public abstract void setValue(int nAnyo, int nMes, int nDia, int nHora, int nMinuto, int nSegundo);
	
	public abstract void setValue(String cFecha, DateFormat oFormato);
	
	/**
	 * Null when the value is not valid, because getCalendar then returns null and the exception is
	 * swallowed.
	 */
	public Date getUtilDate() {
		Date dDate = null;
		try {
			dDate = getCalendar().getTime();
		} catch (Exception e) {}
		return dDate;
	}
	
	public java.sql.Date getSqlDate() {
		java.sql.Date dSqlDate = null;
		try {
			java.util.Date dDate = getCalendar().getTime();
			dSqlDate = new java.sql.Date(dDate.getTime());
		} catch (Exception e) {}
		return dSqlDate;
	}
	
	public Timestamp getTimestamp() {
		Timestamp dTs = null;
		try {
			java.util.Date dDate = getCalendar().getTime();
			dTs = new Timestamp(dDate.getTime());
			// getCalendar carries no milliseconds, so timestamps and compareTo work to the second.
			dTs.setNanos(0);
		} catch (Exception e) {}
		return dTs;
	}
	
	public Time getTime() {
		
		Time oTime = null;
		try {
			Calendar oCal = getCalendar();
			if (oCal != null) {
				oTime = new Time(oCal.getTime().getTime());
			}
		} catch (Exception e) { }
		return oTime;
	}
	
	/* Setters */
	public void setValue() {
		// Takes the current moment.
		Calendar oCal = Calendar.getInstance();
		oCal.setLenient(false);
		ponValores(oCal);
	}
	
	public void setValue(Calendar dCal) {
		// Clears the value first, so a null calendar leaves the value null.
		inicializa();
		if (dCal != null) ponValores(dCal);
	}
	
	public void setValue(long nMillis) {
		Calendar oCal = Calendar.getInstance();
		oCal.setLenient(false);
		oCal.setTimeInMillis(nMillis);
		ponValores(oCal);
	}
	
	/* Asigna la fecha usando los metodos SetLenient (valida) y SimpleDateFormat (con el formato por defecto)*/
	public void setValue(String cFecha) {
		// With lenient off, SimpleDateFormat rejects dates such as "31-02-2020" instead of rolling
		// them into March.
		sdf.setLenient(false);
		setValue(cFecha, sdf);
	}
	
	/* Asigna la fecha usando los metodos SetLenient (valida) y SimpleDateFormat usando el formato pasado */
	public void setValue(String cFecha, String cFormato) {
		try {
			SimpleDateFormat nsdf = new SimpleDateFormat(cFormato);
			nsdf.setLenient(false);
			setValue(cFecha, nsdf);
		} catch (Exception e) { 
				// An invalid pattern leaves the value null.
				inicializa();
		}
	}
	
	/* Asigna la fecha usando DateFormat con el estilo corto de la localizacion pasada */
	public void setValue(String cFecha, Locale oLoc) {
		setValue(cFecha, DateFormat.SHORT, oLoc); // Por defecto
	}
	
	/* Asigna la fecha usando DateFormat con el estilo y la localizacion pasados */
	public void setValue(String cFecha, int estilo, Locale oLoc) {
		DateFormat sdf = DateFormat.getDateInstance(estilo, oLoc);
		setValue(cFecha, sdf);
	}
	
	protected void ponValores(Calendar dCal) {
		dia = dCal.get(Calendar.DATE);
		// The +1 turns Calendar's 0-based month into 1..12.
		mes = dCal.get(Calendar.MONTH) + 1;
		anyo = dCal.get(Calendar.YEAR);
		
		hora = dCal.get(Calendar.HOUR_OF_DAY);
		minuto = dCal.get(Calendar.MINUTE);
		segundo = dCal.get(Calendar.SECOND);
		milisegundo = dCal.get(Calendar.MILLISECOND);
		
		esNula = false;
	}//ponValores
	
	protected void ponValores(java.util.Date dFecha) {
		Calendar oCal = Calendar.getInstance();
		oCal.clear();	  
		try {
			oCal.setTime(dFecha);
			ponValores(oCal);
		} catch (Exception e) { 
			// A null date makes setTime throw, which leaves the value null.
			inicializa();
		}
	}
	
	/**
	 * Zero fields with esNula set stand for "no value".
	 */
	protected void inicializa() {
	  dia = 0;    	
	  mes = 0; 
	  anyo = 0; 
		hora = 0;
		minuto = 0;
		segundo = 0;
		milisegundo = 0;
		esNula = true;
	}
	
	/* Componentes */
	public int getDia() {
		return dia;
	}
	
	/**
	 * Field setters do not validate and do not change esNula.
	 */
	public void setDia(int nDia) {
		dia = nDia;
	}
	
	public int getMes() {
		return mes;
	}
	
	public void setMes(int nMes) {
		mes = nMes;
	}
	
	public int getAnyo() {
		return anyo;
	}
	
	public void setAnyo(int nAnyo) {
		anyo = nAnyo;
	}
	
	public int getHora() {
		return hora;
	}
	
	public void setHora(int nHora) {
		hora = nHora;
	}

	public int getMinuto() {
		return minuto;
	}
	
	public void setMinuto(int nMinuto) {
		minuto = nMinuto;
	}

	public int getSegundo() {
		return segundo;
	}
	
	public void setSegundo(int nSegundo) {
		segundo = nSegundo;
	}
	
	/* Getters */
	public java.util.Calendar getCalendar() {
		GregorianCalendar oCal = null;
		// Null unless esValida holds.
		if (esValida()) try {
			// The mes - 1 converts back to Calendar's 0-based month. Milliseconds are 0.
			oCal = new GregorianCalendar(anyo, mes - 1, dia, hora, minuto, segundo);
		} catch (Exception e) { }
		return oCal;
	}//getCalendar

	public String toString() {
	  return toString(sdf);
	}
	
	/* Devuelve una cadena con la fecha formateada segun el patron pasado */
	public String toString(String cFormato) {
	  // Returns an empty string when the pattern is invalid or the value is not valid.
	  String cCadena = "";
	  try {
	  	SimpleDateFormat oFormato = new SimpleDateFormat(cFormato);
	  	cCadena = toString(oFormato);
		} catch (Exception e) { }
	  return cCadena;
	}
	
	/* Devuelve una cadena usando el formato que se le pase */
	public String toString(DateFormat oFormato) {
	  String cCadena = "";
	  try {
	  	cCadena = oFormato.format(getUtilDate());
		} catch (Exception e) { }
	  return cCadena;
	}

	/* Devuelve una cadena usando un formato por defecto */
	public String toString(Locale oLocale) {
	  String cCadena = "";
	  try {
		  DateFormat oFormato = DateFormat.getDateInstance(DateFormat.SHORT, oLocale);
		  cCadena = toString(oFormato);
		} catch (Exception e) { }
	  return cCadena;
	}

	/* Devuelve una cadena usando el estilo y la localizacion pasados */
	public String toString(int estilo, Locale oLocale) {
	  String cCadena = "";
	  try {
		  DateFormat oFormato = DateFormat.getDateInstance(estilo, oLocale);
		  cCadena = toString(oFormato);
		} catch (Exception e) { }
	  return cCadena;
	}
	
	
	
	/* Devuelve 0 si valen lo mismo, -1 si este es menor y 1 si es mayor */
	public int compareTo(Fecha oFecha) {
		// Usa el compareTo de Timestamp
		return this.getTimestamp().compareTo(oFecha.getTimestamp());
	}

	/* Suma a la fecha actual la cantidad indicada segun el parametro que se le pase: Dentro de las constantes MES, DIA. AÑO */
	public Fecha suma(int campo, int cuanto) {
		Fecha oFecha = null;
		try {
			// Works on a clone, so this value is unchanged. For example, 31-01-2021 plus 1 MES
			// gives 28-02-2021, because Calendar.add keeps the day within the month. When the
			// value is invalid, the unchanged clone is returned.
			oFecha = (Fecha)this.clone();
			Calendar oCal = oFecha.getCalendar();
			oCal.add(campo, cuanto);
			oFecha.setValue(oCal);
		} catch (Exception e) { }
		return oFecha;
	}
	
	/* Resta de la fecha actual la cantidad indicada segun el parametro que se le pase: Dentro de las constantes MES, DIA. AÑO */
	public Fecha resta(int campo, int cuanto) {
		// Subtracting is adding the negated amount.
		return suma(campo, -cuanto);
	}
	
	public long edadEnAnyos(Fecha dFechaRef) {
		return dameDif(Calendar.YEAR, dFechaRef);
	}
	
	public long edadEnMeses(Fecha dFechaRef) {
		return dameDif(Calendar.MONTH, dFechaRef);
	}

	public long edadEnDias(Fecha dFechaRef) {
		return dameDif(Calendar.DATE, dFechaRef);
	}

	/**
	 * The result is never negative, because the earlier date is subtracted from the later one, so
	 * -1 tells that either date is not valid or the field is unknown.
	 * Months count whole months, one less when the later day of the month is smaller. Years are
	 * those months divided by 12. Days are whole 24-hour spans of the millisecond difference. For
	 * example, 15-03-2020 to 10-05-2021 gives 14 - 1 = 13 months and 1 year.
	 */
	private Long dameDif(int nMedida, Fecha dFechaRef) {
		Long nResul = new Long(-1);
		try {
			//Fecha actual. La que tengo en el objeto
			Calendar oFecha = getCalendar();
			//Fecha de referencia
			Calendar oRef = dFechaRef.getCalendar();
			oRef.setLenient(false);
			Calendar oAnterior;
			Calendar oPosterior;
	
			// Poner anterior las fechas segun su antiguedad
			if ( oFecha.before(oRef) ) {
				oAnterior = oFecha;
				oPosterior = oRef;
			} else {
				oAnterior = oRef;
				oPosterior = oFecha;
			}
			//Obtenga en mls los milisegundos desde el 1-Enero-1970
			long nMilisAnterior = oAnterior.getTimeInMillis();
			long nMilisPosterior  = oPosterior.getTimeInMillis();
			//Componga las diferencias
			long nMilisDif = nMilisPosterior - nMilisAnterior;
			long nAAant = oAnterior.get(Calendar.YEAR);
			long nAApos = oPosterior.get(Calendar.YEAR);
			long nMMant = oAnterior.get(Calendar.MONTH);
			long nMMpos = oPosterior.get(Calendar.MONTH);
			long nDDant = oAnterior.get(Calendar.DATE);
			long nDDpos = oPosterior.get(Calendar.DATE);
			long nAA = nAApos - nAAant;
			long nMM = (nAA * 12) + (nMMpos - nMMant);
			if ( nDDpos < nDDant ) {
				nMM--;
			}
			nAA = nMM / 12;
			long nDD = nMilisDif / (24 * 60 * 60 * 1000);

			switch (nMedida) {
				case Calendar.YEAR: 
					nResul = new Long(nAA);
					break;
				case Calendar.MONTH: 
					nResul = new Long(nMM);
					break;
				case Calendar.DATE: 
					nResul = new Long(nDD);
					break;
				// Any other field code gives -1.
				default:
			}
		} catch (Exception e) {	nResul = new Long(-1);  }
		// Also -1 when either value is not valid, because getCalendar then returns null.
		return nResul;
	}
	
	public boolean esNula() {
		return esNula;
	}
	
	public boolean esValida() {
		boolean lValida = false;
		
		// An unset value has all its fields at 0, so esNula keeps it from passing the range
		// checks. 01-01-0001 passes even when esNula is set.
		if ( (!esNula() || (anyo == 1  &&  mes == 1 && dia == 1)) && // Fecha convertida no es variable nula ó  es '01/01/0001'
				 dia >= 1 && dia <= 31 && 
				 mes >= 1 && mes <= 12 && 
				 anyo >= 0 && 
				 hora >= 0 && hora <= 23 &&
				 minuto >= 0 && minuto <= 59 &&
				 segundo >= 0 && segundo <= 59 ) { // Después de asignarla no es variable nula

			//Fecha tambien ha de ser válida respecto al mes
			GregorianCalendar oCal = new GregorianCalendar(anyo, mes, dia);
			// isLeapYear tests the anyo argument, not the calendar's own date.
			boolean esBisiesto = oCal.isLeapYear(anyo);
			
			// Rejects day 31 in 30-day months, day 30 or later in February, and 29 February
			// outside leap years. For example, 29-02-2021 fails and 29-02-2024 passes.
			if ( ( dia <= 30 || (mes != 2 && mes != 4 && mes !=6 && mes != 9 && mes != 11) ) && // El 31 siempre es valido, salvo meses como Abril que solo tienen 30
				( (dia <= 29 || mes != 2) ) && // Puede que febrero ya este provado un poco arriba, pero el comple es mas claro
				( (dia <= 28 || mes != 2) || esBisiesto ) // Puede que febrero ya este provado un poco arriba, pero el comple es mas claro
				) {

				lValida = true;
			}
		}
		return lValida;
	}//esValida

}
