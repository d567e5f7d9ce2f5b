/*
 * Returns the device's Wi-Fi MAC address as a string, choosing the method by Android version:
 * WifiInfo below 6.0, reading the wlan0 address file on 6.x, and NetworkInterface from 7.0 on. A
 * null or empty result becomes the string "0", so getMacAddress never returns null.
 */
package app.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class MacAddressUtils {

    public static String getMacAddress(Context context) {
       /*如果是6.0以下，直接通过wifimanager获取*/
        String macAddress= "0";
        // Each SDK level matches exactly one branch; the initial "0" matters only through the
        // null-or-empty check below.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            macAddress = getMacFromWifiInfo(context);
        } else if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) && (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N)) {
            macAddress = readWlanAddressFromShell();
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            macAddress = getMacFromInterface();
        }
        if(macAddress==null||macAddress.equals("")){
            //如果macAddress为空 则二次处理
            macAddress = "0";
        }
        return macAddress;
    }


    /**
     * 6.0读取wlan0的address文件获取mac地址
     */
    private static String readWlanAddressFromShell() {
        String result = null;
        Process ifcProcess;
        try {
            // Runs cat in a child process and keeps only the first line, trimmed. If the file
            // cannot be read, nothing reaches standard output and null comes back.
            ifcProcess = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ifcReadStream = new InputStreamReader(ifcProcess.getInputStream());
            LineNumberReader lineReadStream = new LineNumberReader(ifcReadStream);
            String lineStr = "0";
            // lineStr starts non-null only so the loop is entered; the first non-null line ends
            // it.
            while ((lineStr != null)) {
                lineStr = lineReadStream.readLine();
                if(lineStr!=null){
                    result = lineStr.trim();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 6.0 之前通过WifiInfo获取
     */
    private static String getMacFromWifiInfo(Context context) {
        if (context == null) {
            // A null context gives "0" directly, while a failed or empty lookup below gives null.
            return "0";
        }
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        try {
            // A failure here is printed and treated as having no connection info.
            wifiInfo = wifiMan.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();

        }

        if (wifiInfo == null) {
            return null;
        }
        return wifiInfo.getMacAddress();
    }


    /**
     * 7.0及以上通过NetworkInterface获取网络信息
     */
    private static String getMacFromInterface() {
        try {
            List<NetworkInterface> lst = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : lst) {
                // Only the interface named wlan0, in any case, is used; a missing interface or a
                // null hardware address gives null.
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return null;
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon, and the trailing
                        // colon is then removed, so six bytes give a form like 0A:1B:2C:3D:4E:5F.
                        res1.append(String.format("%02X:", b));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }

            }
        } catch (Exception e) {
            // Any failure here is printed and null is returned.
            e.printStackTrace();
        }
        return null;
    }
}
