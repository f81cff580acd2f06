/*
 * Orders custom menu entries ascending by their sort value, which is parsed from the getSorts()
 * string as an integer; equal values compare as zero.
 */
package com.lidroid.xutils.util;

import com.renravia.entity.CustomMenuJsonEntity;

import java.util.Comparator;

public class SortComparator implements Comparator<CustomMenuJsonEntity> {

	@Override
	public int compare(CustomMenuJsonEntity first, CustomMenuJsonEntity second) {
		// A non-numeric sort string makes Integer.valueOf throw NumberFormatException, which
		// aborts the whole sort.
		Integer v1=Integer.valueOf(first.getSorts());
		Integer v2=Integer.valueOf(second.getSorts());
		if(v1>v2){
			return 1;
		}else if(v1<v2){
			return -1;
		}else{
			return 0;
		}
		
	}
}
