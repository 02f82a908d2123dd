package com.meltevel.hycommands.core;

import com.meltevel.hycommands.HyCommandsMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Generic JSON-backed repository with thread-safe file I/O.
 * Uses ReadWriteLock to allow concurrent reads but exclusive writes.
 */
public abstract class JsonRepository<T> {

    protected final Gson gson;
    private final Path filePath;
    private final Class<T> type;
    /**
     * Replaced in full by init(); subclasses change its contents while holding getLock().
     */
    protected T data;

    /**
     * The write lock guards replacing data and writing it to the file, so one save runs at a time.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    public JsonRepository(Path dataFolder, String fileName, Class<T> type) {
        this.filePath = dataFolder.resolve(fileName);
        this.type = type;
        this.gson = new GsonBuilder().setPrettyPrinting().create();
    }

    /**
     * Loads data from disk. If file doesn't exist, creates default.
     * Thread-safe: acquires write lock during load.
     */
    public void init() {
        // The write lock stops save() from serializing data while it is being swapped out.
        lock.writeLock().lock();
        try {
            if (Files.exists(filePath)) {
                try (Reader reader = Files.newBufferedReader(filePath)) {
                    data = gson.fromJson(reader, type);
                    if (data == null) {
                        data = createDefault();
                    }
                    HyCommandsMod.log().info("Loaded data from " + filePath.getFileName());
                } catch (Exception e) {
                    HyCommandsMod.log().severe("Failed to load " + filePath.getFileName() + ": " + e.getMessage());
                    data = createDefault();
                    keepAside(filePath);
                }
            } else {
                data = createDefault();
                // Writes the defaults at once; the write lock is already held, so this calls
                // saveInternal directly rather than save().
                saveInternal();
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Saves data to disk.
     * Thread-safe: acquires the write lock, so two saves never write the file at once.
     */
    public void save() {
        lock.writeLock().lock();
        try {
            saveInternal();
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Copies a file that could not be loaded to NAME.bak, since the next save replaces it.
     */
    static void keepAside(Path file) {
        Path copy = file.resolveSibling(file.getFileName() + ".bak");
        try {
            Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
            HyCommandsMod.log().warning("Kept the unreadable " + file.getFileName() + " as " + copy.getFileName());
        } catch (IOException e) {
            HyCommandsMod.log().severe("Failed to keep " + file.getFileName() + ": " + e.getMessage());
        }
    }

    private void saveInternal() {
        try (Writer writer = Files.newBufferedWriter(filePath)) {
            gson.toJson(data, writer);
        } catch (IOException e) {
            HyCommandsMod.log().severe("Failed to save " + filePath.getFileName() + ": " + e.getMessage());
        }
    }

    /**
     * Implement to return fresh default data structure.
     */
    protected abstract T createDefault();

    /**
     * Direct access to data. Caller should use getLock() for thread-safe access.
     */
    public T getData() {
        // Unlocked access; callers that mutate or iterate must hold the lock themselves.
        return data;
    }

    /**
     * Get the lock for thread-safe data access.
     */
    protected ReadWriteLock getLock() {
        return lock;
    }
}
