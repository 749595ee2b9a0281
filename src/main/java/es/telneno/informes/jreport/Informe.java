package es.telneno.informes.jreport;

import Telneno.Recursos.Transferencias.TransferenciasFTP;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.ExportedFileList;
import jet.server.api.RemoteFileService;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteParamInfo;
import jet.server.api.rmi.RemoteReportInfo;
import jet.server.api.rmi.RemoteReportServerToolkit;
import jet.server.api.rmi.RemoteResourceManager;
import jet.server.api.rmi.RemoteRptServer;

import org.apache.commons.net.ftp.FTP;

/**
 * <p>Permite la generaci&oacute;n, transferencia y obtenci&oacute;n de informes generados mediante el
 * servidor JReport.</p>
 * <p>Para poder conectar con el JReport es necesario conocer las siguientes propiedades:
 * <ul>
 * <li>Nombre Servidor
 * <li>Usuario
 * <li>Puerto Remoto
 * <li>Informe a Generar
 * <li>Ruta del informe en el JReport
 * </ul>
 *
 */
public class Informe {

	public static final String formato_RST="jrs.rst";
    public static final String formato_HTML="jrs.html";
    public static final String formato_PDF="jrs.pdf";
    public static final String formato_TEXT="jrs.text";
    public static final String formato_EXCEL="jrs.excel";
    public static final String formato_PS="jrs.ps";
    public static final String formato_RTF="jrs.rtf";
    /**
     * These indices are sent as "jrs.result_type" and also index extFmt, so the two must stay in
     * the same order. For example, fmt_PDF=2 selects extFmt[2]="pdf".
     */
    private final int fmt_RST=0;
    private final int fmt_HTML=1;
    private final int fmt_PDF=2;
    private final int fmt_TEXT=3;
    private final int fmt_EXCEL=4;
    private final int fmt_PS=5;
    private final int fmt_RTF=6;

    private String[] extFmt={"rst", "html", "pdf", "txt", "xls", "ps", "rtf"};
    public static final String prefijo_Parametro="jrs.param$";
    private RemoteFileService remoteFileService;
    private RemoteRptServer server = null;
    private RemoteResourceManager remoteManager;
    protected String servidorJR, puertoJR, puertoRemotoJR, cadenaAuth, nombreCatalogo, nombreInforme, usuarioJR, claveJR;
    protected Properties props = new Properties();
    protected Properties params = new Properties();
    protected String formato = formato_PDF;
    private int fmt=fmt_PDF;
    protected String nombreDestino;
    private String remoteRutaTemp;
    private char separadorLocal, separadorJReport;
    private RemoteReportInfo oInforme;
    private List oListaNombresInformeFormato;
    private String cTempReport;
    private List oParametrosInforme;

    private Locale oLocale=  Locale.getDefault();



    /**
    * Crea un informe para el usuario, cat&aacute;logo e informe indicados
    */
    public Informe (String _usuarioJR, String _nombreCatalogo, String _nombreInforme) {
        usuarioJR = _usuarioJR;
        nombreCatalogo=_nombreCatalogo;
        nombreInforme=_nombreInforme;
    }

    public void conexionJReport() throws Exception {
        try {

            try {
                // System.setProperty throws on a null value. When cadenaAuth was never set, the
                // exception is swallowed and the connection goes ahead without an auth string.
                System.setProperty("jrs.rmi.auth_string", cadenaAuth);
            } catch (Exception e) {
            }

            server = RemoteReportServerToolkit.getRemoteRptServer(servidorJR, puertoRemotoJR);

            remoteManager=server.getResourceManager();

            remoteRutaTemp=remoteManager.getTempDir();

            oInforme=server.getReportInfo(usuarioJR, nombreCatalogo, nombreInforme);

            remoteFileService = RemoteReportServerToolkit.getRemoteFileService(servidorJR, puertoRemotoJR);



            // A null server or file service ends in the same generic connection exception as any
            // other failure.
            if (server == null || remoteFileService==null) {
                throw new Exception();
            }
            separadorLocal=File.separatorChar;
            // Only the first character is kept. getNombreResultado uses it to cut server paths.
            separadorJReport=remoteFileService.getRemoteFileSeparator().charAt(0);
        } catch (Throwable oEx) {
            // Any Throwable, including Errors, is replaced by this one message, and the original
            // cause is not kept.
            throw new Exception("No se ha podido realizar la conexión con el servidor de informes");
        }
    }


	/**
	 * <p>Lanza en el servidor JReport la generaci&oacute;n del informe sin esperar a que termine.
	 * Con haTerminado() se puede consultar si el resultado ya est&aacute; listo.</p>
	 *
  @throws Exception
	 */
	public void lanzaInforme() throws Exception {

		// Every launch reconnects and copies params into props again. props is never cleared, so
		// settings and parameters from earlier runs stay in it.
		conexionJReport();
		incluirParametros();

        try {
                // El HTML se genera a partir de un RST intermedio
                if ( fmt==fmt_HTML ) {
                    // HTML is run as RST first. incluirEnLista then exports it through
                    // generarFormato.
                    props.put("jrs.result_type", String.valueOf(fmt_RST) );
                } else {
                    props.put("jrs.result_type", String.valueOf(fmt) );
                }

                cTempReport = server.runReportNotWaitResult(usuarioJR, nombreCatalogo, nombreInforme, props);
                // incluirEnLista overwrites cTempReport with the bare file name, and that name is
                // what haTerminado later queries.
                incluirEnLista(cTempReport);

        } catch (Throwable t) {
            throw new Exception("No se ha podido generar el informe en el servidor JReport\n"+t.getLocalizedMessage());
        }
    }

    public void generar() throws Exception{

    conexionJReport();
    incluirParametros();

        try {
                // El HTML se genera a partir de un RST intermedio
                if ( fmt==fmt_HTML ) {
                    props.put("jrs.result_type", String.valueOf(fmt_RST) );
                } else {
                    props.put("jrs.result_type", String.valueOf(fmt) );
                }

                String cInforme = server.runReport(usuarioJR, nombreCatalogo, nombreInforme, props);
                incluirEnLista(cInforme);
        } catch (Throwable t) {
            throw new Exception("No se ha podido generar el informe en el servidor JReport\n"+t.getLocalizedMessage());
        }
    }

    public boolean haTerminado() throws RemoteException, RptServerException{
        // This needs a prior lanzaInforme, because cTempReport is set only by a run.
        return server.isTempResultReady(cTempReport);
    }

    private void incluirParametros () {
        Enumeration enumeration=params.keys();
        while (enumeration.hasMoreElements()) {
            String param=enumeration.nextElement().toString();
            String valor=params.get(param).toString();
            // Each parameter becomes "jrs.param$"+name. For example, addParam("X","5") gives
            // "jrs.param$X"="5". Parameters sent on an earlier run are never removed from props.
            props.put(prefijo_Parametro+param, valor);
        }
    }

    private void incluirEnLista(String cInforme) throws Exception{
        File oFic=new File(cInforme);
        String cRuta=oFic.getParent();
        String cNombre=oFic.getName();
        // A name without a directory gets the server temp dir prepended, with no separator added.
        // For example, "/tmp/" + "r1.rst" gives "/tmp/r1.rst".
        String cResul=cRuta==null ? remoteRutaTemp+cNombre : cInforme;
        cTempReport=cNombre;
        // For HTML the list is filled by the export. For other formats it holds just the single
        // run result.
        if ( fmt==fmt_HTML ) {
            generarFormato(cResul);
         } else {
            oListaNombresInformeFormato=new Vector();
            oListaNombresInformeFormato.add(cResul);
         }
    }


	/**
	 * <p>Genera en el servidor de informes el fichero RST del informe.
	 * Funci&oacute;n que devuelve el nombre del fichero RST generado.
	 *
 @return Nombre del fichero RST generado.
  @throws Exception si no se ha podido generar el archivo RST
	 */
    public String generarRST() throws Exception{

        try {
            // This does not connect or add parameters, so conexionJReport must have run first. It
            // leaves jrs.result_type set to RST in props.
            props.put("jrs.result_type", String.valueOf(fmt_RST));

            return server.runReport(usuarioJR, nombreCatalogo, nombreInforme, props);

        } catch (Throwable t) {
            throw new Exception("No se ha podido generar el archivo RST");
        }
    }


	/**
	 * <p>Esta funci&oacute;n nos convierte el archivo RST generado a un formato concreto</p>
	 *
@param nombreRST Debe ser el nombre temporal que devuelve la funci&oacute;n generarRST, que normalmente ser&aacute; el nombre&nbsp;
del RST generado, m&aacute;s su ruta completa.</p>
@exception Exception
	 *
	 * <p>En caso de fallo al crear el archivo lanzar&aacute; una excepci&oacute;n.</p>
	 * <p> Es <strong>IMPORTANTE</strong> realizar a posteriori un copiarEnLocal(), ya que esta funci&oacute;n genera el fichero
	 * final en el servidor de informes, por lo que hay que traerlo.
	 *
	 */
    public void generarFormato(String nombreRST) throws Exception{

        // The format constant (e.g. "jrs.pdf") is the key and the destination name is the value.
        // Properties rejects a null value, so nombreDestino must be set first.
        props.put(formato, nombreDestino);
        oListaNombresInformeFormato=new Vector();
        // RST needs no export, so the list just holds the input name.
        if (formato_RST.equals(formato) ) {
            oListaNombresInformeFormato.add(nombreRST);
        } else {
        ExportedFileList fileList =server.exportResult(usuarioJR,nombreRST,props);
            if ( formato_PDF.equals(formato) ) {
                // PDF, HTML and RTF replace the list with the server's list. Excel, text and PS
                // add one name. An unrecognised format leaves the list empty.
                oListaNombresInformeFormato=fileList.getPDFFilename();
            } else if (formato_EXCEL.equals(formato) ) {
                oListaNombresInformeFormato.add(fileList.getExcelFilename());
            } else if ( formato_HTML.equals(formato) ) {
                oListaNombresInformeFormato=fileList.getHTMLFilenameList();
            } else if ( formato_TEXT.equals(formato) ) {
                oListaNombresInformeFormato.add(fileList.getTEXTFilename());
            } else if ( formato_PS.equals(formato) ) {
                oListaNombresInformeFormato.add(fileList.getPSFilename());
            } else if ( formato_RTF.equals(formato) ) {
                oListaNombresInformeFormato=fileList.getRTFFilenameList();
            }
        }

    }

	/**
	 * <p>M&eacute;todo que copia el/los fichero/s generado en el directorio indicado</p>
	 *
@param rutaDestino Directorio donde copiar el fichero generado.
@exception Exception Será el error en copia
	 */
	public void copiarEnLocal(String rutaDestino) throws Exception {

        String nombreResultado;
        // Copying stops at the first null entry.
        for (int i=0; i<oListaNombresInformeFormato.size(); i++) {

            String informeEnJReport = (String)oListaNombresInformeFormato.get(i);
            if (informeEnJReport==null) {
                break;
            }
            // HTML keeps the server file names, since one export can produce several files. Other
            // formats use nombreDestino plus the extension from fmt, so "ventas" with PDF gives
            // "ventas.pdf".
            if (fmt==fmt_HTML) {
                nombreResultado=getNombreResultado(i);
            } else {
                nombreResultado=nombreDestino+"."+extFmt[fmt];
            }
            String informeDestino = dameRutaConbarra(rutaDestino, separadorLocal) + nombreResultado;
            remoteFileService.copyFromRemote(informeEnJReport, informeDestino);
        }
    }

    public void copiarEnOtroServidor(String host, int puerto, String usuario, String pwd, String rutaFTP) throws Exception{
        TransferenciasFTP oFTP = new TransferenciasFTP(host, puerto, usuario, pwd);
        for(int i=0;i<oListaNombresInformeFormato.size();i++){
            String informeEnJReport=(String)oListaNombresInformeFormato.get(i);
            if(informeEnJReport==null){
                break;
            }
          InputStream is = remoteFileService.readFile(informeEnJReport);
            // The extension is the text after the last dot. A name with no dot yields the whole
            // name, because lastIndexOf returns -1 and -1+1 is 0.
            String extInforme=informeEnJReport.substring(informeEnJReport.lastIndexOf('.')+1);
            oFTP.comprobarPathFtp(rutaFTP, true);
            // HTML keeps the server file names, as in copiarEnLocal, so its files don't overwrite
            // each other.
            oFTP.subirFtp(is, extInforme, rutaFTP, fmt==fmt_HTML ? getNombreResultado(i) : nombreDestino+"."+extInforme);
        }
    }
    public void copiarEnOtroServidor(String host, String usuario, String pwd, String rutaFTP) throws Exception{
        copiarEnOtroServidor(host, FTP.DEFAULT_PORT, usuario, pwd, rutaFTP);
    }

    public InputStream getStream(int nElemento) throws IOException{
        InputStream is=null;
        String informeEnJReport=null;
        // An index past the end returns null. A negative index throws from List.get.
        if (nElemento<oListaNombresInformeFormato.size()) {
            informeEnJReport=(String)oListaNombresInformeFormato.get(nElemento);
        }
        if (informeEnJReport!=null) {
            is=remoteFileService.readFile(informeEnJReport);
        }
        return is;
    }

    public String getNombreResultado(int nElemento) throws IOException{
        String informeEnJReport=null;
        if (nElemento<oListaNombresInformeFormato.size()) {
            informeEnJReport=(String)oListaNombresInformeFormato.get(nElemento);
        }
        if (informeEnJReport!=null) {
            // This strips the server path. For example, with '/' as separator, "/tmp/r1/p1.html"
            // becomes "p1.html".
            informeEnJReport=informeEnJReport.substring(informeEnJReport.lastIndexOf(separadorJReport)+1);
        }
        return informeEnJReport;
    }

    private String dameRutaConbarra (String ruta, char separador) {
        String nombre=ruta;
        // Both slash kinds are turned into the target separator, trailing ones are removed, and
        // exactly one is appended. For example, "C:/out//" with '\\' gives "C:\out\", and "" gives
        // just the separator.
        if (separador=='\\') {
            nombre=sustiTexto(nombre, "/", "\\");
        }
        if (separador=='/') {
            nombre=sustiTexto(nombre, "\\", "/");
        }
        StringBuffer cAux=new StringBuffer(nombre);
        while (cAux.length()>0 && cAux.charAt(cAux.length()-1)==separador) {
            cAux=cAux.deleteCharAt(cAux.length()-1);
        }
        cAux.append(separador);
        return cAux.toString();
    }


	/*
	 *
	 *   Setter de servidor
	 *
    */
    public void setPropiedadesServidorJR (String _servidorJR, int _puertoRemotoJR, String _cadenaAuth) {
        servidorJR=_servidorJR;
        // The port is stored as text because the toolkit calls take it as a String.
        puertoRemotoJR=Integer.toString(_puertoRemotoJR);
        cadenaAuth=_cadenaAuth;
    }

	/*
	 *
	 *   Setter de archivo de salida
	 *
    */public void setNombreDestino(String _nombreDestino) {
        nombreDestino=_nombreDestino;
    }

	/*
	 *
	 *   Setter de formato final
	 *
    */
    public void setFormatoFinal(String _formato) {
        formato=_formato;
        // An unrecognised string is still stored in formato, while fmt keeps its previous value.
        if ( formato_RST.equals(formato) ) fmt=fmt_RST;
        else if ( formato_HTML.equals(formato) ) fmt=fmt_HTML;
        else if ( formato_PDF.equals(formato) ) fmt=fmt_PDF;
        else if ( formato_TEXT.equals(formato) ) fmt=fmt_TEXT;
        else if ( formato_EXCEL.equals(formato) ) fmt=fmt_EXCEL;
        else if ( formato_PS.equals(formato) ) fmt=fmt_PS;
        else if ( formato_RTF.equals(formato) ) fmt=fmt_RTF;
    }

	/*
	 *
	 *    Setter de parámetros
	 *
    */
    public void addParam(String nombreParametro, String valorParametro) {
        // Values only reach props when a run starts. Properties rejects null names or values.
        params.put(nombreParametro, valorParametro);
    }

	/*
	 *
	 *   Setter port y server
	 *
    */
    public void setPuertoRemotoJR (String puertoRemoto) {
        puertoRemotoJR=puertoRemoto;
    }


    public void setServidorJR (String servidor) {
        servidorJR=servidor;
    }


	/*
	 *
	 *    Setter de pass y user para BBDD
	 *
    */
    public void setClaveBD (String _claveBD) {
        // Database settings go straight into props and are sent with every run.
        props.put("jrs.db_pswd", _claveBD);
    }

    public void setUsuarioBD (String _usuarioBD) {
        props.put("jrs.db_user", _usuarioBD);
    }

	/*
	 *
	 *   Setter de driver
	 *
    */
    public void setJdbcDriver (String _jdbcDriver) {
        props.put("jrs.jdbc_driver", _jdbcDriver);
    }

	/*
	 *
	 *   Setter del URL
	 *
    */
    public void setJdbcUrl (String _jdbcUrl) {
        props.put("jrs.jdbc_url", _jdbcUrl);
    }

	/*
	 *
	 *   Setter de la cadena de autenticación para JReport
	 *
    */
    public void setCadenaAuth (String cadena) {
        cadenaAuth=cadena;
    }

    private String sustiTexto(String cCadena, String cSusti, String cPor) {
        // This replaces every occurrence from left to right and resumes after the inserted text,
        // so a replacement that contains the search text cannot loop. An empty search text returns
        // the input unchanged.
        int nLonSusti=cSusti.length(), nLonPor=cPor.length(), nPos=0;
        StringBuffer cResul=new StringBuffer(cCadena);
        while (cSusti.length()!=0) {
            nPos=cResul.toString().indexOf(cSusti, nPos);
            if ( nPos>-1 ) {
                cResul.replace(nPos, nPos+nLonSusti, cPor);
                nPos+=nLonPor;
            }
            if (nPos<=-1) {
                break;
            }
        }
        return cResul.toString();
    }

    private void hazListaPar() throws RemoteException {
        // This needs oInforme, so it only works after conexionJReport.
        oParametrosInforme=oInforme.getParamInfos();
    }

    public List getParametrosInforme() throws Exception {
        // The list is fetched once and reused afterwards.
        if (oParametrosInforme==null) {
            hazListaPar();
        }
        return oParametrosInforme;
    }

    public Parametro getParametroInforme(int nPar) throws Exception {
        if (oParametrosInforme==null) {
            hazListaPar();
        }
        return new Parametro((RemoteParamInfo)oParametrosInforme.get(nPar));
    }

    public Parametro getParametroInforme(String cPar) throws Exception {
        if (oParametrosInforme==null) {
            hazListaPar();
        }
        RemoteParamInfo oRemotePar=null;
        Parametro oPar=null;
        for (int i=0; i<oParametrosInforme.size(); i++) {
            oRemotePar=(RemoteParamInfo)oParametrosInforme.get(i);
            String cRemotePar=oRemotePar.getName();
            // Matching ignores case and the first match wins. If no name matches, the result is
            // null.
            if (cRemotePar.equalsIgnoreCase(cPar) ) {
                oPar=new Parametro(oRemotePar);
                break;
            }
        }
        return oPar;
    }

}
