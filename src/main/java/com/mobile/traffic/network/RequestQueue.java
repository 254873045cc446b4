/*
 * Runs queued HTTP requests on background threads and reports each outcome through the task's
 * ResponseCallback. enqueue tags the task with the app version and appends it to a shared list.
 * Each worker thread loops while running, removes the head under the list's lock, executes it with
 * the one shared HttpRequestClient, reads the body on status 200 and calls back on its own thread.
 * Workers sleep pollIntervalMs after every pass, whether or not they took a task, so each worker
 * starts at most one task per interval. The queue is a lazily created singleton; stop ends the
 * loops and drops the instance.
 */
package com.mobile.traffic.network;

import android.util.Log;

import com.mobile.traffic.ui.MainActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

public class RequestQueue{
    private static final String LOG_TAG  = "HttpClientService";
    private static RequestQueue instance = null;
    /**
     * Read only when a queue is constructed, so changing it after the first getInstance does not
     * affect running workers. With more than one worker, get and postForm calls still run one at a
     * time because the client's methods are synchronized.
     */
    public static int workerCount = 1;

    private List<RequestTask> pendingTasks;
    private RequestWorker[] workers;
    private HttpRequestClient httpClient;

    /**
     * Example: with one worker and three tasks queued together, each taking 200 ms, the third
     * starts about 2400 ms after the first, because each task is followed by a 1000 ms sleep.
     */
    private int pollIntervalMs = 1000;
    /**
     * Checked at the top of each worker loop. After stop, a worker finishes its current task and
     * sleep before exiting, and tasks still in the list are never run.
     */
    private boolean running = true;

    private RequestQueue()
    {
        instance=this;
        pendingTasks = new LinkedList<RequestTask>();
        httpClient = new HttpRequestClient();

        workers = new RequestWorker[workerCount];
        for (int i = 0; i < workers.length; i++)
        {
            workers[i] = new RequestWorker();
            workers[i].start();
        }
    }

    /**
     * enqueue request in queue
     */
    public void enqueue(RequestTask task) {
        // A null task skips tagging but is still added. The worker removes it and does nothing,
        // since it only processes non-null tasks.
        if(task!=null) {
            addVersionParam(task);
        }
        // The same lock as the workers' removal, so a task added meanwhile is not lost.
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
    }

    /**
     * 获取版本号加入到参数中上传
     */
    private void addVersionParam(RequestTask requestTask){
        // For GET, the version is appended to the url. For example "a/b" becomes "a/b?version=2.1"
        // and "a/b?x=1" becomes "a/b?x=1&version=2.1". A form post adds a pair to the caller's
        // params list, so that list must be non-null and mutable; a body post is sent as it is.
        int type = requestTask.type;
        // Read at enqueue time. If it is still null, string concatenation appends the text "null"
        // as the version.
        String appVersionName = MainActivity.appVersionName;

        Log.i(LOG_TAG, "version=" + appVersionName);
        if (RequestTask.TYPE_GET == type) {
            //直接拼接到url
            String url = requestTask.url;
            if (url.contains("?")) {
                url += "&version=" + appVersionName;
            } else {
                url += "?version=" + appVersionName;
            }
            requestTask.url = url;
        } else if (RequestTask.TYPE_POST_FORM == type) {
            //POST请求直接添加到List中
            requestTask.params.add(new BasicNameValuePair("version",appVersionName));
        }
    }

    public void stop(){
        running = false;
        // Clearing instance makes the next getInstance build a new queue with new workers.
        instance = null;
    }

    public static RequestQueue getInstance()
    {
        if (null == instance){
            instance = new RequestQueue();
        }
        return instance;
    }

    private class RequestWorker extends Thread {
        /**
         * Reset to null after each run, so a pass that finds the list empty does not repeat the
         * previous task.
         */
        private RequestTask currentTask;
        private HttpResult currentResult;
        @Override
        public void run() {
            while (running) {
                synchronized (pendingTasks)
                {
                    if (pendingTasks.size() != 0)
                    {
                        currentTask = pendingTasks.remove(0);
                    }
                }

                if (currentTask != null)
                {
                    processTask(currentTask);
                    currentTask = null;
                }
                try
                {
                    sleep(pollIntervalMs);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        //telling the caller request status
        private void processTask(RequestTask task)
        {
            // The callback gets -1 with null data on a transport failure or a malformed url. On 200
            // it gets the body bytes. On any other status it gets that status with null data.
            byte[] data = null;
            try {
                if (task.type == RequestTask.TYPE_GET)
                {
                    // The shared client's methods are synchronized, so calls from different
                    // workers never overlap on one client.
                    currentResult = httpClient.get(task.url);

                }
                else if (task.type == RequestTask.TYPE_POST_FORM)
                {
                    currentResult = httpClient.postForm(task.url, task.params);
                }
                else if (task.type == RequestTask.TYPE_POST_BODY)
                {
                    currentResult = httpClient.postBody(task.url, task.body);
                }
                else
                {
                    Log.i(LOG_TAG,"请求类型错误");
                }

            } catch (ClientProtocolException | IllegalArgumentException e) {
                Log.e(LOG_TAG, "ClientProtocolException", e);
                if(task.callback != null) {
                    task.callback.onResponse(-1, null, task.tag);
                }
                return;
            } catch (IOException e) {
                Log.e(LOG_TAG, "IOException ", e);
                if(task.callback != null) {
                    task.callback.onResponse(-1, null, task.tag);
                }
                return;
            }

            if (currentResult.statusCode == HttpStatus.SC_OK)
            {
                try
                {
                    // A 200 whose content stream is null yields null data, which NetworkService
                    // treats like a failure.
                    data = readStream(currentResult.content);
                    String json = new String(data);
                }
                catch (IOException ex)
                {
                    Log.e(LOG_TAG, "IOException ", ex);
                    if(task.callback != null) {
                        task.callback.onResponse(-1, null, task.tag);
                    }
                    return;
                }
            }
            else
            {
                Log.e(LOG_TAG, "HttpStatusCode " + currentResult.statusCode);
                // The body is not read, but it is closed so the shared client can send the next
                // request.
                try {
                    currentResult.content.close();
                } catch (IOException ex) {
                    Log.e(LOG_TAG, "IOException ", ex);
                }
            }

            if(task.callback != null) {
                task.callback.onResponse(currentResult.statusCode, data, task.tag);
            }

        }
        /**
         * Copies the whole stream into memory in chunks of up to 8192 bytes; a 20000-byte body
         * takes at least three reads. It then closes both wrappers and the original stream.
         */
        private byte[] readStream(InputStream inputStream) throws IOException {
            if (inputStream == null) {
                return null;
            }
            BufferedInputStream in = new BufferedInputStream(inputStream);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            byte[] responseBody = out.toByteArray();
            in.close();
            out.close();
            inputStream.close();
            return responseBody;
        }

    }
}
