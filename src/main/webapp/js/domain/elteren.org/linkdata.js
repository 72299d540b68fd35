/* Override of the domain elteren.org (domain-config): JsFilter serves it after js/linkdata.js. */
document.documentElement.setAttribute('data-domain', 'elteren.org');
