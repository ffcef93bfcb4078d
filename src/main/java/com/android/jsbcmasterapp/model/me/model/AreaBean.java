/*
 * Wraps one district's address. The nested Address keeps its parent's id in parentID and its level
 * in geo_Level.
 */
package com.android.jsbcmasterapp.model.me.model;

/** A district: the address of a third-level entry of the address tree. */
public class AreaBean {
    public Address address;

    public static class Address {
        public int id;
        public int geo_Level;
        public String name;
        public int parentID;
    }
}
