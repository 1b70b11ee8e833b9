package com.brareno.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.brareno.base.manager.PPLoggerManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Locale;

public class PPFileUtil {
    private static PPLogger logger = PPLoggerManager.getLogger(PPFileUtil.class);

    /**
     * 앱 내에 저장된 파일의 내용을 읽는다.
     *
     * @param context  context
     * @param fileName filename
     * @return String 파일 내용
     */
    public static String getFileStringFromAppContext(Context context, String fileName) {
        InputStream inStream = null;

        try {
            String[] files = context.fileList();

            // Checking fileList() first lets a missing file return null without logging an error
            // from openFileInput.
            if (files != null) for (String file : files) {
                if (file.equals(fileName)) {
                    inStream = context.openFileInput(fileName);

                    logger.d("got file from local app");

                    // Only the first line is returned. The finally block still closes the stream
                    // after the value is read.
                    return readSingleLine(inStream);
                }
            }
        } catch (Throwable e) {
            logger.e(e);
        } finally {
            PPStreamUtil.closeQuietly(inStream);
        }

        // Null covers both a missing file and any read failure, because every Throwable is caught
        // and logged.
        return null;
    }

    /**
     * 다른 앱 내에 저장된 파일의 내용을 읽는다.
     *
     * @param context  context
     * @param fileName filename
     * @return String 파일 내용
     */
    public static String getFileStringFromOtherAppContext(Context context, String fileName) {
        File file = getFileFromInstallApp(context, fileName);

        if (file != null) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);

                logger.d("got file from other app %s", file.getAbsolutePath());

                return readSingleLine(fileInputStream);
            } catch (Throwable e) {
                logger.e(e);
            } finally {
                PPStreamUtil.closeQuietly(fileInputStream);
            }
        }
        return null;
    }

    /**
     * device에 파일을 생성한다.
     *
     * @param context  context
     * @param fileName filename
     * @param str      content
     * @throws Exception 파일 쓰기에 실패한 경우
     */
    public static void writeStringToLocalFile(Context context, String fileName, String str) throws Exception {
        OutputStream os = null;
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;

        try {
            os = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // Written as UTF-8. The reader below uses the platform default charset, which is UTF-8
            // on Android.
            osw = new OutputStreamWriter(os, "utf-8");
            bw = new BufferedWriter(osw);
            bw.write(str);
        } catch (Exception e) {
            logger.e("failed to write content to file: %s", e);
            // The cause is only logged. Callers receive an Exception with no message or cause.
            throw new Exception();
        } finally {
            // Closing the outermost writer first flushes buffered text through osw and os. The
            // later closes then find them already closed.
            PPStreamUtil.closeQuietly(bw);
            PPStreamUtil.closeQuietly(osw);
            PPStreamUtil.closeQuietly(os);
        }
    }

    /**
     * 앱 내에 파일을 생성한다. 다른 앱은 읽을 수 없다.
     *
     * @param context  context
     * @param fileName filename
     * @param str      content
     * @throws Exception 파일 쓰기에 실패한 경우
     */
    public static void writeStringToAppContextFile(Context context, String fileName, String str) throws Exception {
        OutputStream os = null;
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;

        try {
            os = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            osw = new OutputStreamWriter(os, "utf-8");
            bw = new BufferedWriter(osw);
            bw.write(str);
        } catch (Exception e) {
            logger.e("failed to write content to file: %s", e);
            throw new Exception();
        } finally {
            PPStreamUtil.closeQuietly(bw);
            PPStreamUtil.closeQuietly(osw);
            PPStreamUtil.closeQuietly(os);
        }
    }

    /**
     * inputStream에서 한 줄의 문자열을 가져온다. 한 줄의 문자열을 가져왔기 때문에 inputStream이 다 소비되었을 수도 있지만 항상 close되어야 한다.
     */
    private static String readSingleLine(InputStream inStream) throws Exception {
        InputStreamReader isr = null;
        BufferedReader br = null;

        try {
            isr = new InputStreamReader(inStream);
            br = new BufferedReader(isr);

            return br.readLine();
        } catch (Exception e) {
            logger.e("falied to read content from input stream", e);
            throw e;
        } finally {
            // Closing br also closes inStream, so the caller's own close is a no-op.
            PPStreamUtil.closeQuietly(br);
            PPStreamUtil.closeQuietly(isr);
        }
    }

    /**
     * 설치된 다른 앱 패키지에서 파일을 찾는다.
     */
    private static File getFileFromInstallApp(Context context, String fileName) {
        String selfPackageName = context.getApplicationInfo().dataDir;

        // Assumes the files dir lies under dataDir. For example, dataDir "/data/data/a.b" and
        // files dir "/data/data/a.b/files" leave "/files", which is appended to every other app's
        // dataDir below.
        String filesPackagePrefix = context.getFilesDir().getAbsolutePath().substring(selfPackageName.length());

        final PackageManager pm = context.getPackageManager();

        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo packageInfo : packages) {
            // System apps are skipped. This app itself is not excluded and can match too.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                continue;

            File file = new File(packageInfo.dataDir + filesPackagePrefix, fileName);
            logger.d("search file in %s", packageInfo.dataDir);
            if (file.exists()) {
                logger.d("searched file in %s", packageInfo.dataDir);
                // The first match wins, in whatever order PackageManager lists the packages.
                return file;
            }
        }

        return null;
    }

    /**
     * 캐시 폴더에 지정된 확장자로 임시파일을 생성한다.
     *
     * @param context  Context ...
     * @param fileExt  확장자
     * @return File
     */
    public static File createTempFile(Context context, String fileExt) throws IOException {
        // Second-level timestamp is only the name prefix. createTempFile adds a unique part, so
        // two calls in the same second still get distinct files.
        final String timestamp = Long.toString(System.currentTimeMillis() / 1000);

        // The dot is added here, so fileExt is passed without it: "png" yields a name ending in
        // ".png".
        return File.createTempFile(timestamp, '.' + fileExt, context.getCacheDir());
    }

    /**
     * 복사본들을 임시폴더에 만든다.
     *
     * @param context Context...
     * @param oriFile 원본 파일
     * @return File
     */
    public static File copyTempFile(Context context, File oriFile) throws IOException {
        final String fileExt = getFileExt(oriFile.getName());
        final File copyFile = createTempFile(context, fileExt);

        copyFile(oriFile, copyFile);

        return copyFile;
    }

    /**
     * 비트맵을 png파일로 생성한다.
     *
     * @param context Context
     * @param bitmap  Bitmap
     * @return File
     */
    public static File createBitmapToPngFile(Context context, Bitmap bitmap) {
        File file = null;

        BufferedOutputStream os = null;

        try {
            file = createTempFile(context, "png");
            os = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            // Flushing inside the try sends write errors to the catch. closeQuietly would
            // otherwise swallow them.
            os.flush();
        } catch (Exception e) {
            logger.e(e);

            // On any failure the caller gets null rather than the half-written file.
            file = null;

        } finally {
            PPStreamUtil.closeQuietly(os);
        }

        return file;
    }

    /**
     * 확장자리턴
     */
    public static String getFileExt(String fileName) {
        // Without a dot, lastIndexOf gives -1, so the whole name is returned. "Photo.JPG" gives
        // "jpg", and "a.tar.gz" gives "gz". Locale.ENGLISH keeps lowercasing stable under locales
        // such as Turkish.
        return fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase(Locale.ENGLISH);
    }

    /**
     * 파일을 복사한다.
     */
    private static void copyFile(File fSrcFile, File fDestFile) throws IOException {
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            fis = new FileInputStream(fSrcFile);
            fos = new FileOutputStream(fDestFile);

            int nReadCnt = -1;
            byte[] bytReadWrite = new byte[8192];
            // Loops until read returns -1 at end of stream. A zero-length read just writes
            // nothing.
            while ((nReadCnt = fis.read(bytReadWrite)) >= 0)
                fos.write(bytReadWrite, 0, nReadCnt);
        } catch (Exception e) {
            logger.e(e);
            // Rethrown after logging so copyTempFile's caller still sees the IOException.
            throw e;
        } finally {
            PPStreamUtil.closeQuietly(fis);
            PPStreamUtil.closeQuietly(fos);
        }
    }

    /**
     * uri로 부터 File을 리턴한다.
     */
    public static File getMediaFile(Context context, Uri fileUri) {
        File file = null;

        if (fileUri != null) {
            final String[] projection = {MediaStore.Images.Media.DATA};

            // Sorted newest first, and only the first row is used.
            Cursor cursor = context.getContentResolver().query(fileUri, projection, null, null, "date_modified desc");

            if (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        // Throws IllegalArgumentException if the provider has no DATA column. The
                        // cursor is still closed by the finally block.
                        final int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        file = new File(cursor.getString(column_index));
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        // Null when the uri is null, the query returns no cursor, or there are no rows.
        return file;
    }

}
