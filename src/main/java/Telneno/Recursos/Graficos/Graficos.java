package Telneno.Recursos.Graficos;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.servlet.http.HttpServletResponse;

/**
 * El objetivo de esta clase es hacer de interfaz entre el código ofrecido por
 * la clase descendente de Applet.java y el código en HTML necesario para
 * la inclusión posterior del Applet y la personalización de la representación
 * del gráfico.
 */
public class Graficos {
	// Enmascaramiento de los valores de configuración del tipo del gráfico.
	public static final int graficoLineas = 0;
	/**
	 * claseGrafico picks the applet class written in the CODE attribute, and which type-specific
	 * PARAMs are sent.
	 */
	public static final int graficoBarras = 1;
	public static final int graficoSectores = 2;

	// Ruta general donde se sitúan las clases Applet
	private static final String codebase = "/";

	// Variables de configuración asociadas.
	private int claseGrafico;
	private int tipoGrafico;
	private int altoApplet;
	private int anchoApplet;
	private String hojaEstilos;
	private String titulo;
	private int infPunto;
	private int mostrarGuias;
	private int unirNulos;
	private int separacionBarras;
	private String fontName;
	private int fontSize;

	// Variables utilizadas para la configuración de las escalas numéricas (Eje Y)
	private Vector vLeyendaY;
	private double minLeyY;
	private double minLeyY2;
	private double maxLeyY;
	private String txtLeyY;
	private Vector vLeyendaY2;
	private double maxLeyY2;
	private double incLeyY;
	private double incLeyY2;
	private String txtLeyY2;

	/**
	 * Variables utilizadas para la configuración de las escalas de caracteres
	 * (Eje X)
	 */
	private Vector vLeyendaX;
	private String txtLeyX;

	/**
	 * Valores a representar, con su leyenda y color. La clase prepara la
	 * información para que se pueda utilizar con cualquier número de líneas de
	 * datos.
	 */
	private Vector vValores;
	private Vector vLeyendas;
	private Vector vColores;

	/**
	 * Constructor con los cuatro datos necesarios: - La clase de gráfico a utilizar.
	 * - Las dimensiones en las que se mostrará el Applet El título del Applet es
	 * opcional.
	 *
	 * @param claseGrafico valor de configuración de la clase de gráfico
	 * @param altoApplet   valor del alto de la ventana de visualización
	 * @param anchoApplet   valor del ancho de la ventana de visualización
	 * @param titulo  título del Applet generado
	 */
	public Graficos(int claseGrafico, int altoApplet, int anchoApplet, String titulo) {
		this.claseGrafico = claseGrafico;
		this.altoApplet = altoApplet;
		this.anchoApplet = anchoApplet;

		// A null title is stored as "" so that the later titulo.equals("") checks never see null.
		// An empty title gives the default page title and no "titulo" PARAM.
		if (titulo != null) {
			this.titulo = titulo;
		} else {
			this.titulo = "";
		}

		/**
		 * Ajuste de las variables de inicialización por defecto.
		 */
		tipoGrafico = 1;
		hojaEstilos = "";
		infPunto = 1;
		mostrarGuias = 1;
		unirNulos = 1;
		separacionBarras = 5;

		fontName = "tahoma";
		fontSize = 10;

		// A zero increment means the Y scales are sent as explicit lists rather than as min, max
		// and increment.
		minLeyY = 0;
		minLeyY2 = 0;
		maxLeyY = 0;
		maxLeyY2 = 0;
		incLeyY = 0;
		incLeyY2 = 0;

		txtLeyX = "";
		txtLeyY = "";
		txtLeyY2 = "";

		// The legend and value vectors start empty, so at least one X legend must be set before
		// generarHtml.
		vLeyendaX = new Vector();
		vLeyendaY = new Vector();
		vLeyendaY2 = new Vector();

		vValores = new Vector();
		vLeyendas = new Vector();
		vColores = new Vector();
	}

	// Constructores con diferentes parámetros
	public Graficos(int claseGrafico, int altoApplet, int anchoApplet) {
		this(claseGrafico, altoApplet, anchoApplet, null);
	}

	public Graficos(int claseGrafico, String titulo) {
		// The defaults are 350 high and 700 wide. The constructor takes the height before the
		// width.
		this(claseGrafico, 350, 700, titulo);
	}

	public Graficos(int claseGrafico) {
		this(claseGrafico, null);
	}

	/**
	 * Método de inicialización de aspecto menos usado y que necesita incluirse
	 * siempre con la definición de una hoja de estilos.
	 * 
	 * @param hojaEstilos nombre del fichero de definición de la hoja de estilos
	 */
	public void inicializar(String hojaEstilos) {
		this.hojaEstilos = hojaEstilos;
	}

	/**
	 * Método de inicialización de aspecto para los datos relativos al tipo de
	 * font, su tamaño...
	 * 
	 * @param fontName nombre del font a utilizar
	 * @param fontSize tamaño asociado al font empleado
	 */
	public void inicializar(String fontName, int fontSize) {
		this.fontName = fontName;
		this.fontSize = fontSize;
	}

	/**
	 * Método de inicialización para los aspectos relativos al tipo de gráfico o
	 * características: - Líneas unidas o no. - Varios valores por valor de
	 * ejecución. - Presentación de guías.
	 *
	 * @param unirNulos       indicador unir valores nulos
	 * @param infPunto        indicador mostrar información al pasar el ratón
	 * @param mostrarGuias    indicador mostrar guías
	 * @param separacionBarras distancia de separación entre las barras en
	 *                         presentación
	 */
	public void inicializar(int unirNulos, int infPunto, int mostrarGuias, int separacionBarras) {
		/**
		 * El mismo método se utiliza para distintas interpretaciones de valores para un
		 * único Applet por tratarse de parámetros similares entre los mismos.
		 */
		this.unirNulos = unirNulos;
		this.infPunto = infPunto;
		this.mostrarGuias = mostrarGuias;
		this.separacionBarras = separacionBarras;
	}

	/**
	 * Método que permite indicar la leyenda del Eje X correctamente. El caso en el
	 * que no habría valor asociado al texto del eje X se puede gestionar sin
	 * problemas.
	 * 
	 * @param vLeyendaX vector con valores de leyenda del eje X
	 */
	public void ponLeyendaX(Vector vLeyendaX) {
		ponLeyendaX(vLeyendaX, null);
	}

	/**
	 * Método que permite indicar la leyenda del Eje X correctamente. El caso en el
	 * que no habría valor asociado al texto del eje X se puede gestionar sin
	 * problemas.
	 *
	 * @param vLeyendaX valores de leyenda del eje X
	 * @param txtLeyX text valor de texto de leyenda del eje X
	 */
	public void ponLeyendaX(Vector vLeyendaX, String txtLeyX) {
		// The Vector is cloned, so later adds or removes on the caller's Vector do not change the
		// chart. The clone is shallow, so the elements themselves are shared. A null txtLeyX keeps
		// the previous axis text instead of clearing it.
		this.vLeyendaX = (Vector) vLeyendaX.clone();
		if (txtLeyX != null) {
			this.txtLeyX = txtLeyX;
		}
	}
	/**
	 * Método que permite indicar la leyenda del Eje Y correctamente. El caso en el
	 * que no habría valor asociado al texto del eje Y se puede gestionar sin
	 * problemas.
	 *
	 * @param vLeyendaY vector de valores de leyenda del eje Y
	 */
	public void ponLeyendaY(Vector vLeyendaY) {
		ponLeyendaY(vLeyendaY, null);
	}

	public void ponLeyendaY(Vector vLeyendaY, String txtLeyY) {
		// As with the X axis, the clone is shallow and a null text keeps the earlier value.
		this.vLeyendaY = (Vector) vLeyendaY.clone();
		if (txtLeyY != null) {
			this.txtLeyY = txtLeyY;
		}
	}

	/**
	 * Método de configuración de valores asociados a una clase de gráfico en forma
	 * de línea o barras y una sola escala de valores. También se permite en este
	 * caso indicar el texto del Eje Y o no.
	 *
	 * @param minimo valor mínimo del Eje Y (Minimum)
	 * @param maximo valor máximo del Eje Y (Maximum)
	 * @param incremento   incremento del Eje Y (Increment)
	 */
	public void ponLeyendaY(double minimo, double maximo, double incremento) {
		ponLeyendaY(minimo, maximo, incremento, null);
	}

	/**
	 * Método de configuración de valores asociados a una clase de gráfico en forma
	 * de línea o barras y una sola escala de valores. También se permite en este
	 * caso indicar el texto del Eje Y o no.
	 *
	 * @param minimo valor mínimo del Eje Y (Minimum)
	 * @param maximo valor máximo del Eje Y (Maximum)
	 * @param incremento   incremento del Eje Y (Increment)
	 * @param txtLeyY text texto descriptivo del Eje Y
	 */
	public void ponLeyendaY(double minimo, double maximo, double incremento, String txtLeyY) {
		// A nonzero incremento makes generarHtml send minimo, maximo and incremento instead of the
		// vLeyendaY list.
		minLeyY = minimo;
		maxLeyY = maximo;
		incLeyY = incremento;

		if (txtLeyY != null) {
			this.txtLeyY = txtLeyY;
		}
	}

	/**
	 * Método que indica los valores correspondientes a una escala secundaria. Sólo
	 * tiene efecto en los gráficos de tipo graficoLineas.
	 */
	public void ponLeyendaY2(Vector vLeyendaY2) {
		ponLeyendaY2(vLeyendaY2, null);
	}

	/**
	 * Método que indica los valores correspondientes a una escala secundaria. Sólo
	 * tiene efecto en los gráficos de tipo graficoLineas.
	 *
	 * @param vLeyendaY2 valores de leyenda del eje Y2 (Secundario)
	 * @param txtLeyY2 text texto descriptivo del Eje Y2
	 */
	public void ponLeyendaY2(Vector vLeyendaY2, String txtLeyY2) {
		// Setting a secondary scale switches tipoGrafico to 2, which makes generarHtml write the
		// Y2 PARAMs and skip numgraf.
		tipoGrafico = 2;
		this.vLeyendaY2 = (Vector) vLeyendaY2.clone();
		if (txtLeyY2 != null) {
			this.txtLeyY2 = txtLeyY2;
		}
	}

	/**
	 * Método que indica los valores de las escalas secundarias. Sólo tiene efecto
	 * en los gráficos de tipo graficoLineas.
	 * 
	 * @param minimo       valor mínimo del Eje Y2 (Minimum)
	 * @param maximo       valor máximo del Eje Y2 (Maximum)
	 * @param incremento   incremento del Eje Y2 (Increment)
	 */
	public void ponLeyendaY2(double minimo, double maximo, double incremento) {
		ponLeyendaY2(minimo, maximo, incremento, null);
	}

	/**
	 * Método que indica los valores de las escalas secundarias. Sólo tiene efecto
	 * en los gráficos de tipo graficoLineas.
	 *
	 * @param minimo valor mínimo del Eje Y2 (Minimum)
	 * @param maximo valor máximo del Eje Y2 (Maximum)
	 * @param incremento valor de incremento del Eje Y2 (Increment)
	 * @param txtLeyY2 text texto descriptivo del Eje Y2
	 */
	public void ponLeyendaY2(double minimo, double maximo, double incremento, String txtLeyY2) {
		// This has the same switch to tipoGrafico 2 as the Vector overload. A nonzero incremento
		// selects minimo2, maximo2 and incremento2 over the list.
		tipoGrafico = 2;
		minLeyY2 = minimo;
		maxLeyY2 = maximo;
		incLeyY2 = incremento;

		if (txtLeyY2 != null) {
			this.txtLeyY2 = txtLeyY2;
		}
	}

	/**
	 * Método que asigna un vector de valores para representar en el Applet
	 * generado.
	 * 
	 * @param vValores vector de valores a representar del eje Y
	 */
	public void ponValores(Vector vValores) {
		ponValores(vValores, null);
	}

	/**
	 * Método que asigna un vector de valores para representar en el Applet
	 * generado.
	 * 
	 * @param vValores vector de valores a representar del eje Y
	 * @param txtValores text texto descriptivo de los valores representados
	 */
	public void ponValores(Vector vValores, String txtValores) {
		ponValores(vValores, txtValores, (String) null);
	}

	/**
	 * Método que asigna un vector de valores para representar en el Applet
	 * generado.
	 * 
	 * @param vValores vector de valores a representar del eje Y
	 * @param txtValores text texto descriptivo de los valores representados
	 * @param colorR  valor de color rojo de la fuente
	 * @param colorG  valor de color verde de la fuente
	 * @param colorB  valor de color azul de la fuente
	 */
	public void ponValores(Vector vValores, String txtValores, int colorR, int colorG, int colorB) {
		// The color is passed on as text in "R,G,B" form. Example: 255, 0, 0 becomes "255,0,0".
		ponValores(vValores, txtValores, new StringBuffer(String.valueOf(colorR)).append(",").append(colorG).append(",")
				.append(colorB).toString());
	}

	/**
	 * Método que asigna un vector de valores para representar en el Applet generado
	 * indicando su color como texto (R,G,B).
	 * 
	 * @param vValores vector con los valores a representar del eje Y
	 * @param txtValores text texto descriptivo de los valores representados
	 * @param color text  valor de color de la fuente
	 */
	public void ponValores(Vector vValores, String txtValores, String color) {
		// vValores, vLeyendas and vColores grow together, so the same index describes one series.
		// The order of calls sets the series numbering in the output.
		this.vValores.addElement(vValores.clone());
		vLeyendas.addElement(txtValores);
		vColores.addElement(color);
	}

	/**
	 * Método que genera el código html con las etiquetas necesarias para ejecutar
	 * un Applet con las propiedades indicadas a la entidad HttpServletResponse
	 * indicando como codebase el establecido en la clase.
	 * 
	 * @param response entidad HttpServletResponse donde volcar el html
	 */
	public void generarHtml(HttpServletResponse response) {
		generarHtml(response, codebase);
	}

	/**
	 * Método que genera el código html con las etiquetas necesarias para ejecutar
	 * un Applet con las propiedades indicadas a la entidad HttpServletResponse.
	 * 
	 * @param response entidad HttpServletResponse donde volcar el html
	 */
	public void generarHtml(HttpServletResponse response, String codebase) {
		//Generación del código HTML para correcta visualización del Applet

		try {
			response.setContentType("text/html");
			// PrintWriter never throws IOException on writes, so the catch below only covers
			// getOutputStream. Closing the writer at the end flushes the page and closes the
			// response stream.
			PrintWriter out = new PrintWriter(response.getOutputStream());

			/*
			 * Inclusión de las etiquetas más externas para correcta formación
			 * del HTML resultante.
			 */
			out.println("<html>");
			out.println("<head>");

			/*
			 * Inclusión de un posible texto de título de la página
			 */
			if (!titulo.equals("")) {
				out.println(new StringBuffer("<title>").append(titulo).append("</title>").toString());
			} else {
				out.println("<title>Ver Gráfico</title>");
			}

			// The stylesheet link is written only when inicializar(String) has set a non-empty
			// name.
			if (!hojaEstilos.equals("")) {
				out.println(new StringBuffer("<link rel=\"stylesheet\" href=\"").append(hojaEstilos).append("\">")
						.toString());
			}

			out.println("</head>");
			out.println("<body>");

			// The applet tag is written through the same writer, between the body tags.
			generarHtml(out, codebase);

			out.println("</body>");
			out.println("</html>");
			out.close();
		} catch (IOException e1) {
			try {
				// If the stream cannot be opened, the client gets a 500 instead. A second
				// IOException from sendError is ignored, because no other channel is left to
				// report it.
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			} catch (IOException e2) {
			}
		}
	}

	/**
	 * Método que genera el código html con las etiquetas necesarias para ejecutar
	 * un Applet con las propiedades indicadas al objeto PrintWriter indicando como
	 * codebase el establecido en la clase.
	 * 
	 * @param out objeto PrintWriter donde volcar el html
	 */
	public void generarHtml(PrintWriter out) {
		generarHtml(out, codebase);
	}

	/**
	 * Método que genera el código html con las etiquetas necesarias para ejecutar
	 * un Applet con las propiedades indicadas al objeto PrintWriter.
	 * 
	 * @param out objeto PrintWriter donde volcar el html
	 */
	public void generarHtml(PrintWriter out, String codebase) {
		String nombreApplet;

		// Ajuste de los valores de presentación del Applet.
		switch (claseGrafico) {
		case graficoBarras:
			nombreApplet = "Barras";
			// generarHtml overwrites tipoGrafico, so a secondary axis set through ponLeyendaY2 is
			// dropped for bars and sectors. This change stays on the object after the call
			// returns.
			tipoGrafico = 1;
			break;
		case graficoLineas:
			nombreApplet = "Lineas";
			break;
		case graficoSectores:
			nombreApplet = "Sectores";
			tipoGrafico = 1;
			break;
		// An unknown claseGrafico still loads the Lineas applet. It matches neither branch of the
		// claseGrafico test below, so graphtype and unirnulos are not sent.
		default:
			nombreApplet = "Lineas";
			break;
		}

		// Inicio de la sección del Applet
		if ((codebase != null) && (!codebase.equals(""))) {
			out.println(new StringBuffer("<APPLET CODE=\"Telneno.Recursos.Graficos.").append(nombreApplet)
			    .append(".class\" CODEBASE=\"").append(codebase)
			    .append("\" WIDTH=\"").append(anchoApplet)
			    .append("\" HEIGHT=\"").append(altoApplet).append("\">")
			    .toString());
		} else {
			out.println(new StringBuffer("<APPLET CODE=\"Telneno.Recursos.Graficos.").append(nombreApplet)
			    .append(".class\" WIDTH=\"")
			    .append(anchoApplet).append("\" HEIGHT=\"").append(altoApplet).append("\">")
			    .toString());
		}

		// Inclusión de texto con descripción del Applet
		if (!titulo.equals("")) {
			out.println(new StringBuffer("<PARAM name=\"titulo\" value=\"").append(titulo).append("\">").toString());
		}

		// Inclusión de la información del tipo de gráfico.
		if (claseGrafico == graficoLineas) {
			out.println(new StringBuffer("<PARAM name=\"graphtype\" value=\"").append(tipoGrafico).append("\">")
			    .toString());
			out.println(new StringBuffer("<PARAM name=\"unirnulos\" value=\"").append(unirNulos).append("\">")
			    .toString());
		} else if (claseGrafico == graficoBarras) {
			out.println(new StringBuffer("<PARAM name=\"separacion\" value=\"").append(separacionBarras).append("\">")
			    .toString());
		}

		/*
		 * Asignación del número de valores de gráfico que se va a representar en el
		 * Applet.
		 */
		if (tipoGrafico == 1) {
			// numgraf is written only for single-scale charts. Once tipoGrafico is 2 (lines with a
			// secondary axis), the series count is not sent.
			out.println(new StringBuffer("<PARAM name=\"numgraf\" value=\"").append(vValores.size()).append("\">")
					.toString());
		}

		out.println(new StringBuffer("<PARAM name=\"showlinevalues\" value=\"").append(infPunto).append("\">").toString());
		out.println(new StringBuffer("<PARAM name=\"showguides\" value=\"").append(mostrarGuias).append("\">").toString());
		out.println(new StringBuffer("<PARAM name=\"fontName\" value=\"").append(fontName).append("\">").toString());
		out.println(new StringBuffer("<PARAM name=\"fontSize\" value=\"").append(fontSize).append("\">").toString());

		/*
		 * Agrupación de los datos correspondientes a la escala X (caracteres) en forma
		 * de código
		 */
		String cI = "";
		int nI = 0;

		// This loop joins every element but the last with a trailing comma, then lastElement adds
		// the final one. Example: [Ene, Feb, Mar] gives "Ene,Feb,Mar". vLeyendaX must hold at
		// least one element, because lastElement throws NoSuchElementException on an empty Vector.
		for (nI = 0; nI < (vLeyendaX.size() - 1); nI++) {
			cI = new StringBuffer(cI).append(vLeyendaX.elementAt(nI)).toString();
			cI = new StringBuffer(cI).append(",").toString();
		}

		cI = new StringBuffer(cI).append(vLeyendaX.lastElement()).toString();

		out.println(new StringBuffer("<PARAM name=\"leyendX\" value=\"").append(cI).append("\">").toString());
		out.println(new StringBuffer("<PARAM name=\"txtX\" value=\"").append(txtLeyX).append("\">").toString());

		/*
		 * Agrupación de los datos correspondientes a la escala Y (numérica) en forma
		 * de código
		 */
		if (incLeyY == 0) {
			cI = "";

			for (nI = 0; nI < (vLeyendaY.size() - 1); nI++) {
				cI = new StringBuffer(cI).append(vLeyendaY.elementAt(nI)).toString();
				cI = new StringBuffer(cI).append(",").toString();
			}

			// Sin ponLeyendaY (p. ej. sectores) la lista está vacía y se envía vacía
			if (!vLeyendaY.isEmpty()) cI = new StringBuffer(cI).append(vLeyendaY.lastElement()).toString();

			out.println(new StringBuffer("<PARAM name=\"leyendY\" value=\"").append(cI).append("\">").toString());
		} else {
			out.println(new StringBuffer("<PARAM name=\"minimo\" value=\"").append(minLeyY).append("\">").toString());
			out.println(new StringBuffer("<PARAM name=\"maximo\" value=\"").append(maxLeyY).append("\">").toString());
			out.println(new StringBuffer("<PARAM name=\"incremento\" value=\"").append(incLeyY).append("\">").toString());
		}

		out.println(new StringBuffer("<PARAM name=\"txtY\" value=\"").append(txtLeyY).append("\">").toString());

		/*
		 * Agrupación de los datos correspondientes a la escala secundaria y forma de
		 * código
		 */
		if (tipoGrafico == 2) {
			// The same rule applies to Y2: an increment of 0 sends the vLeyendaY2 list, empty when
			// ponLeyendaY2 was not called.
			if (incLeyY2 == 0) {
				cI = "";
				for (nI = 0; nI < (vLeyendaY2.size() - 1); nI++) {
					cI = new StringBuffer(cI).append(vLeyendaY2.elementAt(nI)).toString();
					cI = new StringBuffer(cI).append(",").toString();
				}

				if (!vLeyendaY2.isEmpty()) cI = new StringBuffer(cI).append(vLeyendaY2.lastElement()).toString();

				out.println(new StringBuffer("<PARAM name=\"leyendY2\" value=\"").append(cI).append("\">").toString());
			} else {
				out.println(
						new StringBuffer("<PARAM name=\"minimo2\" value=\"").append(minLeyY2).append("\">").toString());
				out.println(
						new StringBuffer("<PARAM name=\"maximo2\" value=\"").append(maxLeyY2).append("\">").toString());
				out.println(new StringBuffer("<PARAM name=\"incremento2\" value=\"").append(incLeyY2).append("\">")
						.toString());
			}

			out.println(new StringBuffer("<PARAM name=\"txtY2\" value=\"").append(txtLeyY2).append("\">").toString());
		}

		/*
		 * Agrupación de los valores a representar en forma de código. La agrupación se
		 * realiza por valores de gráfico incluidos como se comentaba inicialmente
		 */
		for (nI = 0; nI < vValores.size(); nI++) {
			Vector vVal = (Vector) vValores.elementAt(nI);
			// Each series string starts with a comma and every value is followed by one, and a
			// null value becomes a blank. Example: [3, null, 5] gives ",3, ,5,".
			cI = ",";

			// Componer línea de un mismo gráfico por valores
			for (int nI2 = 0; nI2 < vVal.size(); nI2++) {
				if (vVal.elementAt(nI2) != null) {
					cI = new StringBuffer(cI).append(vVal.elementAt(nI2)).toString();
				} else {
					cI = new StringBuffer(cI).append(" ").toString();
				}

				cI = new StringBuffer(cI).append(",").toString();
			}

			// The first series uses the bare names values, leyenda and Col. Series at index nI is
			// numbered nI + 1, so the second one is values2, leyenda2, Col2.
			if (nI == 0) {
				out.println(new StringBuffer("<PARAM name=\"values\" value=\"").append(cI).append("\">").toString());

				// A null legend or color only leaves out that PARAM. These vectors are indexed in
				// step with vValores.
				if (vLeyendas.elementAt(nI) != null) {
					out.println(new StringBuffer("<PARAM name=\"leyenda\" value=\"")
							.append(vLeyendas.elementAt(nI)).append("\">").toString());
				}

				if (vColores.elementAt(nI) != null) {
					out.println(new StringBuffer("<PARAM name=\"Col\" value=\"")
							.append(vColores.elementAt(nI)).append("\">").toString());
				}

			} else {
				out.println(new StringBuffer("<PARAM name=\"values").append(nI + 1).append("\" value=\"").append(cI)
						.append("\">").toString());

				if (vLeyendas.elementAt(nI) != null) {
					out.println(new StringBuffer("<PARAM name=\"leyenda").append(nI + 1).append("\" value=\"")
							.append(vLeyendas.elementAt(nI)).append("\">").toString());
				}

				if (vColores.elementAt(nI) != null) {
					out.println(new StringBuffer("<PARAM name=\"Col").append(nI + 1).append("\" value=\"")
							.append(vColores.elementAt(nI)).append("\">").toString());
				}
			}
		}

		out.println("</APPLET>");
	}
}
