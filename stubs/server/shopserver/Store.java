// The shop server replacement's in-memory store: tables of JSON rows, seeded from data.json.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Store {
	public final JsonObject root;

	public Store(JsonObject root) {
		this.root = root;
	}

	public static Store load() throws Exception {
		return new Store(ShopServer.readSeed());
	}

	/** Back to the data file's contents. */
	public synchronized void reset() throws Exception {
		JsonObject seed = ShopServer.readSeed();
		for (String k : new ArrayList<String>(root.keySet())) {
			root.remove(k);
		}
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			root.add(e.getKey(), e.getValue());
		}
	}

	public List<JsonObject> list(String table) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : ShopServer.arr(root, table)) {
			rows.add(e.getAsJsonObject());
		}
		return rows;
	}

	/** The rows whose field equals the value (compared as text). */
	public List<JsonObject> where(String table, String field, Object value) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject o : list(table)) {
			if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value))) {
				rows.add(o);
			}
		}
		return rows;
	}

	public JsonObject find(String table, String field, Object value) {
		List<JsonObject> rows = where(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public int nextId(String table) {
		int max = 0;
		for (JsonObject o : list(table)) {
			if (o.has("id")) {
				max = Math.max(max, o.get("id").getAsInt());
			}
		}
		return max + 1;
	}

	public JsonObject add(String table, JsonObject row) {
		ShopServer.arr(root, table).add(row);
		return row;
	}

	public void remove(String table, JsonObject row) {
		JsonArray a = ShopServer.arr(root, table);
		a.remove(row);
	}

	/** The member a request names with mid, or null. */
	public JsonObject member(ShopServer.Req r) {
		return r.get("mid").isEmpty() ? null : find("members", "id", r.get("mid"));
	}

	public JsonObject obj(String key) {
		return root.getAsJsonObject(key);
	}

	/** The rows of one page: pagenum counts from 0 (or from 1 where first is 1). */
	public static JsonArray page(List<JsonObject> rows, int pagenum, int size) {
		JsonArray a = new JsonArray();
		for (int i = pagenum * size; i < rows.size() && i < (pagenum + 1) * size; i++) {
			a.add(rows.get(i));
		}
		return a;
	}
}
