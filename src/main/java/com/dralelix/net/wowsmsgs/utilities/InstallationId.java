/*
 * Gives each installation a random UUID string that is written once to a file named INSTALLATION
 * in the app's private files directory and afterwards read from it, keeping the value in memory
 * after the first read. The synchronized getter keeps two threads from both creating the file on
 * first use.
 */
package com.dralelix.net.wowsmsgs.utilities;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {

    private static String cachedId;

    public synchronized static String getInstallationId(Context context) {
        if (cachedId == null) {
            File installation = new File(context.getFilesDir(),
                    "INSTALLATION");
            try {
                if (!installation.exists())
                    createInstallationFile(installation);
                cachedId = readInstallationFile(installation);
            } catch (Exception e) {
                // Any I/O failure surfaces as an unchecked exception and leaves cachedId null, so
                // the next call tries again.
                throw new RuntimeException(e);
            }
        }
        return cachedId;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void createInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }
}
