/*
 * Answers two kinds of question for callers holding a Context: whether the device has an active
 * network, and whether it is on Wi-Fi. It also checks, reads and deletes files by path. Network
 * checks all go through getNetworkInfo, which asks the ConnectivityManager for the active network.
 * File operations all first call fileExists, which logs the result, and return null or false when
 * the path is absent. The Context is kept only to reach the connectivity service.
 */
package com.belreria.toureazy.main.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

//This class is a helper class that returns some network information;
// it also returns some information about files on the phone's filesystem
public class NetworkFileHelper {

    private final String TAG = NetworkFileHelper.class.getSimpleName();
    private Context context;

    public NetworkFileHelper(Context context) {
        this.context = context;
    }

    // Check if a file exists
    public boolean fileExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            Log.d(TAG, "File Exists");
            return true;
        }
        Log.d(TAG, "File does not exists");
        return false;
    }

    /**
     * Returns null when there is no active network, so callers must check before using the result.
     */
    public NetworkInfo getNetworkInfo() {
        ConnectivityManager cm =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE); // get network details
        return cm.getActiveNetworkInfo();
    }

    // check internet connection
    public boolean isConnected() {
        NetworkInfo networkInfo = getNetworkInfo();
        // Null means no active network, which counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    // check internet connection type
    public boolean isOnWifi() {
        NetworkInfo info = getNetworkInfo();
        // The && short-circuits, so getType is reached only after isConnected has returned true.
        return (isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    // read a File
    public String readFile(String path) {
        if (fileExists(path)) {
            StringBuilder stringBuilder = new StringBuilder();
            try {
                File file = new File(path);
                FileInputStream fileInputStream = new FileInputStream(file);
                BufferedReader bufferedReader =
                        new BufferedReader(new InputStreamReader(fileInputStream));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                bufferedReader.close();
                fileInputStream.close();
                return stringBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // delete a File
    public boolean deleteFile(String path) {
        if (fileExists(path)) {
            File file = new File(path);
            return file.delete();
        }
        return false;
    }

    // delete folders and sub folders

    public boolean deleteFolder(String path) {
        if (fileExists(path)) {
            File file = new File(path);
            try {
                deleteRecursively(file);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Children are removed before their parent because File.delete only removes an empty
     * directory.
     */
    private void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] subFiles = file.listFiles();
            for (File subFile : subFiles) {
                deleteRecursively(subFile);
            }
        }
        file.delete();
    }

}
