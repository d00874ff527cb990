/*
 * FIFO queue of bills that remembers the id of the most recently polled bill; getRemainIds reports
 * the ids still waiting.
 */
package kd.scmc.iscc.ism.model.flow;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 按顺序排队的单据，并记录最近取出的单据 id
 *
 */
public class ExecuteSequence {

    private Queue<DynamicObject> queue = new LinkedList<>();

    /**
     * Stays 0 until the first successful poll, and is reset to 0 by clear.
     */
    private long lastPollId = 0;

    public int size() {
        return queue.size();
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    public void clear() {
        queue.clear();
        lastPollId = 0;
    }

    public void add(DynamicObject e) {
        queue.add(e);
    }

    public DynamicObject poll() {
        DynamicObject pollObj = queue.poll();
        // Polling an empty queue returns null and keeps the previous id.
        if (pollObj != null) {
            lastPollId = pollObj.getLong("id");
        }
        return pollObj;
    }

    public long getLastPollId() {
        return lastPollId;
    }

    public Set<Long> getRemainIds() {
        // Ids are read from each bill's "id" field; duplicates collapse in the set.
        Set<Long> billIds = new HashSet<>(queue.size());
        for (DynamicObject bill : queue) {
            billIds.add(bill.getLong("id"));
        }
        return billIds;
    }
}
