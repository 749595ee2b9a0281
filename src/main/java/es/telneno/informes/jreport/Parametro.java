/*
 * Wraps one JReport RemoteParamInfo and forwards each query to it. Calls whose results depend on
 * language (display values, limits and value options) pass the stored locale. That locale starts
 * as the JVM default and can be replaced directly or taken from a Contexto or SesionVirtual.
 * Informe builds these objects from the report's parameter list, so setValue and setEncoding act
 * on that shared info.
 */
package es.telneno.informes.jreport;

import Telneno.Infra.Contexto;
import Telneno.Infra.SesionVirtual;

import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Vector;

import jet.server.api.rmi.RemoteParamInfo;

public class Parametro {

    private RemoteParamInfo parInfo;

    /**
     * Read only by getDisplayValues, getMinLimit, getMaxLimit and getValueOptions, so changing it
     * affects later calls and not results already returned.
     */
    private Locale oLocale=Locale.getDefault();

    protected Parametro (RemoteParamInfo _parInfo) {
        parInfo=_parInfo;
    }

    public void setLocale(Locale _locale) {
        oLocale=_locale;
    }

    public void setLocale (Contexto _contexto) {
        // Takes the locale from the context, overwriting any locale set before.
        setLocale(_contexto.getLocale());
    }

    public void setLocale (SesionVirtual _sesion) {
        // Goes from the session to its Contexto and then to that context's locale.
        setLocale(_sesion.getContexto());
    }

    public String getName() throws RemoteException {
        return parInfo.getName();
    }

    public Vector getDisplayValues() throws RemoteException {
        return parInfo.getDisplayValues(oLocale);
    }

    /**
     * Another Parametro is compared by the info it wraps; any other obj is passed unchanged to the
     * wrapped info's equals. hashCode delegates to the wrapped info the same way.
     */
    public boolean equals(Object obj) {
        return parInfo.equals(obj instanceof Parametro ? ((Parametro)obj).parInfo : obj);
    }

    public boolean isRequired() throws RemoteException {
        return parInfo.isRequired();
    }

    public String getMinLimit() throws RemoteException {
        return parInfo.getMinLimit(oLocale);
    }

    public String getMaxLimit() throws RemoteException {
        return parInfo.getMaxLimit(oLocale);
    }

    public boolean isDistinct() throws RemoteException {
        return parInfo.isDistinct();
    }

    public void setEncoding (String codificacion) throws RemoteException {
        parInfo.setEncoding(codificacion);
    }

    public String getPrompt() throws RemoteException {
        return parInfo.getPrompt();
    }

    public boolean isColumn() throws RemoteException {
        return parInfo.isColumn();
    }

    public Vector getValueOptions() throws RemoteException {
        return parInfo.getValueOptions(oLocale);
    }

    public String getDefaultValue() throws RemoteException {
        return parInfo.getDefaultValue();
    }

    public String toString() {
        return parInfo.toString();
    }

    public int hashCode() {
        return parInfo.hashCode();
    }

    public String getType() throws RemoteException {
        return parInfo.getType();
    }

    public String getUserFormat() throws RemoteException {
        return parInfo.getUserFormat();
    }

    /**
     * The value is stored only in the wrapped info. Informe builds its report request from values
     * added with addParam, so this call does not change that request.
     */
    public void setValue (String valor) throws RemoteException {
        parInfo.setValue(valor);
    }

    public boolean isParameters() throws RemoteException {
        return parInfo.isParameters();
    }

    public boolean isReferedBy() throws RemoteException {
        return parInfo.isReferedBy();
    }

}
