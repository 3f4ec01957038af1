/*
 * Wraps Gson to turn server JSON text into values. Each parseJsonElement2 method parses the whole
 * string as a JsonObject, picks one named member and converts it. On failure it returns a fallback
 * instead of throwing: 0, an empty string, an empty array, null or an empty list. Every one of
 * them except the int parser also shows a toast. parseJsonElement2List gets its array from
 * parseJsonElement2Array and then converts each element. The shared instance keeps one Gson
 * object, but the single-object and list parsers create a fresh one on each call.
 */
package cn.velrivik.zuqiuke.utils;

import android.text.TextUtils;

import cn.velrivik.zuqiuke.MyApplication;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class GsonUtils<T> {
	private static final String TAG = GsonUtils.class.getSimpleName();
	/**
	 * Raw-typed shared instance, so T is unbound and any Class argument is accepted.
	 */
	private static final GsonUtils instance = new GsonUtils();
	private Gson gson;
	public GsonUtils() {
		gson = new Gson();
	}
	
	public static GsonUtils getInstance(){
		return instance;
	}
	
	/**
	 * 判断是不是json
	 * @param jsonString
	 * @return
	 */
	public static boolean isJson(String jsonString) {
        // Null or empty text is rejected before parsing.
        if (TextUtils.isEmpty(jsonString)) {
            return false;
        }
        try {
            JsonParser parser = new JsonParser();
            // Only a top-level object counts; valid JSON that is an array or a primitive gives
            // false.
            return parser.parse(jsonString).isJsonObject();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return false;
        }
    }
	
	public Object parseJson2Obj(String json,Class<T> clazz){
		return gson.fromJson(json, clazz);
	}
	
	public int parseJsonElement2Int(String json,String elementName){
		int result = 0;
		try {
			JsonObject jobject = new JsonParser().parse(json).getAsJsonObject();
			// A missing member makes getAsJsonPrimitive return null and the resulting exception
			// leaves 0, so 0 cannot be told apart from a real zero; {"code":"abc"} also ends at 0
			// through a number format error.
			result = jobject.getAsJsonPrimitive(elementName).getAsInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String parseJsonElement2String(String json,String elementName){
		String result = "";
		try {
			JsonObject jobject = new JsonParser().parse(json).getAsJsonObject();
			result = jobject.getAsJsonPrimitive(elementName).getAsString();
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show(MyApplication.getContext(),"服务器出错");
		}
		return result;
	}
	
	public JsonArray parseJsonElement2Array(String json,String elementName){
		JsonArray result = new JsonArray();
		try {
			JsonObject jobject = new JsonParser().parse(json).getAsJsonObject();
			// A missing member silently keeps the empty array; a member that exists but is not an
			// array throws, shows the toast and still returns the empty array.
			if (jobject.has(elementName)) result = jobject.getAsJsonArray(elementName);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show(MyApplication.getContext(),"服务器出错");
		}
		return result;
	}

	public T parseJsonElement2T(String json,String elementName,Class<T> clazz){
		try {
			JsonObject jobject = new JsonParser().parse(json).getAsJsonObject();
			// If the member is absent this is null, and Gson turns a null element into a null
			// result without a toast.
			JsonObject jsonObject=jobject.getAsJsonObject(elementName);
			Gson gson = new Gson();
			return gson.fromJson(jsonObject, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show(MyApplication.getContext(),"服务器出错");
		}
		return null;
	}

	public List<T> parseJsonElement2List(String json, String elementName, Class<T> clazz){
		try {
			// Parse errors are caught inside parseJsonElement2Array, which gives an empty array
			// here, so the result is an empty list with one toast; a failing element instead drops
			// the whole list and toasts here.
			JsonArray jsonArray=GsonUtils.getInstance().parseJsonElement2Array(json,elementName);

			Gson gson = new Gson();
			List<T> list = new ArrayList<>();
			for (JsonElement element : jsonArray) {
				list.add(gson.fromJson(element, clazz));
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show(MyApplication.getContext(),"服务器出错");
		}
		return new ArrayList<>();
	}

	public String toJson(Object obj){
		return gson.toJson(obj);
	}

}
