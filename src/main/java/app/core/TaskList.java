/*
 * Holds an ordered, mutable list of GraphRequest objects behind the raw java.util.List interface,
 * plus a listener list, an optional Handler, a name and a per-instance id. The untyped add, get,
 * set and remove overrides cast and forward to the typed final methods, so both views act on the
 * same backing ArrayList. getEntries and getResult hand the whole list to static GraphRequest
 * methods.
 */
package app.core;

import android.os.Handler;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskList extends AbstractList {
    /**
     * Shared across all instances; incrementAndGet gives the first list id "1", the next "2", and
     * so on, with no duplicates even when lists are built on different threads.
     */
    private static AtomicInteger idCounter = new AtomicInteger();
    private List<GraphRequest> items;
    private final String instanceId;
    private Handler callbackHandler;
    private List<Listener> listeners;
    private String name;
    private int state;

    public interface Listener {
        void onChanged(TaskList entry);
    }

    public interface ProgressListener extends Listener {
        void onProgress(TaskList entry, long current, long max);
    }

    /**
     * Anything other than a GraphRequest fails with ClassCastException before the list changes.
     */
    @Override
    public void add(int index, Object request) {
        insertItem(index, (GraphRequest) request);
    }

    @Override
    public boolean add(Object request) {
        return addItem((GraphRequest) request);
    }

    @Override
    public Object get(int index) {
        return getItem(index);
    }

    @Override
    public Object remove(int index) {
        return removeItem(index);
    }

    @Override
    public Object set(int index, Object request) {
        return setItem(index, (GraphRequest) request);
    }

    public TaskList(GraphRequest... requests) {
        this.items = new ArrayList();
        this.listeners = new ArrayList();
        this.state = 0;
        this.instanceId = Integer.valueOf(idCounter.incrementAndGet()).toString();
        // Arrays.asList returns a fixed-size list backed by the array, so it is copied into a
        // new ArrayList that supports add, remove and clear.
        this.items = new ArrayList(Arrays.asList(requests));
    }

    public TaskList(Collection<GraphRequest> requests) {
        this.items = new ArrayList();
        this.listeners = new ArrayList();
        this.state = 0;
        this.instanceId = Integer.valueOf(idCounter.incrementAndGet()).toString();
        // The collection is copied, so later changes to the caller's collection do not reach this
        // list.
        this.items = new ArrayList(requests);
    }

    public TaskList() {
        this.items = new ArrayList();
        this.listeners = new ArrayList();
        this.state = 0;
        this.instanceId = Integer.valueOf(idCounter.incrementAndGet()).toString();
    }

    public int getState() {
        return this.state;
    }

    public void addListener(Listener callback) {
        // contains compares with equals, so a callback already present is not added a second time.
        if (!this.listeners.contains(callback)) {
            this.listeners.add(callback);
        }
    }

    public final boolean addItem(GraphRequest request) {
        return this.items.add(request);
    }

    public final void insertItem(int index, GraphRequest request) {
        this.items.add(index, request);
    }

    public final void clear() {
        this.items.clear();
    }

    public final GraphRequest getItem(int index) {
        return this.items.get(index);
    }

    public final GraphRequest removeItem(int index) {
        return this.items.remove(index);
    }

    public final GraphRequest setItem(int index, GraphRequest request) {
        return this.items.set(index, request);
    }

    /**
     * AbstractList builds iteration, contains and indexOf on size and get, so both read the
     * backing list directly.
     */
    public final int size() {
        return this.items.size();
    }

    final String getInstanceId() {
        return this.instanceId;
    }

    final Handler getHandler() {
        return this.callbackHandler;
    }

    final void setHandler(Handler handler) {
        this.callbackHandler = handler;
    }

    /**
     * Returns the live backing list, not a copy, so changes made through it alter this object.
     */
    final List<GraphRequest> getItems() {
        return this.items;
    }

    /**
     * Also the live list, so callers see listeners added later through addListener.
     */
    final List<Listener> getListeners() {
        return this.listeners;
    }

    final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final List<GraphResponse> getEntries() {
        return loadEntries();
    }

    public final TaskResult getResult() {
        return loadResult();
    }

    List<GraphResponse> loadEntries() {
        return GraphRequest.entriesFor(this);
    }

    TaskResult loadResult() {
        return GraphRequest.resultFor(this);
    }
}
