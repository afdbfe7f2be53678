/*
 * Builds fixed paths to the app's folders on external storage, and offers static file helpers. The
 * helpers extract a zip archive into a folder while skipping entries that resolve outside it, take
 * a file name from a URL, strip an extension, read a JSON file into a ConfigDto with lenient
 * Jackson settings, and decode a Bitmap from a file path. The helpers share no state and can be
 * called in any order. Apart from stripExtension, they print errors instead of throwing them, so
 * callers get null or a partly finished result.
 */
package com.melvenia.flytone.common.image2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.melvenia.flytone.common.db.ConfigDto;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class AppFileUtil {
    
    /**
     * Root of the app folders below; it ends with a separator, so each subfolder name is appended
     * to it directly.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator
            + "DragonCamera" + File.separator;
    
    public static final String HEADSHOW_DIR = ROOT_DIR + "headshow" + File.separator;
    
    public static final String EXPRESSION_DIR = ROOT_DIR + "expression" + File.separator;
    
    public static final String ANI_EXPRESSION_DIR = ROOT_DIR + "aniexpression" + File.separator;
    
    /**
     * Unlike the other paths, this is the shared public Downloads folder, not a folder under
     * ROOT_DIR.
     */
    public static final String DOWNLOADS_DIR = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()
            + File.separator;
    
    /**
     * Resolves to the same path as ROOT_DIR + "download" + File.separator.
     */
    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator
            + "DragonCamera" + File.separator + "download" + File.separator;
    
    public static void unzip(String zipFileString, String outPathString) {
        // Entry names are joined to the output path by plain concatenation, so "out" plus entry
        // "a/b.png" must become "out/a/b.png" and not "outa/b.png".
        if (!outPathString.endsWith("/")) {
            outPathString += "/";
        }
        try (ZipInputStream inZip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFileString)))) {
            ZipEntry zipEntry;
            String szName = "";
            byte[] b = new byte[4096];
            // The target folder is resolved once to canonical form, so each entry's resolved path
            // can be compared with it.
            String basePath = new File(outPathString).getCanonicalPath();
            
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                
                File outFile = new File(outPathString + szName);
                // An entry such as "../x" resolves above basePath and is skipped; closeEntry moves
                // the stream on to the next entry.
                if (!isInsideDir(basePath, outFile)) {
                    inZip.closeEntry();
                    continue;
                }
                if (!zipEntry.isDirectory()) {
                    
                    // Parent folders are created here because a file entry can come before its
                    // folder entry, or without one.
                    File dir = outFile.getParentFile();
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    
                    try (FileOutputStream out = new FileOutputStream(outFile)) {
                        int numread = 0;
                        // read returns -1 at the end of the current entry, which ends this loop
                        // but not the entry loop.
                        while ((numread = inZip.read(b)) > 0) {
                            out.write(b, 0, numread);
                        }
                    }
                }
                else {
                    outFile.mkdirs();
                }
                inZip.closeEntry();
            }
        }
        catch (IOException e) {
            // An I/O error stops the whole extraction; files already written stay on disk, and the
            // caller is not told.
            e.printStackTrace();
        }
    }
    
    /**
     * The separator on the prefix keeps "/a/bc" from counting as inside "/a/b"; the equals check
     * accepts the folder itself, as for an entry named "./".
     */
    private static boolean isInsideDir(String basePath, File file) throws IOException {
        String path = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }
    
    /**
     * Returns the text after the last "/", so ".../pack/a.zip" gives "a.zip"; a null or empty URL,
     * or one with no "/", gives the default name, and a URL ending in "/" gives "".
     */
    public static String getFileName(String url) {
        if (url == null || url.equals("")) {
            return "素材包.zip";
        }
        
        int first = url.lastIndexOf("/");
        if (first != -1) {
            return url.substring(first + 1);
        }
        
        return "素材包.zip";
    }
    
    public static String stripExtension(String str) {
        // Needs at least one dot: "a.b.zip" gives "a.b"; with no dot, lastIndexOf returns -1 and
        // substring throws.
        return str.substring(0, str.lastIndexOf("."));
    }
    
    /**
     * 解析配置文件
     */
    public static ConfigDto parseConfig(File file) {
        // Stays null if reading or mapping fails for any reason, so callers must check for null.
        ConfigDto config = null;
        ObjectMapper map = new ObjectMapper();
        map.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false); // 忽略没有的字段
        // Also accepts single-quoted strings, unquoted field names and raw control characters in
        // strings.
        map.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
        map.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        map.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
        try {
            config = map.readValue(new FileInputStream(file), ConfigDto.class);
        }
        catch (JsonParseException e) {
            e.printStackTrace();
        }
        catch (JsonMappingException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }
    
    /**
     * Returns null for a null path, a missing file, an I/O error or an OutOfMemoryError during
     * decoding.
     */
    public static Bitmap decodeBitmap(String filePath) {
        Bitmap bitmap = null;
        
        if (null != filePath) {
            File file = new File(filePath);
            if (file.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inDither = false;
                    opts.inPurgeable = true;
                    // A 12 KB scratch buffer is given to the decoder, which reads the image
                    // through the file descriptor.
                    opts.inTempStorage = new byte[12 * 1024];
                    bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, opts);
                }
                catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                finally {
                    // The stream is closed only after decoding has finished, whether or not it
                    // succeeded.
                    if (null != fis) {
                        try {
                            fis.close();
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        
        return bitmap;
    }
    
}
