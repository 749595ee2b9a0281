package es.telneno.tareas;

/**
 * Runs the task on its own thread, sleeping the schedule's delay before each execution.
 */
public class ProgramadorTareas implements Runnable {

	private Programa programa;
	private TareaProgramada tarea;
	private Thread hilo;
	private volatile boolean terminar = false;
	
	/**
	 * Contructor. Crea una instancia del programador UNA SOLA vez
	 * 
	 * @param tarea    El objeto con el método a ejecutar.
	 * @param programa El programa que indica el retardo hasta cada ejecucion
	 */
	public ProgramadorTareas(TareaProgramada tarea, Programa programa) {
		this.tarea = tarea;
		this.programa = programa;
		// The thread is started only after both fields are assigned, since run() reads them at
		// once.
		arrancar();
	}
	
	/**
	 * Contructor. Crea una instancia del programador UNA SOLA vez
	 * y se ejecuta inmediatamente.
	 * 
	 * @param tarea    El objeto con el método a ejecutar.
	 */
	public ProgramadorTareas(TareaProgramada tarea) {
		this.tarea = tarea;
		// Runs once: it waits 1 ms, executes, and the loop ends because terminar() returns true.
		ProgramaIntervalo oPro = new ProgramaIntervalo(1L);
		oPro.setTerminar(true);
		this.programa = oPro;
		arrancar();
	}
	
	private void arrancar() {
		hilo = new Thread(this);
		hilo.start();
	}
	
	public void reprogramar(Programa programa) {
		this.programa = programa;
		// Interrupting the sleep restarts the loop, which then sleeps the new schedule's delay.
		hilo.interrupt();
	}
	
	public void terminar() {
		terminar = true;
		hilo.interrupt();
	}
	
	public void run() {
		while (!terminar) {
			try { 
				Thread.sleep(programa.getRetardo());
				Programa oPro = tarea.ejecuta(); 
				// A non-null result from ejecuta replaces the schedule for the following runs.
				if (oPro != null) programa = oPro;
				// Sin pisar un terminar() llegado durante la ejecución
				if (programa.terminar()) terminar = true;
			}
			catch (InterruptedException e) { }
		}
	}
}
