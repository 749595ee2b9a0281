// Variante que MenuArbol pide para Mozilla: carga el menú común, menuArbol.js
document.write('<script src="' + document.currentScript.src.replace(/[^\/]*$/, "") + 'menuArbol.js"><\/script>');
