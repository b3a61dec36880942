package com.cyvotia.app184957.orm;

import com.cyvotia.app184957.event.IMessageCallback;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Subclasses supply the DB reads and writes. merge sorts incoming entities into create, update and
 * delete lists and applies them.
 */
public abstract class EntityMerger<E extends IEntity<I>, I> {
    
    /**
     * Get Identifiers from database matching records in the list
     * @param external - list of entities 
     * @return Collection<I> list of identifiers of matching records
     */
    public abstract Collection<I> getMatchingIdentifiers(final Collection<E> external);
    
    /**
     * Get all identifiers of entities in the database (for delete)
     * @return Collection<I>
     */
    public abstract Collection<I> getAllIdentifiers();
    
    /**
     * Delete a single entity from the database
     * @param id
     * @return boolean if the entity was sucessfully deleted
     */
    public abstract boolean delete(final I id);
    
    /**
     * Delete multiple entities from the database
     * @param ids identifiers of the entities to delete
     * @return int # of records deleted
     */
    public abstract int delete(final Collection<I> ids);
    
    /**
     * Create entities in list
     * @param external - list of entities to create
     * @return int # of records created
     */
    public abstract int create(final Collection<E> external);
    
    /**
     * Update entities in list  
     * @param external - list of entities to update
     * @return int # of records updated
     */
    public abstract int update(final Collection<E> external);
    
    /**
     * Merge list against database
     * @param external
     */
    public MergeResult merge(final Collection<E> external, IMessageCallback callback) {
        
        final MergeResult ret = new MergeResult();
        Collection<I> matchingIds = getMatchingIdentifiers(external);
        Collection<I> allIds = getAllIdentifiers();
        if (allIds != null && matchingIds != null) {
            // After this, allIds holds only the stored ids that are absent from external, and
            // those become deletes.
            allIds.removeAll(matchingIds);
        }
        // Example: 3 incoming, 5 stored, 2 matching. allIds keeps 3, so max is 6 and processed
        // reaches 6.
        int max = (allIds == null ? 0 : allIds.size()) + external.size();
        List<E> create = new LinkedList<E>();
        List<E> update = new LinkedList<E>();
        List<I> delete = new LinkedList<I>();
        //add each record to our working list
        if (matchingIds != null && matchingIds.size() > 0) {
            for (E entity : external) {
                I id = entity.getIdentifier();
                if (!matchingIds.contains(id)) {
                    create.add(entity);
                } else {
                    update.add(entity);
                }
                // Removing the id after its first use sends a later entity with the same id to
                // create.
                matchingIds.remove(id);
                //update status
                ret.processed++;
                updateStatusMessage(ret, callback, max);
            }
            matchingIds.clear();
        } else {
            for (E entity : external) {
                create.add(entity);
                ret.processed++;
                updateStatusMessage(ret, callback, max);
            }
        }
        //make all identifiers that reside only in the existing data set to delete list
        if (allIds != null && allIds.size() > 0) {
            for (I exDeleteId : allIds) {
                delete.add(exDeleteId);
                ret.processed++;
                updateStatusMessage(ret, callback, max);
            }
        }
        //perform the operations
        if (create.size() > 0) {
            ret.created = create(create);
        }
        if (update.size() > 0) {
            ret.updated = update(update);
        }
        if (delete.size() > 0) {
            ret.deleted = delete(delete);
        }

        return ret;
    }
    
    private void updateStatusMessage(MergeResult ret, IMessageCallback callback, int max) {
    	if (callback != null) {
    		// Example: processed 1 of max 6 gives round(16.67) = 17%.
    		callback.onMessage("Updating..." + String.valueOf(Math.round(((float)ret.processed/(float)max)*100)) + "%");
    	}
    }
}
