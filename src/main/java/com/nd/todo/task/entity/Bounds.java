/*
 * Plain holder for a rectangle's four integer edges.
 */
package com.nd.todo.task.entity;

public class Bounds {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
