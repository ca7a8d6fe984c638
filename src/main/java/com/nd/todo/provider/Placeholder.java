/*
 * Empty public class with no fields, methods or behavior.
 */
package com.nd.todo.provider;

public class Placeholder {

}
