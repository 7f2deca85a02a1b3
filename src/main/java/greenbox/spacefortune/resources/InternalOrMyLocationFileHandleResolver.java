/*
 * Resolves asset paths for the atlas loader and Images by trying the packaged internal file first
 * and falling back to FileUtils.getFileHandle for the same path. One shared instance is created
 * under double-checked locking.
 */
package greenbox.spacefortune.resources;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

import greenbox.spacefortune.utils.file.FileUtils;

public class InternalOrMyLocationFileHandleResolver implements FileHandleResolver {
    private static volatile InternalOrMyLocationFileHandleResolver instance;

    public static InternalOrMyLocationFileHandleResolver getInstance() {
        if (instance == null)
            synchronized (InternalOrMyLocationFileHandleResolver.class) {
                if (instance == null)
                    instance = new InternalOrMyLocationFileHandleResolver();
            }

        return instance;
    }

    @Override
    public FileHandle resolve(String fileName) {
        FileHandle fileHandle = Gdx.files.internal(fileName);
        // The fallback handle is returned even if that file does not exist either.
        if (!fileHandle.exists())
            fileHandle = FileUtils.getFileHandle(fileName);
        return fileHandle;
    }
}
