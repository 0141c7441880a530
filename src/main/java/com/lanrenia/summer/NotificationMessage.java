/*
 * Plain mutable holder of a notification's id, title and text.
 */
package com.lanrenia.summer;

/**
 * One delivered local notification, kept in the notification managers' message lists.
 */
public class NotificationMessage {
	public int id;
	public String title;
	public String content;
}
