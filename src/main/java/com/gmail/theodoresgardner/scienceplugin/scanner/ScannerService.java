/*
 * Runs the periodic block scan as a repeating task on the server's main thread. Each run takes the
 * next page of chunks from the queue, looks through every already generated chunk for mob spawners
 * and command blocks, appends what it finds to the output files and then advances the saved
 * position. A single lazily created instance holds the id of the repeating task. stopScanner is
 * called before scheduling and before rebuilding or resetting the queue, so this instance keeps at
 * most one scan task scheduled. When a page comes back empty, the task cancels itself.
 */
package com.gmail.theodoresgardner.scienceplugin.scanner;

import com.gmail.theodoresgardner.scienceplugin.configuration.Configurations;
import com.gmail.theodoresgardner.scienceplugin.logging.SciencePluginLogger;
import com.gmail.theodoresgardner.scienceplugin.scanner.configuration.ConfigurationStorage;
import com.google.common.base.Stopwatch;
import com.google.common.collect.ImmutableList;
import com.sk89q.jnbt.CompoundTag;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.annotation.ParametersAreNonnullByDefault;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.CommandBlock;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

@ParametersAreNonnullByDefault
public final class ScannerService {
    /**
     * Sentinel id meaning that no repeating task is scheduled.
     */
    public static final int UNSCHEDULED_SCANNER_ID = -1;

    // Server ticks per second, used to convert the configured period into ticks.
    private static final int TICKS_PER_SECOND = 20;

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ScannerService scannerServiceInstance = null;

    private final ChunkQueue chunkQueue = new ChunkQueue();
    private final Plugin sciencePlugin;
    private final SciencePluginLogger logger;
    private final BukkitScheduler scheduler;

    /**
     * Bukkit task id of the repeating scan, or the sentinel when none is running; stopScanner uses
     * it to cancel the task.
     */
    private int scannerId = UNSCHEDULED_SCANNER_ID;

    private ScannerService() {
        // The plugin is looked up by name, so it must be registered as SciencePlugin before the
        // first getInstance call.
        this.sciencePlugin = Bukkit.getPluginManager().getPlugin("SciencePlugin");
        this.logger = SciencePluginLogger.INSTANCE;
        this.scheduler = Bukkit.getScheduler();
    }

    public static ScannerService getInstance() {
        if (scannerServiceInstance == null) {
            scannerServiceInstance = new ScannerService();
        }

        return scannerServiceInstance;
    }

    /**
     * The first run starts without delay and then repeats every configured period converted to
     * ticks, so a 30 second period gives 600 ticks.
     */
    public void scanChunks() {
        this.stopScanner();
        this.scannerId = this.scheduler.scheduleSyncRepeatingTask(this.sciencePlugin,
                this::runScan,
                0,
                TICKS_PER_SECOND * ConfigurationStorage.loadConfigurationValue(Configurations.PERIOD_IN_SECONDS));
    }

    /**
     * Scanning stops first so that a running task does not read the queue while it is being
     * rewritten; failures are logged, not thrown.
     */
    public void regenerateQueue() {
        this.stopScanner();
        try {
            this.chunkQueue.buildChunkQueue();
        } catch (ChunkQueueException e) {
            this.logger.severe(e.getMessage());
        }
    }

    /**
     * Deleting the seek file makes the next scan start again from the first queued chunk.
     */
    public void resetScanProgress() {
        this.stopScanner();
        try {
            this.chunkQueue.resetScanProgress();
        } catch (ChunkQueueException e) {
            this.logger.severe(e.getMessage());
        }
    }

    public void stopScanner() {
        if (this.scannerId != UNSCHEDULED_SCANNER_ID) {
            this.logger.info("Cancelling existing scanner task");
            this.scheduler.cancelTask(this.scannerId);
            // Resetting the id makes a second call do nothing and lets a later scanChunks start
            // clean.
            this.scannerId = UNSCHEDULED_SCANNER_ID;
        }
    }

    /**
     * Returns an empty stream for an unknown world and for a chunk that was never generated, so
     * only existing terrain is loaded.
     */
    private Stream<ScannerOutput> getScannerOutput(ScannerChunk scannerChunk) {
        final String worldName = scannerChunk.getWorldName();
        World world = Bukkit.getWorld(worldName);
        // The queue holds long coordinates while Bukkit takes ints, so they are narrowed here.
        final int scannerChunkX = (int) scannerChunk.getX();
        final int scannerChunkZ = (int) scannerChunk.getZ();

        if (world == null) {
            this.logger.severe("No world found with name=" + worldName);
            return Stream.of();
        }

        if (world.isChunkGenerated(scannerChunkX, scannerChunkZ)) {
            List<ScannerOutput> outputList = new ArrayList<>();

            Chunk chunk = world.getChunkAt(scannerChunkX, scannerChunkZ);

            for (int x = 0; x < RealTimeChunkFetcher.CHUNK_WIDTH; x++) {
                for (int z = 0; z < RealTimeChunkFetcher.CHUNK_WIDTH; z++) {
                    // Converts chunk to block coordinates: chunk x -2 with offset 5 gives block x
                    // -32 + 5 = -27.
                    int worldX = (chunk.getX() * RealTimeChunkFetcher.CHUNK_WIDTH) + x;
                    int worldZ = (chunk.getZ() * RealTimeChunkFetcher.CHUNK_WIDTH) + z;

                    Block highestBlock = world.getHighestBlockAt(worldX, worldZ);
                    // Each column is scanned from y 0 up to and including its highest block;
                    // anything above that is not checked.
                    int yMax = highestBlock.getY();

                    for (int y = 0; y <= yMax; y++) {
                        BlockState blockState = world.getBlockAt(worldX, y, worldZ).getState();

                        if (blockState instanceof CreatureSpawner) {
                            // The full block NBT is read through WorldEdit so the spawner can be
                            // rebuilt as a setblock command: its coordinates, then spawner
                            // followed by the serialized tag.
                            CompoundTag spawnerNbt = BukkitAdapter.adapt(world)
                                    .getFullBlock(BlockVector3.at(worldX, y, worldZ))
                                    .getNbtData();

                            // A spawner without NBT data produces no output.
                            if (spawnerNbt != null) {
                                String serialized = TagSerializer.serializeTagMap(spawnerNbt.getValue());
                                String command = String.format("/setblock %d %d %d spawner%s", worldX, y, worldZ, serialized);

                                ScannerOutput output = ScannerOutput.create(worldName, worldX, y, worldZ, command, ObjectType.MOB_SPAWNER);
                                outputList.add(output);
                            }
                        }

                        // This check runs independently of the spawner check; the payload is the
                        // command text stored in the block.
                        if (blockState instanceof CommandBlock) {
                            CommandBlock commandBlock = (CommandBlock) blockState;
                            String command = commandBlock.getCommand();

                            ScannerOutput output = ScannerOutput.create(worldName, worldX, y, worldZ, command, ObjectType.COMMAND_BLOCK);
                            outputList.add(output);
                        }
                    }
                }
            }

            return outputList.stream();
        }

        return Stream.of();
    }

    /**
     * The chunk limit is read from configuration on every run, so a change applies from the next
     * run of the task.
     */
    private void runScan() {
        this.logger.info("Scanning for command blocks...");
        Stopwatch stopwatch = Stopwatch.createStarted();

        try {
            int chunkLimit = ConfigurationStorage.loadConfigurationValue(Configurations.CHUNK_LIMIT);
            ImmutableList<ScannerChunk> nextPage = this.chunkQueue.getNextPage(chunkLimit);

            // An empty page still goes through the steps below; it writes nothing, and
            // writeSeekValue leaves the position unchanged.
            if (nextPage.isEmpty()) {
                this.logger.info("No chunks left to analyze. Cancelling scanner task.");
                this.stopScanner();
            }

            Stream<ScannerOutput> scannerOutputs = nextPage.stream().flatMap(this::getScannerOutput);
            boolean writeSucceeded = ScannerOutputWriter.INSTANCE.writeOutputs(scannerOutputs);

            // The position advances only when both output files were written, so a page whose
            // write failed is scanned again on the next run.
            if (writeSucceeded) {
                this.chunkQueue.writeSeekValue(nextPage);
            }
        } catch (ChunkQueueException e) {
            this.logger.severe(e.getMessage());
        }

        this.logger.info("Scanning session took " + stopwatch.toString());
    }
}
