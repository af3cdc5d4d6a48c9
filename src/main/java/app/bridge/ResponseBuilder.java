/*
 * Builds the JSON text sent back to the page: chained setters collect status, message and data
 * entries in maps and a list. toJsonString serializes them with Gson and then empties all state,
 * so one builder can be reused.
 */
package app.bridge;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.Gson;
import app.util.Logger;

public class ResponseBuilder {

	public static final String STATUS_KEY = "status";
	public static final String MESSAGE_KEY = "message";

	public static final String DATA_KEY = "data";
	public List<ConcurrentHashMap<String, Object>> dataList = new ArrayList<>();

	private ResponseBuilder() {
	}

	public ConcurrentHashMap<String, Object> responseMap = new ConcurrentHashMap<>();
	public ConcurrentHashMap<String, Object> dataMap = new ConcurrentHashMap<>();
	public List<Object> items = new ArrayList<>();
	public Object data = null;

	public static ResponseBuilder create() {
		return new ResponseBuilder();
	}

	/**
	 * ConcurrentHashMap rejects null keys and values, so a null key is dropped and a null value is
	 * stored as "".
	 */
	private void putNonNull(ConcurrentHashMap<String, Object> map, String key, Object value) {
		if (key == null) {
			return;
		}

		if (value == null) {
			value = "";
		}

		if (map != null) {
			map.put(key, value);
		}
	}

	public ResponseBuilder setData(Object data) {
		this.data = data;
		return this;
	}
	public ResponseBuilder putData(String key, Object value) {
		putNonNull(dataMap, key, value);
		return this;
	}

	public ResponseBuilder addItem(Object value) {
		items.add(value);
		return this;
	}

	public ResponseBuilder setMessage(String message) {
		putNonNull(responseMap, MESSAGE_KEY, message);
		return this;
	}

	public ResponseBuilder setStatus(int status) {
		putNonNull(responseMap, STATUS_KEY, status);
		return this;
	}

	/**
	 * With a status set, the output is the response map, whose data is setData's object or else
	 * dataMap; for example, setStatus(0) alone gives status 0 and data {}. Without a status, a
	 * non-empty dataMap is serialized, or else the items list, so an empty builder gives [].
	 */
	public String toJsonString() {
		String result;
		if(responseMap.containsKey(STATUS_KEY)) {
			if(data == null) {
				putNonNull(responseMap, DATA_KEY, dataMap);
			} else {
				putNonNull(responseMap, DATA_KEY, data);
			}
			result = new Gson().toJson(responseMap);
		} else {
			if(dataMap.size() > 0){
				result = new Gson().toJson(dataMap);
			} else {
				result = new Gson().toJson(items);
			}
		}
		Logger.info(result);
		responseMap.clear();
		dataMap.clear();
		items.clear();
		data = null;
		return result;
	}
}
