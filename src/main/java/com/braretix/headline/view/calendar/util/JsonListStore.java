/*
 * Keeps one list as a JSON string in PreferenceStore under the key given at construction. saveList
 * serialises the whole list with Gson, so an empty list is stored as an empty array while a null
 * list writes nothing. loadList returns an empty list when nothing is stored.
 */
package com.braretix.headline.view.calendar.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.braretix.headline.utils.PreferenceStore;

import java.io.Serializable;
import java.util.LinkedList;

public class JsonListStore implements Serializable{
    private String key;

    public JsonListStore(String key){
        this.key = key;
    }

    /**
     * 加载json数据
     *
     * @param cls 加载json转为对象的对象的类型
     * @param <T> 列表对象的类型
     * @return 集合
     */
    public <T> LinkedList<T> loadList(Class<T> cls) {
        LinkedList<T> result = new LinkedList<>();
        String str = PreferenceStore.getInstance().getString(key);
        if(!TextUtils.isEmpty(str)) {
            TypeToken<LinkedList<JsonElement>> typeToken = new TypeToken<LinkedList<JsonElement>>(){};
            LinkedList<JsonElement> jsonList = new Gson().fromJson(str, typeToken.getType());
            result = new LinkedList<>();
            Gson gson = new Gson();
            // Each element is converted on its own with cls, because erased generics leave no
            // element type for T in a TypeToken.
            for (JsonElement o : jsonList) {
                result.add(gson.fromJson(o, cls));
            }
        }
        return result;
    }

    /**
     * 保存json
     *
     * @param list 集合
     * @param <T>  list中对象的类型
     */
    public <T> void saveList(LinkedList<T> list) {
        if(list != null && list.size() >= 0) {
            String str = new Gson().toJson(list);
            PreferenceStore.getInstance().putString(key,str);
        }
    }
}
