/*
 * Serializable record whose natural order is ascending rank and whose identity is its id.
 * compareTo casts its argument, so comparing with anything but a SceneOrder throws
 * ClassCastException.
 */
package com.nd.yuanweather.scenelib.model;

import java.io.Serializable;

public class SceneOrder extends BaseModel implements Serializable, Comparable{

	public long id;
	
	public int rank;
	
	public String name;
	
	public boolean pinned;
	
	public boolean visible;

	@Override
	public int compareTo(Object another) {
		return compareRank((SceneOrder) another);
	}
	
	@Override
	public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SceneOrder tag = (SceneOrder) o;

        return id == tag.id;
    }



    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
	
	public int compareRank(SceneOrder another) {
		// A lower rank sorts first: rank 2 against rank 5 gives 2 - 5 = -3.
		return rank - another.rank;
	}
}
