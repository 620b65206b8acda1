// Stands in for the barteksc PDFView renderer (AndroidPdfViewer fork, not served by any registry): load-complete callback.
package com.github.barteksc.pdfviewer.listener;

/**
 * Called on the main thread once the document has been opened.
 */
public interface OnLoadCompleteListener {

    /**
     * @param nbPages the number of pages in the document
     */
    void loadComplete(int nbPages);
}
