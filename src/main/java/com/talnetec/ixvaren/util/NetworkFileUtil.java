/*
 * Opens a local file in another app chosen by the system. The MIME type comes from the file
 * extension, and read access is granted through a content URI.
 */
package com.talnetec.ixvaren.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;

import java.io.File;

public class NetworkFileUtil {

    /**
     * 用系统中能打开该类型文件的应用打开本地文件
     */
    public static void browseFile(Context context, File file) {
        String name = file.getName();
        // Takes the text after the last dot, lower-cased. With no dot, lastIndexOf gives -1, so
        // the whole name is used, e.g. "README" becomes "readme".
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 7.0起不能把file://地址交给其他应用，经FileProvider给出content://地址
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        intent.setDataAndType(uri, mimeType == null ? "*/*" : mimeType);
        // NEW_TASK lets a context that is not an activity start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            App.Logger.t(context, R.string.open_document_error);
        }
    }
}
