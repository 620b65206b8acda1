/*
 * Calls ZLAndroidLibrary.Instance() and then prints a fixed marker to standard output.
 */
package com.cyviro.honeybee.util;

import com.ixleria.klibrary.ui.android.library.ZLAndroidLibrary;

public class Test {
    public static void main(String[] args){
        ZLAndroidLibrary.Instance();
        System.out.print("1111");
    }
}
