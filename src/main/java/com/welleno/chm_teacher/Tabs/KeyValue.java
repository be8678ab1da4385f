/*
 * Pairs an integer index with a content string in two public, mutable fields.
 */
package com.welleno.chm_teacher.Tabs;

public class KeyValue {
	public int index;
	public String content;

	public KeyValue(int index, String content) {
		this.index = index;
		this.content = content;
	}
}
