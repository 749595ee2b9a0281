package es.telneno.tareas;

/**
 * A long job run on its own thread by TareaLargaServlet, which polls isFin and isError and builds
 * a refreshing page from these getters. A getRetardo of zero or less makes the servlet use
 * retardoDft; it is also the most seconds the first request waits. Null or empty title, CSS and
 * image fall back to defaults, as do null literals. A null error HTML shows the error literal.
 */
public interface TareaLarga extends Runnable {
	
	/**  
	 * Devuelve el retardo en segs hasta el proximo refresh 
	 * del browser 
	 */ 
	public int getRetardo();
	
	/** 
	 *  Devuelve el titulo de la ventana a mostrar.
	 *  Si visual == true
	 */
	public String getTituloVentana();
	
	/** 
	 *  Devuelve el HTML a mostrar en la zona de cargando.
	 *  Si devuelve nulo entonces TareaLargaServlet 
	 *  muestra texto y imagen por defecto.
	 *  Si visual == false, se ignora.
	 */
	public String getHtmlCargando();
	
	/** 
	 *  Devuelve la ruta a la imagen de cargando.
	 *  Si devuelve cadena vacia o nulo entonces TareaLargaServlet 
	 *  muestra la imagen por defecto.
	 */
	public String getImagen();
	
	/** 
	 *  Devuelve la ruta del CSS a usar por la pagina.
	 *  Si devuelve cadena vacia o nulo entonces TareaLargaServlet 
	 *  usa sus valores por defecto. 
	 */
	public String getCss();
	
	/** 
	 *  Texto de la linea de lo que se esta cargando.
	 *  Si devuelve nulo entonces 
	 *  TareaLargaServlet muestra el por defecto.
	 *  Si visual == false, se ignora. 
	 */
	public String getLiteralCargando();
	
	/** 
	 *  Texto subcripcion de lo que se esta cargando.
	 *  Si devuelve nulo entonces 
	 *  TareaLargaServlet muestra el por defecto.
	 *  Si visual == false, se ignora. 
	 */
	public String getLiteralCargandoSub();
	
	/** 
	 *  Devuelve el HTML a mostrar en caso de error */
	public String getHtmlError();
	
	/** 
	 *  Devuelve el Literal a mostrar en caso de error */
	public String getLiteralError();
	
	
	/** 
	 *  Siendo:
	 *  - visual == true:  se muestran titulo, CSS y el HTML o los
	 *                     literales e imagen de cargando o de error
	 *  - visual == false: solo se envia una pagina vacia
	 *  El HTML preparado se muestra en cada pasada
	 */
	public boolean isVisual();
	
	/** 
	 * Al terminar, to el thread debe poner a true para 
	 * que TareaLargaServlet lo sepa
	 */
	public boolean isFin();
	
	/** 
	 *  Al terminar con errores, el thread debe poner a true
	 *  Entonces TareaLargaServlet mostrara 
	 *    - isVisual() == true:  get...Error
	 *    - isVisual() == false: una pagina vacia
	 */
	public boolean isError();
	
}
