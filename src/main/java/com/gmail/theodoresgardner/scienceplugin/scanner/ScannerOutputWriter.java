/*
 * Appends scan results to CSV files, one per kind: the incoming results are split by object type
 * and each group goes to its type's output file. A failed write is logged and reported as false
 * instead of thrown. The caller uses the combined result to decide whether scan progress may
 * advance.
 */
package com.gmail.theodoresgardner.scienceplugin.scanner;

import com.gmail.theodoresgardner.scienceplugin.logging.SciencePluginLogger;
import com.google.common.base.Joiner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.ParametersAreNonnullByDefault;

import org.apache.commons.lang.StringEscapeUtils;

@ParametersAreNonnullByDefault
public enum ScannerOutputWriter {
    INSTANCE;

    private final SciencePluginLogger logger;

    ScannerOutputWriter() {
        this.logger = SciencePluginLogger.INSTANCE;
    }

    /**
     * The stream is collected into a list because it is read once per object type; both files are
     * attempted even if the first fails, and true is returned only when both succeed.
     */
    public boolean writeOutputs(Stream<ScannerOutput> outputs) {
        List<ScannerOutput> asList = outputs.collect(Collectors.toList());

        boolean commandBlocksAppended = writeFile(asList, ObjectType.COMMAND_BLOCK);
        boolean mobSpawnersAppended = writeFile(asList, ObjectType.MOB_SPAWNER);

        return commandBlocksAppended && mobSpawnersAppended;
    }

    /**
     * The columns are timestamp, world, x, y, z and contents; only the contents go through
     * escapeCsv, which quotes a value containing commas, quotes or line breaks and doubles any
     * inner quotes.
     */
    private static String encodeOutput(ScannerOutput output) {
        return Joiner.on(",").join(
                output.getTimestamp(),
                output.getWorldName(),
                output.getX(),
                output.getY(),
                output.getZ(),
                StringEscapeUtils.escapeCsv(output.getBlockContents())
        );
    }

    /**
     * APPEND without CREATE fails on a missing file, so the file is created first; when no output
     * matches the type, nothing is appended and the result is still true.
     */
    private boolean writeFile(Collection<ScannerOutput> scannerOutputs, ObjectType objectType) {
        File outputFile = objectType.getOutputFile();
        Stream<String> csvStream = scannerOutputs.stream()
                .filter(scannerOutput -> objectType == scannerOutput.getObjectType())
                .map(ScannerOutputWriter::encodeOutput);

        try {
            if (! outputFile.exists()) {
                outputFile.createNewFile();
            }

            Files.write(outputFile.toPath(), (Iterable<String>) csvStream::iterator, StandardOpenOption.APPEND);
            return true;
        } catch (IOException e) {
            this.logger.severe("Failed to write file " + outputFile.getName());
            return false;
        }
    }
}
