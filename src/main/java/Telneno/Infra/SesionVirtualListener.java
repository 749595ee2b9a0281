/*
 * Lets attributes react when their virtual session is invalidated.
 */
package Telneno.Infra;


public interface SesionVirtualListener {

	public void finSesion();
}
