/*
 * Checks the HDFS wrapper against one in-process MiniDFSCluster that all tests share and that is
 * shut down after the class. Start builds /l, holding a.txt and an empty sub, for the listing
 * tests; other tests use their own root paths because files persist between tests. Local writes
 * local input, Read returns remote content as UTF-8, and Printed captures standard output.
 */
package com.velmeria.hdfs;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.hdfs.MiniDFSCluster;
import org.apache.hadoop.io.IOUtils;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class hdfsAPITest {

    /**
     * Class-wide temp folder; Local reuses names such as r.txt, so writing one again overwrites
     * the local file.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static MiniDFSCluster cluster;
    static hdfsAPI api;

    //One HDFS for the class, with /l holding a.txt and sub
    @BeforeClass
    public static void Start() throws IOException {
        cluster = new MiniDFSCluster.Builder(new Configuration()).build();
        api = new hdfsAPI(cluster.getURI().toString());
        api.Mkdir("/l/sub");
        api.UploadFile(Local("a.txt", "abc"), "/l/a.txt");
    }

    @AfterClass
    public static void Stop() {
        cluster.shutdown();
    }

    /**
     * Lets the lambdas passed to Printed throw IOException, which Runnable cannot.
     */
    interface Job { void Run() throws IOException; }

    static String Local(String name, String text) throws IOException {
        File f = new File(tmp.getRoot(), name);
        // Creates parent directories so nested names like d/s/c.txt work.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f.getPath();
    }

    static String Read(hdfsAPI a, String path) throws IOException {
        try (FSDataInputStream in = a.ReadFile(path)) {
            return new String(IOUtils.readFullyToByteArray(in), "UTF-8");
        }
    }

    static String Printed(Job job) throws IOException {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflushing stream into the buffer; the finally restores the old stream even when the
        // job throws, so later output still reaches the console.
        System.setOut(new PrintStream(buf, true));
        try { job.Run(); } finally { System.setOut(old); }
        return buf.toString();
    }

    @Test
    public void ListAll() throws IOException {
        String l = cluster.getURI() + "/l/";
        // ListAll prints each child's full URI on its own line, with a.txt before sub.
        assertEquals(l + "a.txt\n" + l + "sub\n", Printed(() -> api.ListAll("/l")));
    }

    @Test
    public void ListAllDetailed() throws IOException {
        // Tab-separated type, permission, an empty field, length and name; a.txt is 3 bytes from
        // "abc", and the directory reports 0.
        assertEquals("File\trw-r--r--\t\t3\ta.txt\nDirec\trwxr-xr-x\t\t0\tsub\n",
                Printed(() -> api.ListAllDetailed("/l")));
    }

    @Test
    public void ListAllAndReturn() throws IOException {
        List<FileStatus> all = api.ListAllAndReturn("/l");
        assertEquals(2, all.size());
        assertEquals("a.txt", all.get(0).getPath().getName());
        assertTrue(all.get(1).isDirectory());
    }

    @Test
    public void Mkdir() throws IOException {
        assertTrue(api.Mkdir("/m"));
        // A second Mkdir on an existing path returns false.
        assertFalse(api.Mkdir("/m"));
    }

    @Test
    public void UploadFileOverwritesAndReadFile() throws IOException {
        assertTrue(api.UploadFile(Local("u.txt", "one"), "/u.txt"));
        assertEquals("one", Read(api, "/u.txt"));
        // The same local name is rewritten, and the upload replaces the existing remote file.
        api.UploadFile(Local("u.txt", "two"), "/u.txt");
        assertEquals("two", Read(api, "/u.txt"));
    }

    @Test
    public void RemoveFile() throws IOException {
        api.UploadFile(Local("r.txt", "r"), "/r.txt");
        assertTrue(api.RemoveFile("/r.txt"));
        // ReadFile gives null for a missing path instead of throwing.
        assertNull(api.ReadFile("/r.txt"));
    }

    @Test
    public void RemoveFileAndDirec() throws IOException {
        api.UploadFile(Local("r.txt", "r"), "/rd/r.txt");
        // Recursive delete of a directory that still holds a file.
        assertTrue(api.RemoveFileAndDirec("/rd"));
        assertNull(api.ReadFile("/rd"));
    }

    @Test
    public void UploadDirecSkipsHidden() throws IOException {
        Local("d/a.txt", "A");
        Local("d/b.txt", "B");
        Local("d/.h", "H");
        Local("d/s/c.txt", "C");
        // Only plain, non-hidden files are copied, flat, under /ud/; the dot file and subdirectory
        // s are skipped.
        assertTrue(api.UploadDirec(tmp.getRoot() + "/d", "/ud/"));
        assertEquals("A", Read(api, "/ud/a.txt"));
        assertEquals("B", Read(api, "/ud/b.txt"));
        assertNull(api.ReadFile("/ud/.h"));
        assertNull(api.ReadFile("/ud/s"));
    }

    @Test
    public void MissingPathsAndNonEmptyDirec() throws IOException {
        assertNull(api.ReadFile("/none"));
        assertFalse(api.RemoveFile("/none"));
        assertFalse(api.UploadDirec(tmp.getRoot() + "/none", "/ud/"));
        api.UploadFile(Local("n.txt", "n"), "/ne/n.txt");
        // RemoveFile rejects a non-empty directory with IOException, and the next line shows its
        // contents survive.
        assertThrows(IOException.class, () -> api.RemoveFile("/ne"));
        assertEquals("n", Read(api, "/ne/n.txt"));
    }

    @Test
    public void FileScheme() throws IOException {
        hdfsAPI local = new hdfsAPI("file:///");
        String dest = tmp.getRoot() + "/fs/f.txt";
        assertTrue(local.UploadFile(Local("f.txt", "loc"), dest));
        assertEquals("loc", Read(local, dest));
    }
}
