/*
 * Runs the scanner over a test region and follows chunkQueue.csv, seekValue.csv and the output
 * CSVs through a full scan, queue regeneration, a progress reset and a stop. It also covers region
 * filtering and a queued chunk whose world is missing, and checks TagSerializer's text form for
 * nested tag maps.
 */
package com.gmail.theodoresgardner.scienceplugin.scanner;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gmail.theodoresgardner.scienceplugin.PluginTest;
import com.sk89q.jnbt.ByteArrayTag;
import com.sk89q.jnbt.CompoundTag;
import com.sk89q.jnbt.DoubleTag;
import com.sk89q.jnbt.EndTag;
import com.sk89q.jnbt.IntArrayTag;
import com.sk89q.jnbt.IntTag;
import com.sk89q.jnbt.ListTag;
import com.sk89q.jnbt.LongArrayTag;
import com.sk89q.jnbt.StringTag;
import com.sk89q.jnbt.Tag;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionType;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ScannerServiceTest extends PluginTest {
    /**
     * A chunk is the block coordinate divided by 16 and rounded down: blocks -20 to 20 give chunks
     * -2 to 1, all at z 0, listed in numeric order.
     */
    private static final List<String> QUEUE = List.of("world,-2,0", "world,-1,0", "world,0,0", "world,1,0");
    /**
     * The command contains a comma, so the CSV field is wrapped in double quotes.
     */
    private static final String FIRST_ROW = "world,-20,5,3,\"say hello, world\"";

    /** A region over chunks -2 to 1 with a command block in chunks -2 and 0 and a spawner in 1; a page each 120 ticks. */
    @BeforeEach
    void region() throws IOException {
        set("chunkLimit", "1", "periodInSeconds", "6");
        run("region world area -20 0 0 20 10 10",
                "setblock world -20 5 3 COMMAND_BLOCK say hello, world",
                "setblock world 5 5 3 COMMAND_BLOCK say two",
                "setblock world 18 5 3 SPAWNER zombie");
    }

    @Test
    void scanWritesAPageOfChunksEachPeriodUntilTheQueueIsUsedUp() throws IOException {
        // The first page runs on the first tick: the queue is built, chunk -2 is scanned and
        // recorded as the seek value.
        run("science_command_block_scan", "tick 1");
        assertEquals(QUEUE, read("chunkQueue.csv"));
        assertEquals(List.of("world,-2,0"), read("seekValue.csv"));
        assertEquals(List.of(FIRST_ROW), rows("commandBlocks.csv"));
        run("tick 119");
        assertEquals(List.of("world,-2,0"), read("seekValue.csv"));
        // The second page comes 120 ticks after the first, moving the seek value to -1.
        run("tick 1");
        assertEquals(List.of("world,-1,0"), read("seekValue.csv"));
        run("tick 240");
        assertEquals(List.of("world,1,0"), read("seekValue.csv"));
        // Two more periods reach chunk 1, the last one; chunks -1 and 1 hold no command block, so
        // only chunk 0 adds a row.
        assertEquals(List.of(FIRST_ROW, "world,5,5,3,say two"), rows("commandBlocks.csv"));
        // The spawner is recorded as a setblock command whose tag text includes its coordinates
        // and SpawnData with the zombie id.
        assertEquals(List.of("world,18,5,3,\"/setblock 18 5 3 spawner{id:mob_spawner,x:18,y:5,z:3,SpawnData:{id:zombie}}\""), rows("mobSpawners.csv"));
        // One task is still scheduled after the last chunk; the next period finds the queue used
        // up and cancels it.
        assertEquals(1, pendingTasks());
        run("tick 120");
        assertEquals(0, pendingTasks());
    }

    @Test
    void regenerateQueueStopsTheScanAndRebuildsTheQueueFromTheRegionsAsTheyAreNow() throws IOException {
        run("science_command_block_scan", "tick 1",
                "region world later 40 0 0 50 5 5", "region world overlapping 0 0 0 5 5 5",
                "science_regenerate_queue");
        // later spans x 40 to 50, which gives chunks 2 and 3 since 40/16 is 2 and 50/16 is 3;
        // overlapping lies in chunk 0, already listed, which stays a single entry.
        assertEquals(List.of("world,-2,0", "world,-1,0", "world,0,0", "world,1,0", "world,2,0", "world,3,0"), read("chunkQueue.csv"));
        // Regeneration leaves the seek value as it was.
        assertEquals(List.of("world,-2,0"), read("seekValue.csv"));
        assertEquals(0, pendingTasks());
    }

    @Test
    void resetScanProgressMakesTheNextScanStartFromTheFirstChunk() throws IOException {
        run("science_command_block_scan", "tick 1", "science_reset_scan_progress");
        // The reset leaves no seek value, so the next scan begins at chunk -2 again.
        assertEquals(List.of(), read("seekValue.csv"));
        assertEquals(0, pendingTasks());
        run("science_command_block_scan", "tick 1");
        // The first row is written a second time because output rows are appended, not replaced.
        assertEquals(List.of(FIRST_ROW, FIRST_ROW), rows("commandBlocks.csv"));
    }

    @Test
    void stopScanCancelsTheRunningScan() throws IOException {
        // Even 1000 ticks, more than eight periods, do not move the seek value past -2.
        run("science_command_block_scan", "tick 1", "science_stop_scan", "tick 1000");
        assertEquals(List.of("world,-2,0"), read("seekValue.csv"));
        assertEquals(0, pendingTasks());
    }

    @Test
    void blacklistedAndGlobalRegionsAreNotQueuedAndAnInvalidRegexQueuesNothing() throws IOException {
        set("blacklistRegex", "skip.*");
        run("region world skip_me 100 0 100 110 5 110");
        WorldGuard.getInstance().getPlatform().getRegionContainer().getOrCreate("world")
                .addRegion(new ProtectedRegion("__global__", RegionType.GLOBAL, BlockVector3.at(200, 0, 200), BlockVector3.at(210, 5, 210)));
        run("science_regenerate_queue");
        // skip_me matches skip.* and __global__ is a GLOBAL region, so neither adds chunks and the
        // queue stays at the same four.
        assertEquals(QUEUE, read("chunkQueue.csv"));
        set("blacklistRegex", "(");
        run("science_regenerate_queue");
        // "(" is not a valid regex, and the queue then comes out empty rather than unfiltered.
        assertEquals(List.of(), read("chunkQueue.csv"));
    }

    @Test
    void aChunkOfAWorldThatNoLongerExistsIsSkipped() throws IOException {
        // A queue written by hand, in which gone names no world on the server.
        write("chunkQueue.csv", "gone,0,0", "world,0,0");
        set("chunkLimit", "10");
        run("science_command_block_scan", "tick 1");
        assertEquals(List.of("world,5,5,3,say two"), rows("commandBlocks.csv"));
        // The seek value is the last chunk scanned, world,0,0, so the skipped chunk did not stop
        // the page.
        assertEquals(List.of("world,0,0"), read("seekValue.csv"));
    }

    @Test
    void tagSerializerWritesNestedTagsArraysAndStrings() {
        // LinkedHashMap keeps insertion order, so the expected string lists the keys in the order
        // they are put.
        Map<String, Tag> spawnData = new LinkedHashMap<>();
        spawnData.put("id", new StringTag("minecraft:zombie"));
        Map<String, Tag> tags = new LinkedHashMap<>();
        tags.put("SpawnData", new CompoundTag(spawnData));
        tags.put("list", new ListTag(List.of(new IntTag(1), new CompoundTag(Map.of()), new ListTag(List.of()))));
        tags.put("bytes", new ByteArrayTag(new byte[] {1, -2}));
        tags.put("ints", new IntArrayTag(new int[] {3}));
        tags.put("longs", new LongArrayTag(new long[] {}));
        tags.put("delay", new DoubleTag(1.5));
        tags.put("text", new StringTag("minecraft:a minecraft:b"));
        tags.put("kept", new StringTag("a minecraft:b"));
        tags.put("quoted", new StringTag("\"say \"hi\"\""));
        tags.put("end", new EndTag());
        // Compounds nest in braces and lists and arrays in brackets, and 1.5 prints as is.
        // "minecraft:a minecraft:b" becomes "a b" but "a minecraft:b" is kept, so the prefix is
        // not removed wherever it appears. A string holding quotes is quoted with its inner quotes
        // escaped, and an EndTag prints as endTag.
        assertEquals("{SpawnData:{id:zombie},list:[1,{},[]],bytes:[1,-2],ints:[3],longs:[],delay:1.5,"
                        + "text:a b,kept:a minecraft:b,quoted:\"\\\"say \\\"hi\\\"\\\"\",end:endTag}",
                TagSerializer.serializeTagMap(tags));
    }
}
