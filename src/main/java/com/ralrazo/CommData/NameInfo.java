/*
 * Value object for a person's name with sex, hyphenated flag and an optional birth date. Equality
 * and hashing use the name, the birth date and (for equality only) the hyphenated flag. The nested
 * comparator orders names by their pinyin initials.
 */
package com.ralrazo.CommData;

import com.nd.calendar.util.pinyin.PinyinInitials;

import java.io.Serializable;
import java.util.Comparator;

// 姓名数据
public class NameInfo implements Serializable {
	public String name;
	public boolean isMale;
	public boolean isHyphenated;
	public DateInfo birth;
	
	/**
	 * isMale is left at its default false by every constructor.
	 */
	public NameInfo(String name) {
		this.name = name;
		birth = null;
		isHyphenated = false;
	}
	
	public NameInfo(String name, boolean isFollow) {
		this.name = name;
		birth = null;
		isHyphenated = isFollow;
	}
	
	public NameInfo(String name, boolean isFollow, DateInfo birth) {
		this.name = name;
		this.birth = birth;
		this.isHyphenated = isFollow;
	}
	
	public boolean equals(Object o){
		if(this == o)
			return true;
		else if(!(o instanceof NameInfo))
			return false;
       
		NameInfo that = (NameInfo)o;
        // isMale plays no part in equality, so two entries differing only in sex are equal.
        return (this.birth == null ? that.birth == null :this.birth.equals(that.birth))&&
               (this.name == null ? that.name == null :this.name.equals(that.name)) &&
                (that.isHyphenated == this.isHyphenated); 
	}
    
	public int hashCode(){
        int result = 0;
        // The hash omits isHyphenated, which stays consistent with equals because equal objects
        // always share name and birth.
        result = 31 * result + (this.name == null ? 0:this.name.hashCode());
        result = 31 * result + (this.birth == null ? 0:this.birth.hashCode());
        return result;
    }
	
	public String toString() {
		return name;
	}
	
	public static class NameInfoComparator implements Comparator<NameInfo> {
		@Override
		public int compare(NameInfo ni1, NameInfo ni2) {
			// Compares the initials strings, so two names with the same initials compare as 0.
			return PinyinInitials.toInitials(ni1.name).compareTo(PinyinInitials.toInitials(ni2.name));
		}
		
	}
}
