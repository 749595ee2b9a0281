package Telneno.Recursos.Menu;

/**
 * Documento (hoja) del árbol de MenuArbol. Sólo guarda los datos; destino es una de las
 * constantes DESTINO_ de MenuArbol e icon un índice en la lista de imágenes de documento.
 */
public class Documento {

	int destino;
	String ventana;
	String datosVentana;
	boolean local;
	String descripcion;
	String altDesc;
	int icon;
	String iconAltDesc;
	String hReference;

	Documento(int destino, String ventana, String datosVentana, boolean local, String descripcion, String altDesc, int icon, String iconAltDesc, String hReference) {
		this.destino = destino;
		this.ventana = ventana;
		this.datosVentana = datosVentana;
		this.local = local;
		this.descripcion = descripcion;
		this.altDesc = altDesc;
		this.icon = icon;
		this.iconAltDesc = iconAltDesc;
		this.hReference = hReference;
	}
}
