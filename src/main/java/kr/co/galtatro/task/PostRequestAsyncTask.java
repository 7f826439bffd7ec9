/*
 * Runs a form-encoded POST off the main thread and returns the response body decoded as UTF-8. Any
 * exception is printed and turned into null, the caller's only sign of failure. This covers a
 * timeout, a bad URL, and an error status that makes getInputStream throw. The connection is
 * disconnected in finally on every path.
 */
package kr.co.galtatro.task;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs params[1] (a form body, or null for none) to params[0]; the result is the answer as text, or null on failure.
 */
public class PostRequestAsyncTask extends AsyncTask<String, Void, String> {

    private static final int CONN_TIME = 10000;

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(params[0]).openConnection();
            con.setRequestMethod("POST");
            // Connect and read each give up after ten seconds, so a silent server ends in null
            // rather than a task that never returns.
            con.setConnectTimeout(CONN_TIME);
            con.setReadTimeout(CONN_TIME);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setDoOutput(true);
            OutputStream out = con.getOutputStream();
            // With a null body the output stream is still opened and closed, so an empty POST is
            // sent.
            if (params[1] != null) {
                out.write(params[1].getBytes("UTF-8"));
            }
            out.close();

            InputStream in = con.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            return answer.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
