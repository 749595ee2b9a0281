package Telneno.Recursos.Menu;

/**
 * Carpeta del árbol de MenuArbol. Sólo guarda los datos; nombre es el de su variable JS y los
 * iconos son índices en las listas de imágenes del menú.
 */
public class Carpeta {

	String nombre;
	String descripcion;
	String altDesc;
	int iconAbierto;
	int iconCerrado;
	String iconAltDesc;
	String hReference;

	Carpeta(String nombre, String descripcion, String altDesc, int iconAbierto, int iconCerrado, String iconAltDesc, String hReference) {
		this.nombre = nombre;
		this.descripcion = descripcion;
		this.altDesc = altDesc;
		this.iconAbierto = iconAbierto;
		this.iconCerrado = iconCerrado;
		this.iconAltDesc = iconAltDesc;
		this.hReference = hReference;
	}
}
