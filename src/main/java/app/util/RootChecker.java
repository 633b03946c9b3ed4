/*
 * Guesses whether the device is rooted using three checks in order, stopping at the first hit.
 * First, build tags containing "test-keys"; then a fixed list of su binary and Superuser paths;
 * then whether running "which su" prints anything. execCommand runs a command and collects its
 * stdout lines.
 */
package app.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class RootChecker {

    public static boolean isRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        try {
            String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
                    "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su",
                    "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su",
                    "/su/bin/su"};
            for (String path : paths) {
                if (new File(path).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when neither the tags nor the paths matched. Any output line counts as
        // rooted; a failed exec returns null and counts as not rooted.
        ArrayList<String> result = execCommand(new String[]{"/system/xbin/which", "su"});
        return result != null && result.size() > 0;
    }


    /**
     * Returns null only when the process cannot start. Otherwise it returns the stdout lines read
     * before EOF or a read error, possibly none. Closing the writer closes the process's stdin,
     * and the process is destroyed after reading.
     */
    public static ArrayList<String> execCommand(String[] command) {
        Process process = null;
        ArrayList<String> resultList = new ArrayList<String>();
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            return null;
        }
        BufferedWriter os = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
        BufferedReader read = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line = null;
        try {
            while ((line = read.readLine()) != null) {
                resultList.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                os.close();
                read.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            process.destroy();
        }
        return resultList;
    }
}
