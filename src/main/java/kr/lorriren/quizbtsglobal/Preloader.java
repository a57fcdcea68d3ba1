/*
 * Loads images into the resource manager during a PreloadTask background step, then posts
 * EAPP_PRELOAD_DONE from the post-execute callback. start() must be called first because it
 * creates the path list and the task: addImagePath before it throws NullPointerException, and
 * startLoading before it does nothing. Paths added by hand load along with those listed under
 * "img" in Data/preload.json.
 */
package kr.lorriren.quizbtsglobal;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kr.lorriren.common.AppEvent;
import kr.pridero.core.AssetStream;
import kr.pridero.core.ImageAsset;
import kr.pridero.core.JsonArray;
import kr.pridero.core.JsonStore;
import kr.pridero.core.Kernel;
import kr.pridero.core.PreloadListener;
import kr.pridero.core.PreloadTask;

public class Preloader implements PreloadListener {
    protected Context context = null;

    protected String preloadListPath = "Data/preload.json";
    protected ArrayList<String> imagePaths = null;

    protected boolean loaded = false;

    protected PreloadTask loadTask = null;

    public Preloader(Context context)
    {
        this.context = context;
    }

    public void start()
    {
        imagePaths = new ArrayList<>();

        // The task holds this listener only through a WeakReference, so it does not keep the
        // preloader reachable.
        loadTask = new PreloadTask(new WeakReference<PreloadListener>(this));
    }

    public void addImagePath(String path) {
        imagePaths.add(path);
    }

    public void startLoading()
    {
        if (loadTask != null)
            loadTask.execute();
    }

    @Override
    public void doInBackground(PreloadTask task) {
        AssetStream assetReader = new AssetStream(preloadListPath, false);
        // If the list file cannot be opened, it is skipped and only the manually added paths are
        // loaded.
        if (true == assetReader.open(context)) {
            JsonStore preloadStore = new JsonStore(assetReader.readAll());

            JsonArray images = new JsonArray(preloadStore.get("img").toString());

            for (int i = 0; i < images.length(); ++i) {
                String path = (String)images.get(i);

                imagePaths.add(path);
            }
            assetReader.close();
        }

        for (int i = 0; i < imagePaths.size(); ++i) {
            Kernel.getResourceManager().load(ImageAsset.class, context, imagePaths.get(i), false);
        }
    }

    @Override
    public void onPostExecute(PreloadTask task) {
        loaded = true;

        Kernel.log("Preload MainWork");
        Kernel.getInstance().postEvent(AppEvent.EAPP_PRELOAD_DONE.getValue(), 0, 0, null);
    }
}
