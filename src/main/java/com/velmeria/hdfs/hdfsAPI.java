/*
 * Wraps one Hadoop FileSystem, opened from the URI given to the constructor, and offers listing,
 * directory creation, reading, deletion and upload of local files. The constructor maps the hdfs
 * and file schemes to their implementation classes and then obtains the FileSystem that every
 * method shares through the fs field. The listing methods either print entries to standard output
 * or return them, and UploadDirec calls UploadFile once for each plain file.
 */
package com.velmeria.hdfs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.IOUtils;

public class hdfsAPI {

    private FileSystem fs;
    private Configuration conf = new Configuration();

    public hdfsAPI(String hdfsAdd) throws IOException {
        // The scheme mappings must be set before FileSystem.get, because that call reads conf to
        // pick the implementation class for the URI's scheme.
        conf.set("fs.hdfs.impl", org.apache.hadoop.hdfs.DistributedFileSystem.class.getName());
        conf.set("fs.file.impl", org.apache.hadoop.fs.LocalFileSystem.class.getName());
        fs = FileSystem.get(URI.create(hdfsAdd), conf);
    }

    public Configuration getConf() {
        return conf;
    }

    //List paths only
    public void ListAll(String path) throws IOException {
        Path listf = new Path(path);
        FileStatus stats[] = fs.listStatus(listf);
        for (FileStatus statu : stats) {

            System.out.println(statu.getPath().toString());
           
        }

    }

    //List file and detailed
    public void ListAllDetailed(String path) throws IOException {
        Path listf = new Path(path);
        FileStatus stats[] = fs.listStatus(listf);
        for (FileStatus statu : stats) {
            // Each entry prints as one tab-separated line, for example a 1024-byte file gives
            // "File", its permission string, 1024 and its name.
            String Type = statu.isDirectory() ? "Direc" : "File";
            String permission = statu.getPermission().toString();
            Long l = statu.getLen();
            String fileName = statu.getPath().getName();
            System.out.println(Type+"\t"+permission+"\t\t"+l+"\t"+fileName);

        }

    }

    //List entries into List<FileStatus>
    public List<FileStatus> ListAllAndReturn(String path) throws IOException {
        Path listf = new Path(path);
        FileStatus stats[] = fs.listStatus(listf);
        // The returned list is fixed-size and backed by the listStatus array.
        return Arrays.asList(stats);
    }

    //Make Directory
    public boolean Mkdir(String path) throws IOException {
        // Returns false when anything already exists at the path, whether a file or a directory.
        if (fs.exists(new Path(path))) {
            return false;
        } else if (fs.mkdirs(new Path(path))){
            return true;
        }else return false;


    }

    //Read File
    public FSDataInputStream ReadFile(String path) throws IOException {
        if (fs.exists(new Path(path))) {
            // The caller owns the returned stream and must close it; a missing path gives null
            // rather than an exception.
            return fs.open(new Path(path));
        }
        else return null;


    }

    //Remove only a file
    public boolean RemoveFile(String path) throws IOException {
        // The recursive flag is false here.
        if (fs.delete(new Path(path), false)) {
            return true;
        } else return false;


    }

    //Remove a file/folder
    public boolean RemoveFileAndDirec(String path) throws IOException {
        if (fs.delete(new Path(path),true)) {
            return true;
        } else return false;

    }

    //上传文件
    public boolean UploadFile(String sourcePath, String destPath) throws IOException {

        InputStream in = new BufferedInputStream(new FileInputStream(sourcePath));
        OutputStream out;
        try {
            out = fs.create(new Path(destPath));
        } catch (IOException e) {
            // The local input stream is closed before the exception is rethrown.
            in.close();
            throw e;
        }
        // The last argument true makes copyBytes close both streams when the copy ends.
        IOUtils.copyBytes(in,out,4096,true);
        return true;

    }

    //上传文件夹
    public boolean UploadDirec(String sourceDirec,String destDirec) throws IOException {

        File[] files=new File(sourceDirec).listFiles();

        // source is missing or not a directory
        if(files == null){
            return false;
        }

        for(File f : files){

            // Hidden files and subfolders are never uploaded.
            if(!f.isHidden() && f.isFile()){

                // The destination is built by plain string joining, so destDirec needs a trailing
                // slash: "/data/" plus "a.txt" gives "/data/a.txt", but "/data" gives
                // "/dataa.txt".
                UploadFile(f.getPath(), destDirec+f.getName());

            }

        }

        return true;

    }




}
