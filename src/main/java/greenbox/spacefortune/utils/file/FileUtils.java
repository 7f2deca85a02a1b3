/*
 * Local-storage helpers for downloaded files. saveResponseToFile writes a response body to a file
 * under cache/ named by the hex hash code of the target name, then moves it to the target path, so
 * the target is touched only after the write. Init empties that cache directory. createDirAndFile
 * makes parent directories and an empty file, and returns null when the file cannot be made.
 */
package greenbox.spacefortune.utils.file;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.StreamUtils;
import com.squareup.okhttp.Response;

import greenbox.spacefortune.utils.GameLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    public static void Init(){
        //создание папки для кеша
        clearCacheDir();

    }

    public static FileHandle getFileHandle(String fileName) {
        return getFileHandle(Gdx.files, fileName);
    }

    private static FileHandle getFileHandle(Files files, String fileName) {
        return files.local(fileName);
    }

    private static FileHandle createCacheFileHandle(String fileName){
        // For example, the name "a" has hash code 97, which gives cache/61; different names with
        // equal hash codes share one cache file.
        String cacheName = Integer.toHexString(fileName.hashCode());
        return createFileHandle("cache/" + cacheName);
    }

    private static FileHandle createFileHandle(String fileName) {
        return createFileHandle(Gdx.files, fileName);
    }

    public static FileHandle createFileHandle(Files files, String fileName) {
        FileHandle fileHandle = getFileHandle(files, fileName);
        return createDirAndFile(fileHandle);
    }

    public static FileHandle createDirAndFile(FileHandle fileHandle){
        try {
            File file = fileHandle.file();
            FileHandle dir = fileHandle.parent();
            if (!dir.exists()){
                dir.mkdirs();
            }
            boolean exists;
            // An existing file is accepted as it is; otherwise a false result from createNewFile
            // makes the method return null.
            if (file.exists()){
                exists = true;
            }else {
                exists = file.createNewFile();
            }
            GameLog.println("createDirAndFile: exists = " + exists + ", file.patch()" + file.getAbsolutePath());
            if (!exists) {
                fileHandle = null;
            }
            return fileHandle;
        } catch (IOException e) {
            GameLog.println("createDirAndFile: IOException = " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    public static FileHandle saveResponseToFile(String fileName, Response response) {
        FileHandle targetFileHandle = null;
        InputStream is;
        try {
            is = response.body().byteStream();
        } catch (IOException e) {
            e.printStackTrace();
            return targetFileHandle;
        }

        FileHandle cacheFileHandle = createCacheFileHandle(fileName);

        if (cacheFileHandle != null) {
            // Append false replaces any earlier contents, and libGDX closes the input stream after
            // writing it.
            cacheFileHandle.write(is, false);
            targetFileHandle = getFileHandle(fileName);
            cacheFileHandle.moveTo(targetFileHandle);
        } else {
            // Closed here because no write consumed the stream.
            StreamUtils.closeQuietly(is);
        }
        return targetFileHandle;
    }

    private static void clearCacheDir(){
        FileHandle cacheDir = getFileHandle("cache/");
        if (!cacheDir.exists()){
            cacheDir.mkdirs();
        }

        // Deletes each entry directly under cache/, leaving the directory itself in place for
        // later downloads.
        FileHandle[] fileHandles = cacheDir.list();
        for (FileHandle fileChild : fileHandles) {
                fileChild.delete();
        }
    }
}
