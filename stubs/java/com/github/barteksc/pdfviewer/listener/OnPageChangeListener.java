// Stands in for the barteksc PDFView renderer (AndroidPdfViewer fork, not served by any registry): page-change callback.
package com.github.barteksc.pdfviewer.listener;

/**
 * Called on the main thread whenever the shown page changes (after loading, jumpTo, or a page turn).
 */
public interface OnPageChangeListener {

    /**
     * @param page      the page now shown, zero-based
     * @param pageCount the number of pages in the document
     */
    void onPageChanged(int page, int pageCount);
}
