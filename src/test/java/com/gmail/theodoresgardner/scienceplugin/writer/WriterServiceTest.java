/*
 * Tests the override writer. Lines of commandOverrides.csv are applied to command blocks in
 * batches of writeBatchLimit, one batch per writeDelayInSeconds, and each change is appended to
 * commandBlocks.csv. The stop command cancels the task, and a missing file, an unparsable line or
 * a position without a command block ends the run.
 */
package com.gmail.theodoresgardner.scienceplugin.writer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gmail.theodoresgardner.scienceplugin.PluginTest;

import java.io.IOException;
import java.util.List;

import org.bukkit.block.CommandBlock;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WriterServiceTest extends PluginTest {

    /** Three command blocks; batches of two, 200 ticks apart (the scanner's period would give 120). */
    @BeforeEach
    void commandBlocks() throws IOException {
        set("writeBatchLimit", "2", "periodInSeconds", "6", "writeDelayInSeconds", "10");
        run("setblock world 1 5 1 COMMAND_BLOCK old 1", "setblock world 2 5 1 COMMAND_BLOCK old 2", "setblock world 3 5 1 COMMAND_BLOCK old 3");
    }

    private static List<String> commands() {
        // The current commands of the blocks at x 1, 2 and 3, in that order.
        return List.of(1, 2, 3).stream().map(x -> ((CommandBlock) state(x, 5, 1)).getCommand()).toList();
    }

    @Test
    void overrideAppliesABatchEachWriteDelayAndRecordsEachChange() throws IOException {
        // The quoted command keeps its comma: decodeInput splits into five fields at most.
        write("commandOverrides.csv", "world,1,5,1,\"say a,b\"", "world,2,5,1,say 2", "world,3,5,1,say 3");
        // The first batch runs on the first tick: two lines, the batch limit, are applied and
        // recorded, and the third waits.
        run("science_override_command_blocks", "tick 1");
        assertEquals(List.of("say a,b", "say 2", "old 3"), commands());
        assertEquals(List.of("world,1,5,1,\"say a,b\"", "world,2,5,1,say 2"), rows("commandBlocks.csv"));
        run("tick 199");
        assertEquals("old 3", commands().get(2));
        // The second batch comes 200 ticks after the first.
        run("tick 1");
        assertEquals("say 3", commands().get(2));
        assertEquals(3, rows("commandBlocks.csv").size());
        // The next run finds no lines left and cancels the task.
        run("tick 200");
        assertEquals(0, pendingTasks());
    }

    @Test
    void stopOverrideCancelsTheRunningOverride() throws IOException {
        write("commandOverrides.csv", "world,1,5,1,say 1", "world,2,5,1,say 2", "world,3,5,1,say 3");
        run("science_override_command_blocks", "tick 1", "science_stop_override_command_blocks", "tick 1000");
        // Stopping after the first batch leaves block 3 unchanged through later ticks.
        assertEquals(List.of("say 1", "say 2", "old 3"), commands());
        assertEquals(0, pendingTasks());
    }

    @Test
    void theWriterStopsOnAMissingFileABadLineOrABlockThatIsNotACommandBlock() throws IOException {
        // With no commandOverrides.csv the run ends at once and leaves no task.
        run("science_override_command_blocks", "tick 1");
        assertEquals(0, pendingTasks());

        write("commandOverrides.csv", "world,1,5,1,say 1", "world,x,5,1,say bad");
        run("science_override_command_blocks", "tick 1");
        assertEquals(List.of("old 1", "old 2", "old 3"), commands());
        assertEquals(0, pendingTasks());

        write("commandOverrides.csv", "world,1,5,1,say 1", "world,9,5,1,say nothing", "world,3,5,1,say 3");
        run("science_override_command_blocks", "tick 1000");
        assertEquals(List.of("say 1", "old 2", "old 3"), commands());
        assertEquals(List.of("world,1,5,1,say 1"), rows("commandBlocks.csv"));
        assertEquals(0, pendingTasks());
    }
}
