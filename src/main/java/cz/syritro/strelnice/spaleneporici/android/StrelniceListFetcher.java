package cz.syritro.strelnice.spaleneporici.android;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

/** Asynchronously downloads a remote text file and returns its first line, or {@code null} on errors. */
class StrelniceListFetcher extends AsyncTask {
    @Override
    protected String doInBackground(Object[] url) {
        URL website;
        // Stays null if the URL, the connection or the read fails.
        String list = null;
        try {
            // The system property strelnice.listUrl points it at another address.
            website = new URL(System.getProperty("strelnice.listUrl", "https://app-files.example/data/list-android.txt"));
            try (BufferedReader streamReader = new BufferedReader(new InputStreamReader(website.openStream()))) {
                // Only the first line is read. An empty response also yields null, so callers cannot
                // tell it from a failure.
                list = streamReader.readLine();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return list;
    }
}
