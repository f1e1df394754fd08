/*
 * Describes one index purge request: an id, an entity class and name, a fetch number with its text
 * form, a fetchable string and an optimize flag.
 */
package com.quatetix.mscope.ehpclient.data.search;

public class PurgeIndexDataInput {

    private Integer id;
    private Class entity;
    private Integer fetch;
    private String fetchValue;
    /**
     * Stays false unless the six-argument constructor or the setter sets it.
     */
    private boolean optimize;
    private String entityName;
    private String fetchable;

    public PurgeIndexDataInput() {}

    public PurgeIndexDataInput(Integer id, Class entity, Integer fetch, String entityName, String fetchable) {

        this.id = id;
        this.entity = entity;
        this.fetch = fetch;
        // String.valueOf gives the text of the number, e.g. 50 becomes "50"; a null fetch becomes
        // the text "null", not a null reference.
        this.fetchValue = String.valueOf(fetch);
        this.entityName = entityName;
        this.fetchable = fetchable;
    }

    /**
     * Same as the five-argument constructor, plus the optimize flag.
     */
    public PurgeIndexDataInput(Integer id, Class entity, Integer fetch, String entityName, String fetchable, boolean optimize) {

        this.id = id;
        this.entity = entity;
        this.fetch = fetch;
        this.fetchValue = String.valueOf(fetch);
        this.entityName = entityName;
        this.fetchable = fetchable;
        this.optimize = optimize;
    }


    public Class getEntity() {
        return entity;
    }

    public void setEntity(Class entity) {
        this.entity = entity;
    }

    public Integer getFetch() {
        return fetch;
    }

    /**
     * Changes only fetch; fetchValue keeps the text set at construction or by its own setter, so
     * update both together when they must agree.
     */
    public void setFetch(Integer fetch) {
        this.fetch = fetch;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public boolean isOptimize() {
        return optimize;
    }

    public void setOptimize(boolean optimize) {
        this.optimize = optimize;
    }

    public String getFetchable() {
        return fetchable;
    }

    public void setFetchable(String fetchable) {
        this.fetchable = fetchable;
    }

    public String getFetchValue() {
        return fetchValue;
    }

    public void setFetchValue(String fetchValue) {
        this.fetchValue = fetchValue;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
