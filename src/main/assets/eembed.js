/* Run through String.format(content, basePath, basePath): write no percent sign here. */
(function () {
    var imgs = document.getElementsByTagName('img');
    var urls = [];
    var descs = [];
    for (var i = 0; i < imgs.length; i++) {
        urls.push(imgs[i].src);
        descs.push(imgs[i].alt || imgs[i].title || '');
        imgs[i].onclick = function () {
            onPageEventListener.displayImage(this.src, urls, descs);
        };
    }
})();
