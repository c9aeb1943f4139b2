/*
 * Stores a sorted list of chunks in a queue file and hands them out in pages, keeping progress in
 * a separate seek file. getNextPage builds the queue from the live region fetcher when the queue
 * file is absent. It then reads the lines, drops every chunk that is not ordered after the saved
 * seek chunk, and returns up to the limit. After a page is processed, the caller stores its last
 * chunk with writeSeekValue so the next call resumes after it. resetScanProgress deletes the seek
 * file, so reading starts again from the top.
 */
package com.gmail.theodoresgardner.scienceplugin.scanner;

import com.gmail.theodoresgardner.scienceplugin.logging.SciencePluginLogger;
import com.gmail.theodoresgardner.scienceplugin.scanner.files.SciencePluginFiles;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
final class ChunkQueue {
    /**
     * Joins world name, x and z with commas and writes an empty field for a null part; decode
     * splits on the same comma, so a line like world,3,-2 round-trips to world, 3, -2.
     */
    private static final Joiner CSV_JOINER = Joiner.on(',').useForNull("");
    private static final Splitter CSV_SPLITTER = Splitter.on(',');

    private final RealTimeChunkFetcher realTimeChunkFetcher = new RealTimeChunkFetcher();
    private final SciencePluginLogger logger = SciencePluginLogger.INSTANCE;

    /**
     * Builds the queue file lazily on first use, so the first page after a deletion pays for the
     * full region walk; the page limit is applied after seek filtering.
     */
    ImmutableList<ScannerChunk> getNextPage(int limit) throws ChunkQueueException {
        if (!SciencePluginFiles.CHUNK_QUEUE_FILE.exists()) {
            this.logger.info("Chunk queue doesn't exist, populating...");
            this.buildChunkQueue();
        }

        return this.readChunkQueue(limit);
    }

    /**
     * Stores only the last chunk of the page and overwrites any earlier seek line; an empty page
     * leaves the saved position untouched.
     */
    void writeSeekValue(ImmutableList<ScannerChunk> chunkQueue) throws ChunkQueueException {
        if (chunkQueue.isEmpty()) {
            return;
        }

        ScannerChunk lastChunk = chunkQueue.get(chunkQueue.size() - 1);

        try {
            this.writeStream(Stream.of(lastChunk), SciencePluginFiles.SEEK_VALUE_FILE);
        } catch (IOException e) {
            throw new ChunkQueueException("Could not write to the seek value file.");
        }
    }

    /**
     * Deletes the old queue first, then writes one line per chunk in the fetcher's sorted order;
     * the seek file is kept, so a saved position still filters the rebuilt queue.
     */
    void buildChunkQueue() throws ChunkQueueException {
        this.safeDeleteFile(SciencePluginFiles.CHUNK_QUEUE_FILE);

        this.logger.info("Populating chunk queue...");

        Stream<ScannerChunk> chunkStream = this.realTimeChunkFetcher.findAllChunks();
        try {
            this.writeStream(chunkStream, SciencePluginFiles.CHUNK_QUEUE_FILE);
        } catch (IOException e) {
            throw new ChunkQueueException("Could not write to the chunk queue.");
        }

        this.logger.info("Chunk queue has been populated.");
    }

    void resetScanProgress() throws ChunkQueueException {
        this.safeDeleteFile(SciencePluginFiles.SEEK_VALUE_FILE);
    }

    private static String encode(ScannerChunk scannerChunk) {
        return CSV_JOINER.join(scannerChunk.getWorldName(), scannerChunk.getX(), scannerChunk.getZ());
    }

    /**
     * Expects the three-field layout that encode produces; a line with fewer fields or a
     * non-numeric coordinate throws an unchecked exception, not ChunkQueueException.
     */
    private static ScannerChunk decode(String encoded) {
        List<String> components = CSV_SPLITTER.splitToList(encoded);

        String worldName = components.get(0);
        long x = Long.parseLong(components.get(1));
        long z = Long.parseLong(components.get(2));

        return ScannerChunk.create(worldName, x, z);
    }

    /**
     * Only the first line of the seek file is read; a missing file and an empty file both mean
     * there is no saved position.
     */
    private static Optional<ScannerChunk> getSeekValue() throws ChunkQueueException {
        if (! SciencePluginFiles.SEEK_VALUE_FILE.exists()) {
            return Optional.empty();
        }

        try (Stream<String> lines = Files.lines(SciencePluginFiles.SEEK_VALUE_FILE.toPath())) {
            return lines.map(ChunkQueue::decode)
                    .findFirst();
        } catch (IOException e) {
            throw new ChunkQueueException("Could not read from the chunk queue:\t" + e.getMessage());
        }
    }

    /**
     * Filtering assumes the queue file is in ascending compareTo order, which the fetcher's sort
     * provides; with the seek value at B, lines A,B,C,D and limit 2, the page is C,D.
     */
    private ImmutableList<ScannerChunk> readChunkQueue(long limit) throws ChunkQueueException {
        try (Stream<String> lines = Files.lines(SciencePluginFiles.CHUNK_QUEUE_FILE.toPath())) {
            return lines.map(ChunkQueue::decode)
                    .filter(SeekPredicate.create())
                    .limit(limit)
                    .collect(ImmutableList.toImmutableList());
        } catch (IOException e) {
            throw new ChunkQueueException("Could not read from the chunk queue:\t" + e.getMessage());
        }
    }

    /**
     * A file that does not exist is skipped, so deleting twice is harmless.
     */
    private void safeDeleteFile(File file) throws ChunkQueueException {
        if (file.exists()) {
            try {
                file.delete();
            } catch (SecurityException e) {
                throw new ChunkQueueException("Could not delete " + file.getName() + " due to file system security.");
            }
        }
    }

    /**
     * The stream reaches Files.write lazily through its iterator, so the whole list never has to
     * be held in memory; the default options create or truncate the target file.
     */
    private void writeStream(Stream<ScannerChunk> chunkStream, File file) throws IOException {
        Stream<String> stringStream = chunkStream.map(ChunkQueue::encode);
        Files.write(file.toPath(), (Iterable<String>) stringStream::iterator);
    }

    // Keeps only chunks ordered after the last scanned chunk.
    private static class SeekPredicate implements Predicate<ScannerChunk> {
        private final ScannerChunk seekValue;

        private SeekPredicate(ScannerChunk seekValue) {
            this.seekValue = seekValue;
        }

        @Override
        public boolean test(ScannerChunk scannerChunk) {
            // The comparison is strictly greater, so the seek chunk itself, which was already
            // scanned, is left out.
            return scannerChunk.compareTo(this.seekValue) > 0;
        }

        /**
         * Reads the seek file once per page; when no position is saved, every chunk passes.
         */
        static private Predicate<ScannerChunk> create() throws ChunkQueueException {
            Optional<ScannerChunk> seekValue = ChunkQueue.getSeekValue();

            if (! seekValue.isPresent()) {
                return scannerChunk -> true;
            }

            return new SeekPredicate(seekValue.get());
        }
    }
}
