// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.kooreader.kooreader;

public class ViewOptions {
    private ColorProfile myColorProfile;

    public ColorProfile getColorProfile() {
        if (myColorProfile == null) {
            myColorProfile = new ColorProfile(ColorProfile.DAY);
        }
        return myColorProfile;
    }
}
