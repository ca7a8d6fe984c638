/*
 * Empty base class that the schema table classes extend; it adds no members.
 */
package com.nd.android.u.b.b.schema;

public class TableBase {
}
