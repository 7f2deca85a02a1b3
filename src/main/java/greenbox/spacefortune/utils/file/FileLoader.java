/*
 * Downloads files into local storage, one at a time, from one of two queues, and reports each
 * result to the caller's LoadResult. add queues a request, skipping a file name already in that
 * queue, and calls loadStart. loadStart picks the active queue and begins at index 0, and nextLoad
 * fetches the file at currentFile. A success removes that entry, so the same index then points at
 * the next file. A failure leaves the entry and moves past it, and reaching the end starts the
 * pass again, so failed files are retried. secondLoadStart switches to the second queue.
 */
package greenbox.spacefortune.utils.file;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.squareup.okhttp.Response;

import greenbox.spacefortune.SpaceFortuneGame;
import greenbox.spacefortune.utils.GameLog;
import greenbox.spacefortune.utils.Messages;
import greenbox.spacefortune.utils.net.HttpsRequest;
import greenbox.spacefortune.utils.net.RequestListener;

public class FileLoader implements Disposable {
    /**
     * Volatile so the double-checked lock in getInstance sees a fully built object; dispose sets
     * it back to null.
     */
    private static volatile FileLoader instance;

    private final Array<FileLoad> firstQueueFiles = new Array<FileLoad>();
    /**
     * Counts every file ever added to this queue and is never decreased, so it serves as the total
     * for progress.
     */
    private int firstQueueFilesCount = 0;

    private final Array<FileLoad> secondQueueFiles = new Array<FileLoad>();
    private int secondQueueFilesCount = 0;

    /**
     * Total for the active queue; the progress methods compare it with the entries still left in
     * files.
     */
    private int fileCount = 0;
    private int currentFile = 0;
    private boolean loading = false;

    private boolean currentFilesIsQueueFirst = true;
    /**
     * The list nextLoad walks, with currentFile as its index; loadStart reselects it from
     * currentFilesIsQueueFirst.
     */
    private Array<FileLoad> files = firstQueueFiles;

    public static FileLoader getInstance() {
        if (instance == null) {
            synchronized (FileLoader.class) {
                if (instance == null) {
                    instance = new FileLoader();
                }
            }
        }
        return instance;
    }

    public FileLoader() {
        fileCount = firstQueueFilesCount;
    }

    public synchronized void add(String fileName, String url, Object object, LoadResult loadFinish, boolean firstQueue) {
        Array<FileLoad> target;
        if (firstQueue) {
            target = firstQueueFiles;
        } else {
            target = secondQueueFiles;
        }

        // Duplicates are checked only within the chosen queue, so the same name can sit in both
        // queues.
        for (FileLoad fileLoad : target) {
            if (fileLoad.fileName.equals(fileName)) {
                return;
            }
        }
        GameLog.println("add load file", fileName);
        target.add(new FileLoad(fileName, url, object, loadFinish));
        if (firstQueue) {
            firstQueueFilesCount++;
        } else {
            secondQueueFilesCount++;
        }
        // Refreshes the total for whichever list is active, so adding to the inactive queue leaves
        // the progress figures unchanged.
        this.fileCount = files == firstQueueFiles ? firstQueueFilesCount : secondQueueFilesCount;
        //если наддо сразу загружать то запускаем загрузку
        loadStart();
    }

    // Меняет очередь, и запускает загрузку вторую очередь
    public synchronized void secondLoadStart() {
        // If a pass is running, loadStart below does nothing; the switch takes effect when that
        // pass empties its list, or reaches its end and restarts.
        this.currentFilesIsQueueFirst = false;
        loadStart();
    }

    public boolean isLoading() {
        return loading;
    }

    public synchronized void loadStart() {
        // While a pass is running this does nothing, so repeated add calls never start a second
        // download chain.
        if (!loading) {
            loading = true;
            this.files = currentFilesIsQueueFirst ? firstQueueFiles : secondQueueFiles;
            this.fileCount = currentFilesIsQueueFirst ? firstQueueFilesCount : secondQueueFilesCount;

            currentFile = 0;
            //запускали загрузку выполнить первый файл
            nextLoad();
        }
    }

    public void loadStop() {
        loading = false;
    }

    public int getFileCount() {
        return fileCount;
    }

    public synchronized void nextLoad() {
        int size = files.size;
        if (size == 0) {
            loadStop();
            // A switch asked for during this pass starts the second queue now.
            if (!currentFilesIsQueueFirst && files == firstQueueFiles) loadStart();
        } else {
            // проверка есть связь
            if (!SpaceFortuneGame.isInternetConnection()) {
                loadStop();
                Messages.getInstance().noInternetConnection();
            } else {
                //если дошли до конца списка
                if (currentFile >= size) {
                    loadStop();
                    //пробуем начать сначала
                    loadStart();
                } else {
                    //загружаем файл
                    final FileLoad fileLoad = files.get(currentFile);

                    load(fileLoad);
                }
            }
        }
    }

    /**
     * The listener decides the outcome: only a 200 response whose body is saved counts as
     * finished. Any other code, a failed save or a thrown error goes to loadError and is sent to
     * the data tracker.
     */
    private void load(final FileLoad fileLoad) {
        HttpsRequest.request(fileLoad.url, "GET", null, false, new RequestListener() {
            @Override
            public void onSuccess(Response response, String result) {
                int code = response.code();
                GameLog.println("Load " + fileLoad.fileName + ": " + code);
                if (code != 200) {
                    FileLoader.this.loadError(fileLoad);
                    FileLoader.this.sendDataTrackerLoadError(fileLoad, "Response code: " + code);
                } else {
                    FileHandle fileHandle = FileUtils.saveResponseToFile(fileLoad.fileName, response);
                    if (fileHandle == null) {
                        FileLoader.this.loadError(fileLoad);
                        FileLoader.this.sendDataTrackerLoadError(fileLoad, "Error when saving");
                    } else {
                        GameLog.println("Save File", fileLoad.fileName);
                        FileLoader.this.loadFinish(fileLoad);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
                FileLoader.this.loadError(fileLoad);
                FileLoader.this.sendDataTrackerLoadError(fileLoad, "Throwable: " + t);
            }
        });
    }

    private void sendDataTrackerLoadError(FileLoad fileLoad, String label) {

        SpaceFortuneGame.sendDataTracker("FileLoader", "Load error. " + fileLoad.fileName + ". " + label);
    }


    /**
     * The index is not advanced because the removal shifts the next file into currentFile: with
     * [a, b, c] at index 0, finishing a leaves [b, c], and index 0 now loads b.
     */
    private void loadFinish(FileLoad fileLoad) {
        if (instance != null) {
            //удаляем обработанный файл из списка
            synchronized (this) { files.removeIndex(currentFile); }
            //выполняем результат работы с файлом
            fileLoad.loadResult.loadFinish(fileLoad);
            //приступаем к другому файлу в списке
            nextLoad();
        }
    }

    private void loadError(FileLoad fileLoad) {
        if (instance != null) {
            // The failed entry stays in the list; once the index passes the end, nextLoad restarts
            // from 0 and retries it.
            currentFile++;
            //выполняем результат работы с файлом
            fileLoad.loadResult.loadError(fileLoad);
            //приступаем к другому файлу в списке
            nextLoad();
        }
    }

    public float getProgress() {
        // With 4 files added and 1 still queued, progress is (4 - 1) / 4 = 0.75; a zero total
        // reports 1.
        return fileCount == 0 ? 1 : (float) (fileCount - files.size) / fileCount;
    }

    public int getLoadedFiles() {
        return fileCount - files.size;
    }

    @Override
    public void dispose() {
        // With instance null, later loadFinish and loadError callbacks return without touching the
        // lists, and the next getInstance builds a new loader.
        instance = null;
        firstQueueFiles.clear();
        secondQueueFiles.clear();
    }

    /**
     * One download request; object is carried along unchanged for the LoadResult to use.
     */
    public static class FileLoad {
        public final String fileName;
        public final String url;
        public final Object object;
        public final LoadResult loadResult;

        public FileLoad(String fileName, String url, Object object, LoadResult loadResult) {
            this.fileName = fileName;
            this.url = url;
            this.object = object;
            this.loadResult = loadResult;
        }
    }

    /**
     * loadFinish runs once the file is saved under fileName. loadError runs after each failed
     * attempt and may be followed by a retry of the same entry.
     */
    public interface LoadResult {
        void loadFinish(FileLoad fileLoad);

        void loadError(FileLoad fileLoad);
    }

}
