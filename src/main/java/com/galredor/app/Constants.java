/*
 * Shared string key constants for an item id, item position, tag id and event id.
 */
package com.galredor.app;

public class Constants {
	
	public static final String ARG_ITEM_ID = "item_id";
	public static final String ARG_ITEM_POSITION = "item_position";
	public static final String ARG_TAG_ID = "tag_id";
	public static final String EVENT_ID = "event_id";

}
