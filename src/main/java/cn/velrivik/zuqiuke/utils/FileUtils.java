/*
 * Keeps objects cached on disk through Java serialization and removes them in bulk. saveCacheData
 * writes an object to a path on a new background thread and, unless told not to, records that path
 * in the shared set; getCacheData reads an object back on the calling thread; deleteAllCacheFile
 * deletes every recorded path. The path set lives in the single instance, so bulk deletion only
 * reaches files saved through it while this process runs. A read issued right after a save has no
 * guarantee that the background write has finished.
 */
package cn.velrivik.zuqiuke.utils;


import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 缓存管理
 */

public class FileUtils {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static FileUtils instance;
    /**
     * Paths to remove in deleteAllCacheFile; being a set, a path saved many times is stored once.
     */
    private Set<String> pathes  = new HashSet<>();
    private FileUtils(){}

    public static FileUtils getInstance(){
        if (instance == null){
            instance = new FileUtils();
        }
        return instance;
    }

    /**
     * 保存数据
     * @param object
     * @param path
     */
    public void saveCacheData(final Object object,final String path){
        saveCacheData(object,path,true);
    }

    /**
     * Returns before the file is written; write errors are only printed. Passing isIntegrate as
     * false keeps the file out of deleteAllCacheFile.
     */
    public void saveCacheData(final Object object, final String path, boolean isIntegrate){
        if (isIntegrate){
            pathes.add(path);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                ObjectOutputStream oos = null;
                try {
                    File file = new File(path);
                    // Registers the file for deletion when the VM exits normally, so the cache
                    // does not outlive the process on a clean shutdown.
                    file.deleteOnExit();
                    // Opening the stream replaces any earlier contents at this path.
                    fos = new FileOutputStream(file);
                    oos = new ObjectOutputStream(fos);
                    oos.writeObject(object);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null){
                            fos.close();
                        }
                        if (oos != null){
                            oos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 获取数据
     * @param filePath
     * @return
     */
    public Object getCacheData(final String filePath){
        // Stays null when external storage is unavailable, the file is missing, or reading or
        // deserializing fails, so callers must check for null before casting.
        Object obj = null;
        File file = new File(filePath);
        if (ViewUtil.isSdCardAvalible() && file.exists()){
            FileInputStream fis = null;
            ObjectInputStream ois = null;
            try {
                fis = new FileInputStream(file);
                ois = new ObjectInputStream(fis);
                obj = ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null){
                        fis.close();
                    }
                    if (ois != null){
                        ois.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        return obj;
    }

    /**
     * 删除所有缓存文件
     */
    public void deleteAllCacheFile(){
        // Only paths registered by saveCacheData are visited; files already gone are skipped, and
        // the set is not emptied afterwards.
        Iterator<String> iterator = pathes.iterator();
        while (iterator.hasNext()){
            String path = iterator.next();
            File file = new File(path);
            if (file.exists()){
                file.delete();
            }
        }
    }
}
