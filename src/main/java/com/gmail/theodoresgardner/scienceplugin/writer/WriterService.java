/*
 * Applies command-text overrides from the overrides CSV to command blocks, one batch per scheduled
 * run. writeValues cancels any running task and schedules runWrite as a repeating sync task. The
 * first run decodes the whole file and partitions it by the configured batch limit, and each later
 * run writes one batch and passes the blocks it changed to ScannerOutputWriter. The task id and
 * the partition iterator carry state between runs; stopWriter clears both, so the next writeValues
 * starts again from the file.
 */
package com.gmail.theodoresgardner.scienceplugin.writer;

import com.gmail.theodoresgardner.scienceplugin.configuration.Configurations;
import com.gmail.theodoresgardner.scienceplugin.logging.SciencePluginLogger;
import com.gmail.theodoresgardner.scienceplugin.scanner.ObjectType;
import com.gmail.theodoresgardner.scienceplugin.scanner.ScannerOutput;
import com.gmail.theodoresgardner.scienceplugin.scanner.ScannerOutputWriter;
import com.gmail.theodoresgardner.scienceplugin.scanner.configuration.ConfigurationStorage;
import com.gmail.theodoresgardner.scienceplugin.scanner.files.SciencePluginFiles;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterators;
import com.google.common.collect.UnmodifiableIterator;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

import org.apache.commons.lang.StringEscapeUtils;
import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.block.CommandBlock;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

@ParametersAreNonnullByDefault
public final class WriterService {

    /**
     * Bukkit's scheduleSyncRepeatingTask also returns -1 when scheduling fails, so a failed
     * schedule reads as unscheduled.
     */
    public static final int UNSCHEDULED_WRITER_ID = -1;
    private static final int TICKS_PER_SECOND = 20;
    private static WriterService writerService = null;
    private final SciencePluginLogger logger;
    private final Plugin sciencePlugin;
    private final BukkitScheduler scheduler;
    private int writerId = UNSCHEDULED_WRITER_ID;
    /**
     * Null means the file has not been read for the current task; set on the first runWrite and
     * cleared by stopWriter.
     */
    private UnmodifiableIterator<List<WriterInput>> partitions = null;

    /**
     * The plugin is looked up by name, so this must run after the plugin is registered, or
     * getPlugin returns null.
     */
    private WriterService() {
        sciencePlugin = Bukkit.getPluginManager().getPlugin("SciencePlugin");
        logger = SciencePluginLogger.INSTANCE;
        scheduler = Bukkit.getScheduler();
    }

    /**
     * The period is read once per call and converted to ticks, e.g. 30 seconds gives 600 ticks.
     * The initial delay of 0 makes the first run start on the next tick, and that run does the
     * file read and partitioning.
     */
    public void writeValues() {
        stopWriter();
        Integer periodInSeconds = ConfigurationStorage.loadConfigurationValue(Configurations.WRITE_DELAY_SECONDS);
        logger.info(String.format("Scheduling writer with a %d second delay (assuming 20 tps, longer if lower tps)", periodInSeconds));
        writerId = scheduler.scheduleSyncRepeatingTask(sciencePlugin, this::runWrite, 0, TICKS_PER_SECOND * periodInSeconds);
    }

    public static WriterService getInstance() {
        if (writerService == null) {
            writerService = new WriterService();
        }
        return writerService;
    }

    /**
     * Clearing partitions even when no task is running ensures a restarted writer rereads the
     * override file.
     */
    public void stopWriter() {
        if (writerId != UNSCHEDULED_WRITER_ID) {
            logger.info("Cancelling existing writer task");
            scheduler.cancelTask(writerId);
            writerId = UNSCHEDULED_WRITER_ID;
        }
        partitions = null;
    }

    /**
     * The limit of 5 keeps commas inside the command in the last field. The line
     * world,10,64,-3,"say a,b" decodes to world, 10, 64, -3 and the command say a,b. Short or
     * blank lines throw ArrayIndexOutOfBoundsException, and padded or non-numeric coordinates
     * throw NumberFormatException; runWrite catches both and stops.
     */
    static WriterInput decodeInput(String csv) {
        String[] components = csv.split(",", 5);
        String worldName = components[0];
        int x = Integer.parseInt(components[1]);
        int y = Integer.parseInt(components[2]);
        int z = Integer.parseInt(components[3]);
        String command = StringEscapeUtils.unescapeCsv(components[4]);
        return WriterInput.create(worldName, x, y, z, command);
    }

    /**
     * Applies the next batch of command block overrides and records the ones written successfully.
     * Stops the writer once all batches are done or a write fails.
     */
    private void runWrite() {
        logger.info("Writing batch of command blocks...");
        try {
            if (partitions == null) {
                if (!SciencePluginFiles.COMMAND_OVERRIDES.exists()) {
                    logger.severe("Could not find override file. File name should be " + SciencePluginFiles.COMMAND_OVERRIDES.getName());
                    stopWriter();
                    return;
                }
                ImmutableList<WriterInput> allInputs = readWriterInputs();
                Integer partitionSize = ConfigurationStorage.loadConfigurationValue(Configurations.WRITE_BATCH_LIMIT);
                logger.info(String.format("Splitting list of %d overrides into partitions of %d.", allInputs.size(), partitionSize));
                // Iterators.partition rejects a non-positive size, which the catch below turns
                // into a stop. With 250 overrides and a limit of 100, runs write 100, 100 and 50,
                // and the fourth run stops the task.
                partitions = Iterators.partition(allInputs.iterator(), partitionSize);
            }
            if (partitions.hasNext()) {
                List<WriterInput> batch = partitions.next();

                // Only blocks that were actually updated are passed on to the output writer.
                List<ScannerOutput> successfulOutputs = new ArrayList<>(batch.size());

                for (WriterInput writerInput : batch) {
                    boolean success = writeCommandBlock(writerInput);
                    if (success) {
                        ScannerOutput output = ScannerOutput.create(writerInput.getWorldName(), writerInput.getX(), writerInput.getY(), writerInput.getZ(), writerInput.getCommand(), ObjectType.COMMAND_BLOCK);
                        successfulOutputs.add(output);
                    } else {
                        // On the first failure, blocks already changed in this batch are still
                        // recorded, and the rest of this batch and all later batches are skipped.
                        ScannerOutputWriter.INSTANCE.writeOutputs(successfulOutputs.stream());
                        stopWriter();
                        return;
                    }
                }
                ScannerOutputWriter.INSTANCE.writeOutputs(successfulOutputs.stream());
            } else {
                // The task only cancels itself on the run after the last batch.
                stopWriter();
            }
        } catch (Exception e) {
            // Any exception, from decoding, file reading or writing, ends the whole writer rather
            // than just this batch. The logged message may be null.
            logger.severe(e.getMessage());
            stopWriter();
        }
    }

    /**
     * The whole file is decoded eagerly into a list, in file order, before the stream closes. The
     * reader uses the platform default charset.
     */
    private ImmutableList<WriterInput> readWriterInputs() throws IOException {
        try (InputStream inputStream = new FileInputStream(SciencePluginFiles.COMMAND_OVERRIDES)) {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            return bufferedReader.lines()
                    .map(WriterService::decodeInput)
                    .collect(ImmutableList.toImmutableList());
        }
    }

    /**
     * Returns false when the world is not loaded by that name or the block is not a command block,
     * and runWrite then stops the writer.
     */
    private boolean writeCommandBlock(WriterInput writerInput) {

        String worldName = writerInput.getWorldName();

        World world = Bukkit.getWorld(worldName);
        if (world == null) {
            logger.severe(String.format("No world found for worldName=%s", worldName));
            return false;
        }
        
        int x = writerInput.getX();
        int y = writerInput.getY();
        int z = writerInput.getZ();

        // The state is a snapshot; setCommand changes nothing in the world until update() pushes
        // it back.
        BlockState state = world.getBlockAt(x, y, z).getState();

        if (state instanceof CommandBlock) {
            CommandBlock commandBlock = (CommandBlock) state;
            String newCommand = writerInput.getCommand();
            logger.info(String.format("Changing command block at world=%s x=%d y=%d z=%d from \"%s\" to \"%s\"", worldName, x, y, z, commandBlock.getCommand(), newCommand));
            commandBlock.setCommand(newCommand);
            // The boolean from update() is not consulted, so success means the block was a command
            // block when its state was read.
            commandBlock.update();
            return true;
        } else {
            logger.severe(String.format("There was no command block at world=%s x=%d y=%d z=%d, instead found type=%s", worldName, x, y, z, state.getType()));
            return false;
        }
    }
}
