/* Script of every page (layout base.jsp); JsFilter appends a domain's js/domain/<domain id>/linkdata.js.
 * Page edit mode (PageEditAction): the page's texts, contents HTML and images are edited in place; "save"
 * stores each edited HTML as a draft (pageedit/saveHtml), then posts the texts and the paths of the
 * changed images and HTML to pageedit/editPage, which applies them in the page's language. */
document.addEventListener('DOMContentLoaded', function () {
	var drafts = [], form = document.getElementById('pageEditForm');
	function each(selector, fn) {
		Array.prototype.forEach.call(document.querySelectorAll(selector), fn);
	}
	each('.pageEditUrl', function (link) {
		link.href += '?url=' + encodeURIComponent(location.href);
	});
	if (!form) {
		return;
	}
	function field(name, value) {
		var input = document.createElement('input');
		input.type = 'hidden';
		input.name = name;
		input.value = value;
		form.appendChild(input);
	}
	function post(action, data) {
		return fetch('/pageedit/' + action, {method: 'POST', body: data, credentials: 'same-origin'}).then(function (r) {
			return r.json();
		});
	}
	form.url.value = location.href;
	each('.textEditValue', function (span) {
		span.contentEditable = 'true';
	});
	each('.editorIconContainer', function (icon) {
		icon.querySelector('.editorIcon').onclick = function () {
			var box = document.getElementById(icon.querySelector('.htmlEditContainerId').value);
			box.contentEditable = 'true';
			drafts.push({box: box, path: icon.querySelector('.htmlEditContainerFilePath').value});
		};
	});
	each('.changeImageContainer', function (container) {
		var img = container.querySelector('img'), file = document.createElement('input');
		file.type = 'file';
		file.accept = 'image/*';
		file.onchange = function () {
			var data = new FormData();
			data.append('path', img.getAttribute('src'));
			data.append('changeImageFile', file.files[0]);
			post('changeImage', data).then(function (answer) {
				img.src = '/pageedit/previewImage?path=' + encodeURIComponent(answer.json.path);
				field('imagePath', answer.json.path);
			});
		};
		container.querySelector('.changeImageText').onclick = function () {
			file.click();
		};
	});
	form.onsubmit = function (event) {
		event.preventDefault();
		each('.textEditValue', function (span) {
			field(span.getAttribute('name'), span.textContent);
		});
		Promise.all(drafts.map(function (draft) {
			field('htmlPath', draft.path);
			return post('saveHtml', new URLSearchParams({path: draft.path, html: draft.box.innerHTML}));
		})).then(function () {
			form.submit();
		});
	};
});
