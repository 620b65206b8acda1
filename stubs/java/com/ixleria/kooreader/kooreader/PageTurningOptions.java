// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.kooreader.kooreader;

import com.ixleria.klibrary.core.options.ZLBooleanOption;
import com.ixleria.klibrary.core.options.ZLEnumOption;
import com.ixleria.klibrary.core.view.ZLViewEnums;

/**
 * How pages turn. Horizontal = false (with the shift animation) is the scrolling mode used by
 * automatic reading: the text moves line by line instead of page by page.
 */
public class PageTurningOptions {
    public final ZLEnumOption<ZLViewEnums.Animation> Animation_2 =
            new ZLEnumOption<ZLViewEnums.Animation>("Options", "Animation", ZLViewEnums.Animation.curl);
    public final ZLBooleanOption Horizontal = new ZLBooleanOption("Options", "HorizontalScrolling", true);
}
