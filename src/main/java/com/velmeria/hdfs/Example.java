/*
 * Demo against the filesystem at args[0]: makes the target, uploads the local folder plus a
 * renamed copy of its first entry, lists and prints them, then deletes the copy and the target.
 */
package com.velmeria.hdfs;

import java.io.File;
import java.io.IOException;

import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.io.IOUtils;

//Example: args are an address, a local folder and a target directory
public class Example {

    public static void main(String[] args) throws IOException {
        hdfsAPI api = new hdfsAPI(args[0]);
        String dest = args[2] + "/";
        // An empty local folder throws here, before any remote call is made.
        File one = new File(args[1]).listFiles()[0];
        String copy = dest + "copy-" + one.getName();
        System.out.println("Mkdir: " + api.Mkdir(args[2]));
        System.out.println("UploadDirec: " + api.UploadDirec(args[1], dest));
        System.out.println("UploadFile: " + api.UploadFile(one.getPath(), copy));
        api.ListAll(dest);
        api.ListAllDetailed(dest);
        try (FSDataInputStream in = api.ReadFile(copy)) {
            // Passing false leaves System.out open; the try block closes only the input stream.
            IOUtils.copyBytes(in, System.out, 4096, false);
        }
        System.out.println("RemoveFile: " + api.RemoveFile(copy));
        System.out.println("RemoveFileAndDirec: " + api.RemoveFileAndDirec(args[2]));
    }
}
