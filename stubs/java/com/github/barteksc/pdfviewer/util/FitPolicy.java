// Stands in for the barteksc PDFView renderer (AndroidPdfViewer fork, not served by any registry): page fit policy.
package com.github.barteksc.pdfviewer.util;

/**
 * How a page is fitted into the view: to its width, to its height, or wholly inside it.
 */
public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
