// Stand-in for EasyHttp's FileContentResolver: a File that stands for a content Uri.
package com.hjq.http.model;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * A file known by its content Uri (Android Q scoped storage): its name is the given file name,
 * and the Uri is kept for whoever reads the content.
 */
public class FileContentResolver extends File {

    private final Uri contentUri;

    public FileContentResolver(Context context, Uri uri, String fileName) {
        super(fileName == null ? String.valueOf(uri.getLastPathSegment()) : fileName);
        this.contentUri = uri;
    }

    public Uri getContentUri() {
        return contentUri;
    }
}
