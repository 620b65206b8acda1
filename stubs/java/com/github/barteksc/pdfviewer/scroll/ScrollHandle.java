// Stands in for the barteksc PDFView renderer (AndroidPdfViewer fork, not served by any registry): scroll handle type.
package com.github.barteksc.pdfviewer.scroll;

/**
 * A handle that shows the reading position beside the document. The app passes none (null), so
 * the stand-in needs only the type.
 */
public interface ScrollHandle {
}
