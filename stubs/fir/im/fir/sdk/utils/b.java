// Stand-in for the fir.im SDK report helper im.fir.sdk.utils.b: builds small JSON report texts
// (install, resume, crash) with the oid, package name and version, and writes crash texts to files.
package im.fir.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class b {

    private static long resumeTime;

    // Install report.
    public static String a(Context context, String oid) {
        return new JSONObject(report(context, "install", oid)).toString();
    }

    // Notes the time of this resume, which the resume report carries.
    public static void b(Context context) {
        resumeTime = System.currentTimeMillis();
    }

    // Resume report.
    public static String b(Context context, String oid) {
        Map<String, Object> report = report(context, "resume", oid);
        report.put("resume_time", resumeTime);
        return new JSONObject(report).toString();
    }

    // Crash report; kind is 1 for a crash sent by hand, 0 for an uncaught one.
    public static String a(Context context, Throwable throwable, String oid, int kind) {
        Map<String, Object> report = report(context, "crash", oid);
        report.put("kind", kind);
        report.put("exception", String.valueOf(throwable));
        StringWriter stack = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stack));
        report.put("stack", stack.toString());
        return new JSONObject(report).toString();
    }

    // Writes the text to <dir>/<oid>.log.
    public static void a(String dir, String oid, String text) {
        File folder = new File(dir);
        folder.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(folder, oid + ".log"))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            i.c("crash log not written: " + e.getMessage());
        }
    }

    private static Map<String, Object> report(Context context, String type, String oid) {
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("type", type);
        report.put("oid", oid);
        report.put("package_name", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            report.put("version_name", info.versionName);
            report.put("version_code", info.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            i.c("package info not found: " + e.getMessage());
        }
        report.put("time", System.currentTimeMillis());
        return report;
    }
}
