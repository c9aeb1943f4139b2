/*
 * Lists the kinds of block the scan looks for and ties each kind to the file its results are
 * appended to, so the writer can split results by kind.
 */
package com.gmail.theodoresgardner.scienceplugin.scanner;

import com.gmail.theodoresgardner.scienceplugin.scanner.files.SciencePluginFiles;

import java.io.File;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public enum ObjectType {
    COMMAND_BLOCK(SciencePluginFiles.COMMAND_BLOCKS),
    MOB_SPAWNER(SciencePluginFiles.MOB_SPAWNERS),
    ;

    private final File outputFile;

    ObjectType(File outputFile) {
        this.outputFile = outputFile;
    }

    public File getOutputFile() {
        return this.outputFile;
    }
}
