// Ticker vertical de Telneno.Recursos.Ticker.TickerVertical.
// La página cambia las opciones, llena contenidosTicker y llama a ticker() donde va la caja.
// Cada mensaje entra desde abajo, se queda velocidadDentroTicker milisegundos y sale por arriba
// moviéndose un píxel cada velocidadFueraTicker milisegundos; después vuelve el primero.
var anchoTicker = 200, altoTicker = 80;
var colorFondoTicker = "#ffffff", imagenFondoTicker = "";
var anchoBordeTicker = 1, colorBordeTicker = "#000000";
var velocidadDentroTicker = 3000, velocidadFueraTicker = 20;
var contenidosTicker = [];

function ticker() {
	var nTicker = document.getElementsByClassName("cajaTicker").length;
	document.write('<div class="cajaTicker" style="position:relative;overflow:hidden;width:' + anchoTicker + 'px;height:' + altoTicker + 'px;'
		+ 'background:' + colorFondoTicker + (imagenFondoTicker ? ' url(' + imagenFondoTicker + ')' : '') + ';border:' + anchoBordeTicker + 'px solid ' + colorBordeTicker + '">'
		+ '<div id="mensajeTicker' + nTicker + '" style="position:absolute;left:0;width:100%;top:' + altoTicker + 'px"></div></div>');
	var oMensaje = document.getElementById("mensajeTicker" + nTicker);
	var oContenidos = contenidosTicker.slice(0), nAlto = altoTicker, nDentro = velocidadDentroTicker, nFuera = velocidadFueraTicker;
	var nActual = 0;

	function mover(nDesde, nHasta, fFin) {
		oMensaje.style.top = nDesde + "px";
		if (nDesde <= nHasta) fFin();
		else setTimeout(function() { mover(nDesde - 1, nHasta, fFin); }, nFuera);
	}
	function entrar() {
		oMensaje.innerHTML = oContenidos[nActual];
		mover(nAlto, 0, function() { setTimeout(salir, nDentro); });
	}
	function salir() {
		mover(0, -nAlto, function() {
			nActual = (nActual + 1) % oContenidos.length;
			entrar();
		});
	}
	if (oContenidos.length > 0) entrar();
}
