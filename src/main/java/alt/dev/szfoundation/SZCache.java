package alt.dev.szfoundation;

import java.util.LinkedHashMap;
import java.util.Map;

/**
	A Map that keeps at most its capacity of entries, dropping the least
	recently used.
*/

public class SZCache extends LinkedHashMap {
	private final int _capacity;

	public SZCache(int capacity) {
		// Access order: a get makes an entry the most recent. Each put that goes over the capacity
		// drops one eldest entry.
		super(16, 0.75f, true);
		_capacity = capacity;
	}

	protected boolean removeEldestEntry(Map.Entry eldest) {
		return size() > _capacity;
	}
}
