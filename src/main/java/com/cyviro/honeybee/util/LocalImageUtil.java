/*
 * Lazily creates one shared instance through init and stores the given Context in a static field
 * that each later call overwrites.
 */
package com.cyviro.honeybee.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存图片单位
 */
public class LocalImageUtil {

    private static LocalImageUtil spu;
    private static SharedPreferences sp;
    private static Context mcontext;

    private LocalImageUtil(){

    }

    public static LocalImageUtil init(Context context){
        mcontext = context;
        if(spu==null){
            spu = new LocalImageUtil();
        }
        return  spu;
    }


}
