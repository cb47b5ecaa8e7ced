// Stand-in for AndroidX FileProvider: a ContentProvider that serves files from the folders
// named in the XML resource given by the <provider>'s meta-data "android.support.FILE_PROVIDER_PATHS"
// (<files-path>, <cache-path>, <external-path>, <external-files-path>, <external-cache-path>, each with a name and
// a path). A file's uri is content://<authority>/<name>/<path below that folder>.
package androidx.core.content;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileProvider extends ContentProvider {
    private static final String PATHS_META_DATA = "android.support.FILE_PROVIDER_PATHS";
    /** The folder names of the paths resource and their canonical folders. */
    private Map<String, File> roots;

    public FileProvider() {
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // AndroidX FileProvider throws SecurityException here when the provider entry is exported
        // or lacks grantUriPermissions; this stub checks neither and accepts any entry.
        if (info.metaData == null || !info.metaData.containsKey(PATHS_META_DATA)) {
            info = providerInfo(context, new ComponentName(context, getClass()), info.authority.split(";")[0]);
        }
        roots = readRoots(context, info);
    }

    /** getUriForFile: the content uri under which the provider of this authority serves the file. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot resolve " + file, e);
        }
        String bestName = null;
        String bestRoot = null;
        Map<String, File> declared = readRoots(context, providerInfo(context, null, authority));
        for (Map.Entry<String, File> root : declared.entrySet()) {
            String rootPath = root.getValue().getPath();
            boolean inside = path.equals(rootPath) || path.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + "/");
            if (inside && (bestRoot == null || rootPath.length() > bestRoot.length())) {
                bestName = root.getKey();
                bestRoot = rootPath;
            }
        }
        if (bestName == null) {
            throw new IllegalArgumentException("No configured folder holds " + path);
        }
        String relative = path.substring(bestRoot.length());
        while (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(bestName) + "/" + Uri.encode(relative, "/")).build();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        String name = fileFor(uri).getName();
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
            if (type != null) {
                return type;
            }
        }
        return "application/octet-stream";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = fileFor(uri);
        if (projection == null) {
            projection = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        }
        Map<String, Object> values = new LinkedHashMap<>();
        for (String column : projection) {
            if (OpenableColumns.DISPLAY_NAME.equals(column)) {
                values.put(column, file.getName());
            } else if (OpenableColumns.SIZE.equals(column)) {
                values.put(column, file.length());
            }
        }
        MatrixCursor cursor = new MatrixCursor(values.keySet().toArray(new String[0]), 1);
        cursor.addRow(values.values().toArray());
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // AndroidX FileProvider deletes the file the uri names and returns 1, or 0 if the delete
        // fails; this stub throws for every delete instead.
        throw new UnsupportedOperationException("No external deletes");
    }

    /** The file a uri of this provider names; refuses paths that leave their folder. */
    private File fileFor(Uri uri) {
        List<String> segments = uri.getPathSegments();
        File root = segments.isEmpty() ? null : roots.get(segments.get(0));
        if (root == null) {
            throw new IllegalArgumentException("Unknown folder in " + uri);
        }
        String encoded = uri.getEncodedPath();
        int slash = encoded.indexOf('/', 1);
        String relative = slash < 0 ? "" : Uri.decode(encoded.substring(slash + 1));
        File file;
        try {
            file = new File(root, relative).getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot resolve " + uri, e);
        }
        if (!file.getPath().equals(root.getPath()) && !file.getPath().startsWith(root.getPath() + "/")) {
            throw new SecurityException("Outside its folder: " + uri);
        }
        return file;
    }

    /** The provider's manifest entry with its meta-data, by component or else by authority. */
    private static ProviderInfo providerInfo(Context context, ComponentName component, String authority) {
        PackageManager pm = context.getPackageManager();
        ProviderInfo info = null;
        if (component != null) {
            try {
                info = pm.getProviderInfo(component, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException ignored) {
                // looked up by authority below
            }
        }
        if (info == null) {
            info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        }
        if (info == null) {
            throw new IllegalArgumentException("No provider declared for authority " + authority);
        }
        return info;
    }

    /** Reads the paths resource: element name -> base folder, attributes name and path. */
    private static Map<String, File> readRoots(Context context, ProviderInfo info) {
        int resId = info.metaData == null ? 0 : info.metaData.getInt(PATHS_META_DATA);
        if (resId == 0) {
            throw new IllegalArgumentException("Missing " + PATHS_META_DATA + " meta-data");
        }
        Map<String, File> found = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(resId)) {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                File base = baseFolder(context, parser.getName());
                String name = parser.getAttributeValue(null, "name");
                String path = parser.getAttributeValue(null, "path");
                // AndroidX FileProvider throws IllegalArgumentException when an element it
                // recognises has a missing or empty name; this stub skips such an element
                // silently.
                if (base == null || name == null || name.isEmpty()) {
                    continue;
                }
                found.put(name, new File(base, path == null ? "" : path).getCanonicalFile());
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read the provider paths", e);
        }
        return found;
    }

    private static File baseFolder(Context context, String element) {
        switch (element) {
            case "files-path":
                return context.getFilesDir();
            case "cache-path":
                return context.getCacheDir();
            case "external-path":
                return Environment.getExternalStorageDirectory();
            case "external-files-path":
                return context.getExternalFilesDir(null);
            case "external-cache-path":
                return context.getExternalCacheDir();
            // AndroidX FileProvider also accepts root-path and external-media-path elements; in
            // this stub they land here, so readRoots skips them and their files get no uri.
            default:
                return null;
        }
    }
}
