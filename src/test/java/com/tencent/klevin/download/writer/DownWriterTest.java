/*
 * Checks DownWriter's writes at given positions, resuming on one temp file across two writer
 * instances, renaming to the target, and the KlevinException code that each failure carries.
 */
package com.tencent.klevin.download.writer;

import static org.junit.Assert.*;

import com.tencent.klevin.download.exception.KlevinException;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownWriterTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test public void writesAtPositionsResumesAndRenames() throws Exception {
        File temp = new File(tmp.getRoot(), "a.tmp");
        DownWriter first = new DownWriter(1);
        first.setTempFile(temp);
        // Writing at offset 6 first leaves a gap, and the second writer fills bytes 0 to 5, which
        // gives "hello world".
        first.write(ByteBuffer.wrap("world".getBytes()), 6);
        first.close();
        DownWriter resumed = new DownWriter(1);
        resumed.setTempFile(temp);
        resumed.write(ByteBuffer.wrap("hello ".getBytes()), 0);
        resumed.flush();
        File target = new File(tmp.getRoot(), "a.bin");
        // The rename moves the temp file, so afterwards only the target exists.
        assertTrue(resumed.renameFile(target.getPath()));
        assertEquals("hello world", new String(Files.readAllBytes(target.toPath())));
        assertFalse(temp.exists());
    }

    @Test public void eachFailureHasItsCode() throws Exception {
        File file = tmp.newFile("b.tmp");
        DownWriter writer = new DownWriter(2);
        writer.setTempFile(file);
        // A negative position is rejected with its own code, and so is writing after close.
        assertCode(-300003, () -> writer.write(ByteBuffer.allocate(1), -1));
        writer.close();
        assertCode(-300005, () -> writer.write(ByteBuffer.allocate(1), 0));
        DownWriter other = new DownWriter(3);
        other.setTempFile(file);
        // A target inside a missing directory makes the rename fail.
        assertCode(-300001, () -> other.renameFile(new File(tmp.getRoot(), "no/dir/b.bin").getPath()));
        // Passing a directory as the temp file fails in setTempFile itself.
        assertCode(-300009, () -> new DownWriter(4).setTempFile(tmp.newFolder("dir")));
    }

    private interface Step {
        void run() throws Exception;
    }

    /**
     * Runs step and requires a KlevinException with exactly this code; any other exception
     * propagates and fails the test.
     */
    private static void assertCode(int code, Step step) throws Exception {
        try {
            step.run();
            fail("no KlevinException " + code);
        } catch (KlevinException e) {
            assertEquals(code, e.getCode());
        }
    }
}
