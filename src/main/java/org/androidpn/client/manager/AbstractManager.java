/*
 * Base for one-shot JSON-over-HTTP calls: startManager posts an entity on a background AsyncTask,
 * and the subclass's paserJSON turns a 200 response body into T. The optional OnLoadListener gets
 * start() before the request and end(result) after it, both on the UI thread as AsyncTask does. A
 * non-200 status or an I/O error yields null, which end also receives.
 */
package org.androidpn.client.manager;

import android.os.AsyncTask;

import com.cylalix.wicity.core.Log;
import com.jalvoza.campus.utils.HttpUrl;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * <p>Description: 控制管理</p>
 */
public abstract class AbstractManager<T> {
    public interface OnLoadListener<T> {
        void start();

        void end(T result);
    }

    private String httpUrl;
    private OnLoadListener<T> onLoadListener;

    public AbstractManager(String httpUrl) {
        super();
        this.httpUrl = httpUrl;
    }

    public void startManager(HttpEntity httpEntity) {
        new LoadTask().execute(httpEntity);
    }

    /**
     * Set this before startManager: onPreExecute reads the field when the task starts.
     */
    public void setLoadListener(OnLoadListener<T> loadListener) {
        this.onLoadListener = loadListener;
    }

    class LoadTask extends AsyncTask<HttpEntity, Void, T> {

        @Override
        protected T doInBackground(HttpEntity... params) {
            // Builds a new client for each request, and the finally block shuts its connection
            // manager down whether or not the call succeeded.
            HttpPost httpPost = new HttpPost(HttpUrl.route(httpUrl));
            // Only the first entity passed to execute is sent.
            httpPost.setEntity(params[0]);
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpResponse response = httpClient.execute(httpPost);
                if (response.getStatusLine().getStatusCode() == 200) {
                    String result = EntityUtils.toString(response.getEntity());

                    Log.e("res++json", result + "    url:" + httpUrl);

                    // paserJSON runs on the background thread; its result, possibly null, goes to
                    // onPostExecute.
                    return paserJSON(result);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        protected void onPostExecute(T result) {
            super.onPostExecute(result);
            if (onLoadListener != null) {
                onLoadListener.end(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (onLoadListener != null) {
                onLoadListener.start();
            }
        }
    }

    public abstract T paserJSON(String result);
}
