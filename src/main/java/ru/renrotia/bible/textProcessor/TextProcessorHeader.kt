/*
 * Produces the complete HTML page that TextProcessor content is shown in. The template loads the
 * bundled Noto Sans font, styles the classes and tags that TextProcessor emits, and places the
 * given fragment in the body. Every font size is derived from the one base size in the FontSize
 * passed in, so headings and text scale together.
 */
package ru.renrotia.bible.textProcessor

import kotlin.math.roundToInt

import ru.renrotia.bible.font.FontSize

/**
 * The fragment is inserted into the body unchanged, so it must already be HTML. trimIndent removes
 * the template's common indentation from the returned page.
 */
fun buildHtml(fontSize: FontSize, html: String): String {
    // Sizes are baseFontSize times a factor, rounded. With a base of 16, h1 is 32pt, h2 22pt
    // (22.4), h3 and xx-large 19pt, h4 and x-large 18pt (17.6), x-small 14pt and xx-small 13pt
    // (12.8). The redverse, redlink and blackverse classes match the ones TextProcessor writes. ol
    // li::before floats each item's seq attribute into the li's 30px left padding, which is how
    // verse numbers appear. Clicks in the generated markup call injectedObject.redirect, which
    // must be reachable from the page's scripts.
    return """
        
        <!DOCTYPE html>
        <html lang="ru">
        <head>
            <meta name='viewport' content='width=device-width,initial-scale=1,user-scalable=no'/>
            <script src="/android_asset/androidBridgeUtils.js"></script>

            <style>
                @font-face {font-family: NotoSans;src:url("file:///android_asset/fonts/noto_sans_regular.ttf");}
                
                .redverse {text-decoration:none;color:#8d1d21;}
                .redlink {text-decoration:none;color:#8d1d21;}
                .blackverse {color:#000000;}
                
                body {
                    padding: 10px 10px 10px;
                    
                    margin: 0;
                    color: #333;
                    background-color: #F2EBDD;
                    -webkit-font-smoothing: antialiased;
                    
                    font-family:NotoSans;
                    font-size:${fontSize.baseFontSize}pt;
                    line-height: 1.3888;
                }

                html.x-large {
                    font-size: ${(fontSize.baseFontSize*1.1).roundToInt()}pt;
                }

                html.xx-large {
                    font-size: ${(fontSize.baseFontSize*1.2).roundToInt()}pt;
                }

                html.x-small {
                    font-size: ${(fontSize.baseFontSize*0.9).roundToInt()}pt;
                }

                html.xx-small {
                    font-size: ${(fontSize.baseFontSize*0.8).roundToInt()}pt;
                }

                h1, h2, h3, h4 {
                    color: #644826;
                    font-weight: normal;
                }

                h1 {
                    font-size: ${(fontSize.baseFontSize*2.0).roundToInt()}pt;
                    //line-height: 1.0263; /* 39px */
                    margin: 0 0 3rem; /* 0 0 30px */
                    text-align: center;
                }

                h2 {
                    font-size: ${(fontSize.baseFontSize*1.4).roundToInt()}pt;
                    //line-height: 1.2273; /* 27px */
                    margin: 3rem 0 1.5rem;  /* 30px 0 15px */
                }

                h3 {
                    font-size: ${(fontSize.baseFontSize*1.2).roundToInt()}pt;
                    margin: 2.5rem 0 1.5rem;
                }

                h4 {
                    font-size: ${(fontSize.baseFontSize*1.1).roundToInt()}pt;
                    font-style: italic;
                    margin: 2rem 0 1.5rem;
                }

                ul, ol {
                    margin: 0;
                    padding: 0;
                    list-style-type: none;
                }

                ol {
                    counter-reset: list 0;
                }

                p, li {
                    font-size: ${fontSize.baseFontSize}pt;
                    margin: 0 0 1.5rem; /* 0 0 15px */
                    -webkit-hyphens: auto;
                }

                ol li,
                ul li {
                    padding: 0 0 0 30px;
                }

                ul li {
                    margin: 0 0 1rem; /* 0 0 10px */
                }

                ol li::before {
                    color: #b19e85;
                    content: attr(seq) '   ';
                    counter-increment: list;
                    display: inline-block;
                    float: left;
                    margin-left: -30px;
                    line-height: 1.7;
                }

                ul li::before {
                    content: '•';
                    color: #b19e85;
                    display: inline-block;
                    margin-left: -30px;
                    float: left;
                }

                a {
                    color: #8d1d21;
                    text-decoration: none;
                }

                @media screen and (min-width: 375px) { }

                hr {
                    border: none;
                    color: #000000;
                    background-color:#333;
                    height: 1px;
                }
            </style>
        </head>

        <body bgcolor='#F1EADA'>

            $html

        </body>
        </html>
        
    """.trimIndent()
}
