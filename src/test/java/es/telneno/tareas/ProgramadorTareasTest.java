/*
 * Checks that ProgramadorTareas runs a task again after each delay of its program, and stops when
 * terminar is called or when the task returns a program marked to end. It also checks that
 * reprogramar cuts short a long wait and that a task with no program runs once. The last test
 * checks the delays that daily and interval programs compute, with the current clock.
 */
package es.telneno.tareas;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class ProgramadorTareasTest {

	@Test
	void ejecutaPorIntervaloHastaTerminar() throws Exception {
		CountDownLatch oTres = new CountDownLatch(3);
		AtomicInteger nEjecuciones = new AtomicInteger();
		ProgramadorTareas oProgramador = new ProgramadorTareas(() -> {
			nEjecuciones.incrementAndGet();
			oTres.countDown();
			return null;
		}, new ProgramaIntervalo(20L));

		assertTrue(oTres.await(5, TimeUnit.SECONDS));
		oProgramador.terminar();
		// The 100 ms pause lets a run already under way finish before the count is read. The next
		// 200 ms, about ten 20 ms intervals, must then add no run.
		Thread.sleep(100);
		int nAlTerminar = nEjecuciones.get();
		Thread.sleep(200);
		assertEquals(nAlTerminar, nEjecuciones.get());
	}

	@Test
	void laTareaCambiaElProgramaYPara() throws Exception {
		AtomicInteger nEjecuciones = new AtomicInteger();
		new ProgramadorTareas(() -> {
			ProgramaIntervalo oUltimo = new ProgramaIntervalo(10L);
			// Each run returns a fresh program, and the second run marks it to end. So exactly 2
			// runs are expected in 400 ms, although a 10 ms interval would allow many more.
			oUltimo.setTerminar(nEjecuciones.incrementAndGet() >= 2);
			return oUltimo;
		}, new ProgramaIntervalo(10L));

		Thread.sleep(400);
		assertEquals(2, nEjecuciones.get());
	}

	@Test
	void reprogramarSaleDeUnaEsperaLarga() throws Exception {
		CountDownLatch oEjecutada = new CountDownLatch(1);
		ProgramadorTareas oProgramador = new ProgramadorTareas(() -> {
			oEjecutada.countDown();
			return null;
		}, new ProgramaIntervalo(1, 0, 0));

		oProgramador.reprogramar(new ProgramaIntervalo(10L));
		assertTrue(oEjecutada.await(5, TimeUnit.SECONDS));
		oProgramador.terminar();
	}

	@Test
	void sinProgramaSeEjecutaUnaSolaVez() throws Exception {
		AtomicInteger nEjecuciones = new AtomicInteger();
		new ProgramadorTareas(() -> {
			nEjecuciones.incrementAndGet();
			return null;
		});
		Thread.sleep(300);
		assertEquals(1, nEjecuciones.get());
	}

	@Test
	void programaDiarioEsperaHastaLaHoraDeHoyOManana() {
		Calendar oAhora = Calendar.getInstance();
		// The next hour wraps 23 to 0 through % 24. Any time today or just after midnight must be
		// more than 0 and at most one hour ahead.
		int nHora = (oAhora.get(Calendar.HOUR_OF_DAY) + 1) % 24;
		long nRetardo = new ProgramaDiario(String.valueOf(nHora)).getRetardo();
		assertTrue(nRetardo > 0 && nRetardo <= 3600 * 1000L, "retardo " + nRetardo);

		// The current hour and minute at second 0 are already past, so the delay is expected to
		// reach the same time tomorrow: between 23 and 24 hours.
		ProgramaDiario oPasada = new ProgramaDiario(oAhora.get(Calendar.HOUR_OF_DAY), oAhora.get(Calendar.MINUTE), 0);
		long nManana = oPasada.getRetardo();
		assertTrue(nManana > 23 * 3600 * 1000L && nManana <= 24 * 3600 * 1000L, "retardo " + nManana);
		// 1 h 30 min 5 s = 3600000 + 1800000 + 5000 = 5405000 ms.
		assertEquals(5405000L, new ProgramaIntervalo(1, 30, 5).getRetardo());
	}
}
