// Called by the app through WebView.evaluateJavascript on the pages TextProcessor builds.

// Scrolls to the element with this id: "verse05" on a chapter page, "auth4" on a commentary page.
function scrollToAnchor(id) {
    var element = document.getElementById(id);
    if (element) element.scrollIntoView();
}

// Applies a new base size in pt, keeping the page's proportions for headings.
function changeFontSize(size) {
    var scale = {BODY: 1, P: 1, LI: 1, H1: 2.0, H2: 1.4, H3: 1.2, H4: 1.1};
    var elements = document.querySelectorAll("body, p, li, h1, h2, h3, h4");
    for (var i = 0; i < elements.length; i++) {
        elements[i].style.fontSize = Math.round(size * scale[elements[i].tagName]) + "pt";
    }
}
