/*
 * Holds a label's text and a boxed selection flag. A null flag is neither selected nor unselected,
 * so test it with a null check before unboxing.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * A label to choose from; is_selected is 1 when chosen.
 */
public class LabelSelectedData implements Serializable {
	private String text;
	private Long is_selected;
	
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public Long getIs_selected() {
		return is_selected;
	}
	public void setIs_selected(Long is_selected) {
		this.is_selected = is_selected;
	}
}
