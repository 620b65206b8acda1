/*
 * Holds app-wide mutable static state shared across screens: an exit flag, shared wait dialogs,
 * the base storage path, activity request codes, third-party user info, and the auto-read flags
 * and speed. None of these fields is final, so any class can reassign them. BookUtil reads
 * commonPath once when its singleton is first built, so commonPath must be set before that.
 */
package com.cyviro.honeybee.util;

import android.app.AlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 常量工具类
 */
public class Constant {

    public static Boolean isExit = false;

    public static AlertDialog net_wait_dialog;
    public static AlertDialog net_wait_dialog2;

    //common path
    public static String commonPath="";

    //拍照RequestCode
    public static int CAMERA_RESULT_CODE = 11;
    public static String TAKE_PHOTO_UP_TEMP="";
    //相册RequestCode
    public static int GALLERY_REQUEST_CODE = 12;
    //文件RequestCode
    public static int CHOOSE_FILE_REQUEST_CODE = 13;

    //默认打开图书
    public static int MEMORY_BOOKID=-1;

    //从index进行的图书列表请求
    public static int BOOKLIST_ISFROM_INDEX=0;

    public static boolean time_start=false;

    public static Map<String,String> thirdUserInfo=new HashMap<>();

    //自动阅读
    public static boolean IS_ZIYUE = false;
    /**
     * 0l is a long zero; autoreadheight below is a separate int field.
     */
    public static long BEGIN_HEIGHT = 0l;//开始移动高度
    public static int ZIYUE_SPEED = 10;//自动阅读速度
    public static boolean REBEGIN_MOVE = false;//是否可以继续自动阅读
    public static boolean ZIYUE_PAUSE = false;//是否已经暂停
    public static boolean ZIYUE_NEXT = false;//是否点击了下一页
    public static int autoreadheight = 0;
    public static boolean ZIYUE_CLICK = false;//是否点击了停止
}
