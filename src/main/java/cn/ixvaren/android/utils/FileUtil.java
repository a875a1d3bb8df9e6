/*
 * Reads a whole file as UTF-8 text and classifies file names by lower-cased extension. It maps
 * each name to a drawable icon or to open, play and image checks. Every check goes through
 * getExt(), so all extension lists must hold lower-case entries without the dot.
 */
package cn.ixvaren.android.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import cn.ixvaren.R;

public class FileUtil {

    private static final List<String> DOCUMENT = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "m3u8", "webm", "mkv", "mov", "flv", "avi");
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "amr", "aac", "m4a", "ogg");
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> ARCHIVE = Arrays.asList("zip", "rar", "7z", "tar", "gz");

    /**
     * Loads the entire file into memory in 4 KB reads and closes the stream even if reading fails.
     * Bytes are decoded only at the end, so multi-byte characters split across reads stay intact.
     */
    public static String readFileContentAsString(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    // 按扩展名给出文件类型图标
    public static int getFileTypeIcon(String fileName) {
        String ext = getExt(fileName);
        // Checks run in this order and the first match wins. "txt" gets the document icon, but
        // isSupportOpenOnline() stays false for it.
        if (DOCUMENT.contains(ext) || "txt".equals(ext)) {
            return R.drawable.lib_file_document;
        } else if (IMAGE.contains(ext)) {
            return R.drawable.lib_file_image;
        } else if (VIDEO.contains(ext)) {
            return R.drawable.lib_file_video;
        } else if (AUDIO.contains(ext)) {
            return R.drawable.lib_file_audio;
        } else if (ARCHIVE.contains(ext)) {
            return R.drawable.lib_file_archive;
        }
        return R.drawable.lib_file_other;
    }

    /** office 文档和 pdf 可在线打开 */
    public static boolean isSupportOpenOnline(String fileName) {
        return DOCUMENT.contains(getExt(fileName));
    }

    public static boolean isSupportPlay(String fileName) {
        return VIDEO.contains(getExt(fileName));
    }

    public static boolean isSupportImage(String fileName) {
        return IMAGE.contains(getExt(fileName));
    }

    /**
     * Takes the text after the last dot, then trims and lower-cases it. "Report.PDF " gives "pdf"
     * and "a.tar.gz" gives "gz". null, "README" and "name." all give an empty string, which
     * matches no list.
     */
    private static String getExt(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).trim().toLowerCase(Locale.US);
    }
}
