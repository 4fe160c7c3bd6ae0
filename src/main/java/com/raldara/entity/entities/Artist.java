/*
 * An artist search result with its id, name and tab count; clone gives an independent copy, and
 * equality compares all three fields.
 */
package com.raldara.entity.entities;

/**
 * An artist among search results, with the number of its tabs found.
 */
public class Artist implements Cloneable {
    public long id;
    public String name;
    public int total;

    public Artist(long id, String name, int total) {
        this.id = id;
        this.name = name;
        this.total = total;
    }

    /**
     * The copy is built through the constructor rather than super.clone(), so there is no
     * CloneNotSupportedException to handle.
     */
    @Override
    public Artist clone() {
        return new Artist(id, name, total);
    }

    /**
     * equals compares id, name and total, while hashCode uses only id and name, so equal artists
     * still get equal hashes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Artist)) {
            return false;
        }
        Artist other = (Artist) o;
        return id == other.id && total == other.total && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        return 31 * Long.hashCode(id) + (name == null ? 0 : name.hashCode());
    }
}
