/*
 * Manages a local resource package under a cache directory. It copies local_resource.zip from the
 * app assets into RES_FILEPATH, checks whether the zip and its unpacked public folder exist,
 * unpacks the zip in place, and deletes either the zip or the whole directory. All paths are
 * static constants built from Constant.commonPath, and the existence checks read the same
 * locations that the copy and unzip steps write.
 */
package com.cyviro.honeybee.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UpUITools {


    /**
     *FILEPATH 文件所属的文件夹路径
     */
    public static final String RES_FILEPATH =  getRoolPath() + "/internetofthings_cache";
    public static final String COPY_FILENAME = "local_resource.zip";
    public static final String UP_FILEPATH = RES_FILEPATH + "/" + COPY_FILENAME;
    public static final String UNZIP_TRUE_FILEPATH = RES_FILEPATH + "/public" ;


    public static void AssetToSD(Context context) {
        AssetManager assetManager = context.getAssets();
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            // list returns the entries under an asset path, so a non-empty result means
            // COPY_FILENAME is an asset directory, and nothing is copied.
            if (assetManager.list(COPY_FILENAME).length > 0) {//如果是目录
                return;
            }
            //创建Assets内文件的文件夹
            File ff = new File(RES_FILEPATH);
            if (!ff.exists()) {
                ff.mkdirs();
            }

            File target = new File(UP_FILEPATH);
            // An existing copy is never overwritten; deleteOldZip or beginUpDeleteOldFile must
            // remove it first.
            if (target.exists()) {
                return;
            }
            target.createNewFile();
            is = assetManager.open(COPY_FILENAME);
            fos = new FileOutputStream(target);
            byte[] buffer = new byte[1024];
            int count = 0;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((count = is.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null){
                    fos.close();
                }
                if (is != null){
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public static String getRoolPath(){
        try{
            // Any exception while reading the common path falls back to an empty prefix instead of
            // failing class initialization.
            return Constant.commonPath;
        }catch (Exception e){
            return "";
        }
    }

    /**
     * 判断目录下文件
     * @return
     */
    public static boolean isExistsLocalFilePath() {
        if(!isExistsLocalZipFile()) return false; // 如果没有升级包
        File file = new File(RES_FILEPATH);
        File[] eseFlies= file.listFiles();
        // Requires more than one entry both in the cache root and in the public subfolder; e.g. a
        // root holding only the zip, or a public folder with one file, returns false.
        if(eseFlies!=null && eseFlies.length>1){

            File file2= new File(UNZIP_TRUE_FILEPATH);
            File[] eseFlies2= file2.listFiles();
            if(eseFlies2!=null && eseFlies2.length>1){
                return true;
            }
        }

        return false;

    }

    /**
     * 是否存在升级包
     * @return
     */
    public static boolean isExistsLocalZipFile() {

        //判断目录下是否存在，文件夹和文件夹内容
        File file = new File(RES_FILEPATH);
        if (!file.exists()) {
            return false;
        }

        // An existing but empty directory returns false before the zip path is looked up.
        File[] rootFiles = file.listFiles();
        if (rootFiles != null && rootFiles.length > 0) {

            // 是否存在zip文件
            File zipFile = new File(file.getAbsolutePath() + "/" + COPY_FILENAME);

            if(zipFile.exists()){
                return true;
            }

        }
        return false;

    }


    /**
     *  解压缩文件
     */
    public static void unZipFile(){
        try{

            // Unpacks into the cache root itself; exceptions are swallowed, so a failed unzip
            // shows only through isExistsLocalFilePath.
            ZIP.UnZipFolder(UP_FILEPATH, RES_FILEPATH);

        }catch (Exception e){

        }
    }

    /**
     * 删除原有升级包
     */
    public static void deleteOldZip(){
        File zipFile = new File(UP_FILEPATH);
        if(!zipFile.exists()) return;
        zipFile.delete();

    }
    /**
     * 删除解压之后的升级之后文件
     */
    public static void beginUpDeleteOldFile(){

        //寻找根目录
        File rootFile = new File(RES_FILEPATH);
        if(!rootFile.exists()) return;

        File[] rootFiles = rootFile.listFiles();
        if(rootFiles!=null && rootFiles.length>0){
            // Removes the whole cache tree, including the zip and the root directory itself.
            RecursionDeleteFile(rootFile);
        }

    }

    /**
     * 递归删除文件夹
     * @param file
     */
    public static void RecursionDeleteFile(File file){
        // Works depth-first, deleting children before their directory, because File.delete does
        // not remove a non-empty directory.
        if(file.isFile()){
            file.delete();
            return;
        }
        if(file.isDirectory()){
            File[] childFile = file.listFiles();
            if(childFile==null || childFile.length==0){
                file.delete();
                return;
            }
            for(File child:childFile){
                RecursionDeleteFile(child);
            }
            file.delete();
        }
    }



}
