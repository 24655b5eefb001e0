/*
 * Keeps app data as files under a selrirel_com folder in the chosen storage root, which is
 * currently the app's internal files directory. Every path-based helper resolves that folder
 * through getStorage, then reads or writes plain text, line lists, JSON beans, sequence counters,
 * CSV maps or daily log files inside it. Classes marked with @Storage are mapped to a data folder
 * (the annotation's dataFolder, or else the lower-cased simple class name) and a file name prefix.
 * Timestamped JSON names, the file filters and the name-based comparators at the end work together
 * so that the newest file can be found by sorting on name alone.
 */
package com.selrirel.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.firebase.crash.FirebaseCrash;
import com.selrirel.android.commons.anno.Storage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helpers that keep app data under a "selrirel_com" folder in the selected storage root.
 * Most read and write paths report failures to FirebaseCrash; some then return null or a default,
 * and others rethrow as IllegalStateException.
 */
public class FileUtil {

    public static final String TAG = FileUtil.class.getSimpleName();

    public static final String STORAGE_EXTERNAL = "EXTERNAL";
    public static final String STORAGE_INTERNAL = "INTERNAL";

    /**
     * Fixed to STORAGE_INTERNAL, so getStorage always resolves to Context.getFilesDir() and the
     * external branch is not taken.
     */
    public static final String STORAGE_SELECTOR = STORAGE_INTERNAL;

    public static final String LOG_FILE_PREFIX = "app-error-";
    public static final String LOG_FOLDER = "app-logs";

    /**
     * Size limit in bytes (10240), meant for FileSizeFilter, which accepts only files strictly
     * smaller than the limit.
     */
    public static final int MAX_LOG_SIZE = 1024 * 10; // 10k

    /**
     * Private so the class, which holds only static helpers, cannot be instantiated.
     */
    private FileUtil() {

    }

    public static File getStorage(final Context cntxt) {
        return getStorage(cntxt, null);
    }

    /**
     * Returns storage/selrirel_com or storage/selrirel_com/subFolder and creates it. A blank
     * subFolder gives the app folder itself. Returns null only when the external root is chosen
     * and not mounted for read and write.
     */
    public static File getStorage(final Context cntxt, @Nullable final String subFolder) {
        final File storage;
        if (STORAGE_SELECTOR.equals(STORAGE_EXTERNAL)) {
            storage = getExternalStorage();
        } else {
            storage = getInternalStorage(cntxt);
        }
        File storeFolder;
        if (storage == null) {
            storeFolder = null;
        } else {
            File appDir = new File(storage, "selrirel_com");
            storeFolder = appDir;
            if (StringUtils.isNotBlank(subFolder)) {
                storeFolder = new File(appDir, subFolder);
            }
            // The result of mkdirs is not checked, so callers test exists() on the returned folder
            // before they use it.
            storeFolder.mkdirs();
        }
        return storeFolder;
    }


    public static File getExternalStorage() {
        final boolean isWritable = isExternalStorageWritable();
        final boolean isReadable = isExternalStorageReadable();
        final File storage;
        // MEDIA_MOUNTED satisfies both checks, so in practice this branch needs storage that is
        // mounted for read and write.
        if (isWritable && isReadable) {

            // Get the user's public downloads directory.
            storage = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS);
        } else {
            storage = null;
        }
        return storage;
    }

    @NonNull
    public static File getInternalStorage(Context cntxt) {
        return cntxt.getFilesDir();
    }

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /* Checks if external storage is available to at least read */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    @NonNull
    public static <T> List<T> readList(final Context context, final @NonNull Class<T> cls, final int limit) {

        // The class must carry @Storage; the folder falls back to the lower-cased simple class
        // name, so a class named EventLog reads from selrirel_com/eventlog.
        final Storage annotation = cls.getAnnotation(Storage.class);
        final String prefix;
        if (StringUtils.isBlank(annotation.prefix())) {
            prefix = "";
        } else {
            prefix = annotation.prefix();
        }
        return readList(context, StringUtils.isBlank(annotation.dataFolder()) ? cls.getSimpleName().toLowerCase() : annotation.dataFolder(), cls, prefix, limit);
    }

    @NonNull
    public static <T> List<T> readList(final Context context, final String dataFolder, final @NonNull Class<T> cls, final String prefix, final int limit) {

        final File appDir = getStorage(context, dataFolder);
        final List<T> beans;
        if (!appDir.exists()) {
            beans = Collections.emptyList();
        } else {
            final File[] fList = findByPrefix(appDir, prefix, limit);
            if (LangUtil.sizeOf(fList) == 0) {
                beans = Collections.emptyList();
            } else {
                // The comparator orders files by name descending, so with timestamped names the
                // newest beans come first in the returned list.
                Arrays.sort(fList, new DescendingDateComparator());
                beans = new ArrayList<>();
                final ObjectMapper mapper = JsonUtil.getMapperInstance();
                for (final File jsonFile : fList) {
                    try {
                        final T value = mapper.readValue(jsonFile, cls);
                        beans.add(value);
                        // Stops once the list holds more than limit beans; with limit 3, up to
                        // four beans are returned.
                        if(LangUtil.sizeOf(beans) > limit) {
                            break;
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                        FirebaseCrash.report(ex);
                        // A single unreadable or malformed file aborts the whole read instead of
                        // being skipped.
                        throw new IllegalStateException(ex.getMessage());
                    }
                }
            }
        }
        return beans;
    }

    /**
     * Returns the file in dataFolder (not its subfolders) with the greatest name that starts with
     * prefix, or null when the folder is missing or has no match.
     */
    public static File findLatestFile(final Context context, final String dataFolder,
                                      final String prefix) {
        final File latest;
        final File appDir = getStorage(context, dataFolder);
        if (appDir.exists()) {
            final File[] fList = filterFilesByPrefix(appDir, prefix);
            if (fList == null || fList.length == 0) {
                latest = null;
            } else {
                // A single match needs no sorting; otherwise descending name order puts the newest
                // timestamped file at index 0.
                if(fList.length > 1) {
                    Arrays.sort(fList, new DescendingDateComparator());
                }
                latest = fList[0];
            }
        } else {
            latest = null;
        }
        return latest;
    }

    /**
     * Wraps the recursive walk and copies the collected pool into an array; an empty folder yields
     * a zero-length array.
     */
    static File[] findByPrefix(final File folder, final String prefix, final int limit) {
        final File[] listFiles = folder.listFiles();
        File[] files = new File[0];
        if (listFiles.length != 0) {
            final List<File> filePool = new ArrayList<>();
            findByPrefix(filePool, folder, prefix ,limit);
            files = filePool.toArray(files);
        }
        return files;
    }

    /**
     * Depth-first walk. A folder's own files are collected, in name-descending order, before its
     * subfolders are visited. Collection stops once the pool exceeds limit, so it holds at most
     * limit + 1 files. A file name must start with prefix, and a blank prefix accepts every file.
     */
    static void findByPrefix(final List<File> filePool, final File folder, final String prefix, final int limit) {
        // Skips the whole folder once the pool is already past limit, so deeper subfolders are not
        // even listed.
        if (LangUtil.sizeOf(filePool) <= limit) {
            File[] listFiles = folder.listFiles();
            if (LangUtil.sizeOf(listFiles) != 0) {
                Arrays.sort(listFiles, new DescendingDateComparator());
                List<File> subFolders = new ArrayList<>();
                for (File file : listFiles) {
                    if (LangUtil.sizeOf(filePool) > limit) {
                        break;
                    }
                    if (file.isFile()) {
                        if (StringUtils.isBlank(prefix) || file.getName().startsWith(prefix)) {
                            filePool.add(file);
                        }
                    } else if (file.isDirectory()) {
                        subFolders.add(file);
                    }
                }
                for (File subFolder: subFolders) {
                    findByPrefix(filePool, subFolder, prefix, limit);
                }
            }
        }
    }

     /**
      * Keeps each event file name in only the first folder where it appears, in the order root,
      * sent, failed, fatal, and deletes later copies.
      */
     static void cleanupDuplicates(final File eventStorage) {
        final File sentFolder = new File(eventStorage, "sent");
        final File failedFolder = new File(eventStorage, "failed");
        final File fatalFolder = new File(eventStorage, "fatal");

        final Set<String> filePool = new HashSet<>();
        appendFileNames(eventStorage, filePool);
        // Each folder is cleaned against the names gathered so far before its own names are added;
        // adding first would make every file in it a duplicate of itself and delete it.
        cleanupDuplicates(filePool, sentFolder);
        appendFileNames(sentFolder, filePool);
        cleanupDuplicates(filePool, failedFolder);
        appendFileNames(failedFolder, filePool);

        cleanupDuplicates(filePool, fatalFolder);
    }

    /**
     * Deletes plain files in the given folder whose names are already in filePool. A folder that
     * does not exist yet has nothing to delete.
     */
    static void cleanupDuplicates(final Set<String> filePool, final File folder) {
        final File[] files = folder.listFiles();
        if (files != null) {
            for (File file: files) {
                if (file.isFile() && filePool.contains(file.getName())) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Adds the names of plain files (not folders) to the given set and returns that same set, so
     * calls can accumulate names across folders.
     */
    @NonNull
    static Set<String> appendFileNames(final File folder, final Set<String> filePool) {
        final File[] eventFiles = folder.listFiles();
        if (LangUtil.sizeOf(eventFiles) != 0) {
            for (File file: eventFiles) {
                if (file.isFile()) {
                    filePool.add(file.getName());
                }
            }
        }
        return filePool;
    }


    /**
     * A blank prefix selects every plain file; otherwise plain files whose name starts with
     * prefix. The result is null when appDir cannot be listed.
     */
    static File[] filterFilesByPrefix(final File appDir, final String prefix) {
        final File[] listFiles;
        if(StringUtils.isBlank(prefix)) {
            listFiles = appDir.listFiles(new FileOnlyFilter());
        } else {
            listFiles = appDir.listFiles(new PrefixFileFilter(prefix));
        }
        return listFiles;
    }

    /**
     * Reads a File and returns its content as a StringBuilder.
     * @param cntxt
     * @param fileName
     * @return StringBuilder or Null if the file is not readable file/empty file
     * @throws IOException
     */
    public static StringBuilder readFile(final Context cntxt, final String fileName) throws IOException {
        // Resolves fileName directly under selrirel_com, not in a data subfolder.
        final File file = getFile(cntxt, fileName);
        final StringBuilder builder;
        if (file == null) {
            builder = null;
        } else {
            builder = readFile(cntxt, file);
        }
        return builder;
    }

    @Nullable
    public static File getFile(final Context cntxt, final String fileName) {
        // Returns null only when the app folder does not exist; the file itself may still be
        // missing.
        final File appDir = getStorage(cntxt);
        final File jsonFile;
        if (!appDir.exists()) {
            jsonFile = null;
        } else {
            jsonFile = new File(appDir, fileName);
        }
        return jsonFile;
    }

    /**
     * Context is not used; any read failure is reported and turned into a null result.
     */
    public static StringBuilder readFile(Context cntxt, File aFile) {
        StringBuilder builder;
        try {
            builder = readFileCore(aFile);
        } catch (Throwable ex) {
            ex.printStackTrace();
            FirebaseCrash.report(ex);
            builder = null;
        }
        return builder;
    }

    @Nullable
    static StringBuilder readFileCore(File inputFile) throws IOException {
        Log.i(TAG, String.format("-> Read File: %s ", inputFile));
        final StringBuilder builder;
        // An empty, missing or unreadable file gives null rather than an empty builder.
        if (!canReadFile(inputFile)) {
            builder = null;
        } else {
            builder = new StringBuilder();
            FileInputStream fis = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            try {
            fis = new FileInputStream(inputFile);
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);

            String line = null;
            while ((line = br.readLine()) != null) {
                // Lines are joined with a single newline and no trailing one, so a file holding
                // "a", "b" and a final line break gives "a\nb".
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                builder.append(line);
            }
            } finally {
                // Closing the BufferedReader also closes the wrapped streams; the later close
                // calls only matter when a constructor failed partway.
                if(br != null) {
                    br.close();
                }
                if(isr != null) {
                    isr.close();
                }
                if (fis != null) {
                    fis.close();
                }
            }
        }
        return builder;
    }

    /**
     * Returns an empty list when the app folder is missing, and null when reading fails inside
     * readLines(File).
     */
    public static List<String> readLines(final Context cntxt, final String fileName) {
        final File appDir = getStorage(cntxt);
        final List<String> readList;
        if (!appDir.exists()) {
            readList = Collections.emptyList();
        } else {

            File file = new File(appDir, fileName);
            readList = readLines(file);
        }
        return readList;
    }

    public static List<String> readLines(File inputFile) {
        List<String> lines;
        try {
            lines = readLinesCore(inputFile);
        } catch (Throwable ex) {
            ex.printStackTrace();
            FirebaseCrash.report(ex);
            lines = null;
        }
        return lines;
    }

    static List<String> readLinesCore(File inputFile) throws IOException {
        final List<String> readList;
        // A missing, unreadable or zero-length file yields an immutable empty list.
        if (!canReadFile(inputFile)) {
            readList = Collections.emptyList();
        } else {
            readList = new ArrayList<>();
            FileInputStream fis = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            try {
                fis = new FileInputStream(inputFile);
                isr = new InputStreamReader(fis);
                br = new BufferedReader(isr);

                String line = null;
                while ((line = br.readLine()) != null) {
                    readList.add(line);
                }
            } finally {
                if(br != null) {
                    br.close();
                }
                if(isr != null) {
                    isr.close();
                }
                if (fis != null) {
                    fis.close();
                }
            }
        }
        return readList;
    }

    /**
     * Milliseconds since the file under the app folder was last modified, or -1 when the folder is
     * missing or the file is unreadable or empty; a file changed 5000 ms ago gives 5000.
     */
    public static long getFileAge(Context cntxt, String fileName) {
        long diff = -1;
        final File appDir = getStorage(cntxt);
        if (appDir.exists()) {
            File jsonFile = new File(appDir, fileName);
            if (canReadFile(jsonFile)) {
                diff = System.currentTimeMillis() - jsonFile.lastModified();
            }
        }
        return diff;
    }

    public static boolean canReadFile(File inputFile) {
        // True for a non-null, existing, readable path that is either not a plain file (such as a
        // folder) or has non-zero length, so empty files count as unreadable.
        return !(inputFile == null
                || !inputFile.exists()
                || !inputFile.canRead())
                && (!inputFile.isFile() || inputFile.length() != 0);
    }

    /**
     * Throws IllegalArgumentException when the path exists as something other than a plain file;
     * otherwise the answer depends on the parent folder, which canWriteFolder may create.
     */
    public static boolean canWriteFile(File file) {
        boolean canWrite = false;
        if (file != null) {
            if (file.exists() && !file.isFile()) {
                throw new IllegalArgumentException("Expected File Input " + file.getAbsoluteFile());
            }
            final File parentFolder = file.getParentFile();
            final boolean canWriteFolder = canWriteFolder(parentFolder);
            if (canWriteFolder) {
                canWrite = true;
            }
        }
        return canWrite;
    }

    /**
     * Throws IllegalArgumentException when the path exists but is not a directory. A missing folder
     * is made. Returns true only when the folder exists after the optional mkdirs and, if it was
     * there before, reports canWrite().
     */
    public static boolean canWriteFolder(File folder) {
        boolean canWrite = false;
        if (folder != null) {
            if (folder.exists() && !folder.isDirectory()) {
                throw new IllegalArgumentException("Expected Folder Input " + folder.getAbsoluteFile());
            }
            if (folder.exists() && !folder.canWrite()) {
                Log.w(TAG, String.format("can-write-Folder - Don NOT have permission to write to folder %s ", folder.getAbsoluteFile()));
            } else {
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                if (folder.exists()) {
                    canWrite = true;
                }
            }
        }
        return canWrite;
    }

    /**
     * Context is not used; a missing file or bad JSON is reported and defaultValue is returned.
     */
    public static <T> T readJson(final Context context, final Class<T> cls, final File jsonFile, final T defaultValue) {
        T value;
        try {
            value = readJsonCore(cls, jsonFile);
        } catch (Throwable ex) {
            ex.printStackTrace();
            FirebaseCrash.report(ex);
            value = defaultValue;
        }
        return value;
    }

    public static <T> T readJson(final Context context, final Class<T> cls, final T defaultValue) {
        final Storage annotation = cls.getAnnotation(Storage.class);
        final T value;
        if (annotation == null) {
            throw new IllegalStateException("Expected a class with @Storage annotation -> " + cls);
        }
        final String folder;
        if(StringUtils.isBlank(annotation.dataFolder())) {
            folder = cls.getSimpleName().toLowerCase();
        } else {
            folder = annotation.dataFolder();
        }
        value = readJson(context, folder, StringUtils.isBlank(annotation.prefix()) ? "" : annotation.prefix(), cls, defaultValue);
        return value;
    }

    public static <T> T readJson(Context context, String folder, String fileName, Class<T> cls, T defaultValue) {
        T value;
        try {
            value = readJsonCore(context, folder, fileName, cls, defaultValue);
        } catch (Throwable ex) {
            ex.printStackTrace();
            FirebaseCrash.report(ex);
            value = defaultValue;
        }
        return value;
    }

    /**
     * canReadFile passes for an existing folder, so this first check only fails when the folder is
     * absent or unreadable; a missing or empty JSON file also gives defaultValue without an
     * exception.
     */
    static <T> T readJsonCore(Context context, String folder, String fileName, Class<T> cls, T defaultValue) throws IOException {
        final T value;
        final File appDir = getStorage(context, folder);
        if (!canReadFile(appDir)) {
            value = defaultValue;
        } else {
            File jsonFile = new File(appDir, fileName);
            if (!canReadFile(jsonFile)) {
                value = defaultValue;
            } else {
                value = readJsonCore(cls, jsonFile);
            }
        }
        return value;
    }

    public static <T> T readJsonCore(final Class<T> cls, File jsonFile) throws IOException {
        final ObjectMapper mapper = JsonUtil.getMapperInstance();
        final T value = mapper.readValue(jsonFile, cls);
        return value;
    }

    public static <T> T writeJson(Context context, T value) {
        final Storage annotation = value.getClass().getAnnotation(Storage.class);
        final String prefix;
        if (StringUtils.isBlank(annotation.prefix())) {
            prefix = "";
        } else {
            prefix = annotation.prefix();
        }
        writeJson(context, value, StringUtils.isBlank(annotation.dataFolder()) ? value.getClass().getSimpleName().toLowerCase() : annotation.dataFolder(), prefix);
        return value;
    }

    /**
     * Writes the value as JSON to the named file in the app storage.
     * @param context
     * @param value
     * @param fileName
     * @return the written file, or null if the folder is not writable or writing failed
     */
    @Nullable
    public static File writeJson(Context context, Object value, String fileName) {

        // Writes into selrirel_com itself, ignoring any @Storage data folder.
        Log.i(TAG, "-> writeJson. fileName: " + fileName + " value  " + value);
        File file;
        try {
            final File appDir = getStorage(context);
            if (!canWriteFolder(appDir)) {
                file = null;
            } else {
                file = new File(appDir, fileName);
                Log.i(TAG, " jsonFile: " + file.getAbsolutePath());
                JsonUtil.writeValue(file, value);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            FirebaseCrash.report(ex);
            file = null;
        }
        return file;
    }

    @Nullable
    public static <T> T readJson(Context context, Class<T> type, String fileName) {
        T result;
        try {
            final StringBuilder json = readFile(context, fileName);
            // A missing or blank file gives null, as do read or parse failures caught below.
            if (StringUtils.isBlank(json)) {
                result = null;
            } else {
                result = JsonUtil.readValue(type, json);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            FirebaseCrash.report(ex);
            result = null;
        }
        return result;
    }

    static File writeJson(Context context, Object value, String dataFolder, String prefix) {
        // A prefix ending in .json is taken as a fixed name and overwritten on every write;
        // otherwise a year-first stamp in the pattern yyyy.MM.dd-HH.mm.ss is appended, so name
        // order matches write order.
        String fileName = prefix;
        if(!prefix.endsWith(".json")) {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd-HH.mm.ss");
            final String dateStamp = sdf.format(new Date());
            // Two writes with the same prefix in the same second produce the same name, and the
            // later write replaces the earlier file.
            fileName = prefix + dateStamp + ".json";
        }
        final File appDir = getStorage(context, dataFolder);
        File jsonFile = new File(appDir, fileName);
        writeJsonCore(value, jsonFile);
        return jsonFile;
    }

    public static <T> T writeJsonCore(T value, File jsonFile) {
        try {

            final ObjectMapper mapper = JsonUtil.getMapperInstance();
            // Indented output is switched on for the mapper returned by JsonUtil before writing.
            mapper.enable(SerializationFeature.INDENT_OUTPUT);
            mapper.writeValue(jsonFile, value);
        } catch (Throwable ex) {
            ex.printStackTrace();
            FirebaseCrash.report(ex);
            // Unlike the read helpers, a write failure is rethrown as IllegalStateException after
            // being reported.
            throw new IllegalStateException(ex.getMessage());
        }
        return value;
    }

    /**
     * Writes under selrirel_com; failures are reported and rethrown, while an unwritable file
     * gives null from writeFileCore.
     */
    public static File writeFile(Context cntxt, String fileName, String input, boolean append) {
        try {
            final File appDir = getStorage(cntxt);
            return writeFileCore(appDir, fileName, input, append);
        } catch (Throwable ex) {
            ex.printStackTrace();
            FirebaseCrash.report(ex);
            throw new IllegalStateException(ex.getMessage());
        }
    }

    /**
     * Overwrite or append to end
     * @param appDir - App Folder
     * @param fileName - File Name
     * @param input - Input text to the file
     * @param append append to end of file of the file exists
     * @return - Output File, or null if it is not writable
     * @throws Exception
     */
    static File writeFileCore(File appDir, String fileName, String input, boolean append) throws Exception {
        Log.d(TAG, " writeFile.appDir.Path: " + appDir.getAbsolutePath() + " exists #2? " + appDir.exists());
        File outFile = new File(appDir, fileName);

        // canWriteFile may create the folder as a side effect before the write happens.
        return !canWriteFile(outFile) ? null : writeFileCore(outFile, input, append);
    }

    @NonNull
    private static File writeFileCore(File outFile, String input, boolean append) throws IOException {

        // Opening the stream creates the file, so the exists() check below is always true and only
        // append decides the branch: appending adds text as is, while overwriting writes it
        // followed by a line separator.
        FileOutputStream fos = new FileOutputStream(outFile, append);
        OutputStreamWriter osw = new OutputStreamWriter(fos);
        BufferedWriter bw = new BufferedWriter(osw);
        PrintWriter pw = new PrintWriter(bw);
        if (outFile.exists() && append) {
            pw.append(input);
        } else {
            pw.println(input);
        }

        // Closing the PrintWriter closes the whole writer chain and flushes the buffered text;
        // nothing is written to disk until then.
        if (pw != null) {
            pw.close();
        }
        if (bw != null) {
            bw.close();
        }
        return outFile;
    }

    /**
     * Appends only to an existing, readable, non-empty file; in every case the given file is
     * returned, even when the write failed or was skipped.
     */
    public static File append(File file, String input) {

        if (!canReadFile(file)) {
            Log.e(TAG, " append. File Not found: " + file);
        } else {
            try {
                file = writeFileCore(file, input, true);
            } catch (Throwable ex) {
                ex.printStackTrace();
                FirebaseCrash.report(ex);
            }
        }
        return file;
    }

    /**
     * Deletes the named file under selrirel_com only when canReadFile accepts it, so an empty file
     * is left in place.
     */
    public static void remove(Context context, String fileName) {
        final File appDir = getStorage(context);
        File file = new File(appDir, fileName);
        if (!canReadFile(file)) {
            Log.e(TAG, " append. File Not found: " + file);
        } else {
            file.delete();
        }
    }

    /**
     * The destination is selrirel_com/dest, or selrirel_com/dest/subFolder when subFolder is not
     * blank.
     */
    public static void move(Context cntxt, File sourceFile, String dest, String subFolder) {
        File destFolder = getStorage(cntxt, dest);
        if (StringUtils.isNotBlank(subFolder)) {
            destFolder = new File(destFolder, subFolder);
        }
        move(sourceFile, destFolder);
    }

    /**
     * Creates the destination folder and renames the file into it under the same name; the boolean
     * result of renameTo is not checked.
     */
    public static void move(File sourceFile, File destFolder) {
        destFolder.mkdirs();
        File newFile = new File(destFolder, sourceFile.getName());
        sourceFile.renameTo(newFile);
    }

    /**
     * Appends to one log file per day, named app-error-yyyy.MM.dd.log in selrirel_com/app-logs.
     * Each entry starts with blank lines and the current date, then each content item on one line
     * prefixed by "| ", so logging "x" and 5 writes "| x| 5".
     */
    public static void log(Context context, Object... contents) {
        try {
            final File logFolder = getStorage(context, LOG_FOLDER);
            logFolder.mkdirs();

            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            final String dateStamp = sdf.format(new Date());
            String fileName = LOG_FILE_PREFIX + dateStamp + ".log";
            File logFile = new File(logFolder, fileName);

            FileOutputStream fos = new FileOutputStream(logFile, true);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            BufferedWriter bw = new BufferedWriter(osw);
            PrintWriter pw = new PrintWriter(bw);
            // println of "\n" writes two line breaks, which separate this entry from the previous
            // one, since entries do not end with a newline.
            pw.println("\n");
            pw.println(new Date());
            for (Object content : contents) {
                pw.print("| ");
                pw.print(content);
            }

            if (pw != null) {
                pw.close();
            }
            if (bw != null) {
                bw.close();
            }
            if (osw != null) {
                osw.close();
            }
            if (fos != null) {
                fos.close();
            }

        } catch (Throwable ex) {
            ex.printStackTrace();
            FirebaseCrash.report(ex);
        }
    }

    /**
     * Each name becomes a folder under selrirel_com, and paths with separators create nested
     * folders.
     */
    public static void createFolders(Context context, String... folders) {
        final File storage = getStorage(context);
        for (String folder : folders) {
            final File newFldr = new File(storage, folder);
            newFldr.mkdirs();
        }
    }

    /**
     * Wraps getNextSequenceCore and turns any failure, including a non-numeric file, into
     * IllegalStateException.
     */
    public static int getNextSequence(final Context context, final String folder, final String fileName, final int defaultValue) {
        try {
            return getNextSequenceCore(context, folder, fileName, defaultValue);
        } catch (Throwable ex) {
            ex.printStackTrace();
            FirebaseCrash.report(ex);
            throw new IllegalStateException(ex.getMessage());
        }
    }

    /**
     * Reads the counter from folder/fileName, increments it and writes it back. With defaultValue
     * 0 and no file, it writes and returns 1; a file holding 41 gives 42.
     */
    public static int getNextSequenceCore(final Context context, final String folder, final String fileName, final int defaultValue) throws IOException {
        final File storage = getStorage(context, folder);
        final File seqFile = new File(storage, fileName);
        final StringBuilder sb = readFileCore(seqFile);
        Integer seq = defaultValue;
        if (LangUtil.sizeOf(sb) > 0) {
            // Integer.valueOf does not trim, so the file must hold only the digits; writeFileCore
            // adds a line separator when overwriting, which readFileCore drops again on the next
            // read.
            seq = Integer.valueOf(sb.toString());
        }
        ++seq;
        writeFileCore(seqFile, String.valueOf(seq), false);
        return seq.intValue();
    }

    /**
     * Checks write permission on selrirel_com itself as returned by getStorage.
     */
    public static boolean getHasWriteAccess(final Context context) {
        final File storage = getStorage(context);
        return storage.canWrite();
    }

    /**
     * Returns null when the raw resource reports no available bytes or cannot be parsed; only a
     * failure while closing the stream reaches the caller as IOException.
     */
    public static <T> T readJsonResource(@NonNull final Context context, @NonNull final int resourceId, @NonNull final Class<T> cls) throws IOException {
        T result = null;
        InputStream is = null;
        try {
            final Resources resources = context.getResources();
            is = resources.openRawResource(resourceId);
            if(is.available() == 0) {
                Log.w(TAG, ">>> readJsonResource empty resource id " + resourceId);
            } else {
                final ObjectMapper mapper = JsonUtil.getMapperInstance();
                result = mapper.readValue(is, cls);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            FirebaseCrash.report(ex);
        } finally {
            if(is != null) {
                is.close();
            }
        }
        return result;
    }

    /**
     * Reads key/value lines from a file under selrirel_com, skipping blank lines and lines
     * starting with #. A blank separator defaults to a comma.
     */
    public static Map<String, String> readCsvFileToMap(final Context cntxt, String inputFile, final String csvSeparator) throws IOException {
        final Map<String, String> map;
        if (StringUtils.isBlank(inputFile)) {
            map = new HashMap<>();
        } else {
            final List<String> readLines = readLines(cntxt, inputFile);
            if (LangUtil.sizeOf(readLines) == 0) {
                map = new HashMap<>();
            } else {
                String separator = csvSeparator;
                if (StringUtils.isBlank(csvSeparator)) {
                    separator = ",";
                }
                map = new HashMap<>();
                for (String line: readLines) {
                    final String trim = StringUtils.trim(line);
                    if (StringUtils.isBlank(trim)) {
                        continue;
                    } else if(StringUtils.startsWith(trim, "#")) {
                        continue;
                    }
                    if (!trim.contains(separator)) {
                        // A line without the separator becomes a key mapped to null; duplicate
                        // keys keep the value from the last line.
                        map.put(trim, null);
                    } else {
                        // String.split treats the separator as a regular expression, and trailing
                        // empty parts are dropped, so both "a,b,c" and "a," fail the two-part
                        // check below and throw, while " a , b " stores a mapped to b.
                        final String[] split = trim.split(separator);
                        if (split.length != 2) {
                            throw new IllegalStateException("Expected Exactly 'key/value' Syntax per line: split.length: " + split.length + " " + trim);
                        }
                        map.put(StringUtils.trim(split[0]), StringUtils.trim(split[1]));
                    }
                }
            }
        }
        return map;
    }

    /**
     * Accepts plain files whose length is strictly below maxSize; with MAX_LOG_SIZE a file of
     * exactly 10240 bytes is rejected.
     */
    static class FileSizeFilter implements FileFilter {
        private final int maxSize;

        public FileSizeFilter(int maxSize) {
            this.maxSize = maxSize;
        }

        @Override
        public boolean accept(File pathname) {
            final boolean is = pathname.isFile();
            return is && pathname.length() < maxSize;
        }
    }

    /**
     * Rejects only folders, so any other path whose name starts with prefix is accepted.
     */
    static class PrefixFileFilter implements FileFilter {
        private final String prefix;

        public PrefixFileFilter(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public boolean accept(File pathname) {
            boolean b;
            if (pathname.isDirectory()) {
                b = false;
            } else {
                String name = pathname.getName();
                b = name.startsWith(prefix);
            }
            return b;
        }
    }

    static class FileOnlyFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {
            final boolean is = pathname.isFile();
            return is;
        }
    }

    /**
     * Orders files by length, smallest first.
     */
    static class FileSizeComparator implements Comparator<File> {

        @Override
        public int compare(File lhs, File rhs) {
            long dif = lhs.length() - rhs.length();
            return (int)dif;
        }
    }

    /**
     * Despite its name, this orders by file name, not modification time. Files come before
     * folders; files go by name descending, folders ascending. With timestamped names, descending
     * order puts the newest first.
     */
    static class DescendingDateComparator implements Comparator<File> {

        @Override
        public int compare(File lhs, File rhs) {
            final int compare;
            if (lhs.isFile() != rhs.isFile()) {
                compare = lhs.isFile() ? -1 : 1;
            } else if (lhs.isFile()) {
                // Files are ordered by name descending, folders by name ascending.
                compare = -lhs.getName().compareTo(rhs.getName());
            } else {
                compare = lhs.getName().compareTo(rhs.getName());
            }
            return compare;
        }
    }

    /**
     * Orders files by last-modified time, oldest first.
     */
    static class AscendingDateComparator implements Comparator<File> {

        @Override
        public int compare(File lhs, File rhs) {
            return Long.compare(lhs.lastModified(), rhs.lastModified());
        }
    }
}
