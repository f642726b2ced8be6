/*
 * Wraps one Gson instance. fromJson casts through the boxed type, so primitive classes such as
 * int.class return their wrapper.
 */
package art.ishuyi.music.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.Primitives;

public class GsonHelper {

    private Gson gson;

    public GsonHelper() {
        gson = new Gson();
    }

    public <T> T fromJson(String json, Class<T> classOfT) throws JsonSyntaxException {
        Object object = gson.fromJson(json, classOfT);
        return Primitives.wrap(classOfT).cast(object);
    }
    
}
