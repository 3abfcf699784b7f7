// Stand-in for Google Tag Manager's com.google.android.gms.tagmanager.TagManager: no tag server is
// reached, so a container always comes from the default container resource, a flat JSON object of
// keys and values.
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TagManager {

    private static TagManager instance;

    private final Context context;

    private TagManager(Context context) {
        this.context = context;
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new TagManager(context);
        }
        return instance;
    }

    public PendingResult<ContainerHolder> loadContainerPreferFresh(String containerId, int defaultContainerResourceId) {
        ContainerHolder holder;
        try {
            holder = new ContainerHolder(Status.SUCCESS,
                    new Container(containerId, readDefaults(defaultContainerResourceId)));
        } catch (IOException | JSONException | RuntimeException e) {
            holder = new ContainerHolder(new Status(8), null);
        }
        return new PendingResult<ContainerHolder>(holder);
    }

    private Map<String, Object> readDefaults(int resourceId) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = context.getResources().openRawResource(resourceId);
        try {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        JSONObject json = new JSONObject(bytes.toString("UTF-8"));
        Map<String, Object> values = new HashMap<String, Object>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, json.get(key));
        }
        return values;
    }
}
