/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.model.Group): the group info that a group info
 * provider answers. The app keeps no groups (its provider answers null), so it holds nothing here.
 */
package io.rong.imlib.model;

public class Group {
}
