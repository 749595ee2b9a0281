// Menú en árbol de Telneno.Recursos.Menu.MenuArbol.
// La página que escribe MenuArbol crea aquí los nodos (gFld, insFld, gLnk, insDoc), llama a
// initializeDocument y a clickOnNode en la cabecera, y pinta el árbol con inicMenu() al cargar.
// Los nodos se numeran 0, 1, 2... en el orden en que gFld y gLnk los crean.

// Imágenes: nodo[0..7] blanco, lineaVertical, nodo, nodoMas, nodoMenos, ultimoNodo,
// ultimoNodoMas, ultimoNodoMenos; servicios[0..2] contraer, expandir, buscar
var nodo = [];
for (var nI = 0; nI < 8; nI++) nodo[nI] = new Image();
var servicios = [new Image(), new Image(), new Image()];
var abierto = [], cerrado = [], documento = [];

// Opciones que la página puede cambiar
var USETEXTLINKS = 0, USEFOLDERASNODE = 0, BUSCAR = 0, CERRAR = 0;
var textoFinBusqueda = "No hay más resultados", textoBusquedaNoEncontrada = "No se ha encontrado", textoBusquedaVacia = "Escriba el texto a buscar";
var altImagenContraer = "Cerrar todo", altImagenExpandir = "Abrir todo", altImagenBuscar = "Buscar", altCajaBuscar = "Texto a buscar", textoCajaBuscar = "";
var sizeCajaTextoBuscar = 12, anchoImagenCerrar = 16, altoImagenCerrar = 16, anchoImagenBuscar = 16, altoImagenBuscar = 16;
var buscarSiempreVisible = false, buscarFlotante = true;

var nodosMenu = [], raizMenu = null, cabeceraMenu = null, marcadoMenu = null;
var menuPintado = false, arbolCerrado = false, textoBuscado = null, ultimoEncontrado = -1;

function gFld(texto, alt, iconoAbierto, iconoCerrado, altIcono, href) {
	var oCarpeta = {carpeta: true, id: nodosMenu.length, texto: texto, alt: alt, iconoAbierto: iconoAbierto, iconoCerrado: iconoCerrado, altIcono: altIcono, href: href, hijos: [], abierta: false, padre: null};
	nodosMenu.push(oCarpeta);
	return oCarpeta;
}

function insFld(padre, carpeta) {
	carpeta.padre = padre;
	padre.hijos.push(carpeta);
	return carpeta;
}

function gLnk(destino, local, texto, alt, icono, altIcono, href, ventana, datosVentana) {
	var oDoc = {carpeta: false, id: nodosMenu.length, destino: destino, local: local, texto: texto, alt: alt, icono: icono, altIcono: altIcono, href: href, ventana: ventana, datosVentana: datosVentana, padre: null};
	nodosMenu.push(oDoc);
	return oDoc;
}

function insDoc(carpeta, doc) {
	doc.padre = carpeta;
	carpeta.hijos.push(doc);
	return doc;
}

// La raíz empieza abierta; el árbol se pinta en inicMenu
function initializeDocument(raiz, cabecera) {
	raizMenu = raiz;
	cabeceraMenu = cabecera;
	raiz.abierta = true;
}

// Abre o cierra una carpeta; un documento se carga
function clickOnNode(n) {
	var oNodo = nodosMenu[n];
	if (oNodo.carpeta) oNodo.abierta = !oNodo.abierta;
	else abrirDocumento(oNodo);
	pintarArbol();
}

// Pulsación sobre el texto de un nodo
function pulsarTexto(n) {
	var oNodo = nodosMenu[n];
	if (!oNodo.carpeta) return clickOnNode(n);
	if (USETEXTLINKS) oNodo.abierta = !oNodo.abierta;
	if (USEFOLDERASNODE && oNodo.href) {
		marcadoMenu = oNodo;
		parent.frames["contenido"].location = oNodo.href;
	}
	pintarArbol();
}

function abrirDocumento(oDoc) {
	var cUrl = oDoc.local == 1 ? oDoc.href : "http://" + oDoc.href;
	marcadoMenu = oDoc;
	switch (oDoc.destino) {
		case -1: location = cUrl; break;
		case 0: parent.frames["contenido"].location = cUrl; break;
		case 1: parent.location = cUrl; break;
		case 2:
			var cVentana = oDoc.ventana ? oDoc.ventana : "_blank";
			if (oDoc.datosVentana) window.open(cUrl, cVentana, oDoc.datosVentana);
			else window.open(cUrl, cVentana);
			break;
		case 3: top.location = cUrl; break;
	}
}

function imagenMenu(cSrc, nAncho, nAlto, cAlt) {
	return '<img src="' + cSrc + '" width="' + nAncho + '" height="' + nAlto + '" alt="' + (cAlt || "") + '" title="' + (cAlt || "") + '">';
}

function enlaceMenu(cFuncion, n, cClase, cTitulo, cContenido) {
	return '<a href="#" class="' + cClase + '" title="' + (cTitulo || "") + '" onclick="' + cFuncion + '(' + n + ');return false">' + cContenido + '</a>';
}

function pintarNodo(oNodo, cPrefijo, lUltimo, lRaiz) {
	var cHtml = '<div class="nodo" id="nodo' + oNodo.id + '">' + cPrefijo;
	if (!lRaiz) {
		if (oNodo.carpeta) cHtml += enlaceMenu("clickOnNode", oNodo.id, "", "", imagenMenu(nodo[(lUltimo ? 6 : 3) + (oNodo.abierta ? 1 : 0)].src, 16, 22));
		else cHtml += imagenMenu(nodo[lUltimo ? 5 : 2].src, 16, 22);
	}
	var cIcono = oNodo.carpeta ? (oNodo.abierta ? oNodo.iconoAbierto : oNodo.iconoCerrado) : oNodo.icono;
	cHtml += enlaceMenu("clickOnNode", oNodo.id, "", "", imagenMenu(cIcono, 24, 22, oNodo.altIcono));
	cHtml += enlaceMenu("pulsarTexto", oNodo.id, oNodo == marcadoMenu ? "texto marcado" : "texto", oNodo.alt, oNodo.texto) + '</div>';
	if (oNodo.carpeta && oNodo.abierta) {
		var cHijos = lRaiz ? "" : cPrefijo + imagenMenu(nodo[lUltimo ? 0 : 1].src, 16, 22);
		for (var nI = 0; nI < oNodo.hijos.length; nI++) cHtml += pintarNodo(oNodo.hijos[nI], cHijos, nI == oNodo.hijos.length - 1, false);
	}
	return cHtml;
}

function pintarArbol() {
	if (menuPintado && raizMenu) document.getElementById("arbolMenu").innerHTML = pintarNodo(raizMenu, "", true, true);
}

// Cierra o abre todas las carpetas
function cerrarArbol() {
	arbolCerrado = !arbolCerrado;
	for (var nI = 0; nI < nodosMenu.length; nI++) {
		if (nodosMenu[nI].carpeta) nodosMenu[nI].abierta = !arbolCerrado;
	}
	var oBoton = document.getElementById("botonCerrar");
	oBoton.src = servicios[arbolCerrado ? 1 : 0].src;
	oBoton.title = oBoton.alt = arbolCerrado ? altImagenExpandir : altImagenContraer;
	pintarArbol();
}

function textoPlano(cHtml) {
	return cHtml.replace(/<[^>]*>/g, "").toLowerCase();
}

// Busca el siguiente nodo cuyo texto tiene todas las palabras, abre sus carpetas y lo marca
function buscarMenu() {
	var oCaja = document.getElementById("cajaBuscar");
	if (oCaja.style.display == "none") {
		oCaja.style.display = "";
		oCaja.focus();
		return;
	}
	var cTexto = oCaja.value.toLowerCase().replace(/^\s+|\s+$/g, "");
	if (cTexto == "") {
		alert(textoBusquedaVacia);
		return;
	}
	var oPalabras = cTexto.split(/\s+/);
	var nDesde = cTexto == textoBuscado ? ultimoEncontrado + 1 : 0;
	textoBuscado = cTexto;
	for (var nI = nDesde; nI < nodosMenu.length; nI++) {
		var cNodo = textoPlano(nodosMenu[nI].texto), lEsta = true;
		for (var nP = 0; nP < oPalabras.length; nP++) {
			if (cNodo.indexOf(oPalabras[nP]) < 0) lEsta = false;
		}
		if (lEsta) {
			ultimoEncontrado = nI;
			marcadoMenu = nodosMenu[nI];
			for (var oPadre = marcadoMenu.padre; oPadre; oPadre = oPadre.padre) oPadre.abierta = true;
			pintarArbol();
			document.getElementById("nodo" + nI).scrollIntoView();
			return;
		}
	}
	ultimoEncontrado = -1;
	alert(nDesde > 0 ? textoFinBusqueda : textoBusquedaNoEncontrada);
}

function inicMenu() {
	var cHtml = cabeceraMenu ? '<div class="cabeceraMenu">' + cabeceraMenu + '</div>' : "";
	if (BUSCAR || CERRAR) {
		cHtml += '<div class="serviciosMenu' + (buscarFlotante ? ' flotante' : '') + '">';
		if (CERRAR) cHtml += '<a href="#" class="servicio" onclick="cerrarArbol();return false"><img id="botonCerrar" src="' + servicios[0].src + '" width="' + anchoImagenCerrar + '" height="' + altoImagenCerrar + '" alt="' + altImagenContraer + '" title="' + altImagenContraer + '"></a> ';
		if (BUSCAR) {
			cHtml += '<input id="cajaBuscar" size="' + sizeCajaTextoBuscar + '" title="' + altCajaBuscar + '" placeholder="' + textoCajaBuscar + '"' + (buscarSiempreVisible ? '' : ' style="display:none"') + ' onkeydown="if(event.keyCode==13){buscarMenu();return false}"> ';
			cHtml += '<a href="#" class="servicio" onclick="buscarMenu();return false">' + imagenMenu(servicios[2].src, anchoImagenBuscar, altoImagenBuscar, altImagenBuscar) + '</a>';
		}
		cHtml += '</div>';
	}
	var oMenu = document.createElement("div");
	oMenu.innerHTML = cHtml + '<div id="arbolMenu"></div>';
	document.body.appendChild(oMenu);
	menuPintado = true;
	pintarArbol();
}
